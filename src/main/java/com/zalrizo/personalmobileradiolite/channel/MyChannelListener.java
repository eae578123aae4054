/*
 * Callback contract for channel events: a node joining or leaving, and audio data arriving from a
 * sender, each tagged with its channel type.
 */
package com.zalrizo.personalmobileradiolite.channel;

import com.zalrizo.personalmobileradiolite.enums.ChannelType;

public interface MyChannelListener {
	public void onNodeJoined(ChannelType channelType, String node, String nodeIP);
	public void onNodeLeft(ChannelType channelType, String node, String nodeIP);
	public void onDataReceived(ChannelType channelType, String sender, String senderIP, String aodioTopic, byte[][] data);
}
