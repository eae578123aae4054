package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.chord.ChordManager;
import com.zalrizo.personalmobileradiolite.enums.ChannelType;
import com.zalrizo.personalmobileradiolite.views.ChannelItem;
import com.zalrizo.personalmobileradiolite.views.NodeItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.net.DatagramSocket;

/**
 * Connecting over Chord, the nodes it finds and the private channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * Private channel names carry ChannelItem's prefix, so Chord sees the typed "team" under this
	 * name.
	 */
	private static final String TEAM = ChannelItem.CHANNEL_PREFIX_NAME + "team";
	private MainScreen screen;

	@After
	public void tearDown() {
		screen.destroy();
	}

	private String text(int id) {
		return ((TextView) screen.view(id)).getText().toString();
	}

	/**
	 * The node list's adapter, which holds the nodes shown for the selected channel type.
	 */
	private ListAdapter nodesShown() {
		return ((ListView) screen.view(R.id.listNodes)).getAdapter();
	}

	/**
	 * Repeats the user's steps: open the channels manager, press add, type the name and confirm.
	 * Idling lets the join run before the caller checks.
	 */
	private void addChannel(String name) {
		screen.view(R.id.btn_channelsSpinner).performClick();
		screen.view(R.id.btn_addChannel).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.customEditDlg);
		((EditText) dialog.findViewById(R.id.editField)).setText(name);
		dialog.findViewById(R.id.btnDlgOK).performClick();
		MainScreen.idle();
	}

	@Test
	public void startToggleConnectsOnTheChosenInterface() throws Exception {
		screen = new MainScreen();
		// The first click checks the toggle and opens the interface list, which the asserts check
		// before a choice is made.
		screen.view(R.id.cb_start).performClick();
		assertEquals(View.VISIBLE, screen.main.interfacesView.getVisibility());
		assertEquals(View.VISIBLE, screen.view(R.id.btn_interface_direct).getVisibility());
		assertEquals(View.VISIBLE, screen.view(R.id.btn_interface_ap).getVisibility());

		screen.view(R.id.btn_interface_wifi).performClick();
		// Choosing wifi and pressing OK reaches connect through onViewChanged.
		screen.main.interfacesView.findViewById(R.id.btn_ok).performClick();
		MainScreen.idle();

		assertEquals(View.GONE, screen.main.interfacesView.getVisibility());
		assertEquals("Interface: Wifi", text(R.id.txtV_Inteface));
		assertEquals("My IP: 127.0.0.1", text(R.id.txtV_NodeName));
		assertTrue(MainScreen.played(R.raw.snd_connected));
		assertNotNull(screen.main.chord.getJoinedChannel(ChordManager.PUBLIC_CHANNEL));
	}

	@Test
	public void nothingChosenOrBackTurnsTheToggleOff() {
		screen = new MainScreen();
		CompoundButton start = (CompoundButton) screen.view(R.id.cb_start);
		start.performClick();
		// OK with nothing chosen sends NONE_SELECTED, which unchecks the toggle; Chord never
		// starts, so its IP stays null.
		screen.main.interfacesView.findViewById(R.id.btn_ok).performClick();
		assertEquals("No interface selected.", MainScreen.toast());
		assertFalse(start.isChecked());
		assertNull(screen.main.chord.getIp());

		start.performClick();
		// Back while the interface list shows closes it through shownView and also leaves the
		// toggle off.
		screen.main.onBackPressed();
		assertFalse(start.isChecked());
		assertEquals(View.GONE, screen.main.interfacesView.getVisibility());
		assertNull(screen.main.chord.getIp());
	}

	@Test
	public void joinedNodeIsShownCheckedWithItsSocketUntilItLeaves() throws Exception {
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		ChordManager peer = screen.startPeer();
		screen.join(peer, ChordManager.PUBLIC_CHANNEL);

		// A new node shows checked by default, with a socket open for its IP.
		assertEquals(1, nodesShown().getCount());
		NodeItem node = (NodeItem) nodesShown().getItem(0);
		assertEquals(peer.getName(), node.nodeName);
		assertEquals("127.0.0.2", node.nodeIP);
		assertTrue(node.isChecked());
		assertEquals("Nodes (1)", text(R.id.txtV_NodesNum));
		assertTrue(screen.main.audioSocketMgr.isOpenedSocket(peer.getName(), "127.0.0.2"));

		// Clicking a node row opens the free-version notice.
		shadowOf((ListView) screen.view(R.id.listNodes)).performItemClick(0);
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customInfoDlgMessage);
		assertEquals("This function is locked in the free version.", notice.getText().toString());

		// After the peer leaves its only channel no list has it, so its socket is closed.
		peer.leaveChannel(ChordManager.PUBLIC_CHANNEL);
		MainScreen.idle();
		assertEquals(0, nodesShown().getCount());
		assertEquals("Nodes", text(R.id.txtV_NodesNum));
		assertFalse(screen.main.audioSocketMgr.isOpenedSocket(peer.getName(), "127.0.0.2"));
	}

	@Test
	public void nodeLeavingRightAfterJoiningFreesItsPort() throws Exception {
		screen = new MainScreen();
		// Calls the callbacks directly, without Chord, so the join and the leave come back to
		// back.
		screen.main.onNodeJoined(ChannelType.PUBLIC, "node9", "127.0.0.9");
		screen.main.onNodeLeft(ChannelType.PUBLIC, "node9", "127.0.0.9");
		DatagramSocket port = null;
		// Binding succeeds only once nothing holds the port. The loop retries for about two
		// seconds, and the assert fails if it never does.
		for (int i = 0; i < 40 && port == null; i++) {
			Thread.sleep(50);
			try {
				port = new DatagramSocket(63309);
			} catch (BindException e) {
			}
		}
		assertNotNull(port);
		port.close();
	}

	@Test
	public void toggleOffStopsChordAndClearsTheScreen() throws Exception {
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		addChannel("team");
		ChordManager peer = screen.startPeer();
		screen.join(peer, ChordManager.PUBLIC_CHANNEL);
		screen.join(peer, TEAM);

		// Clicking the checked toggle unchecks it and disconnects.
		screen.view(R.id.cb_start).performClick();
		MainScreen.idle();

		assertNull(screen.main.chord.getIp());
		assertEquals("Interface: none", text(R.id.txtV_Inteface));
		assertEquals(0, nodesShown().getCount());
		// The channel stays listed after disconnecting, but its node count is back to zero.
		assertEquals(0, screen.main.channelsManager.getChannelsList().getItem(0).nodesPerChannel);
		assertFalse(screen.main.audioSocketMgr.isOpenedSocket(peer.getName(), "127.0.0.2"));
		assertTrue(MainScreen.played(R.raw.snd_disconnected));
	}

	@Test
	public void privateChannelAddedJoinsAndRemovedLeaves() {
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		addChannel("team");
		assertNotNull(screen.main.chord.getJoinedChannel(TEAM));

		ChordManager peer = screen.startPeer();
		screen.join(peer, TEAM);
		// The public type is selected at start, so the private peer is not shown until the private
		// radio button is picked.
		assertEquals(0, nodesShown().getCount());
		screen.view(R.id.cb_privateChannelsType).performClick();
		assertEquals(1, nodesShown().getCount());
		assertEquals(TEAM, ((NodeItem) nodesShown().getItem(0)).channelName);

		ListView channels = (ListView) screen.view(R.id.listChannels);
		View row = channels.getAdapter().getView(0, null, channels);
		// The row shows the channel's member count.
		assertEquals("1", ((TextView) row.findViewById(R.id.tvNodesPerChannel)).getText().toString());

		// The row's exit button removes the channel and leaves it.
		row.findViewById(R.id.btn_ExitChannel).performClick();
		MainScreen.idle();
		assertNull(screen.main.chord.getJoinedChannel(TEAM));
		assertEquals(0, nodesShown().getCount());
		assertEquals(0, screen.main.channelsManager.getChannelsList().size());
	}

	@Test
	public void channelWithItsUseBoxClearedGivesNoNodes() {
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		addChannel("team");
		screen.join(screen.startPeer(), TEAM);
		screen.view(R.id.cb_privateChannelsType).performClick();
		assertEquals(1, nodesShown().getCount());

		ListView channels = (ListView) screen.view(R.id.listChannels);
		((CompoundButton) channels.getAdapter().getView(0, null, channels).findViewById(R.id.cb_useThatChannel)).setChecked(false);
		// Clearing the use box and pressing OK sends a null item, which only refreshes and so
		// drops that channel's nodes.
		screen.main.channelsManager.findViewById(R.id.btn_ok).performClick();
		assertEquals(0, nodesShown().getCount());
	}

	@Test
	public void channelNameUnderFourCharactersIsRefused() {
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		// The surrounding spaces do not count, so " ab " is refused as too short.
		addChannel(" ab ");

		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customInfoDlgMessage);
		assertEquals("The name needs at least 4 characters.", message.getText().toString());
		assertEquals(0, screen.main.channelsManager.getChannelsList().size());
	}

	@Test
	public void fixedPrivateChannelIsJoinedOnConnectAndShownFirst() {
		// Written before the screen is created, because the start type is read in onCreate and the
		// fixed channel on connect. The private radio therefore starts checked, and "crew" is
		// joined on connect.
		PreferenceManager.getDefaultSharedPreferences(MyApplication.getMyApplicationContext()).edit()
				.putString("editTextPref_key_customChannelName", "crew")
				.putBoolean("checkBoxPref_key_setPrvChannelsAtStart", true).commit();
		screen = new MainScreen();
		assertTrue(((CompoundButton) screen.view(R.id.cb_privateChannelsType)).isChecked());

		screen.connect(R.id.btn_interface_wifi);
		ChordManager peer = screen.startPeer();
		screen.join(peer, ChannelItem.CHANNEL_PREFIX_NAME + "crew");

		assertNotNull(screen.main.chord.getJoinedChannel(ChannelItem.CHANNEL_PREFIX_NAME + "crew"));
		// The private list shows at once because its radio button started checked.
		assertEquals(1, nodesShown().getCount());
	}
}
