/*
 * Keeps per-user visit counts for resources in Redis, each with an expiry. Every method takes a
 * sharded connection from the pool, picks the shard for the key, switches that shard to database
 * 1, runs its command, switches back to database 0, and returns the connection to the pool in
 * finally.
 */
package com.melbebex.framework.resource.dao.impl;

import com.melbebex.framework.resource.dao.IResourcePermissionDao;

import java.text.MessageFormat;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

@Component("fwResourcePermissionDao")
public class ResourcePermissionRedisDao implements IResourcePermissionDao {

	@Resource(name = "fwJedisPool")
	private ShardedJedisPool shardedJedisPool;

	/**
	 * Database index for the counters; all three methods select it and then restore database 0.
	 */
	private int db = 1;

	@Override
	public void setVisitableNum(String userCode, String resourceCode, int visitableNum, int activeTime) {
		ShardedJedis shardedJedis = null;
		try {
			shardedJedis = shardedJedisPool.getResource();
			String redisKey = getResourcePermissionKey(userCode, resourceCode);
			Jedis jedis = shardedJedis.getShard(redisKey);
			jedis.select(db);
			// SET replaces any earlier count for the pair, and EXPIRE removes the count after
			// activeTime seconds.
			jedis.set(redisKey, String.valueOf(visitableNum));
			jedis.expire(redisKey, activeTime);
			// 切回默认库再归还连接, 否则池中连接停留在该库, session等其它数据会读写错库
			jedis.select(0);
		} finally {
			if (shardedJedis != null) {
				shardedJedisPool.returnResource(shardedJedis);
			}
		}

	}

	@Override
	public int getVisitableNum(String userCode, String resourceCode) {
		ShardedJedis shardedJedis = null;
		try {
			shardedJedis = shardedJedisPool.getResource();
			String redisKey = getResourcePermissionKey(userCode, resourceCode);
			Jedis jedis = shardedJedis.getShard(redisKey);
			jedis.select(db);
			String value = jedis.get(redisKey);
			// 切回默认库再归还连接, 否则池中连接停留在该库, session等其它数据会读写错库
			jedis.select(0);
			// A key that was never set or has expired reads as 0 visits left.
			if (value == null) {
				return 0;
			} else {
				return Integer.parseInt(value);
			}
		} finally {
			if (shardedJedis != null) {
				shardedJedisPool.returnResource(shardedJedis);
			}
		}
	}

	@Override
	public long decrVisitableNum(String userCode, String resourceCode) {
		ShardedJedis shardedJedis = null;
		try {
			shardedJedis = shardedJedisPool.getResource();
			String redisKey = getResourcePermissionKey(userCode, resourceCode);
			Jedis jedis = shardedJedis.getShard(redisKey);
			// Selects the same database as the other methods before decrementing.
			jedis.select(db);
			// DECR returns the new value; on a missing or expired key Redis starts from 0, so the
			// result is -1.
			long left = jedis.decr(redisKey);
			// 切回默认库再归还连接, 否则池中连接停留在该库, session等其它数据会读写错库
			jedis.select(0);
			return left;
		} finally {
			if (shardedJedis != null) {
				shardedJedisPool.returnResource(shardedJedis);
			}
		}
	}

	/**
	 * The key is resource code, a dash, then user code: resource abc and user u1 give abc-u1.
	 */
	private String getResourcePermissionKey(String userCode, String resourceCode) {
		return MessageFormat.format("{0}-{1}", resourceCode, userCode);
	}

}
