/*
 * Carries one chat message for display: the sender's avatar, the text, its time as a string and a
 * from marker, all set at once by the constructor and changeable through setters.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

public class ChatUser implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the class's fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 8007983463904098884L;
	private String userAvatar;
	private String chatContent;
	private String chatTime;
	private String from;//0人机交流 1 其他交流
	public ChatUser(String userAvatar, String chatContent, String chatTime,
			String from) {
		super();
		this.userAvatar = userAvatar;
		this.chatContent = chatContent;
		this.chatTime = chatTime;
		this.from = from;
	}
	
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getChatContent() {
		return chatContent;
	}
	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}
	public String getChatTime() {
		return chatTime;
	}
	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
}
