// Stand-in for the PPTV channel SDK's VasRoleInfo: the game role the channel is told of.
package com.vas.vassdk.bean;

public class VasRoleInfo {
    public String serverId, serverName, roleName, roleId, roleLevel, vipLevel, gameBalance, partyName;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setGameBalance(String gameBalance) { this.gameBalance = gameBalance; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
}
