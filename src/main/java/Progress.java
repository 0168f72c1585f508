/*
 * Holds one player's saved progress for 19 levels: the current level, the count of levels done, a
 * 19 by 23 grid of per-level stats, slot, state, timer, phase, bank and which levels are opened.
 * The load and save methods and their legacy pair read and write these fields in the same fixed
 * order, and loading version 1 data converts an older four-ints-per-level grid. mergeFrom combines
 * two copies by keeping the larger value of each field, and applyPenalty charges 5 from bank and
 * then superCharges.
 */
import java.io.IOException;

public class Progress extends Game {

	public boolean active = false;
	public static Progress current = null;

	/** номер языка */
	public int languageIndex = -1;
	
	private int level;
	public int levelsDone;
	private IntValue stats = new IntValue(0);
	/**
	 * Each level has 23 int slots, but save writes each one as a short, so only values that fit in
	 * 16 bits survive a save and load.
	 */
	public int[][] levelStats = new int[19][23];
	public int bank;
	public byte slot;
	public byte state;
	public int timer;
	public short phase;
	public boolean[] opened = new boolean[19];

	public Progress() {
		
		languageIndex = Main.languageIndex;
		level = 0;
		stats.set(0);
		levelsDone = 0;
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 23; j++)
				levelStats[i][j] = 0;
			// Slot 1 starts at -1 rather than 0, so in mergeFrom any stored value of 0 or more
			// replaces a fresh one.
			levelStats[i][1] = -1;
		}
		state = 0;
		slot = 0;
		timer = 0;
		phase = 0;

		for (int i = 0; i < 19; i++)
			opened[i] = false;
		active = false;
		
	}
	
	protected final void dispose() {
		levelStats = null;
		stats = null;
		CryptoUtil.clear();
	}

	protected final void register() {
		current = this;
	}

	protected final void load( DataReader in, int version ) throws IOException {
		GameScreen.syncRequested = false;

		// The read order must match save exactly: language, level, levelsDone, the stats grid,
		// stats, slot, state, timer, phase, bank, then the 19 opened flags.
		languageIndex = in.readInt();
		
		level = in.readInt();
		levelsDone = in.readInt();
		// Version 1 stored four ints per level; only the second and third are kept, in slots 0 and
		// 1, and slots 2 to 22 are cleared.
		if (version == 1) {
			int[][] o = new int[19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					o[i][j] = in.readInt();
			for (int i = 0; i < 19; i++) {
				levelStats[i][0] = o[i][1];
				levelStats[i][1] = o[i][2];
				for (int j = 2; j < 23; j++)
					levelStats[i][j] = 0;
				// A version-1 value of 100 in slot 1 sets a fixed group of slots to 1, and for any
				// level but 0 with a three-star rating also calls markDone(33).
				if (levelStats[i][1] == 100) {
					levelStats[i][2] = 1;
					levelStats[i][4] = 1;
					levelStats[i][5] = 1;
					levelStats[i][6] = 1;
					levelStats[i][10] = 1;
					levelStats[i][11] = 1;
					levelStats[i][12] = 1;
					levelStats[i][16] = 1;
					levelStats[i][17] = 1;
					levelStats[i][18] = 1;

					if ((i > 0) && (GameScreen.starRating(levelStats[i][1]) == 3))
						markDone(33);
				} // if
			} // for
		} else {
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					levelStats[i][j] = in.readShort();
		} // if-else

		stats.load(in);
		slot = in.readByte();
		state = in.readByte();
		timer = in.readInt();
		phase = in.readShort();

		bank = in.readInt();

		for (int i = 0; i < 19; i++)
			opened[i] = in.readBoolean();

		active = levelsDone > 0;
		
	}

	protected final void save( DataWriter out ) throws IOException {
		out.writeInt(languageIndex);
		
		out.writeInt(level);
		out.writeInt(levelsDone);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(levelStats[i][j]);
		stats.writeTo(out);
		out.writeByte(slot);
		out.writeByte(state);
		out.writeInt(timer);
		out.writeShort(phase);
		out.writeInt(bank);

		for (int i = 0; i < 19; i++)
			out.writeBoolean(opened[i]);
	}

	/**
	 * Resets like the constructor but also clears achievements, and leaves languageIndex, bank and
	 * the opened flags as they are.
	 */
	public final void clear() {
		clearAchievements();
		level = 0;
		stats.set(0);
		levelsDone = 0;
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 23; j++)
				levelStats[i][j] = 0;
			levelStats[i][1] = -1;
		}
		state = 0;
		slot = 0;
		timer = 0;
		phase = 0;

		active = false;
	}

	/**
	 * Reads the same layout as load except that there is no leading languageIndex; it resets
	 * neither syncRequested nor active.
	 */
	protected final void loadLegacy( DataReader in, int version ) throws IOException {
		level = in.readInt();
		levelsDone = in.readInt();

		if (version == 1) {
			int[][] o = new int[19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					o[i][j] = in.readInt();

			for (int i = 0; i < 19; i++) {
				levelStats[i][0] = o[i][1];
				levelStats[i][1] = o[i][2];
				for (int j = 2; j < 23; j++)
					levelStats[i][j] = 0;
				if (levelStats[i][1] == 100) {
					levelStats[i][2] = 1;
					levelStats[i][4] = 1;
					levelStats[i][5] = 1;
					levelStats[i][6] = 1;
					levelStats[i][10] = 1;
					levelStats[i][11] = 1;
					levelStats[i][12] = 1;
					levelStats[i][16] = 1;
					levelStats[i][17] = 1;
					levelStats[i][18] = 1;
					if ((i > 0) && (GameScreen.starRating(levelStats[i][1]) == 3))
						markDone(33);
				} // if(==100)
			} // for(i)
		} else {
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					levelStats[i][j] = in.readShort();
		} // if-else

		stats.load(in);
		slot = in.readByte();
		state = in.readByte();
		timer = in.readInt();
		phase = in.readShort();
		bank = in.readInt();

		for (int i = 0; i < 19; i++)
			opened[i] = in.readBoolean();
	}

	protected final void saveLegacy( DataWriter out ) throws IOException {
		out.writeInt(level);
		out.writeInt(levelsDone);

		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(levelStats[i][j]);
		stats.writeTo(out);
		out.writeByte(slot);
		out.writeByte(state);
		out.writeInt(timer);
		out.writeShort(phase);
		out.writeInt(bank);

		for (int i = 0; i < 19; i++)
			out.writeBoolean(opened[i]);
	}

	/**
	 * bank and languageIndex are not merged, and an opened flag set in either copy stays set.
	 */
	protected final void mergeFrom( Game game ) {
		Progress p = (Progress) game;
		// сравниваем текущий и полученный результаты и берём наилучший
		level = Math.max(level, p.level);
		levelsDone = Math.max(levelsDone, p.levelsDone);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				if (levelStats[i][j] < p.levelStats[i][j])
					levelStats[i][j] = p.levelStats[i][j];
		stats.set(Math.max(stats.getValue(), p.stats.getValue()));
		slot = (byte) Math.max(slot, p.slot);
		state = (byte) Math.max(state, p.state);
		timer = Math.max(timer, p.timer);
		phase = (short) Math.max(phase, p.phase);

		for (int i = 0; i < 19; i++)
			opened[i] |= p.opened[i];

		int totalStars = GameScreen.getTotalStars();
		GameScreen.playMusic(getChannel(), totalStars);

		GameScreen.saveSettings();
		
		active = levelsDone > 0;
	}

	protected final void report( String tag, String text, String number, String smsText, String url ) {
		GameScreen.showAbout(text, number, smsText, url);
	}

	protected final void applyPenalty( int channel, int value, int kind ) {
		// Only channel 0, kind 2, value 2 has an effect. For example, bank 3 and superCharges 4
		// give 3+4=7, so superCharges drops by 2 to 2 and bank becomes 0; bank 1 and superCharges
		// 2 give bank 2+1-5=-2 and superCharges 0.
		if (channel == 0 && kind == 2 && value == 2) {
			phase--;
			
			if (bank >= 5)
				bank -= 5;
			else if (GameScreen.superCharges + bank >= 5) {
				GameScreen.superCharges -= 5 - bank;
				bank = 0;
			} else {
				bank = GameScreen.superCharges + bank - 5;
				GameScreen.superCharges = 0;
			}
			
			save();
		}
	}
}
