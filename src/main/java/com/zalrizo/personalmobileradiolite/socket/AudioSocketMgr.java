/*
 * Manages per-node UDP audio. For each remote node it keeps one AudioSocket thread that listens on
 * a port and plays received packets through an AudioTrack. It also sends a recorded buffer to
 * chosen nodes through a sender socket created for each call. Ports are the base 63300 plus the
 * last octet of an IP: a listener uses the remote node's octet, and the sender targets the local
 * octet. A peer's listener for this device therefore waits on the very port this device sends to.
 * Sockets are keyed by IP alone, and release closes every listener and the sender.
 */
package com.zalrizo.personalmobileradiolite.socket;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalrizo.personalmobileradiolite.CallReceiver;
import com.zalrizo.personalmobileradiolite.MyApplication;
import com.zalrizo.personalmobileradiolite.audio.AudioConfig;
import com.zalrizo.personalmobileradiolite.sound.SoundManager;
import com.zalrizo.personalmobileradiolite.utils.Logger;
import com.zalrizo.personalmobileradiolite.views.NodeItem;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class AudioSocketMgr {

	private final String LOG = "AudioSocketMgr";
	private Context mContext;
	private List<AudioSocket> mSockets;
	
	private static final int DEFAULT_PORT = 63300;
	/**
	 * Static, so every manager shares the same base port.
	 */
	private static int basePort = DEFAULT_PORT;

	private DatagramSocket mSenderSocket;
	private DatagramPacket mSenderPacket;
	private boolean isSending;

	public AudioSocketMgr(Context ctx) {
		mContext = ctx;
		mSockets = new ArrayList<AudioSocketMgr.AudioSocket>();
	}
	
	public void release() {
		Logger.i(LOG, "release");
		for (AudioSocket as : mSockets) {
			closeAudioSocket(as);
		}
		mSockets.clear();
		closeSender();
	}

	/**
	 * Returns false and changes nothing when a socket for the IP already exists, whatever the node
	 * name; returns true once a new listener thread has been started.
	 */
	public boolean openNewAudioSocket4IP(String nodeName, String ip, SocketListener caller) throws SocketException, UnknownHostException {
		boolean res = false;
		if (isOpenedSocket(nodeName, ip)) {
			Logger.i(LOG, "socket already opened for node " + nodeName + " (" + ip + ")");
			
		} else {
			AudioSocket as = new AudioSocket(nodeName, ip, caller, getPort());
			mSockets.add(as);
			as.start();
			res = true;
			Logger.i(LOG, "created and started socket for node " + nodeName + " (" + ip + ")");
		}
		return res;
	}
	
	/**
	 * Matches by IP; the node name is only logged. Returning right after remove keeps the loop
	 * from iterating a modified list.
	 */
	public boolean closeAudioSocket4IP(String node, String ip) {
		Logger.i(LOG, "close socket and audio for node " + node);
		for (AudioSocket as : mSockets) {
			if (as.mIP.equals(ip)) {
				closeAudioSocket(as);
				return mSockets.remove(as);
			}
		}
		return false;
	}

	/**
	 * Exceptions are swallowed so release can go on closing the remaining sockets.
	 */
	private void closeAudioSocket(AudioSocket as) {
		try {
			as.close();
			if (as.mListener != null) {
				as.mListener.onAudioSocketClosed(as.mNode, as.mIP, "CLOSED ON DEMAND");
			}
		} catch (Exception e) {}
	}
	
	public boolean isOpenedSocket(String node, String ip) {
		for (AudioSocket as : mSockets) {
			if (as.mIP.equals(ip)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends the whole buffer as one datagram to each open socket whose IP appears in nodes; nodes
	 * without an open socket get nothing. Returns true if at least one send succeeded. The first
	 * IOException closes the sender and is rethrown with that node's name and IP.
	 */
	public boolean sendAudioRecordToNodes(byte[] audiodata, List<NodeItem> nodes, String localIP) throws SocketException, SendigAudioPacketException {
		boolean ok = false;
		
		Logger.i(LOG, "send record to checked nodes: audio-buffer size, " + audiodata.length + ", local ip " + localIP + ", opened audio-sockets " + mSockets.size());
		mSenderSocket = new DatagramSocket();
		mSenderPacket = new DatagramPacket(audiodata, audiodata.length);
		isSending = true;
		
		// unicast to nodes
		int offsetPort = getLastIPByte(localIP);
		// isSending is cleared by closeSender; when it reads false, the labelled break leaves both
		// loops.
		sockets:
		for (AudioSocket as : mSockets) {
			
			for (NodeItem node : nodes) {
				if (as.mIP.equals(node.nodeIP)) {
					
					if (isSending) {
						int port = getPort() + offsetPort;
						try {
							mSenderPacket.setAddress(InetAddress.getByName(as.mIP));
							mSenderPacket.setPort(port);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						
						Logger.i(LOG, "sending data for node " + as.mNode + " (" + as.mIP + ", port " + port + ")");
						
						try {
							mSenderSocket.send(mSenderPacket);
							ok = true;
							Logger.i(LOG, "SENT OK for " + as.mNode + " (" + as.mIP + ")");
						} catch (IOException e) {
							closeSender();
							throw new SendigAudioPacketException(e.getMessage(), as.mNode, as.mIP);
						}
						// one packet per socket
						break;
					} else {
						Logger.i(LOG, "sending aborted");
						break sockets;
					}
					
				}
			}
		}
		
		// The sender is closed after every call, so each call creates a fresh socket.
		closeSender();
		
		return ok;
	}
	
	private void closeSender() {
		isSending = false;
		if (mSenderSocket != null) {
			if (mSenderSocket.isConnected()) {
				mSenderSocket.disconnect();
			}
			if (!mSenderSocket.isClosed())
				mSenderSocket.close();
		}
		mSenderSocket = null;
		mSenderPacket = null;
		Logger.i(LOG, "[sender socket] closed");			
	}
	
	private int getLastIPByte(String ip) {
		int lastByte = 0;
		
		if (ip != null && ip.length() != 0) {
			String[] strs = ip.split("\\.");
			if (strs != null) {
				if (strs.length == 4) {
					try {
						lastByte = Integer.parseInt(strs[3]);
					} catch (Exception e) {
						
					}
				}
			}
		}
		
		return lastByte;
	}
	
	private static int getPort() {
		return basePort;
	}
	
	/**
	 * One thread per remote node: it binds the listening socket, plays permitted packets and
	 * releases both the socket and the AudioTrack when its loop ends.
	 */
	public class AudioSocket extends Thread {
		String mNode;
		String mIP;
		DatagramSocket mSocket;
		int mPort;
		SocketListener mListener;

		AudioSocket(String nodeName, String ip, SocketListener listener, int port) throws SocketException, UnknownHostException {
			mNode = nodeName;
			mIP = ip;
			mPort = port + getLastIPByte(ip);
			mListener = listener;
			// Set here, not in run, so a close that comes before the thread runs still stops it.
			isPlaying = true;
		}
		
		@Override
		public void run() {
				Logger.d(LOG, "opening socket for ip " + mIP + " and port " + mPort);
				try {
					// If binding fails, mSocket stays null and the receive loop is skipped, but
					// the AudioTrack is still created, started, then stopped and released.
					mSocket = new DatagramSocket(mPort);
					mSocket.setReuseAddress(true);
				} catch (SocketException e1) {
					e1.printStackTrace();
				}
				Logger.d(LOG, "socket for ip " + mIP + " opened OK");
			
			// playing received audio data
			Logger.d(LOG, "opening audio player");
			audioTrackBufferSize = AUDIOTRACK_BUFFER_SIZE;
			// The playback buffer is the platform minimum for the 11025 Hz mono 16-bit format.
			audioTrackBufferSize = AudioTrack.getMinBufferSize(AudioConfig.frequency, 
					AudioConfig.channelConfiguration, AudioConfig.audioEncoding);
			Logger.d(LOG, "audio track buffer size " + audioTrackBufferSize);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.frequency, 
					AudioConfig.channelConfiguration, AudioConfig.audioEncoding, audioTrackBufferSize,
					AudioTrack.MODE_STREAM);
			audioTrack.setStereoVolume(AudioConfig.VOLUME_TALKING, AudioConfig.VOLUME_TALKING);
			int s = audioTrack.getState();
			Logger.d(LOG, "audio state before play " + s);
			audioTrack.play();
			
			
			if (mSocket != null) {
				// 1024 bytes hold 512 16-bit samples, about 46 ms at 11025 Hz.
				final byte[] buff = new byte[1024];
				final DatagramPacket pkt = new DatagramPacket(buff, buff.length);
				
				while (isPlaying) {
					try {
						// Blocks until a datagram arrives. When close shuts the socket, this
						// throws, the exception is logged, and the loop ends because isPlaying is
						// already false.
						mSocket.receive(pkt);
						// Reported for every packet, even ones that are not played.
						mListener.onAudioSocketReceiving(mNode, mIP);
						
						// Plays only when no call is active or ringing, and the silent profile may
						// be ignored or the device is not silent. The listener then decides by the
						// actual sender address.
						if (!CallReceiver.isTalking() && !CallReceiver.isRinging() 
								&& (MyApplication.canIgnoreSilentProfileQuick() || !SoundManager.isSilentMode())
							) {
							if (mListener.canPlayReceivedAudio(mNode, mIP, pkt.getAddress().getHostAddress())) {
								processAudioBuffer(pkt.getData(), pkt.getLength());
							}
						}
						
					} catch (IOException e) {
						Logger.i(LOG, "Error: " + e.toString());
					}
				}
				Logger.i(LOG, "exit socket for node " + mNode + " (" + mIP + ")");
			}
			
			// close socket
			if (mSocket != null) {
				// Cleanup runs on this thread once the loop ends, so the AudioTrack is stopped and
				// released by the thread that created it.
				mSocket.disconnect();
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
			}
			mSocket = null;
			
			// close audio-player
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		
		/**
		 * Only flags the loop to stop and closes the socket; run itself stops and releases the AudioTrack.
		 */
		private void close() {
			Logger.i(LOG, "[close] socket and audio for ip " + mIP);
			isPlaying = false;
			if (mSocket != null) {
				// Disconnecting waits for a receive under way, so only a connected socket is disconnected.
				if (mSocket.isConnected()) {
					mSocket.disconnect();
				}
				mSocket.close();
			}
		}
		
		/**
		 * getInetAddress and getPort describe a connected remote end, so for an unconnected
		 * listener these getters give false, null and -1.
		 */
		public boolean isSocketConnectedToRemoteHost() {
			boolean res = false;
			if (mSocket != null) {
				res = mSocket.isConnected();
			}
			return res;
		}
		public String getIPAddresForSocket() {
			if (mSocket != null && mSocket.getInetAddress() != null) {
				return mSocket.getInetAddress().getHostAddress();
			}
			return null;
		}
		public int getPortForSocket() {
			if (mSocket != null) {
				return mSocket.getPort();
			}
			return -1;
		}
		
		//audio part
		
		AudioTrack audioTrack;
		private int audioTrackBufferSize;
		
		public static final int AUDIORECODRD_BUFFER_SIZE = 160;
		public static final int AUDIOTRACK_BUFFER_SIZE = 1600;
		
		/**
		 * Volatile because close and stopPlaying write it from other threads while run reads it.
		 */
		volatile boolean isPlaying;
		
		short[] audiodata;
		
		/**
		 * Only clears the flag; the loop notices after the next receive returns, and the socket
		 * stays open until then.
		 */
		public void stopPlaying() {
			isPlaying = false;
		}
		
		private void processAudioBuffer(byte[] audiobuffer, int length) {
			
			Logger.i(LOG, "process audio data size " + length);

			// In stream mode write blocks until the bytes are queued, which paces the receive loop
			// to playback.
			audioTrack.write(audiobuffer, 0, length);
		}
	}
}
