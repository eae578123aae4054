/*
 * Two channel kinds, each with a lowercase name and numeric code (public 0, private 1).
 */
package com.zalrizo.personalmobileradiolite.enums;

public enum ChannelType {
	
	PUBLIC("public", 0),
	PRIVATE("private", 1)
	;

	private ChannelType(String name, int code) {
		channelName = name;
		channelCode = code;
	}

	public String getName() {
		return channelName;
	}
	public int getCode() {
		return channelCode;
	}
	
	private String channelName;
	private int channelCode;
}
