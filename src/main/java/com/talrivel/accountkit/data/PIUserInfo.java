/*
 * Holds one user's profile as plain get/set fields: server id, user id, nickname, account name and
 * token.
 */
package com.talrivel.accountkit.data;

public class PIUserInfo {
	
	/**
	 * Only serverId is private and must go through its accessors; the other four fields can also
	 * be read or written directly.
	 */
	private String serverId;
	public String uId;
	public String nickName;
	public String userAccout;
	public String token;
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getUserAccout() {
		return userAccout;
	}
	public void setUserAccout(String userAccout) {
		this.userAccout = userAccout;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
	
}
