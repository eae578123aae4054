/*
 * Runs the push-to-talk radio screen. A toggle starts Chord on the interface picked in
 * InterfacesView. Chord's join, leave and data events, relayed by ChannelListener, rebuild the
 * public and private node lists shown on the LCD and open or close one audio socket per node.
 * Holding the PTT button starts a thread that reads the microphone and sends packets to the
 * checked nodes until isTransmitting turns false; the bell sends a ring-call message instead.
 * isTransmitting and fullDuplex are read and written from the UI thread, the sending thread and
 * the socket callbacks, hence volatile. The view shown over the screen is kept in shownView so
 * Back closes it first.
 */
package com.zalrizo.personalmobileradiolite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.samsung.chord.ChordManager;
import com.samsung.chord.IChordChannel;
import com.samsung.chord.IChordChannelListener;
import com.samsung.chord.IChordManagerListener;
import com.zalrizo.adserver.SMAd;
import com.zalrizo.adserver.SMCallback;
import com.zalrizo.personalmobileradiolite.audio.AudioConfig;
import com.zalrizo.personalmobileradiolite.channel.MyChannelListener;
import com.zalrizo.personalmobileradiolite.components.BatteryMeterImage;
import com.zalrizo.personalmobileradiolite.components.WlanMeterImage;
import com.zalrizo.personalmobileradiolite.enums.ChannelType;
import com.zalrizo.personalmobileradiolite.socket.AudioSocketMgr;
import com.zalrizo.personalmobileradiolite.socket.SendigAudioPacketException;
import com.zalrizo.personalmobileradiolite.socket.SocketListener;
import com.zalrizo.personalmobileradiolite.sound.SoundLoaderException;
import com.zalrizo.personalmobileradiolite.sound.SoundManager;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;
import com.zalrizo.personalmobileradiolite.utils.Logger;
import com.zalrizo.personalmobileradiolite.views.ChannelItem;
import com.zalrizo.personalmobileradiolite.views.ChannelsList;
import com.zalrizo.personalmobileradiolite.views.ChannelsManagerView;
import com.zalrizo.personalmobileradiolite.views.InterfacesView;
import com.zalrizo.personalmobileradiolite.views.LCDView;
import com.zalrizo.personalmobileradiolite.views.NodeItem;
import com.zalrizo.personalmobileradiolite.views.NodesList;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: creates the views and managers and joins them. Chord finds the other nodes,
 * AudioSocketMgr carries the push-to-talk audio.
 */
