/*
 * Stores per-thread values under string keys. Each key maps to one shared ThreadLocal, created on
 * first use, so one thread's value under a key is not seen by other threads. set, get and remove
 * act only on the calling thread, and clearAll removes the calling thread's values for every key
 * created so far.
 */
package com.melbebex.framework.support.context.impl;

import com.melbebex.framework.support.context.IThreadLocalContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadLocalContext implements IThreadLocalContext {

    /**
     * 以下是线程间不共享的一些全局变量
     * 如 当前用户ContextUser
     */
    private volatile Map<String, ThreadLocal> threadLocalMap = new ConcurrentHashMap<String, ThreadLocal>();

    private Object lock = new Object();

    @Override
    public <T> void set(String key, T t) {

        //确保存进去一定不为空,为了有效的判断是否存在
        if (t != null) {
            // The ThreadLocal is looked up by key alone; the class argument does not choose or
            // check it.
            ThreadLocal threadLocal = getThreadLocal(key, t.getClass());

            threadLocal.set(t);
        }
    }

    @Override
    public <T> T get(String key, Class<T> clz) {

        ThreadLocal threadLocal = getThreadLocal(key, clz);

        // Returns null when this thread has set nothing under the key; the cast is unchecked, so a
        // value of another type fails only where the caller uses it.
        return (T)threadLocal.get();
    }

    /**
     * Unlike get, this does not create a ThreadLocal for an unknown key.
     */
    public void remove(String key) {

        ThreadLocal threadLocal = threadLocalMap.get(key);

        if (threadLocal != null) {
            threadLocal.remove();
        }
    }

    private <T> ThreadLocal getThreadLocal(String key, Class<T> clz) {
        //如果尚未存在key,进行初始化
        if (!threadLocalMap.containsKey(key)) {
            // The lock keeps two threads from each putting a new ThreadLocal for the same key,
            // which would lose any value stored in the first one.
            synchronized (lock) {
                //double check,减少一点锁的开销
                if (!threadLocalMap.containsKey(key)) {
                    ThreadLocal threadLocal = new ThreadLocal<T>();

                    threadLocalMap.put(key, threadLocal);
                }
            }
        }

        return threadLocalMap.get(key);
    }

    /**
     * 清空所有的数据
     */
    public void clearAll() {

        for (String key : threadLocalMap.keySet()) {
            ThreadLocal threadLocal = threadLocalMap.get(key);

            //清空当前值
            threadLocal.remove();
        }
    }
}
