package com.zalrizo.personalmobileradiolite.views;

public class ChannelItem {

	public static final String CHANNEL_PREFIX_NAME = "RMS.privateChannel.";
	public int nodesPerChannel;
	public String channelName; // full name with prefix CHANNEL_PREFIX_NAME
	public String alias; // that alias is provided to view to user
	public boolean canUseThatChannel;
	public Object tag; // any object - the bag

	public ChannelItem(String chName) {
		this(chName, 0);
	}

	public ChannelItem(String chName, int nodes) {
		// Every item gets the same prefix, so sorting by channelName gives the same order as
		// sorting by alias.
		channelName = CHANNEL_PREFIX_NAME + chName;
		alias = chName;
		nodesPerChannel = nodes;
		canUseThatChannel = true;
	}
	
	public void setUsetThatChannel(boolean v) {
		this.canUseThatChannel = v;
	}
	

}
