/*
 * Mutable holder for channel fields. The constructor calls reset, which puts every field into an
 * "unset" state, and copyTo copies all fourteen fields into another draft. Callers can reuse one
 * instance by calling reset instead of allocating a new one.
 */
package com.ixraren.jixue.bean;

public class ChannelDraft {

	public ChannelDraft() {
		reset();
	}

	/**
	 * Ints and status are set to -1 to mean unset, while cost is set to 0. All strings become "",
	 * so no field is left null after construction.
	 */
	public void reset() {
		this.id = -1;
		this.name = "";
		this.photo = "";
		this.numOfUsers = -1;
		this.maxUsers = -1;
		this.customStatus = -1;
		this.role = -1;
		this.groupType = -1;
		this.cost = 0;
		this.status = -1;
		this.description = "";
		this.nextLessonTime = "";
		this.tagsText = "";
		this.lastChatTime = "";
	}

	public int id, numOfUsers, maxUsers, customStatus, role, groupType;
	public double cost;
	public String name, photo, description, nextLessonTime,tagsText;
	public String lastChatTime;

	public int status;

	/**
	 * The target must not be null. Strings are copied by reference, which is harmless because Java
	 * strings are immutable.
	 */
	public void copyTo(ChannelDraft channelDraft) {
		channelDraft.id = this.id;
		channelDraft.name = this.name;
		channelDraft.photo = this.photo;
		channelDraft.numOfUsers = this.numOfUsers;
		channelDraft.maxUsers = this.maxUsers;
		channelDraft.customStatus = this.customStatus;
		channelDraft.role = this.role;
		channelDraft.groupType = this.groupType;
		channelDraft.cost = this.cost;
		channelDraft.status = this.status;
		channelDraft.description = this.description;
		channelDraft.nextLessonTime = this.nextLessonTime;
		channelDraft.tagsText = this.tagsText;
		channelDraft.lastChatTime = this.lastChatTime;
	}
}
