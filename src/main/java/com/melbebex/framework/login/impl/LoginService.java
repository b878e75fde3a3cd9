/*
 * Logs users in through Shiro by building a token (username with a hashed password, identity code,
 * or WeChat openId) and handing it to one private login method. That method authenticates the
 * subject, then stores the session id under the logged-in user's code in the user session store.
 * The public methods turn Shiro's exceptions into the framework's login exceptions. The
 * two-argument WeChat login first checks the access token against a configurable auth URL; the
 * one-argument form skips that check. Logout ends the current Shiro subject.
 */
package com.melbebex.framework.login.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melbebex.framework.login.ILoginService;
import com.melbebex.framework.login.exception.AppNotAuthenticateException;
import com.melbebex.framework.login.exception.IllegalUserStateException;
import com.melbebex.framework.login.exception.ThirdPartyNotVerifiedException;
import com.melbebex.framework.login.exception.UnknownUsernameException;
import com.melbebex.framework.login.exception.WrongPasswordException;
import com.melbebex.framework.permission.constant.PermissionConstant;
import com.melbebex.framework.permission.exception.AppNotAuthException;
import com.melbebex.framework.permission.exception.UserStateException;
import com.melbebex.framework.permission.token.OpenIdToken;
import com.melbebex.framework.permission.token.UserIdentityCodeToken;
import com.melbebex.framework.permission.token.UsernamePasswordTypeToken;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.dao.IUserSessionDao;
import com.melbebex.framework.session.domain.LoginUser;
import com.melbebex.framework.support.IFrameworkParamsGetter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("fwLoginService")
public class LoginService implements ILoginService{

	@Resource(name="fwWebFrameworkParamsGetter")
	private IFrameworkParamsGetter frameworkParamsGetter;

	@Resource(name="fwSessionContext")
	private SessionContext sessionContext;
	
	@Resource(name="fwUserSessionRedisDao")
	private IUserSessionDao userSessionDao;

	/**
	 * The default URL applies when the property is not set.
	 */
	@Value("${framework.weixin.auth.url:https://api.weixin.qq.com/sns/auth}")
	private String weixinAuthUrl;
	
	private static String ERROR_MSG_UNKNOWN_ACCOUNT = "UnknownAccount";
	
	private static String ERROR_MSG_WRONG_PASSWORD = "WrongPassword";
	
	private static String ERROR_MSG_APP_CODE_NOT_AUTH = "AppCodeNotAuth";
	
	private static String ERROR_MSG_ILLEGAL_USER_STATE = "IllegalUserState";
			
	private static String ERROR_MSG_THIRD_PARTY_NOT_VERIFIED = "thirdPartyNotVerified";
	
	public void login(String username, String password) 
			throws UnknownUsernameException, WrongPasswordException, AppNotAuthenticateException
			, IllegalUserStateException{
		
		try{
			// Shiro receives the 32-character lowercase hex MD5 of the password, not the raw text.
			UsernamePasswordTypeToken token = new UsernamePasswordTypeToken(username, DigestUtils.md5Hex(password));
			this.login(token);
		}
		catch (UnknownAccountException e) {
			throw new UnknownUsernameException();
		}
		catch (IncorrectCredentialsException e) {
			throw new WrongPasswordException();
		}
		catch (AppNotAuthException e) {
			throw new AppNotAuthenticateException();
		}
		catch (UserStateException e) {
			throw new IllegalUserStateException(e.getErrorCode(), e.getMessage());
		}
	}

	@Override
	public void login(String userIdentityCode) {
		// This path has no catch blocks, so any Shiro exception reaches the caller untranslated.
		UserIdentityCodeToken token = new UserIdentityCodeToken(userIdentityCode);
		this.login(token);
	}
	
	@Override
	public void weixinLogin(String accessToken, String openId) throws ThirdPartyNotVerifiedException
		, UnknownUsernameException, AppNotAuthenticateException, IllegalUserStateException {
		
		try{
			// Verification runs before any Shiro login, so a rejected token never touches the
			// subject or the session store.
			if (!checkWeixin(accessToken, openId)) {
				throw new ThirdPartyNotVerifiedException();
			}
			
			OpenIdToken token = new OpenIdToken(openId, PermissionConstant.LoginAccount.ACCOUNT_TYPE_WEIXIN);
			this.login(token);
		}
		catch (UnknownAccountException e) {
			throw new UnknownUsernameException();
		}
		catch (AppNotAuthException e) {
			throw new AppNotAuthenticateException();
		}
		catch (UserStateException e) {
			throw new IllegalUserStateException(e.getErrorCode(), e.getMessage());
		}
	}
	
	public void weixinLogin(String openId) throws ThirdPartyNotVerifiedException, UnknownUsernameException, AppNotAuthenticateException, IllegalUserStateException{
		
		try{
			// No token check is made here, so the openId alone decides the login.
			OpenIdToken token = new OpenIdToken(openId, PermissionConstant.LoginAccount.ACCOUNT_TYPE_WEIXIN);
			this.login(token);
		}
		catch (UnknownAccountException e) {
			throw new UnknownUsernameException();
		}
		catch (AppNotAuthException e) {
			throw new AppNotAuthenticateException();
		}
		catch (UserStateException e) {
			throw new IllegalUserStateException(e.getErrorCode(), e.getMessage());
		}
	}
	
	@Override
	public void logout() {

		sessionContext.getLoginUser();
		// Shiro's logout ends the current subject's authentication and its session.
		Subject subject = SecurityUtils.getSubject();
		subject.logout();
	}
	
	/**
	 * Shared by all four login paths; the subject and session context are bound to the current
	 * thread or request through SecurityUtils.
	 */
	private void login(AuthenticationToken token){
		Subject subject = SecurityUtils.getSubject();
		subject.login(token);
		// The login user and session id are read only after subject.login returns; if login
		// throws, nothing is written to the session store.
		LoginUser loginUser = sessionContext.getLoginUser();
		//将sessionId存入redis
		Serializable sessionId = sessionContext.getSessionId();
		// Keys the session id by user code, so other code can find a user's sessions from their
		// code.
		userSessionDao.addSessionId(loginUser.getUserCode(), sessionId);
	}
	
	private boolean checkWeixin(String accessToken, String openId){
		
		HttpGet httpGet = null;
		// Each check opens a new HTTP client, and the finally block closes it.
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			String url = MessageFormat.format("{0}?access_token={1}&openid={2}"
					, weixinAuthUrl, accessToken, openId);
			httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			httpResponse.getEntity().writeTo(outputStream);

			String result = outputStream.toString("UTF-8");
			JSONObject jsonResult = JSON.parseObject(result);
			// A body such as {"errcode":0} gives true, and {"errcode":1} gives false.
			return jsonResult.getIntValue("errcode") == 0;
		}
		catch (IOException e){
			// The I/O failure is rethrown unchecked, so the catch blocks in weixinLogin do not
			// handle it and it reaches the caller.
			throw new RuntimeException(e);
		}
		finally {
			// The connection is released only if the request object was built, which guards
			// against a failure while building the URL.
			if (httpGet != null) {
				httpGet.releaseConnection();
			}
			IOUtils.closeQuietly(httpClient);
		}
	}
}
