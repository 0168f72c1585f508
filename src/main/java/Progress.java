import java.io.IOException;

public class Progress extends Game {

	public boolean active = false;
	public static Progress current = null;

	/** номер уровня */
	public int stage = -1;
	
	private int level;
	public int gold;
	private IntValue stats = new IntValue(0);
	public int[][] cells = new int[19][23];
	public int bank;
	public byte slot;
	public byte state;
	public int timer;
	public short phase;
	public boolean[] opened = new boolean[19];

	public Progress() {
		
		stage = Main.selectedIndex;
		level = 0;
		stats.set(0);
		gold = 0;
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 23; j++)
				cells[i][j] = 0;
			cells[i][1] = -1;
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
		cells = null;
		stats = null;
		CryptoUtil.clear();
	}

	protected final void register() {
		current = this;
	}

	protected final void load( DataReader in, int version ) throws IOException {
		GameScreen.syncRequested = false;

		stage = in.readInt();
		
		level = in.readInt();
		gold = in.readInt();
		if (version == 1) {
			int[][] o = new int[19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					o[i][j] = in.readInt();
			for (int i = 0; i < 19; i++) {
				cells[i][0] = o[i][1];
				cells[i][1] = o[i][2];
				for (int j = 2; j < 23; j++)
					cells[i][j] = 0;
				if (cells[i][1] == 100) {
					cells[i][2] = 1;
					cells[i][4] = 1;
					cells[i][5] = 1;
					cells[i][6] = 1;
					cells[i][10] = 1;
					cells[i][11] = 1;
					cells[i][12] = 1;
					cells[i][16] = 1;
					cells[i][17] = 1;
					cells[i][18] = 1;

					if ((i > 0) && (GameScreen.starRating(cells[i][1]) == 3))
						markDone(33);
				} // if
			} // for
		} else {
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					cells[i][j] = in.readShort();
		} // if-else

		stats.load(in);
		slot = in.readByte();
		state = in.readByte();
		timer = in.readInt();
		phase = in.readShort();

		bank = in.readInt();

		for (int i = 0; i < 19; i++)
			opened[i] = in.readBoolean();

		active = gold > 0;
		
	}

	protected final void save( DataWriter out ) throws IOException {
		out.writeInt(stage);
		
		out.writeInt(level);
		out.writeInt(gold);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(cells[i][j]);
		stats.save(out);
		out.writeByte(slot);
		out.writeByte(state);
		out.writeInt(timer);
		out.writeShort(phase);
		out.writeInt(bank);

		for (int i = 0; i < 19; i++)
			out.writeBoolean(opened[i]);
	}

	public final void clear() {
		clearAchievements();
		level = 0;
		stats.set(0);
		gold = 0;
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 23; j++)
				cells[i][j] = 0;
			cells[i][1] = -1;
		}
		state = 0;
		slot = 0;
		timer = 0;
		phase = 0;

		active = false;
	}

	protected final void loadLegacy( DataReader in, int version ) throws IOException {
		level = in.readInt();
		gold = in.readInt();

		if (version == 1) {
			int[][] o = new int[19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					o[i][j] = in.readInt();

			for (int i = 0; i < 19; i++) {
				cells[i][0] = o[i][1];
				cells[i][1] = o[i][2];
				for (int j = 2; j < 23; j++)
					cells[i][j] = 0;
				if (cells[i][1] == 100) {
					cells[i][2] = 1;
					cells[i][4] = 1;
					cells[i][5] = 1;
					cells[i][6] = 1;
					cells[i][10] = 1;
					cells[i][11] = 1;
					cells[i][12] = 1;
					cells[i][16] = 1;
					cells[i][17] = 1;
					cells[i][18] = 1;
					if ((i > 0) && (GameScreen.starRating(cells[i][1]) == 3))
						markDone(33);
				} // if(==100)
			} // for(i)
		} else {
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					cells[i][j] = in.readShort();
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
		out.writeInt(gold);

		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(cells[i][j]);
		stats.save(out);
		out.writeByte(slot);
		out.writeByte(state);
		out.writeInt(timer);
		out.writeShort(phase);
		out.writeInt(bank);

		for (int i = 0; i < 19; i++)
			out.writeBoolean(opened[i]);
	}

	protected final void mergeFrom( Game game ) {
		Progress p = (Progress) game;
		// сравниваем текущий и полученный результаты и берём наилучший
		level = Math.max(level, p.level);
		gold = Math.max(gold, p.gold);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				if (cells[i][j] < p.cells[i][j])
					cells[i][j] = p.cells[i][j];
		stats.set(Math.max(stats.get(), p.stats.get()));
		slot = (byte) Math.max(slot, p.slot);
		state = (byte) Math.max(state, p.state);
		timer = Math.max(timer, p.timer);
		phase = (short) Math.max(phase, p.phase);

		for (int i = 0; i < 19; i++)
			opened[i] |= p.opened[i];

		int totalStars = GameScreen.getTotalStars();
		GameScreen.playMusic(getChannel(), totalStars);

		GameScreen.saveSettings();
		
		active = gold > 0;
	}

	protected final void report( String tag, String v1, String v2, String v3, String v4 ) {
		GameScreen.showAbout(v1, v2, v3, v4);
	}

	protected final void applyPenalty( int channel, int value, int kind ) {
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
