/*
 * Keeps, in Redis, a set of session ids for each user so that all of one user's sessions can be
 * removed together. addSessionId adds an id to the user's set and restarts the set's lifetime.
 * clearSession reads that set, deletes the session key built from each id, and then deletes the
 * set itself. Both methods borrow a ShardedJedis from the injected pool and hand it back in a
 * finally block, even when a Redis call throws.
 */
package com.melbebex.framework.session.dao.impl;

import com.melbebex.framework.session.dao.IUserSessionDao;

import java.io.Serializable;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

@Component("fwUserSessionRedisDao")
public class UserSessionRedisDao implements IUserSessionDao {

    @Resource(name = "fwJedisPool")
    private ShardedJedisPool shardedJedisPool;

    private static String SESSION_USER_ID = "user_session:";

    private final String REDIS_SHIRO_SESSION = "shiro-session:";

    /**
     * Lifetime in seconds (one day) given to a user's session-id set; each addSessionId call
     * restarts it.
     */
    private static int SESSION_USER_TIME_OUT = 86400;

    @Override
    public void addSessionId(String userId, Serializable sessionId) {
        ShardedJedis jedis = null;
        try {
            jedis = shardedJedisPool.getResource();
            String redisKey = getRedisUserSessionIdKey(userId);
            // The id is stored in its toString form, and clearSession later builds the session key
            // from that form.
            jedis.sadd(redisKey, sessionId.toString());
            jedis.expire(redisKey, SESSION_USER_TIME_OUT);
        } finally {
            if (jedis != null) {
                shardedJedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 清除某个用户的所有session
     *
     * @param userId
     */
    @Override
    public void clearSession(String userId) {
        ShardedJedis jedis = null;
        try {
            jedis = shardedJedisPool.getResource();
            // For userId "42" the set key is "user_session:42", and a member "abc" maps to the
            // session key "shiro-session:abc".
            String userSessionKey = getRedisUserSessionIdKey(userId);
            Set<String> sessionIdSet = jedis.smembers(userSessionKey);
            for (String sessionId : sessionIdSet) {
                String sessionKey = getRedisSessionKey(sessionId);
                jedis.del(sessionKey);
            }
            // The set is deleted only after its members have been read, since the loop above needs
            // them to find the session keys.
            jedis.del(userSessionKey);
        } finally {
            if (jedis != null) {
                shardedJedisPool.returnResource(jedis);
            }
        }
    }

    private String getRedisUserSessionIdKey(String userId) {
        return SESSION_USER_ID + userId;
    }

    private String getRedisSessionKey(Serializable sessionId) {
        return new StringBuilder().append(REDIS_SHIRO_SESSION).append(sessionId).toString();
    }
}
