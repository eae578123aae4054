/*
 * Stand-in for Samsung's Chord SDK: what a node hears of one channel. See ChordManager.
 */
package com.samsung.chord;

public interface IChordChannelListener {
	public void onNodeJoined(String fromNode, String fromChannel);

	public void onNodeLeft(String fromNode, String fromChannel);

	public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload);
}
