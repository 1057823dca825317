/*
 * Static holder for the current role's id, server, level and name, read whenever events and pay
 * requests are built. Each field is null until it is set, and post sends null as an empty value.
 */
package com.lp.lpsdk.bean;

/**
 * 角色信息
 */
public class LPGameInfo {
    private static String roleId;
    private static String serverCode;
    private static String level;
    private static String roleName;

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        LPGameInfo.roleId = roleId;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        LPGameInfo.serverCode = serverCode;
    }

    public static String getLevel() {
        return level;
    }

    public static void setLevel(String level) {
        LPGameInfo.level = level;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        LPGameInfo.roleName = roleName;
    }
}
