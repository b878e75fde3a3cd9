package com.melbebex.framework.support.constant;

/**
 * 框架部分参数
 */
public interface ExtraParamsConstant {

    /**
     * 当前userId Key
     */
    String CURRENT_USER_ID_KEY = "currentUserId";

    /**
     * 当前用户IP Key
     */
    String CURRENT_USER_IP_KEY = "currentUserIp";

    /**
     * 当前账号 key
     */
    String CURRENT_USERNAME_KEY = "currentUsername";

    /**
     * 请求同步 key
     */
    String SYNCHRONOUS_ID_KEY = "synchronousId";
    /**
     * 当前的Session Key
     */
    String SESSION_ID_KEY = "sessionId";

    /**
     * 调用方appCode
     */
    String APP_CODE_KEY = "appCode";
}
