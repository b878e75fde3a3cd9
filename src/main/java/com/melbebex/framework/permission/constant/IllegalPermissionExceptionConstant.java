/*
 * Pairs numeric codes 1000 to 1006 with English messages for refused role operations. These cover
 * updating or deleting system roles or another organization's roles, saving permissions on such
 * roles, and assigning roles to another organization's users. Each refusal has one Integer code
 * and one String message, matched only by their shared name suffix. Interface fields are
 * implicitly public static final.
 */
package com.melbebex.framework.permission.constant;

/**
 * 非法权限异常常量接口
 */
public interface IllegalPermissionExceptionConstant {

    /**
     * 不可修改系统角色
     */
    static final Integer CODE_CAN_NOT_UPDATE_SYSTEM_ROLE = 1000;
    /**
     * Code and message for a case are linked only by name, so adding a case means adding both
     * constants with the same suffix.
     */
    static final String MESSAGE_CAN_NOT_UPDATE_SYSTEM_ROLE = "Can not update system role";

    /**
     * 不可修改其他机构自定义角色
     */
    static final Integer CODE_CAN_NOT_UPDATE_OTHER_ORG_ROLE = 1001;
    static final String MESSAGE_CAN_NOT_UPDATE_OTHER_ORG_ROLE = "Can not update other org custom role";

    /**
     * 不可删除系统角色
     */
    static final Integer CODE_CAN_NOT_DELETE_SYSTEM_ROLE = 1002;
    static final String MESSAGE_CAN_NOT_DELETE_SYSTEM_ROLE = "Can not delete system role";

    /**
     * 不可删除其他机构角色
     */
    static final Integer CODE_CAN_NOT_DELETE_OTHER_ORG_ROLE = 1003;
    static final String MESSAGE_CAN_NOT_DELETE_OTHER_ORG_ROLE = "Can not delete other org role";

    /**
     * 不可给系统角色设置权限
     */
    static final Integer CODE_CAN_NOT_SAVE_SYSTEM_ROLE_PERMISSION = 1004;
    static final String MESSAGE_CAN_NOT_SAVE_SYSTEM_ROLE_PERMISSION = "Can not save system role permission";

    /**
     * 不可给其他机构自定义角色设置权限
     */
    static final Integer CODE_CAN_NOT_SAVE_OTHER_ORG_ROLE_PERMISSION = 1005;
    static final String MESSAGE_CAN_NOT_SAVE_OTHER_ORG_ROLE_PERMISSION = "Can not save other org role permission";

    /**
     * 不可给其他机构用户设置角色
     */
    static final Integer CODE_CAN_NOT_SET_OTHER_ORG_USER_ROLE = 1006;
    /**
     * Codes here stay in the 1000 range, apart from the 3000-range login error codes in
     * PermissionConstant.ErrorCode.
     */
    static final String MESSAGE_CAN_NOT_SET_OTHER_ORG_USER_ROLE = "Can not set other org user role";
}
