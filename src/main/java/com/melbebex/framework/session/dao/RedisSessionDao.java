/*
 * Stores Shiro sessions in Redis through a sentinel-managed Jedis pool, each JDK-serialized under
 * shiro-session: plus its id. Store, read and the active-session scan select database 0 first.
 * Creation and update both go through storeSession, which rewrites the whole value and resets its
 * expiry from the session timeout. In store and read, a failing connection goes back to the pool
 * as broken and the error is rethrown as RuntimeException. getActiveSessions lists keys by the
 * prefix and deserializes each value.
 */
package com.melbebex.framework.session.dao;

import com.melbebex.framework.session.utils.JdkSerializeUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.eis.AbstractSessionDAO;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;

/**
 * redis实现
 * 
 */
public class RedisSessionDao extends AbstractSessionDAO {

	private JedisSentinelPool jedisSentinelPool;
	@Resource(name = "fwUserSessionRedisDao")
	private IUserSessionDao userSessionDao;

	/**
	 * Every key is this prefix plus the session id, e.g. id abc gives shiro-session:abc;
	 * getActiveSessions matches on this prefix.
	 */
	private final String REDIS_SHIRO_SESSION = "shiro-session:";

	@Override
	protected Serializable doCreate(Session session) {
		// The id is generated and assigned before storing because storeSession rejects a null id
		// and builds the key from it.
		Serializable sessionId = generateSessionId(session);
		assignSessionId(session, sessionId);
		storeSession(sessionId, session);
		return sessionId;
	}

	protected Session storeSession(Serializable id, Session session) {
		if (id == null) {
			throw new NullPointerException("id argument cannot be null.");
		}
		Jedis jedis = null;
		// Set once the connection has gone back as broken, so the finally block does not return it
		// a second time.
		boolean isBroken = false;
		byte[] value = null;
		try {
			jedis = jedisSentinelPool.getResource();
			jedis.select(0);
			value = JdkSerializeUtil.serialize(session);
			// Shiro timeouts are in milliseconds and Redis expiry in seconds: 1800000 ms becomes
			// 1800 s. A negative timeout, meaning never expire, sets no expiry.
			Long timeout = session.getTimeout() / 1000;
			String redisKey = getRedisSessionKey(id);
			jedis.set(redisKey.getBytes(), value);
			if (session.getTimeout() >= 0) {
				jedis.expire(redisKey, timeout.intValue());
			}
		} catch (Exception e) {
			if (jedis != null) {
				jedisSentinelPool.returnBrokenResource(jedis);
				isBroken = true;
			}
			throw new RuntimeException(e);
		} finally {
			if (jedis != null && !isBroken) {
				jedisSentinelPool.returnResource(jedis);
			}
		}
		return session;
	}

	@Override
	protected Session doReadSession(Serializable sessionId) {
		Jedis jedis = null;
		String redisKey = null;
		byte[] value = null;
		boolean isBroken = false;
		try {
			if (sessionId == null) {
				// A null id or a missing key gives null, which Shiro's
				// AbstractSessionDAO.readSession reports as UnknownSessionException.
				return null;
			}
			jedis = jedisSentinelPool.getResource();
			jedis.select(0);
			redisKey = getRedisSessionKey(sessionId);
			value = jedis.get(redisKey.getBytes());
			if (value == null) {
				return null;
			} else {
				return (Session) JdkSerializeUtil.deserialize(value);
			}
		} catch (Exception e) {
			if (jedis != null) {
				jedisSentinelPool.returnBrokenResource(jedis);
				isBroken = true;
			}
			throw new RuntimeException(e);
		} finally {
			if (jedis != null && isBroken == false) {
				jedisSentinelPool.returnResource(jedis);
			}
		}
	}

	@Override
	public void update(Session session) throws UnknownSessionException {
		// Each update reserializes the whole session and restarts its expiry, so a session lives
		// on as long as it keeps being updated.
		storeSession(session.getId(), session);
	}

	@Override
	public void delete(Session session) {
		Jedis jedis = null;
		try {
			jedis = jedisSentinelPool.getResource();
			jedis.del(getRedisSessionKey(session.getId()));
		} finally {
			if (jedis != null) {
				jedisSentinelPool.returnResource(jedis);
			}
		}
	}

	@Override
	public Collection<Session> getActiveSessions() {
		Jedis jedis = null;
		try {
			jedis = jedisSentinelPool.getResource();
			jedis.select(0);
			// KEYS scans the whole keyspace of database 0 in one call; values that do not
			// deserialize to a Session are left out.
			Set<String> keys = jedis.keys(REDIS_SHIRO_SESSION + "*");
			Set<Session> sessions = new HashSet<Session>();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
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
				jedisSentinelPool.returnResource(jedis);
			}
		}
	}
	
	private String getRedisSessionKey(Serializable sessionId) {
		return new StringBuilder().append(REDIS_SHIRO_SESSION).append(sessionId).toString();
	}

	/**
	 * Setter injection; the pool must be set before any session call, since each call takes a
	 * connection from it.
	 */
	public void setJedisSentinelPool(JedisSentinelPool jedisSentinelPool) {
		this.jedisSentinelPool = jedisSentinelPool;
	}
}
