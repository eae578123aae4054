/*
 * IOException for a failed audio send, carrying the target node's name and IP.
 */
package com.zalrizo.personalmobileradiolite.socket;

import java.io.IOException;

public class SendigAudioPacketException extends IOException {

	SendigAudioPacketException(String msg, String node, String ip) {
		super(msg);
		mNode = node;
		mIp = ip;
	}

	public String mNode;
	public String mIp;
}
