/*
 * Groups integer constants by domain: account and organization states, login error codes, login
 * account types, role, permission and resource types. It also holds an enum for data-sharing
 * scope. Values are only meaningful within their own group: 2 is a frozen account, a frozen
 * organization, an email login account, a custom role and a menu permission. Nothing here maps a
 * value back to its name.
 */
package com.melbebex.framework.permission.constant;

/**
 * All constants are boxed Integer objects, so compare them with equals; == between two Integers is
 * only reliable inside the Integer cache of -128 to 127, which excludes the 3000-range error
 * codes.
 */
public interface PermissionConstant {

    /**
     * 账户状态
     */
    static interface Account {

        /**
         * 账户状态：冻结
         */
        Integer ACCOUNT_STATE_FREEZE = 2;

        /**
         * 账户状态：黑名单
         */
        Integer ACCOUNT_STATE_BLACK_LIST = 3;

        /**
         * 账户状态: 商家档案登录未激活
         */
        Integer ACCOUNT_STATE_PROFILE = 101;

    }

    /**
     * 机构状态
     */
    static interface Organization {

        /**
         * 机构状态：冻结
         */
        Integer ORG_STATUS_FREEZE = 2;

        /**
         * 机构状态：黑名单
         */
        Integer ORG_STATUS_BLACK_LIST = 3;

        /**
         * 机构状态：商家档案登录未激活
         */
        Integer ORG_STATUS_DOCORG = 101;

    }

    /**
     * 错误码
     */
    static interface ErrorCode {

        /**
         * 错误码：平台级，用户账户异常：冻结、黑名单或其他
         */
        Integer ERROR_CODE_PLATFORM_USER_FORBIDDEN = 3000;

        /**
         * 错误码：平台级，登录账户异常：冻结、黑名单或其他
         */
        Integer ERROR_CODE_PLATFORM_ACCOUNT_FORBIDDEN = 3001;

        /**
         * 错误码：机构级，用户账户禁用
         */
        Integer ERROR_CODE_ORG_USER_FORBIDDEN = 3002;

    }

    /**
     * 登录账户类型
     */
    static interface LoginAccount {

        /**
         * 登录账户类型：手机号
         */
        Integer ACCOUNT_TYPE_MOBILE = 0;

        /**
         * 登录账户类型：邮箱
         */
        Integer ACCOUNT_TYPE_EMAIL = 2;

        /**
         * 登录账户类型：用户名
         */
        Integer ACCOUNT_TYPE_USERNAME = 3;
        
        /**
         * 登录账户类型：QQ
         */
        Integer ACCOUNT_TYPE_QQ = 4;
        
        /**
         * 登录账户类型：WEIXIN
         */
        Integer ACCOUNT_TYPE_WEIXIN = 5;

    }

    /**
     * 角色类型
     */
    static interface Role {

        /**
         * 角色类型：系统角色
         */
        Integer ROLE_TYPE_SYSTEM = 1;

        /**
         * 角色类型：自定义角色
         */
        Integer ROLE_TYPE_CUSTOM = 2;

    }

    /**
     * 权限类型
     */
    static interface Permission {

        /**
         * 权限类型：操作
         */
        Integer PERMISSION_TYPE_OPERATION = 0;

        /**
         * 权限类型：页面
         */
        Integer PERMISSION_TYPE_PAGE = 1;

        /**
         * 权限类型：菜单
         */
        Integer PERMISSION_TYPE_MENU = 2;

        /**
         * 权限类型：列。配合ids
         */
        Integer PERMISSION_TYPE_COLUMN = 3;

    }

    /**
     * 新权限
     */
    static interface NewPermission {
    	
    	/**
    	 * 自定义权限
    	 */
    	Integer PERMISSION_TYPE_CUSTOM = 2;
    }
    
    /**
     * 资源扩展(菜单)
     */
    static interface ResourceExtMenu {
    	
    	/**
    	 * Open types other than this one have no constant in this interface.
    	 */
    	Integer MENU_OPEN_TYPE_SELF = 2;
    	
    }
    
    /**
     * 资源
     */
    static interface Resource {
    	
    	/**
    	 * 资源定义类型：自定义
    	 */
    	Integer RESOURCE_DEFINE_TYPE_CUSTOM = 2;
    }
    
    /**
     * 新权限-数据分享类型
     */
	public static enum DataShareType {

		/**
		 * The codes 1 and 2 are the values callers store or compare, and name holds a Chinese
		 * display label. No lookup from code to constant exists, so turning a stored code back
		 * into a constant means iterating values().
		 */
		SELF(1, "本人"), SELFANDUNDER(2, "本人及下属");

		private Integer code;
		private String name;

		DataShareType(Integer code, String name) {
			this.code = code;
			this.name = name;
		}

		/**
		 * Returns a boxed Integer, so compare it to a stored code with equals rather than ==.
		 */
		public Integer getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}
}
