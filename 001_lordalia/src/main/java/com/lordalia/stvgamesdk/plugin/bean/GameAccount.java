/*
 * Holds one game role's name, id, server id and server name, and persists the role as a JSON
 * string in preferences under ACCOUNT_KEY. saveAccountInfo stores text the caller has already
 * serialized, and getAccountInfo parses it back into a GameAccount with GsonUtil. Both take their
 * Context from the Launcher singleton; without one the save does nothing and the read returns
 * null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

public class GameAccount {

    /**
     * Preference key shared by the save and read methods; changing it makes earlier saved data
     * unreachable.
     */
    public static final String ACCOUNT_KEY = "gameAccount";
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 服务器id
     */
    private String serverId;

    /**
     * 服务器名字
     */
    private String serverName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * serverName stays null with this constructor.
     */
    public GameAccount(String roleName, String roleId, String serverId) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    /**
     * 传递游戏中角色信息给SDK
     * @param roleName
     * @param roleId
     * @param serverId
     * @param serverName
     */
    public GameAccount(String roleName, String roleId, String serverId, String serverName) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * 保存游戏中的角色信息
     *  @param accountInfo
     */
    public static void saveAccountInfo(String accountInfo) {
        // Without a Launcher there is no Context, so the save is silently skipped.
        if (Launcher.getInstance() != null) {
            PreferenceUitl.getInstance(Launcher.getInstance().getContext())
                    .saveString(ACCOUNT_KEY, accountInfo);
        }

    }

    public static GameAccount getAccountInfo() {
        GameAccount gameAccount = null;
        if (Launcher.getInstance() != null) {
            // A missing key yields the default "", which the empty check below turns into a null
            // result instead of a parse attempt.
            String accountJson = PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(ACCOUNT_KEY, "");
            if (!StringUtils.isEmpty(accountJson)) {
                gameAccount = GsonUtil.parseJsonToBean(accountJson, GameAccount.class);
            }
        }
        return gameAccount;
    }

}
