/*
 * Drives MainActivity for the tests: the constructor builds it and sets it up through an
 * ActivityController, and the helpers click its views, run the main looper and read toasts and
 * played sounds. startPeer adds a second in-process Chord node, and join puts it on a channel and
 * records every payload it receives in peerData. Chord callbacks and broadcasts are posted to the
 * main looper, so tests call idle after an action and before asserting. Every test that builds one
 * must end with destroy, which stops the peers before tearing the activity down.
 */
package com.zalrizo.personalmobileradiolite;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.chord.ChordManager;
import com.samsung.chord.IChordChannel;
import com.samsung.chord.IChordChannelListener;
import com.samsung.chord.IChordManagerListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the main screen as the app starts it, and a second Chord node beside it.
 */
class MainScreen {
	/**
	 * setup runs create, start and resume, so the screen is live once the field initialisers have
	 * run.
	 */
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity main = controller.get();
	/**
	 * Every node made by startPeer, kept so destroy can stop it and free its loopback address.
	 */
	final List<ChordManager> peers = new ArrayList<ChordManager>();
	/** What the peers heard on their channels: "payloadType from node". */
	final List<String> peerData = new ArrayList<String>();

	/**
	 * Runs everything posted to the main looper, such as Chord callbacks and broadcast receivers,
	 * so their effects are visible to the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the latest info or error toast. */
	static String toast() {
		// Expects the latest toast to use a layout with an infoTxt view; with no toast, or a toast
		// without that view, this throws instead of returning text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.infoTxt)).getText().toString();
	}

	View view(int id) {
		return main.findViewById(id);
	}

	/** Start toggle on, the given interface chosen, OK. */
	void connect(int interfaceId) {
		// The steps run in this order: start toggle, then the interface button, then OK looked up
		// on main.interfacesView. idle then lets the posted start and join callbacks run.
		view(R.id.cb_start).performClick();
		view(interfaceId).performClick();
		main.interfacesView.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	ChordManager startPeer() {
		// Each getInstance call gives a fresh node, so this is a second node beside the app's own.
		// Its started callback is ignored.
		ChordManager peer = ChordManager.getInstance(main);
		peer.start(ChordManager.INTERFACE_TYPE_WIFI, new IChordManagerListener() {
			public void onStarted(String name) {
			}
		});
		peers.add(peer);
		return peer;
	}

	IChordChannel join(ChordManager peer, String channel) {
		IChordChannel joined = peer.joinChannel(channel, new IChordChannelListener() {
			public void onNodeJoined(String fromNode, String fromChannel) {
			}

			public void onNodeLeft(String fromNode, String fromChannel) {
			}

			public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload) {
				// Stored as payloadType, " from ", then the sender's node name; TalkTest compares
				// whole entries in exactly this form.
				peerData.add(payloadType + " from " + fromNode);
			}
		});
		// Runs the posted join notices so that both nodes know of each other before the caller
		// goes on.
		idle();
		return joined;
	}

	/** Whether SoundManager's pool has played the sound. */
	static boolean played(int rawId) throws Exception {
		// Reads SoundManager's private soundPool field by reflection. pool.get(null) works only
		// while the field is static, and renaming the field makes this throw NoSuchFieldException.
		Field pool = com.zalrizo.personalmobileradiolite.sound.SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawId);
	}

	void destroy() {
		for (ChordManager peer : peers) {
			peer.stop();
		}
		// Pauses, stops and destroys in lifecycle order, then idles so the leave notices posted by
		// peer.stop run before the next test.
		controller.pause().stop().destroy();
		idle();
	}
}
