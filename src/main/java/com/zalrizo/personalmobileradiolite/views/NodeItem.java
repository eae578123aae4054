/*
 * Holds one remote node for the node list: its name, address and alias, the channel it belongs to,
 * and a check flag read and written through isChecked and setChecked. Both constructors fill the
 * same fields, and the longer one also sets the flag and logs the values.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.util.Log;

import com.samsung.chord.IChordChannel;
import com.zalrizo.personalmobileradiolite.enums.ChannelType;

public class NodeItem {

	public String nodeName;
	/**
	 * Starts false when the six-argument constructor is used.
	 */
	private boolean isChecked;
	public String alias;
	public String nodeIP;
	public IChordChannel channel;
	public String channelName;
	public ChannelType channelType;

	public NodeItem(String nodeName, String nodeIP, IChordChannel channel,
			String chanName, ChannelType chanType,	String alias) {
		this.nodeName = nodeName;
		this.nodeIP = nodeIP;
		this.channel = channel;
		this.channelName = chanName;
		this.channelType = chanType;
		this.alias = alias;
	}

	public NodeItem(String nodeName, String nodeIP, IChordChannel channel,
			String chanName, ChannelType chanType,	boolean isChecked, String alias) {
		this(nodeName, nodeIP, channel, chanName, chanType, alias);
		this.isChecked = isChecked;
		Log.d("nnn","[CONSTRUCTOR NODEITEM]  nodename " + nodeName + ", nodeIP " + nodeIP + ", chanName " + chanName + ", alias " + alias);
	}

	public void setChecked(boolean v) {
		this.isChecked = v;
	}

	public boolean isChecked() {
		return isChecked;
	}

}
