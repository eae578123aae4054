/*
 * Callbacks from an audio socket: per-sender play permission, per-packet receipt and closure.
 */
package com.zalrizo.personalmobileradiolite.socket;

public interface SocketListener {
	
	public boolean canPlayReceivedAudio(String nodeName, String nodeIP, String senderIp);
	public void onAudioSocketReceiving(String nodeName, String nodeIP);
	public void onAudioSocketClosed(String nodeName, String nodeIP, String additionalInfo);
}
