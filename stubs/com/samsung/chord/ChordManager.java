/*
 * Stand-in for Samsung's Chord SDK (com.samsung.chord), which can't be had here. Only the members
 * that the app calls. Every ChordManager started in this process is a node of one network, on its
 * own loopback address 127.0.0.N; joining a channel tells the other members' listeners (and the
 * joiner, of those already there), leaving or stopping tells them the node left, and data sent to
 * a node reaches that node's listener on that channel. Callbacks come on the main looper.
 */
package com.samsung.chord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChordManager {
	public static final int INTERFACE_TYPE_WIFI = 0;
	public static final int INTERFACE_TYPE_WIFIP2P = 1;
	public static final int INTERFACE_TYPE_WIFIAP = 2;

	public static final String PUBLIC_CHANNEL = "Chord";

	public static final int ERROR_NONE = 0;
	public static final int ERROR_FAILED = 1;

	/** The started nodes of the network. */
	private static final List<ChordManager> network = new ArrayList<ChordManager>();
	/** Address of every node name handed out in this process; names are never reused. */
	private static final Map<String, String> addresses = new HashMap<String, String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	private String name;
	private String ip;

	/**
	 * Each call gives a new node of the one network.
	 */
	public static ChordManager getInstance(Context ctx) {
		return new ChordManager();
	}

	public List<Integer> getAvailableInterfaceTypes() {
		return Arrays.asList(INTERFACE_TYPE_WIFI, INTERFACE_TYPE_WIFIP2P, INTERFACE_TYPE_WIFIAP);
	}

	/**
	 * Takes the lowest free address 127.0.0.N; the listener hears of the start on the main looper.
	 */
	public int start(int interfaceType, final IChordManagerListener listener) {
		if (ip != null || !getAvailableInterfaceTypes().contains(interfaceType)) {
			return ERROR_FAILED;
		}
		int n = 1;
		while (isStarted("127.0.0." + n)) {
			n++;
		}
		ip = "127.0.0." + n;
		name = "node" + (addresses.size() + 1);
		addresses.put(name, ip);
		network.add(this);
		final String started = name;
		handler.post(new Runnable() {
			public void run() {
				listener.onStarted(started);
			}
		});
		return ERROR_NONE;
	}

	public void stop() {
		for (String channel : new ArrayList<String>(channels.keySet())) {
			leaveChannel(channel);
		}
		network.remove(this);
		ip = null;
		name = null;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public IChordChannel joinChannel(String channelName, IChordChannelListener listener) {
		if (ip == null) {
			return null;
		}
		Channel joined = channels.get(channelName);
		if (joined == null) {
			joined = new Channel(channelName, listener);
			channels.put(channelName, joined);
			for (Channel member : members(channelName)) {
				if (member != joined) {
					member.tellJoined(name);
					joined.tellJoined(member.owner().name);
				}
			}
		}
		return joined;
	}

	public void leaveChannel(String channelName) {
		if (channels.remove(channelName) != null) {
			for (Channel member : members(channelName)) {
				member.tellLeft(name);
			}
		}
	}

	public IChordChannel getJoinedChannel(String channelName) {
		return channels.get(channelName);
	}

	private static boolean isStarted(String address) {
		for (ChordManager node : network) {
			if (address.equals(node.ip)) {
				return true;
			}
		}
		return false;
	}

	private static List<Channel> members(String channelName) {
		List<Channel> members = new ArrayList<Channel>();
		for (ChordManager node : network) {
			Channel channel = node.channels.get(channelName);
			if (channel != null) {
				members.add(channel);
			}
		}
		return members;
	}

	/**
	 * One node's membership of a channel; its listener hears of the other members.
	 */
	private class Channel implements IChordChannel {
		private final String channelName;
		private final IChordChannelListener listener;

		Channel(String channelName, IChordChannelListener listener) {
			this.channelName = channelName;
			this.listener = listener;
		}

		ChordManager owner() {
			return ChordManager.this;
		}

		void tellJoined(final String node) {
			handler.post(new Runnable() {
				public void run() {
					listener.onNodeJoined(node, channelName);
				}
			});
		}

		void tellLeft(final String node) {
			handler.post(new Runnable() {
				public void run() {
					listener.onNodeLeft(node, channelName);
				}
			});
		}

		public List<String> getJoinedNodeList() {
			List<String> nodes = new ArrayList<String>();
			for (Channel member : members(channelName)) {
				if (member != this) {
					nodes.add(member.owner().name);
				}
			}
			return nodes;
		}

		public String getNodeIpAddress(String nodeName) {
			return addresses.get(nodeName);
		}

		public boolean sendData(String toNode, final String payloadType, final byte[][] payload) {
			final String from = name;
			for (final Channel member : members(channelName)) {
				if (member != this && member.owner().name.equals(toNode)) {
					handler.post(new Runnable() {
						public void run() {
							member.listener.onDataReceived(from, channelName, payloadType, payload);
						}
					});
					return true;
				}
			}
			return false;
		}
	}
}
