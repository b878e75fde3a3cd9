/*
 * Runs one set of create, read, update, list and delete checks against two Redis-backed Shiro
 * session DAOs, one reached through a sentinel pool and one through a sharded pool. Neither test
 * starts the application. In each test a second DAO on the same pool reads back what the first
 * wrote. Raw keys are checked on the local Redis server for their expiry.
 */
package com.melbebex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbebex.framework.session.dao.RedisSessionDao;
import com.melbebex.framework.session.dao.ShardInfoRedisSessionDao;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.SimpleSession;
import org.apache.shiro.session.mgt.eis.AbstractSessionDAO;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedisPool;

/** The session stores on their own: a sentinel-backed and a sharded one. */
public class SessionDaoTest {

    /**
     * Expects each session under the key shiro-session: followed by its id. A 60000 ms timeout
     * must give a key TTL above 50 seconds, and delete must remove the key.
     */
    private void createReadUpdateDeleteList(AbstractSessionDAO dao, AbstractSessionDAO secondInstance) {
        SimpleSession session = new SimpleSession();
        session.setTimeout(60000);
        session.setAttribute("k", "v1");
        Serializable id = dao.create(session);
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(jedis.ttl("shiro-session:" + id) > 50);
        }
        // another instance (as after an application restart) reads it back from Redis
        assertEquals("v1", secondInstance.readSession(id).getAttribute("k"));

        session.setAttribute("k", "v2");
        dao.update(session);
        assertEquals("v2", secondInstance.readSession(id).getAttribute("k"));
        boolean listed = false;
        // The created session must be among the active sessions the DAO lists.
        for (Session active : dao.getActiveSessions()) {
            listed |= active.getId().equals(id);
        }
        assertTrue(listed);

        dao.delete(session);
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertNull(jedis.get("shiro-session:" + id));
        }

        // a negative timeout: the session never expires
        SimpleSession forever = new SimpleSession();
        forever.setTimeout(-1);
        Serializable foreverId = dao.create(forever);
        assertEquals(foreverId, secondInstance.readSession(foreverId).getId());
        // A negative timeout must leave the key with TTL -1, the value Redis reports for a key
        // with no expiry.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertEquals(-1, jedis.ttl("shiro-session:" + foreverId).longValue());
        }
        dao.delete(forever);
    }

    @Test
    public void sentinelSessionDao() {
        // Both DAOs share this one pool, as two application instances would share one Redis.
        JedisSentinelPool pool = new JedisSentinelPool("mymaster", new HashSet<>(Collections.singleton("127.0.0.1:26379")));
        RedisSessionDao dao = new RedisSessionDao();
        dao.setJedisSentinelPool(pool);
        RedisSessionDao second = new RedisSessionDao();
        second.setJedisSentinelPool(pool);
        createReadUpdateDeleteList(dao, second);
        pool.destroy();
    }

    @Test
    public void shardedSessionDao() {
        ShardedJedisPool pool = new ShardedJedisPool(new GenericObjectPoolConfig(),
                Collections.singletonList(new JedisShardInfo("127.0.0.1", 6379)));
        ShardInfoRedisSessionDao dao = new ShardInfoRedisSessionDao();
        dao.setShardedJedisPool(pool);
        ShardInfoRedisSessionDao second = new ShardInfoRedisSessionDao();
        second.setShardedJedisPool(pool);
        createReadUpdateDeleteList(dao, second);
        pool.destroy();
    }
}
