/*
 * Supplies the current user's id, name, IP and user agent for web requests, reading the user from
 * the injected session context and the request from Spring's RequestContextHolder. It also builds
 * a per-thread synchronous id from the user id, the username and a random UUID, and keeps it in a
 * ThreadLocal until cleanSynchronousId removes it. Outside a web request, the IP comes back as
 * "not web" and the user agent as null.
 */
package com.melbebex.framework.support.impl;

import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.melbebex.framework.support.IFrameworkParamsGetter;

import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class WebFrameworkParamsGetter implements IFrameworkParamsGetter {
    /**
     * 记录同步ID
     */
    private ThreadLocal<String> synchronousIdThreadLocal = new ThreadLocal<>();

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    @Override
    public String getCurrentUserId() {
        LoginUser loginUser = sessionContext.getLoginUser();
        if (loginUser != null) {
            // The user code is what serves as the user id here.
            return loginUser.getUserCode();
        }
        return null;
    }

    @Override
    public String getCurrentUserIp() {

        HttpServletRequest request = getRequest();

        if (request == null) {
            return "not web";
        }

        // Headers are tried in the order X-Real-IP, x-forwarded-for, Proxy-Client-IP,
        // WL-Proxy-Client-IP, and each is skipped when missing, empty or "unknown" in any case;
        // the socket's remote address is the last resort. The chosen header value is returned as
        // is.
        String ip = request.getHeader("X-Real-IP");
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("x-forwarded-for");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }

    @Override
    public String getCurrentUsername() {

        LoginUser loginUser = sessionContext.getLoginUser();
        if (loginUser != null) {
            return loginUser.getLoginAccount();
        }
        return null;
    }

    @Override
    public String getSynchronousId(boolean create) {

        // A new id is built when create is true or this thread has none yet; otherwise the stored
        // one is reused, so repeated calls in one thread return the same id.
        if (create || synchronousIdThreadLocal.get() == null) {

            StringBuilder synchronousId = new StringBuilder();

            String userId = getCurrentUserId();
            // A missing user id and a blank username each become "anon", so an anonymous request
            // yields "anon/anon/<uuid>" and user "42" named "bob" yields "42/bob/<uuid>".
            if (userId == null) {
                synchronousId.append("anon");
            } else {
                synchronousId.append(userId);
            }

            synchronousId.append("/");

            String username = getCurrentUsername();
            if (StringUtils.isBlank(username)) {
                synchronousId.append("anon");
            } else {
                synchronousId.append(username);
            }
            synchronousId.append("/");

            synchronousId.append(UUID.randomUUID().toString());

            synchronousIdThreadLocal.set(synchronousId.toString());
        }

        return synchronousIdThreadLocal.get();
    }

    @Override
    public void cleanSynchronousId() {

        // Pooled threads keep ThreadLocal values between requests, so without this call the next
        // request on the same thread would reuse the old id.
        synchronousIdThreadLocal.remove();
    }

    @Override
    public String getUserAgent() {
        HttpServletRequest request = getRequest();
        if (request == null) {
            return null;
        }
        return request.getHeader("User-Agent");
    }

    private HttpServletRequest getRequest() {

        // Returns null when no request is bound to the current thread, as on a thread that is not
        // serving a web request.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder
            .getRequestAttributes();

        if (servletRequestAttributes != null) {
            return servletRequestAttributes.getRequest();
        }
        return null;
    }
}
