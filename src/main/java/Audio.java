// Audio: the game's sound effects and music as MMAPI players, and the device vibration.
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/*
 * Sound i is the resource paths[i] + the extension of the sound type (SMTYPE): 0 ".mid" (audio/midi),
 * 1 ".wav" (audio/x-wav), 2 ".amr" (audio/amr), 3 ".mp3" (audio/mpeg). A player is made on its first use;
 * a sound whose file is missing or can't be played is skipped from then on, so the game runs without sound files.
 * selectSoundSet(i) loads sound i (a music track) and frees the track selected before it.
 * With mixing off (the ctor's boolean), one sound plays at a time: a sound stops the one playing unless that one
 * has a higher priority (setPriority: comma-separated priorities by sound index; missing ones are 0).
 */
public final class Audio {
	// Master switch for sound: nothing plays while it is off.
	public static boolean enabled;
	// Vibration on/off (menu toggle, saved as vibraOn).
	public static boolean vibration;
	private static MIDlet midlet;

	private static final String[] EXTENSIONS = {".mid", ".wav", ".amr", ".mp3"};
	private static final String[] CONTENT_TYPES = {"audio/midi", "audio/x-wav", "audio/amr", "audio/mpeg"};

	private final String[] paths;
	private final Player[] players;
	private final boolean[] missing;
	private final int[] priorities;
	private final String extension;
	private final String contentType;
	private final boolean mixing;
	private int selectedSet = -1;

	public Audio(MIDlet midlet, Canvas canvas, String[] paths, int type, boolean mixing) {
		Audio.midlet = midlet;
		if (type < 0 || type >= EXTENSIONS.length) {
			type = 0;
		}
		this.paths = paths;
		this.players = new Player[paths.length];
		this.missing = new boolean[paths.length];
		this.priorities = new int[paths.length];
		this.extension = EXTENSIONS[type];
		this.contentType = CONTENT_TYPES[type];
		this.mixing = mixing;
	}

	public void setPriority(String list) {
		if (list == null) {
			return;
		}
		int index = 0;
		int start = 0;
		while (start <= list.length() && index < priorities.length) {
			int end = list.indexOf(',', start);
			if (end < 0) {
				end = list.length();
			}
			try {
				priorities[index] = Integer.parseInt(list.substring(start, end).trim());
			} catch (NumberFormatException e) {
				priorities[index] = 0;
			}
			index++;
			start = end + 1;
		}
	}

	// Plays sound idx loops times (-1 = until stopped).
	public void play(int idx, int loops) {
		if (!enabled || idx < 0 || idx >= players.length) {
			return;
		}
		Player player = load(idx);
		if (player == null) {
			return;
		}
		if (!mixing) {
			for (int i = 0; i < players.length; i++) {
				if (i != idx && isPlaying(i)) {
					if (priorities[i] > priorities[idx]) {
						return;
					}
					stop(i);
				}
			}
		}
		try {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			player.setMediaTime(0);
			player.setLoopCount(loops == -1 ? -1 : (loops < 1 ? 1 : loops));
			player.start();
		} catch (Throwable e) {
			drop(idx);
			missing[idx] = true;
		}
	}

	public void stop(int idx) {
		if (idx < 0 || idx >= players.length || players[idx] == null) {
			return;
		}
		try {
			if (players[idx].getState() == Player.STARTED) {
				players[idx].stop();
			}
			players[idx].setMediaTime(0);
		} catch (Throwable e) {
			drop(idx);
		}
	}

	public void stopAll() {
		stopAll(false);
	}

	// Stops every sound; release also frees the players' resources (they are fetched again when next played).
	public void stopAll(boolean release) {
		for (int i = 0; i < players.length; i++) {
			stop(i);
			if (release && players[i] != null) {
				try {
					players[i].deallocate();
				} catch (Throwable e) {
					drop(i);
				}
			}
		}
	}

	public boolean isPlaying(int idx) {
		if (idx < 0 || idx >= players.length || players[idx] == null) {
			return false;
		}
		try {
			return players[idx].getState() == Player.STARTED;
		} catch (Throwable e) {
			return false;
		}
	}

	// Loads sound idx (a music track) and frees the track selected before it.
	public void selectSoundSet(int idx) {
		if (idx == selectedSet) {
			return;
		}
		if (selectedSet >= 0) {
			drop(selectedSet);
		}
		selectedSet = idx;
		if (enabled) {
			load(idx);
		}
	}

	// Brings the players in line with the switch: sound on fetches the released players again, sound off stops them.
	public void applySettings() {
		if (!enabled) {
			stopAll(false);
			return;
		}
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				try {
					players[i].prefetch();
				} catch (Throwable e) {
					drop(i);
				}
			}
		}
	}

	public void close() {
		for (int i = 0; i < players.length; i++) {
			drop(i);
		}
		selectedSet = -1;
	}

	public static void vibrate(int ms) {
		if (vibration && midlet != null) {
			try {
				Display.getDisplay(midlet).vibrate(ms);
			} catch (Throwable e) {
			}
		}
	}

	private Player load(int idx) {
		if (idx < 0 || idx >= players.length || missing[idx]) {
			return null;
		}
		if (players[idx] != null) {
			return players[idx];
		}
		InputStream in = null;
		try {
			in = CryptoUtil.openResource(paths[idx] + extension);
			if (in != null) {
				Player player = Manager.createPlayer(in, contentType);
				if (player != null) {
					player.realize();
					player.prefetch();
					players[idx] = player;
					return player;
				}
			}
		} catch (Throwable e) {
		}
		missing[idx] = true;
		if (in != null) {
			try {
				in.close();
			} catch (Throwable e) {
			}
		}
		return null;
	}

	private void drop(int idx) {
		Player player = players[idx];
		players[idx] = null;
		if (player != null) {
			try {
				player.close();
			} catch (Throwable e) {
			}
		}
	}
}
