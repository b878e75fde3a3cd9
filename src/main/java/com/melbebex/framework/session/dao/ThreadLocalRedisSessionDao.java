/*
 * Adds a per-thread cache to the Redis session store. The session last read or written in a thread
 * is kept in ThreadLocalContext under fw_session, and later reads in that thread return it without
 * a Redis call. Updates refresh the cache before writing to Redis, and deletes clear it first.
 */
package com.melbebex.framework.session.dao;

import com.melbebex.framework.support.context.impl.ThreadLocalContext;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;

public class ThreadLocalRedisSessionDao extends RedisSessionDao {

	private ThreadLocalContext threadLocalContext;

	private static String THREAD_LOCAL_CONTEXT_SESSION_KEY = "fw_session";

	@Override
	public void update(Session session) throws UnknownSessionException {
		// Cached before the Redis write, so this thread sees the new session even if that write
		// throws.
		putSessionToThreadLocal(session);
		super.update(session);
	}

	@Override
	protected Session doReadSession(Serializable sessionId) {
		// The cached session is returned without comparing its id with sessionId.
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
		// Cleared first, so later reads in this thread fall through to Redis.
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
