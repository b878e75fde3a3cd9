/*
 * Stores Shiro sessions like the sentinel version but over a ShardedJedisPool, which picks the
 * shard from each key, so no database is selected. storeSession serializes the session under
 * shiro-session: plus its id and sets an expiry from the session timeout; reads deserialize that
 * value back. Failures in store and read return the connection as broken and are rethrown as
 * RuntimeException. getActiveSessions lists matching keys on every shard, then reads each value
 * through the sharded client.
 */
package com.melbebex.framework.session.dao;

import com.melbebex.framework.session.utils.JdkSerializeUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.eis.AbstractSessionDAO;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

public class ShardInfoRedisSessionDao extends AbstractSessionDAO {

	private ShardedJedisPool shardedJedisPool;
	/**
	 * Key prefix; e.g. session id abc is stored at shiro-session:abc, and getActiveSessions
	 * matches it on each shard.
	 */
	private final String REDIS_SHIRO_SESSION = "shiro-session:";

	@Override
	protected Serializable doCreate(Session session) {
		// Generate and assign the id first: storeSession rejects a null id and derives the key
		// from it.
		Serializable sessionId = generateSessionId(session);
		assignSessionId(session, sessionId);
		storeSession(sessionId, session);
		return sessionId;
	}

	protected Session storeSession(Serializable id, Session session) {
		if (id == null) {
			throw new NullPointerException("id argument cannot be null.");
		}
		ShardedJedis jedis = null;
		// Set once the connection has gone back as broken, so finally does not return it again.
		boolean isBroken = false;
		byte[] value = null;
		try {
			jedis = shardedJedisPool.getResource();
			value = JdkSerializeUtil.serialize(session);
			// Milliseconds to seconds, e.g. a 1800000 ms timeout gives an 1800 s expiry.
			Long timeout = session.getTimeout() / 1000;
			String redisKey = getRedisSessionKey(id);
			jedis.set(redisKey.getBytes(), value);
			// The value is set with the byte key and the expiry with the string key; both must
			// hash to the same shard. A negative timeout, meaning never expire, sets no expiry.
			if (session.getTimeout() >= 0) {
				jedis.expire(redisKey, timeout.intValue());
			}
		} catch (Exception e) {
			if (jedis != null) {
				shardedJedisPool.returnBrokenResource(jedis);
				isBroken = true;
			}
			throw new RuntimeException(e);
		} finally {
			if (jedis != null && !isBroken) {
				shardedJedisPool.returnResource(jedis);
			}
		}
		return session;
	}

	@Override
	protected Session doReadSession(Serializable sessionId) {
		ShardedJedis jedis = null;
		String redisKey = null;
		byte[] value = null;
		boolean isBroken = false;
		try {
			if (sessionId == null) {
				// A null id or a missing key gives null, which AbstractSessionDAO.readSession
				// reports as UnknownSessionException.
				return null;
			}
			jedis = shardedJedisPool.getResource();
			redisKey = getRedisSessionKey(sessionId);
			value = jedis.get(redisKey.getBytes());
			if (value == null) {
				return null;
			} else {
				return (Session) JdkSerializeUtil.deserialize(value);
			}
		} catch (Exception e) {
			if (jedis != null) {
				shardedJedisPool.returnBrokenResource(jedis);
				isBroken = true;
			}
			throw new RuntimeException(e);
		} finally {
			if (jedis != null && !isBroken) {
				shardedJedisPool.returnResource(jedis);
			}
		}
	}

	@Override
	public void update(Session session) throws UnknownSessionException {
		// Rewrites the full value and restarts the expiry on every update.
		storeSession(session.getId(), session);
	}

	@Override
	public void delete(Session session) {
		ShardedJedis jedis = null;
		try {
			jedis = shardedJedisPool.getResource();
			jedis.del(getRedisSessionKey(session.getId()));
		} finally {
			if (jedis != null) {
				// close() hands a broken connection back as broken
				jedis.close();
			}
		}
	}

	@Override
	public Collection<Session> getActiveSessions() {
		ShardedJedis jedis = null;
		try {
			jedis = shardedJedisPool.getResource();
			// session keys are spread over all shards
			Set<String> keys = new HashSet<String>();
			for (Jedis shard : jedis.getAllShards()) {
				keys.addAll(shard.keys(REDIS_SHIRO_SESSION + "*"));
			}
			Set<Session> sessions = new HashSet<Session>();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					// The GET is routed by its key through the sharded client, the same way
					// storeSession's writes were; a value that is not a Session is left out.
					byte[] value = jedis.get(key.getBytes());
					Object sessionObj = JdkSerializeUtil.deserialize(value);
					if (sessionObj instanceof Session) {
						sessions.add((Session) sessionObj);
					}
				}
			}
			return sessions;
		} finally {
			if (jedis != null) {
				shardedJedisPool.returnResource(jedis);
			}
		}
	}
	
	private String getRedisSessionKey(Serializable sessionId) {
		return new StringBuilder().append(REDIS_SHIRO_SESSION).append(sessionId).toString();
	}

	/**
	 * Setter injection; the pool must be set before any session call.
	 */
	public void setShardedJedisPool(ShardedJedisPool shardedJedisPool) {
		this.shardedJedisPool = shardedJedisPool;
	}
}
