/*
 * Exposes HTTP endpoints that hand login, logout and session clearing to the framework's login and
 * session beans, then read the current user back from the session context. Each login endpoint
 * calls the login service first and only then asks the session context for the LoginUser, so the
 * answer shows the session that login just filled. Other endpoints echo input, raise exceptions on
 * demand or store an order event. The local exception handler turns any exception from these
 * endpoints into a 400 JSON body naming the exception class.
 */
package com.melbebex.example;

import com.melbebex.framework.log.support.BusinessException;
import com.melbebex.framework.login.ILoginService;
import com.melbebex.framework.login.exception.IllegalUserStateException;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.melbebex.framework.session.service.IUserSessionService;
import com.melbebex.framework.support.IFrameworkParamsGetter;
import com.wl.framework.event.producer.IEventProducer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 把HTTP调用交给框架的登录服务
 */
@RestController
public class ExampleController {

    /**
     * Beans are looked up by these exact names, so renaming a framework bean breaks injection
     * here.
     */
    @Resource(name = "fwLoginService")
    private ILoginService loginService;

    @Resource(name = "fwUserSessionService")
    private IUserSessionService userSessionService;

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    @Resource(name = "fwEventProducer")
    private IEventProducer eventProducer;

    @Resource(name = "fwWebFrameworkParamsGetter")
    private IFrameworkParamsGetter frameworkParamsGetter;

    @PostMapping("/login")
    public LoginUser login(@RequestParam String username, @RequestParam String password) throws Exception {
        loginService.login(username, password);
        // Read only after login succeeds; a refused login throws before this line and the handler
        // below answers instead.
        return sessionContext.getLoginUser();
    }

    @PostMapping("/login/identity")
    public LoginUser loginByIdentity(@RequestParam String userIdentityCode) {
        loginService.login(userIdentityCode);
        return sessionContext.getLoginUser();
    }

    @PostMapping("/login/weixin")
    public LoginUser weixinLogin(@RequestParam String openId, @RequestParam(required = false) String accessToken)
            throws Exception {
        // Without a token only the open id is passed; with one, the token goes first, and the
        // tests expect a non-matching token to fail with ThirdPartyNotVerifiedException.
        if (accessToken == null) {
            loginService.weixinLogin(openId);
        } else {
            loginService.weixinLogin(accessToken, openId);
        }
        return sessionContext.getLoginUser();
    }

    @PostMapping("/logout")
    public void logout() {
        loginService.logout();
    }

    @PostMapping("/sessions/{userCode}/clear")
    public void clearSession(@PathVariable String userCode) {
        // The tests expect this to end every session of the user code, whether it was opened by
        // password or by identity code.
        userSessionService.clearSession(userCode);
    }

    /** shiro.ini 保护的示例接口 */
    @GetMapping("/sample/me")
    public LoginUser me() {
        return sessionContext.getLoginUser();
    }

    /** shiro.ini: authc, perms; 权限码来自 fw_path_permission 的 /sample/orders/* */
    @GetMapping("/sample/orders/{id}")
    public String order(@PathVariable String id) {
        return id;
    }

    /** authc, perms, 无权限码 */
    @GetMapping("/sample/free")
    public String free() {
        return "free";
    }

    @PostMapping("/echo")
    public String echo(@RequestBody String body) {
        return body;
    }

    @GetMapping("/boom")
    public String boom(@RequestParam(required = false) String business) {
        // A non-null business parameter selects BusinessException with that text; otherwise
        // IllegalStateException is thrown, so /boom?business=x and /boom end in different
        // exception names.
        if (business != null) {
            throw new BusinessException(business);
        }
        throw new IllegalStateException("boom");
    }

    /** 事件: 存入模块 exampleOrders 的事件表, 由框架的任务发送到kafka */
    @PostMapping("/orders/{id}/events")
    public String orderEvent(@PathVariable String id, @RequestParam String topic) {
        // The message is built by concatenation, so id 7 gives {"order":"7"}; the returned
        // synchronous id is the event code the producer stored it under, which the tests then look
        // for in Kafka.
        eventProducer.produce("exampleOrders", topic, "{\"order\":\"" + id + "\"}");
        return frameworkParamsGetter.getSynchronousId(false);
    }

    @ExceptionHandler(Exception.class)
    public ResponseEntity<Map<String, Object>> error(Exception e) {
        Map<String, Object> body = new HashMap<>();
        body.put("error", e.getClass().getSimpleName());
        // Only IllegalUserStateException adds its error code, such as 3001 for the locked test
        // user; every exception, BusinessException included, gets status 400.
        if (e instanceof IllegalUserStateException) {
            body.put("code", ((IllegalUserStateException) e).getErrorCode());
        }
        return new ResponseEntity<>(body, HttpStatus.BAD_REQUEST);
    }
}
