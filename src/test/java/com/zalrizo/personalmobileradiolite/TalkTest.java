/*
 * Runs push-to-talk end to end with real UDP on loopback. A ShadowAudioRecord source fakes the
 * microphone with bytes of 7, and everything the app writes to an AudioTrack is collected in
 * played. Before each test the main screen connects over Wi-Fi, then a second Chord node starts
 * and joins the public channel, giving the app one node to talk to. Outgoing audio is caught on a
 * socket at the peer's port. Incoming audio is resent to the main screen's port until played ends
 * with it or the time runs out.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.samsung.chord.ChordManager;
import com.samsung.chord.IChordChannel;
import com.zalrizo.personalmobileradiolite.audio.AudioConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Push-to-talk audio out, audio in, and the ring call, with a second node.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
	/** The main screen is 127.0.0.1 and the peer 127.0.0.2; each listens on 63300 plus the other's last byte. */
	private static final int PEER_PORT = 63301;
	/**
	 * 63300 + 2, the peer's last address byte, is where the app hears the peer. PEER_PORT is 63300
	 * + 1 for the main screen at .1.
	 */
	private static final int MAIN_PORT = 63302;

	private MainScreen screen;
	private ChordManager peer;
	private IChordChannel peerChannel;
	/**
	 * The audio listener writes here on the thread that plays audio while the test thread reads,
	 * so both sides lock on this stream.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * The last AudioTrack that got data; volatile so the test thread sees the value set by the
	 * writing thread.
	 */
	private volatile AudioTrack playing;
	private final ShadowAudioTrack.OnAudioDataWrittenListener track = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, android.media.AudioFormat format) {
			playing = audioTrack;
			synchronized (played) {
				played.write(audioData, 0, audioData.length);
			}
		}
	};

	@Before
	public void setUp() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each read fills the requested span with 7, sleeps 20 ms to pace the fake
				// microphone, and always reports the full size as read.
				Arrays.fill(data, offset, offset + size, (byte) 7);
				android.os.SystemClock.sleep(20);
				return size;
			}
		});
		// The listener is registered on the shadow class, so tearDown must remove it or it keeps
		// collecting in later tests.
		ShadowAudioTrack.addAudioDataListener(track);
		screen = new MainScreen();
		screen.connect(R.id.btn_interface_wifi);
		peer = screen.startPeer();
		peerChannel = screen.join(peer, ChordManager.PUBLIC_CHANNEL);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(track);
		screen.destroy();
	}

	private void ptt(int action) {
		// Only the action matters; the event has zero times and position.
		screen.view(R.id.btn_ppt).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Sends packets to the main screen's socket for the peer until the AudioTrack has played the last one. */
	private void sendUntilPlayed(byte[] last) throws Exception {
		// Allows up to 5 s of resends. The assertion fails if something other than these bytes was
		// played last.
		sendUntilPlayedOrTimeout(last, 5000);
		assertTrue(playedEndsWith(last));
	}

	private void sendUntilPlayedOrTimeout(byte[] last, long timeoutMs) throws Exception {
		DatagramSocket out = new DatagramSocket();
		long end = System.currentTimeMillis() + timeoutMs;
		// The packet may be dropped or arrive before the app is listening, so it is resent every
		// 50 ms until played ends with it.
		while (System.currentTimeMillis() < end && !playedEndsWith(last)) {
			out.send(new DatagramPacket(last, last.length, InetAddress.getByName("127.0.0.1"), MAIN_PORT));
			Thread.sleep(50);
		}
		out.close();
	}

	private boolean playedEndsWith(byte[] tail) {
		synchronized (played) {
			byte[] all = played.toByteArray();
			// Only the tail is compared. If the short packet {6, 6} were played from a 1024-byte
			// buffer still holding 1s, the tail would be 1s and this would return false.
			return all.length >= tail.length && Arrays.equals(Arrays.copyOfRange(all, all.length - tail.length, all.length), tail);
		}
	}

	private void fullDuplex(boolean on) {
		// Sends the same broadcast that Preferences sends on back, without opening that screen;
		// idle delivers it.
		Intent intent = new Intent(Preferences.BROADCAST_PREFS_CHANGED_FULLDUPLEX);
		intent.putExtra(Preferences.BROADCAST_KEY_STATE, on);
		screen.main.sendBroadcast(intent);
		MainScreen.idle();
	}

	@Test
	public void holdingPttSendsMicrophoneAudioToTheCheckedNode() throws Exception {
		// Bound to every local address on this port, so it receives what the app sends to the peer
		// at 127.0.0.2.
		DatagramSocket peerSocket = new DatagramSocket(PEER_PORT);
		peerSocket.setSoTimeout(5000);
		try {
			ptt(MotionEvent.ACTION_DOWN);
			DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
			peerSocket.receive(packet);

			// Packets are at most 1024 bytes, and the first byte is the fake microphone's 7, so
			// the data came from the recorder.
			assertTrue(packet.getLength() > 0 && packet.getLength() <= 1024);
			assertEquals(7, packet.getData()[0]);
			assertTrue(MainScreen.played(R.raw.snd_starttalk));
			Vibrator vibrator = (Vibrator) screen.main.getSystemService(Context.VIBRATOR_SERVICE);
			assertEquals(Const.VIBRATION_STARTRECORDING_DURATION, shadowOf(vibrator).getMilliseconds());

			ptt(MotionEvent.ACTION_UP);
			assertTrue(MainScreen.played(R.raw.snd_endtalk));
		} finally {
			peerSocket.close();
		}
	}

	@Test
	public void withoutACheckedNodeNeitherTalkNorCallGoesOut() throws Exception {
		// Item 0 is the peer, the only node in the list; it starts out checked, as the bell test
		// shows.
		screen.main.lcd.getNodesList().getItem(0).setChecked(false);

		ptt(MotionEvent.ACTION_DOWN);
		assertEquals("Check at least one node to talk to.", MainScreen.toast());
		assertFalse(MainScreen.played(R.raw.snd_starttalk));

		screen.view(R.id.btn_bell).performClick();
		assertEquals("Nobody to call: check at least one node.", MainScreen.toast());
		assertFalse(MainScreen.played(R.raw.snd_call));
	}

	@Test
	public void peerAudioPlaysButNotWhileTalkingWithoutFullDuplex() throws Exception {
		byte[] first = new byte[1024];
		Arrays.fill(first, (byte) 1);
		sendUntilPlayed(first);
		// Frames times 2 gives bytes, assuming 2 bytes per frame, and that must reach the platform
		// minimum in bytes.
		assertTrue(playing.getBufferSizeInFrames() * 2 >= AudioTrack.getMinBufferSize(AudioConfig.frequency,
				AudioConfig.channelConfiguration, AudioConfig.audioEncoding));
		// A short packet plays its own bytes alone, none left from the packet before.
		sendUntilPlayed(new byte[] { 6, 6 });

		// While talking without full duplex, incoming audio is dropped, so one second of resends
		// must never reach the track.
		ptt(MotionEvent.ACTION_DOWN);
		byte[] muted = new byte[1024];
		Arrays.fill(muted, (byte) 2);
		sendUntilPlayedOrTimeout(muted, 1000);
		assertFalse(playedEndsWith(muted));

		// With full duplex on, peer audio plays while PTT is still held.
		fullDuplex(true);
		byte[] duplex = new byte[1024];
		Arrays.fill(duplex, (byte) 3);
		sendUntilPlayed(duplex);
		ptt(MotionEvent.ACTION_UP);
	}

	@Test
	public void phoneCallMutesPeerAudio() throws Exception {
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Off-hook mutes playback. Sending IDLE afterwards restores it, which is checked with a
		// single byte.
		call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
		screen.main.sendBroadcast(call);
		MainScreen.idle();
		byte[] muted = new byte[1024];
		Arrays.fill(muted, (byte) 4);
		sendUntilPlayedOrTimeout(muted, 1000);
		assertFalse(playedEndsWith(muted));

		call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
		screen.main.sendBroadcast(call);
		MainScreen.idle();
		sendUntilPlayed(new byte[] { 5 });
	}

	@Test
	public void bellRingsTheCheckedNodeAndItsCallRingsHere() throws Exception {
		screen.view(R.id.btn_bell).performClick();
		MainScreen.idle();
		// Exactly one entry, sent from the app's node: the ring goes once and only to the checked
		// peer.
		assertEquals(Arrays.asList(Const.CHORD_MESSAGETYPE_RINGCALL + " from " + screen.main.chord.getName()), screen.peerData);
		assertTrue(MainScreen.played(R.raw.snd_call));
	}

	@Test
	public void callFromAnUncheckedNodeRingsOnlyWhenThePreferenceAllows() throws Exception {
		screen.main.lcd.getNodesList().getItem(0).setChecked(false);
		// The peer calls the app's node by name after being unchecked, so this is a call from an
		// unchecked node.
		peerChannel.sendData(screen.main.chord.getName(), Const.CHORD_MESSAGETYPE_RINGCALL, new byte[0][]);
		MainScreen.idle();
		assertFalse(MainScreen.played(R.raw.snd_call));

		// With ignoreSilentMode on, the same call from an unchecked node now rings.
		PreferenceManager.getDefaultSharedPreferences(screen.main).edit()
				.putBoolean("checkBoxPref_key_ignoreSilentMode", true).commit();
		peerChannel.sendData(screen.main.chord.getName(), Const.CHORD_MESSAGETYPE_RINGCALL, new byte[0][]);
		MainScreen.idle();
		assertTrue(MainScreen.played(R.raw.snd_call));
	}
}