public class MainActivity extends ApkActivity implements IViewListener, MyChannelListener,
		SocketListener, SMCallback {
	private static final String LOG = "MainActivity";
	public static final String CUSTOM_AP_NAME = "Personal Mobile Radio";
	/** Audio goes out in packets of at most this many bytes, the size AudioSocket receives. */
	private static final int MAX_AUDIO_PACKET = 1024;

	/**
	 * The running activity, set in onCreate and cleared in onDestroy, so static callers get null
	 * when no screen exists.
	 */
	private static MainActivity instance;

	LCDView lcd;
	InterfacesView interfacesView;
	ChannelsManagerView channelsManager;
	WlanMeterImage wlanMeter;
	private BatteryMeterImage batteryMeter;
	private CompoundButton cbStart;
	private RadioButton cbPrivateChannels;
	private View fullDuplexIndicator;
	/** The view shown over the screen, which gets the Back key; null when none is. */
	private IView shownView;

	ChordManager chord;
	AudioSocketMgr audioSocketMgr;
	/**
	 * Kept in a field because the onStarted callback, which runs later, needs to name the
	 * interface that was started.
	 */
	private int interfaceType;
	/** This node's IP while Chord is started, else null. */
	private String localIP;
	NodesList publicNodes = new NodesList();
	NodesList privateNodes = new NodesList();
	/**
	 * The same list object that channelsManager shows, so adding or removing items here changes
	 * its rows too.
	 */
	private ChannelsList channels;

	private volatile boolean isTransmitting;
	private volatile boolean fullDuplex;

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * A touch on the node list keeps the screen on.
	 */
	public static void onScreenPowerOn(View v) {
		if (instance != null) {
			instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);

		// A failure to load the sounds is only logged, so the screen still opens, just without
		// sounds.
		try {
			soundMgr = SoundManager.getInstance();
		} catch (SoundLoaderException e) {
			Logger.e(LOG, "sounds not loaded", e);
		}
		Config.init(this);
		showDeviceConfiguration();

		chord = ChordManager.getInstance(this);
		audioSocketMgr = new AudioSocketMgr(this);

		lcd = (LCDView) findViewById(R.id.layoutLCD);
		lcd.init(this);
		lcd.setBackgroundResource(MyApplication.getLCDBackgroundResId());
		lcd.setIDEState();
		interfacesView = (InterfacesView) findViewById(R.id.interfacesLayout);
		interfacesView.init(this);
		channelsManager = (ChannelsManagerView) findViewById(R.id.joinedChannelsLayout);
		channelsManager.init(this);
		channels = channelsManager.getChannelsList();

		batteryMeter = (BatteryMeterImage) findViewById(R.id.imgBatteryMeter);
		batteryMeter.init(this);
		wlanMeter = (WlanMeterImage) findViewById(R.id.imgWlanMeter);
		wlanMeter.init(this);

		fullDuplexIndicator = findViewById(R.id.FullDuplexIndicator);
		// Applies the saved full-duplex setting before the receiver is registered; later changes
		// made in Preferences arrive as broadcasts and also go through showFullDuplex.
		showFullDuplex(MyApplication.canUseFullDuplex());
		registerReceiver(fullDuplexReceiver, new IntentFilter(Preferences.BROADCAST_PREFS_CHANGED_FULLDUPLEX));

		initButtons();

		// The ad loader reports back through the SMCallback methods at the end of this class.
		new SMAd(this, getPackageName(), (ViewGroup) findViewById(R.id.ads_Banner), this).start();

		Dialogs.showFreeVersionDisclaimerDialog(this);
	}

	private void initButtons() {
		findViewById(R.id.btn_Settings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Preferences.class));
			}
		});
		findViewById(R.id.btn_Information).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Information.class));
			}
		});

		cbStart = (CompoundButton) findViewById(R.id.cb_start);
		cbStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click has already flipped the check, so checked means the user asked to
				// start. The interface list opens and the choice comes back in onViewChanged.
				// Unchecked stops everything at once.
				if (cbStart.isChecked()) {
					showView(interfacesView, chord.getAvailableInterfaceTypes());
					wlanMeter.forceScanWifi();
				} else {
					disconnect();
				}
			}
		});

		findViewById(R.id.btn_channelsSpinner).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showView(channelsManager);
			}
		});

		// Both radio buttons share this listener, since showNodes itself reads which one is
		// checked.
		View.OnClickListener channelsType = new View.OnClickListener() {
			public void onClick(View v) {
				showNodes();
			}
		};
		RadioButton cbPublicChannels = (RadioButton) findViewById(R.id.cb_publicChannelsType);
		cbPublicChannels.setOnClickListener(channelsType);
		cbPrivateChannels = (RadioButton) findViewById(R.id.cb_privateChannelsType);
		cbPrivateChannels.setOnClickListener(channelsType);
		(MyApplication.isPrivateChannelsAtStartChecked() ? cbPrivateChannels : cbPublicChannels).setChecked(true);

		// Returning false leaves the touch to the button's own handling as well. ACTION_CANCEL
		// counts as a release, so a touch taken away by the system still ends transmission.
		findViewById(R.id.btn_ppt).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startTalking();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopTalking();
				}
				return false;
			}
		});

		findViewById(R.id.btn_bell).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ringCall();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(fullDuplexReceiver);
		interfacesView.release();
		// Clearing the flag ends the sending thread's loop at its next check.
		isTransmitting = false;
		chord.stop();
		audioSocketMgr.release();
		SoundManager.close();
		// Clears instance only if it still points here, so a newer MainActivity that has already
		// set it keeps it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Back goes to the view shown over the screen, else leaves.
	 */
	@Override
	public void onBackPressed() {
		if (shownView != null) {
			shownView.onBacEvent(null, null);
		} else {
			finish();
		}
	}

	/**
	 * Recorded before the view shows, so Back reaches it; onViewHide clears it again.
	 */
	private void showView(IView view, Object... param) {
		shownView = view;
		view.showView(param);
	}

	// ---------------------------------------------------------------- views

	@Override
	public void onViewChanged(IView source, Object param) {
		if (source == interfacesView) {
			int selected = (Integer) param;
			// NONE_SELECTED unchecks the toggle, so the button means start again and Chord is
			// never started.
			if (selected == InterfacesView.NONE_SELECTED) {
				cbStart.setChecked(false);
			} else {
				connect(selected);
			}
		} else if (source == channelsManager) {
			onChannelChanged((ChannelItem) param);
		}
	}

	@Override
	public void onViewHide(IView source) {
		// Clears only when the hiding view is the one recorded, so a hide from another view does
		// not drop the one still shown.
		if (shownView == source) {
			shownView = null;
		}
	}

	@Override
	public void onViewIntent(IView source, int intent, Object param) {
		if (intent == IView.VIEW_INTENT_CREATE_AP) {
			createCustomAP();
		} else if (intent == IView.VIEW_INTENT_FOUND_CUSTO_AP) {
			// Without the auto-connect setting the user must confirm; cancelling leaves wifi as it
			// is.
			if (canAutoConnectToCustomAP()) {
				connectToCustomAP();
			} else {
				Dialogs.showCustomConfirmDialog(this, getString(R.string.ap_confirmToConnectCustomAP),
						new Dialogs.DialogListener() {
							public void onClickOK(String ret) {
								connectToCustomAP();
							}

							public void onAbort() {
							}
						});
			}
		}
	}

	// ---------------------------------------------------------------- Chord

	private void connect(int interfaceId) {
		interfaceType = interfaceId;
		// chord.start reports a setup failure at once through its return value. Success only means
		// onStarted will be called later, and the rest of connecting happens there.
		int result = chord.start(interfaceId, new IChordManagerListener() {
			public void onStarted(String name) {
				// A non-null localIP is what onChannelChanged reads as Chord being started.
				localIP = chord.getIp();
				lcd.setInterfaceName(interfaceType);
				lcd.setLocalNodeName(name, localIP);
				playSound_Connected();
				chord.joinChannel(ChordManager.PUBLIC_CHANNEL, new ChannelListener(ChannelType.PUBLIC));
				// The fixed channel goes through addChannel before the join loop, so that loop
				// joins it. Since addChannel skips duplicate names, connecting again does not list
				// it twice.
				String fixedChannel = MyApplication.getCustomPrivateChannelName();
				if (fixedChannel != null) {
					addChannel(new ChannelItem(fixedChannel));
				}
				// Channels added while disconnected were only listed, not joined; this loop joins
				// them all now.
				for (ChannelItem item : channels.getList()) {
					chord.joinChannel(item.channelName, new ChannelListener(ChannelType.PRIVATE));
				}
				refreshNodes();
			}
		});
		// On failure the toggle is unchecked so its state matches Chord's.
		if (result != ChordManager.ERROR_NONE) {
			Dialogs.showErrorToast(getString(R.string.failedToConnectSelInterface));
			cbStart.setChecked(false);
		}
	}

	private void disconnect() {
		// Cleared before chord.stop and release, so the sending thread's loop ends at its next
		// check.
		isTransmitting = false;
		chord.stop();
		audioSocketMgr.release();
		// With localIP null, channels added from now on are only listed until the next onStarted
		// joins them.
		localIP = null;
		publicNodes.clear();
		privateNodes.clear();
		lcd.setIDEState();
		channelsManager.chordDisconected();
		playSound_Disconnected();
	}

	/**
	 * Tag 1 adds the channel and joins it, tag 0 leaves it; null, the OK button, only refreshes.
	 */
	private void onChannelChanged(ChannelItem item) {
		// Any non-null item whose tag is not 1, a null tag included, falls to the leave branch.
		if (item != null && Integer.valueOf(1).equals(item.tag)) {
			// A duplicate name makes addChannel return false, so the channel is not joined a
			// second time. While disconnected, localIP is null and the join waits for onStarted.
			if (addChannel(item) && localIP != null) {
				chord.joinChannel(item.channelName, new ChannelListener(ChannelType.PRIVATE));
			}
		} else if (item != null) {
			channels.getList().remove(item);
			chord.leaveChannel(item.channelName);
		}
		// Runs in every case, including the null item from the OK button, so changes to the use
		// boxes take effect.
		refreshNodes();
	}

	/**
	 * Adds the channel unless one of that name is on the list already.
	 */
	private boolean addChannel(ChannelItem item) {
		// The comparison is exact. Example: with "team" listed, another "team" returns false and
		// the list is unchanged, but "Team" is added.
		for (ChannelItem channel : channels.getList()) {
			if (channel.channelName.equals(item.channelName)) {
				return false;
			}
		}
		return channels.add(item);
	}

	/**
	 * Builds the node lists again from the joined channels, keeping each node's check. A private
	 * channel whose use box is cleared gives no nodes.
	 */
	private void refreshNodes() {
		// Each list is rebuilt as a new object, reading the checks from the previous one before it
		// is replaced.
		publicNodes = collectNodes(ChordManager.PUBLIC_CHANNEL, ChannelType.PUBLIC, publicNodes);
		NodesList nodes = new NodesList();
		for (ChannelItem item : channels.getList()) {
			NodesList channelNodes = collectNodes(item.channelName, ChannelType.PRIVATE, privateNodes);
			// Counts every node of the channel even when the channel is not used, so its row shows
			// the members either way.
			item.nodesPerChannel = channelNodes.size();
			if (item.canUseThatChannel) {
				nodes.getList().addAll(channelNodes.getList());
			}
		}
		// Replaced only after all channels are read, because collectNodes takes the checks from
		// the old privateNodes.
		privateNodes = nodes;
		channelsManager.changeChannelsList(channels);
		showNodes();
	}

	private NodesList collectNodes(String channelName, ChannelType type, NodesList old) {
		NodesList nodes = new NodesList();
		// A channel that is not joined gives null here and so an empty list.
		IChordChannel channel = chord.getJoinedChannel(channelName);
		if (channel != null) {
			for (String node : channel.getJoinedNodeList()) {
				// New nodes start checked. The inner loop never breaks, so if the old list holds
				// the same node and channel twice, the last one's check wins. Example: node "a"
				// unchecked on "team" stays unchecked there, while "a" on another channel starts
				// checked.
				boolean checked = true;
				for (NodeItem item : old.getList()) {
					if (item.nodeName.equals(node) && item.channelName.equals(channelName)) {
						checked = item.isChecked();
					}
				}
				nodes.add(new NodeItem(node, channel.getNodeIpAddress(node), channel, channelName, type, checked, null));
			}
		}
		return nodes;
	}

	private void showNodes() {
		lcd.changeNodesList(cbPrivateChannels.isChecked() ? privateNodes : publicNodes);
	}

	/**
	 * Used after a leave to see whether the node still shares another channel; a name match on
	 * either list is enough.
	 */
	private boolean isOnAnyList(String node) {
		for (NodesList list : new NodesList[] { publicNodes, privateNodes }) {
			for (NodeItem item : list.getList()) {
				if (item.nodeName.equals(node)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hands Chord's events of one channel on as MyChannelListener events of its type, with the
	 * node's IP.
	 */
	private class ChannelListener implements IChordChannelListener {
		private final ChannelType mType;

		ChannelListener(ChannelType type) {
			mType = type;
		}

		/**
		 * Gives null once the channel has been left, which onNodeJoined treats as nothing to do.
		 */
		private String nodeIP(String node, String channelName) {
			IChordChannel channel = chord.getJoinedChannel(channelName);
			return channel == null ? null : channel.getNodeIpAddress(node);
		}

		public void onNodeJoined(String fromNode, String fromChannel) {
			MainActivity.this.onNodeJoined(mType, fromNode, nodeIP(fromNode, fromChannel));
		}

		public void onNodeLeft(String fromNode, String fromChannel) {
			MainActivity.this.onNodeLeft(mType, fromNode, nodeIP(fromNode, fromChannel));
		}

		public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload) {
			MainActivity.this.onDataReceived(mType, fromNode, nodeIP(fromNode, fromChannel), payloadType, payload);
		}
	}

	@Override
	public void onNodeJoined(ChannelType channelType, String node, String nodeIP) {
		// Without an IP no socket can be opened, so the event is dropped and the lists are not
		// refreshed.
		if (nodeIP == null) {
			return;
		}
		try {
			// An IOException is only logged; the node is still listed, but without a socket.
			audioSocketMgr.openNewAudioSocket4IP(node, nodeIP, this);
		} catch (IOException e) {
			Logger.e(LOG, "audio socket not opened for " + nodeIP, e);
		}
		refreshNodes();
	}

	@Override
	public void onNodeLeft(ChannelType channelType, String node, String nodeIP) {
		// Refreshing first removes the node from the channel it left, so isOnAnyList then tells
		// whether another channel still has it. Example: a node on public and "team" that leaves
		// public keeps its socket.
		refreshNodes();
		if (!isOnAnyList(node)) {
			audioSocketMgr.closeAudioSocket4IP(node, nodeIP);
		}
	}

	@Override
	public void onDataReceived(ChannelType channelType, String sender, String senderIP, String aodioTopic, byte[][] data) {
		// A ring call plays when the sender is checked on the LCD, or for anyone when the setting
		// allows it; other message types are ignored.
		if (Const.CHORD_MESSAGETYPE_RINGCALL.equals(aodioTopic)
				&& (lcd.isThatNodeChecked(sender) || MyApplication.canPlayRingCallEvenNodeIsNotChecked())) {
			playSound_Call();
		}
	}

	// ---------------------------------------------------------------- talk and ring call

	private void startTalking() {
		// Refused without a checked node and isTransmitting stays false, so the following release
		// plays no end sound.
		if (!lcd.hasAnyNodeSelected()) {
			Dialogs.showInfoToast(getString(R.string.noneNodeSelectedToTalk));
			return;
		}
		isTransmitting = true;
		vibrateWhileRecStarted();
		playSound_StartTalk();
		// The reading loop blocks, so it runs on its own thread until stopTalking, disconnect or
		// onDestroy clears isTransmitting.
		new Thread(new Runnable() {
			public void run() {
				transmit();
			}
		}).start();
	}

	private void stopTalking() {
		// The end sound plays once per talk and never after a refused start.
		if (isTransmitting) {
			isTransmitting = false;
			playSound_EndTalk();
		}
	}

	/**
	 * Sends the microphone's audio to the checked nodes while the PTT button is held.
	 */
	private void transmit() {
		int bufferSize = AudioRecord.getMinBufferSize(AudioConfig.frequency,
				AudioConfig.channelConfiguration, AudioConfig.audioEncoding);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConfig.frequency,
				AudioConfig.channelConfiguration, AudioConfig.audioEncoding, bufferSize);
		// The recorder's minimum buffer capped at MAX_AUDIO_PACKET, so each read fits one packet.
		// Example: a minimum of 4096 gives 1024-byte reads; 640 gives 640-byte reads.
		byte[] buffer = new byte[Math.min(bufferSize, MAX_AUDIO_PACKET)];
		recorder.startRecording();
		try {
			while (isTransmitting) {
				int read = recorder.read(buffer, 0, buffer.length);
				if (read > 0) {
					// Only the bytes actually read are copied and sent. The checked nodes are
					// fetched again for each packet, so checks changed mid-talk apply to the next
					// one.
					audioSocketMgr.sendAudioRecordToNodes(Arrays.copyOf(buffer, read),
							lcd.getListOfCheckedNodes(), localIP);
				}
			}
		} catch (final SendigAudioPacketException e) {
			// Either exception ends the loop, so sending stops even if the button is still held.
			// The toast goes through runOnUiThread because this runs on the sending thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Dialogs.showErrorToast(String.format(getString(R.string.err_unableToConnectNode), e.mNode));
				}
			});
		} catch (IOException e) {
			Logger.e(LOG, "audio not sent", e);
		} finally {
			// Frees the microphone however the loop ends.
			recorder.stop();
			recorder.release();
		}
	}

	private void ringCall() {
		List<NodeItem> nodes = lcd.getListOfCheckedNodes();
		if (nodes.isEmpty()) {
			Dialogs.showInfoToast(getString(R.string.callNobodyJoinde));
			return;
		}
		for (NodeItem node : nodes) {
			// The payload is empty; the receiving side acts on the message type alone.
			node.channel.sendData(node.nodeName, Const.CHORD_MESSAGETYPE_RINGCALL, new byte[0][]);
		}
		playSound_LocalCall();
	}

	@Override
	public boolean canPlayReceivedAudio(String nodeName, String nodeIP, String senderIp) {
		// Incoming audio plays while not transmitting, and during transmission only in full
		// duplex. Example: transmitting with fullDuplex false gives false.
		return !isTransmitting || fullDuplex;
	}

	@Override
	public void onAudioSocketReceiving(String nodeName, String nodeIP) {
	}

	@Override
	public void onAudioSocketClosed(String nodeName, String nodeIP, String additionalInfo) {
	}

	private BroadcastReceiver fullDuplexReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as off.
			showFullDuplex(intent.getBooleanExtra(Preferences.BROADCAST_KEY_STATE, false));
		}
	};

	private void showFullDuplex(boolean state) {
		fullDuplex = state;
		fullDuplexIndicator.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	// ---------------------------------------------------------------- custom access point

	/**
	 * The access-point call of the app's API level is hidden, so it is looked up by name; where the
	 * platform has none, the failure text shows.
	 */
	private void createCustomAP() {
		Dialogs.showInfoToast(getString(R.string.ap_creatingAP));
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = CUSTOM_AP_NAME;
		// An open network with no key management.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		boolean created = false;
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			Method setWifiApEnabled = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// invoke returns the boxed result. Any exception, such as no such method on this
			// platform, leaves created false and ends in the error toast.
			created = (Boolean) setWifiApEnabled.invoke(wifi, config, true);
		} catch (Exception e) {
			Logger.e(LOG, "access point not created", e);
		}
		if (created) {
			// On success the interface list is told, so the new access point can be chosen.
			interfacesView.accessPointAdded();
			interfacesView.interfacesChanged(chord.getAvailableInterfaceTypes());
			wlanMeter.localAccessPointEnabled(true);
			Dialogs.showInfoToast(getString(R.string.ap_APaddedOK));
		} else {
			Dialogs.showErrorToast(getString(R.string.ap_cantCreateApWifiManger));
		}
	}

	private void connectToCustomAP() {
		Dialogs.showInfoToast(getString(R.string.ap_connectingAP));
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		// addNetwork expects the SSID wrapped in double quotes.
		config.SSID = "\"" + CUSTOM_AP_NAME + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int id = wifi.addNetwork(config);
		// addNetwork returns -1 on failure. enableNetwork with true also disables the other saved
		// networks, so the device joins this one.
		if (id != -1 && wifi.enableNetwork(id, true)) {
			Dialogs.showInfoToast(getString(R.string.ap_connectedOK));
		} else {
			Dialogs.showErrorToast(getString(R.string.ap_connectionError));
		}
	}

	// ---------------------------------------------------------------- ad banner

	@Override
	public boolean onSMCallbackAdReadyToShow() {
		// hasSMBanner records that an ad arrived; the tests read it.
		hasSMBanner = true;
		return true;
	}

	@Override
	public void onSMCallbackLoadingError(boolean isRetry, boolean isAdPlaying) {
		// A failed load is only logged, and the rest of the screen keeps working.
		Logger.i(LOG, "no ad banner");
	}
}
