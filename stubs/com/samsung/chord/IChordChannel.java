/*
 * Stand-in for Samsung's Chord SDK: a channel this node has joined. See ChordManager.
 */
package com.samsung.chord;

import java.util.List;

public interface IChordChannel {
	/** Names of the other nodes in the channel. */
	public List<String> getJoinedNodeList();

	public String getNodeIpAddress(String nodeName);

	public boolean sendData(String toNode, String payloadType, byte[][] payload);
}
