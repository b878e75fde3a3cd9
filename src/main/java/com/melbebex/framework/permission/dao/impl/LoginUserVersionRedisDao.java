/*
 * Keeps each user's login version in a sharded Redis pool, as a decimal string under "lu_version:"
 * plus the user id. Each call borrows its own connection and returns it in a finally block. The
 * two methods share only the key format, so a value written by setLoginUserVersion is what
 * getLoginUserVersion parses back.
 */
package com.melbebex.framework.permission.dao.impl;

import com.melbebex.framework.permission.dao.ILoginUserVersionDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

@Component("fwLoginUserVersionRedisDao")
public class LoginUserVersionRedisDao implements ILoginUserVersionDao {

	@Resource(name = "fwJedisPool")
	private ShardedJedisPool shardedJedisPool;

	private final String PREFIX_LOGIN_USER_VERSION_KEY = "lu_version:";

	public long getLoginUserVersion(String userId) {
		ShardedJedis jedis = null;
		try {
			jedis = shardedJedisPool.getResource();

			String redisKey = getLoginUserVersionKey(userId);

			String versionStr = jedis.get(redisKey);
			if (versionStr == null) {
				// A missing key means no version was ever stored; -1 reports that case instead of
				// throwing.
				return -1;
			}
			// Long.valueOf throws NumberFormatException if the stored text is not a decimal long;
			// the finally block still returns the connection.
			return Long.valueOf(versionStr);
		} finally {
			if (jedis != null) {
				// The connection goes back to the pool even on exceptions; skipping this would
				// drain the pool. close() hands a broken connection back as broken.
				jedis.close();
			}
		}
	}

	public void setLoginUserVersion(String userId, long version) {
		ShardedJedis jedis = null;
		try {
			jedis = shardedJedisPool.getResource();

			String redisKey = getLoginUserVersionKey(userId);
			// Plain SET with no expiry: it overwrites unconditionally, so a lower version replaces
			// a higher one.
			jedis.set(redisKey, String.valueOf(version));
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	private String getLoginUserVersionKey(String userId) {
		// String concatenation turns a null userId into the key "lu_version:null".
		return PREFIX_LOGIN_USER_VERSION_KEY + userId;
	}
}
