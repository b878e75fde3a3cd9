package com.melbebex.framework.support.context;

public interface IThreadLocalContext {

    /**
     * 往ThreadLocalContext存个变量
     * @param key
     * @param t
     * @param <T>
     */
    public <T> void set(String key, T t);

    /**
     * Returns null when nothing was stored for the key on this thread.
     */
    public <T> T get(String key, Class<T> clz);
}
