/*
 * Mutable holder for one user's identity, organization, login account, password and status flags,
 * with a getter and setter per field and no logic of its own. CustomPermissionsAuthorizationFilter
 * receives one from IPermissionService.getPermissionUser when it refreshes a session. It copies
 * the user code, full name, account type and login account into the session's LoginUser. It also
 * uses the user code to reload that user's permission codes.
 */
package com.melbebex.framework.permission.bo;

public class FWPermissionUserBo {

	/**
	 * Used during a session refresh to load the user's permission code list, and stored on the
	 * LoginUser, replacing the code held before.
	 */
	private String userCode;

	private String userIdentityCode;

	private String orgCode;

	private String orgFullName;

	/**
	 * Copied unchanged into LoginUser.setAccountType on refresh.
	 */
	private Integer accountType;

	private String fullName;

	private String loginAccount;

	private String password;

	/**
	 * Every status flag is a boxed Boolean, so it can be null as well as true or false; unboxing
	 * an unset flag in an if test throws NullPointerException.
	 */
	private Boolean userIdentityDeleted;

	private Boolean userIdentityDisabled;

	private Boolean userDeleted;

	private Boolean userDisabled;

	private Boolean loginAccountDeleted;

	private Boolean loginAccountDisabled;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserIdentityCode() {
		return userIdentityCode;
	}

	public void setUserIdentityCode(String userIdentityCode) {
		this.userIdentityCode = userIdentityCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgFullName() {
		return orgFullName;
	}

	public void setOrgFullName(String orgFullName) {
		this.orgFullName = orgFullName;
	}

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getUserIdentityDeleted() {
		return userIdentityDeleted;
	}

	public void setUserIdentityDeleted(Boolean userIdentityDeleted) {
		this.userIdentityDeleted = userIdentityDeleted;
	}

	public Boolean getUserIdentityDisabled() {
		return userIdentityDisabled;
	}

	public void setUserIdentityDisabled(Boolean userIdentityDisabled) {
		this.userIdentityDisabled = userIdentityDisabled;
	}

	public Boolean getUserDeleted() {
		return userDeleted;
	}

	public void setUserDeleted(Boolean userDeleted) {
		this.userDeleted = userDeleted;
	}

	public Boolean getUserDisabled() {
		return userDisabled;
	}

	public void setUserDisabled(Boolean userDisabled) {
		this.userDisabled = userDisabled;
	}

	public Boolean getLoginAccountDeleted() {
		return loginAccountDeleted;
	}

	public void setLoginAccountDeleted(Boolean loginAccountDeleted) {
		this.loginAccountDeleted = loginAccountDeleted;
	}

	public Boolean getLoginAccountDisabled() {
		return loginAccountDisabled;
	}

	public void setLoginAccountDisabled(Boolean loginAccountDisabled) {
		this.loginAccountDisabled = loginAccountDisabled;
	}

}
