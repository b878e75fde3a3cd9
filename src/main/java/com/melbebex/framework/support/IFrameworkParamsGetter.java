package com.melbebex.framework.support;

public interface IFrameworkParamsGetter {

    /**
     * 获取当前用户ID
     *
     * @return
     */
    public String getCurrentUserId();

    /**
     * 获取当前用户IP
     *
     * @return
     */
    public String getCurrentUserIp();

    /**
     * 获取当前用户名称
     *
     * @return
     */
    public String getCurrentUsername();

    /**
     * 获取一次http请求的ID,生命周期在一次http请求
     * 格式 [userId]/[userName]/[uuid]
     * 保证线程内不变
     *
     * @return
     * @param create 是否重新生成
     */
    public String getSynchronousId(boolean create);

    /**
     * Clears the synchronous id of the current thread so the next call generates a new one.
     */
    public void cleanSynchronousId();

    /**
     * 当前请求的用户的代理
     *
     * @return
     */
    public String getUserAgent();
}
