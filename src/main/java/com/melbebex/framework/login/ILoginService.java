/*
 * Login contract: password login, login by user identity code, WeChat login with or without an
 * access-token check, and logout. Failures surface as exceptions for an unknown user, a wrong
 * password, an unauthenticated app, an illegal user state or an unverified third party.
 */
package com.melbebex.framework.login;

import com.melbebex.framework.login.exception.AppNotAuthenticateException;
import com.melbebex.framework.login.exception.IllegalUserStateException;
import com.melbebex.framework.login.exception.ThirdPartyNotVerifiedException;
import com.melbebex.framework.login.exception.UnknownUsernameException;
import com.melbebex.framework.login.exception.WrongPasswordException;

public interface ILoginService {

	public void login(String username, String password) throws UnknownUsernameException
		,WrongPasswordException, AppNotAuthenticateException, IllegalUserStateException;
	
	/**
	 * Declares no checked exceptions, so its failures reach the caller unchecked.
	 */
	public void login(String userIdentityCode);
	
	public void weixinLogin(String accessToken, String openId) 
			throws ThirdPartyNotVerifiedException, UnknownUsernameException
				, AppNotAuthenticateException, IllegalUserStateException;
	
	/**
	 * In LoginService this form logs in by openId alone and never calls the verification endpoint.
	 */
	public void weixinLogin(String openId) 
			throws ThirdPartyNotVerifiedException, UnknownUsernameException
				, AppNotAuthenticateException, IllegalUserStateException;
	
	public void logout();
	
}
