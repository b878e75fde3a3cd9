package com.melbebex.framework.session.dao;

import com.melbebex.framework.support.context.impl.ThreadLocalContext;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;

public class ThreadLocalShardInfoRedisSessionDao extends ShardInfoRedisSessionDao {

	private ThreadLocalContext threadLocalContext;

	/**
	 * The same key as the Redis variant, fw_session, holds the cached session in
	 * ThreadLocalContext.
	 */
	private static String THREAD_LOCAL_CONTEXT_SESSION_KEY = "fw_session";

	/**
	 * Updates the cached copy first, then rewrites Redis, so this thread sees the new session even
	 * if the write throws.
	 */
	@Override
	public void update(Session session) throws UnknownSessionException {
		putSessionToThreadLocal(session);
		super.update(session);
	}

	@Override
	protected Session doReadSession(Serializable sessionId) {
		// A cached session is returned without a shard lookup and without comparing its id with
		// sessionId.
		Session session = getSessionFromThreadLocal();
		if (session != null) {
			return session;
		}
		session = super.doReadSession(sessionId);
		putSessionToThreadLocal(session);
		return session;
	}

	@Override
	public void delete(Session session) {
		// Removes the cached copy before deleting the key, so later reads in this thread go to
		// Redis.
		removeSessionFromThreadLocal();
		super.delete(session);
	}

	private Session getSessionFromThreadLocal() {
		return threadLocalContext.get(THREAD_LOCAL_CONTEXT_SESSION_KEY, Session.class);
	}

	private void putSessionToThreadLocal(Session session) {
		threadLocalContext.set(THREAD_LOCAL_CONTEXT_SESSION_KEY, session);
	}

	private void removeSessionFromThreadLocal() {
		threadLocalContext.remove(THREAD_LOCAL_CONTEXT_SESSION_KEY);
	}
	
	public void setThreadLocalContext(ThreadLocalContext threadLocalContext) {
		this.threadLocalContext = threadLocalContext;
	}

}
