package com.lordalia.ysdk.model;

/**
 * The game's current role (id, name, server), handed to the plugin as JSON with the fields
 * roleName, roleId and serverId.
 */
public class GameAccount {

    private String roleName;
    private String roleId;
    private String serverId;

    public GameAccount(String roleId, String roleName, String serverId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
    }
}
