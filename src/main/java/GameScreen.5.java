import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class GameScreen implements Labels, CommandListener {
	private static int channel = -1;
	private static boolean soundEnabled = false;
	private static byte musicState = 1;

	public static boolean running = true;
	private static int friendMode = 0;
	private static int achievementCount = 41;

	public static int stateCode;
	public static int cursor;
	public static int goalCount;
	public static int energy;
	public static int goalThirteen;
	public static int goalTwenty;
	private static int bonus;
	public static boolean stateFlag;

	private static int columnCount;
	private static int rowCount;
	private static int cellSize;
	private static int cellGap;
	private static int gridLeft;
	private static int gridTop;
	private static int selectedIndex;
	private static String rankTitle;
	private static int titleX;
	private static String headerText;
	private static int headerY;
	private static boolean showExtraMenu;

	public static boolean cheatEnabled = false;

	private static int resultOffset;
	public static int elapsedTicks2;
	public static int goalValue;
	public static boolean dirty;
	public static boolean active;
	public static boolean modeEnabled;
	private static int highlightedRank = -1;
	public static Audio hud;
	public static int nextScreen = -1;
	private static String defaultName;

	private static String[] statLines;
	private static int statCursor;
	private static int statLimit;

	public static byte currentInputByte;

	public static Animation animLoader;
	public static Animation backgroundImage;
	private static int storyBaseId;
	public static int bonusTotal;
	public static int menuMargin;
	private static int listStart;
	private static int listCount;
	private static int listCharLimit;
	public static int frame;
	private static int arrowSize;
	public static int[] bestScores = new int[4];
	public static int collectTotal;
	public static int bonusPossible;
	public static int hitTotal;
	public static int targetSeventeen;
	public static int collectCount;
	public static int hitCount;
	public static int bonusEarned;

	private static int menuIndex;
	private static int barX;
	private static int barY;
	private static int barTop;
	private static int buttonHeight;
	private static String[] statTitles;
	private static int[] statValues;
	private static int bonusAwarded;
	private static byte[] achieved = new byte[41];
	private static int dialogFrame;
	private static int dialogX;
	private static int dialogY;
	private static boolean showRoundEnd;
	public static ScrollList currentMap;
	private static ScrollList aboutScreen;
	public static int level;
	public static int cooldown;
	public static int particleRate;
	public static short[] counts2 = new short[22];
	private static boolean[] rewardFlags = new boolean[9];
	public static int screenWidth;
	public static int screenHeight;
	public static boolean touchMode;

	private static Animation2[] particles;
	private static int[] particlePos;
	private static int spawnMinX;
	private static int spawnMinY;
	private static int spawnMaxX;
	private static int spawnMaxY;
	private static int bottomInset;
	private static int swayStep;
	public static int headerHeight;

	private static int iconSize;
	private static int edgeMargin;
	private static int boxX;
	private static int boxY;
	private static int boxWidth;
	private static int boxHeight;

	private static BitmapFont smallFont;
	private static BitmapFont fontBold;

	public static BitmapFont largeFont;
	public static int itemHeight;
	private static int maxLines;
	private static boolean continuePrompt;
	private static boolean listOpen;

	public static int saveSlot;
	public static int[] pendingChoice;
	private static int scriptIndex;

	private static Animation activeMenu2;
	public static Animation defaultImage;
	private static Animation activeImage;
	private static boolean noProgress;
	private static int nameX;
	private static int profileIndex;
	private Command firstCommand;
	private Command cancelCommand;
	private TextField inputField;
	private static String phoneNumber;
	private Form form;
	private boolean waitingForInput;
	private boolean confirmed;
	private static Animation cursorImage;

	// Always creates ten sparkles; the count argument is not used.
	public static void initSparkles(int count, int animId, int spawnMinX, int spawnMinY, int spawnMaxX, int spawnMaxY) {
		GameScreen.spawnMinX = spawnMinX;
		GameScreen.spawnMinY = spawnMinY;
		GameScreen.spawnMaxX = spawnMaxX;
		GameScreen.spawnMaxY = spawnMaxY;
		particlePos = new int[20];
		particles = new Animation2[10];

		for (int i = 0; i < 10; ++i) {
			particles[i] = new Animation2(animId);
			particles[i].loop = true;

			// Run each sparkle's script ahead by a random number of frames so they start out of phase.
			int random = Rng.nextInt(0, 7);

			while (random > 0) {
				Animation2 sparkle;
				if (!(sparkle = particles[i]).running) {
					break;
				}
				switch (Animation2.program[sparkle.pc++]) {
					case 0:
						sparkle.pc += 6;
						break;
					case 1:
						sparkle.pc++;
						break;
					case 2:
						sparkle.dxStep = (short) (-sparkle.dxStep);
						break;
					case 3:
						sparkle.dyStep = (short) (-sparkle.dyStep);
						break;
					case 4:
						sparkle.dyStep = 1;
						sparkle.dxStep = 1;
						break;
					case 5:
						--random;
						break;
					case 6:
					default:
						break;
					case 7:
						try {
							sparkle.stack[sparkle.sp++] = sparkle.pc + 1;
						} catch (Exception e) {
						}

						sparkle.pc = Animation2.program[sparkle.pc];
						break;
					case 8:
						if (sparkle.sp > 0) {
							sparkle.pc = sparkle.stack[--sparkle.sp];
						} else {
							sparkle.pc = sparkle.loopStart;
							if (sparkle.loop) {
								sparkle.running = false;
							}
						}
						break;
					case 9:
						sparkle.offX += Animation2.program[sparkle.pc++] * sparkle.dxStep;
						sparkle.offY += Animation2.program[sparkle.pc++] * sparkle.dyStep;
						break;
					case 10:
						sparkle.offY = 0;
						sparkle.offX = 0;
						break;
					case 11:
						sparkle.pc += 4;
						break;
					case 12:
						sparkle.pc += 4;
				}
			}

			particlePos[i << 1] = Rng.nextInt(GameScreen.spawnMinX, GameScreen.spawnMaxX);
			particlePos[(i << 1) + 1] = Rng.nextInt(GameScreen.spawnMinY, GameScreen.spawnMaxY);
		}

	}

	private static void updateSway() {
		if (frame % 2 == 0) {
			bottomInset += swayStep;
			if (swayStep > 0) {
				if (bottomInset >= 0) {
					swayStep = -swayStep;
				}
			} else if (bottomInset <= -6) {
				swayStep = -swayStep;
			}
		}

	}

	private static void paintGrid(Graphics graphics) {
		drawBackground(graphics);
		drawFrame(graphics, 0, screenWidth, screenHeight - headerHeight);
		Animation.drawFrame(graphics, screenWidth, screenHeight, 22, 9, 0);
		if (dialogX < gridLeft) {
			Animation.drawFrame(graphics, edgeMargin, (screenHeight - headerHeight) / 2, 22, 23, 0);
		}

		if (dialogX + columnCount * cellSize - cellSize / 2 > screenWidth - gridLeft) {
			Animation.drawFrame(graphics, screenWidth - edgeMargin - arrowSize, (screenHeight - headerHeight) / 2, 22, 24, 0);
		}

		int cursorX = dialogX;
		int cursorY = gridTop;
		int iconWidth = Animation.getWidth2(14336, 41);
		int hitX = 0;
		int hitY = 0;
		graphics.setClip(gridLeft - 5, 0, screenWidth - (gridLeft << 1) + 10, screenHeight);

		int tileIndex = 0;
		int tileId;
		grid:
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
				if (Progress.current.isUnlocked(tileIndex)) {
					tileId = mapIndex(tileIndex);
				} else {
					tileId = 41;
				}

				Animation.drawFrame(graphics, cursorX, cursorY, 14336, tileId, 0);
				if (tileIndex == selectedIndex) {
					hitX = cursorX;
					hitY = cursorY;
				}

				cursorX += cellSize;
				++tileIndex;
				if (tileIndex == achievementCount) {
					break grid;
				}
			}

			cursorX = dialogX;
			cursorY += cellSize;
		}

		graphics.setClip(edgeMargin, 0, screenWidth - (edgeMargin << 1), screenHeight);
		largeFont.drawString(graphics, headerText, GameView2.width >> 1, headerY, 17);
		largeFont.drawString(graphics, rankTitle, titleX, screenHeight - headerHeight - edgeMargin, 36);
		int titleWidth;
		if ((titleWidth = largeFont.getStringWidth(rankTitle)) > screenWidth - (edgeMargin << 1)) {
			int scrollStep;
			if ((scrollStep = largeFont.getHeight2() / 6) == 0) {
				scrollStep = 1;
			}

			if ((titleX -= scrollStep) + titleWidth < screenWidth / 2) {
				largeFont.drawString(graphics, rankTitle, titleX + titleWidth + screenWidth / 2 - edgeMargin, screenHeight - headerHeight - edgeMargin, 36);
			}

			if (titleX + titleWidth < edgeMargin) {
				titleX = titleX + titleWidth + screenWidth / 2 - edgeMargin;
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (hitX >= gridLeft && hitX < screenWidth - gridLeft) {
			cursorImage.draw(graphics, hitX + iconWidth / 2, hitY + iconWidth / 2, 1);
		}

	}

	private static void updateRankText() {
		String text;
		if ((text = Strings.getString("RANK" + selectedIndex) + ": " + Strings.getString("RANKTXT" + selectedIndex)).equals(rankTitle)) {
			return;
		}

		rankTitle = text;
		int textWidth;
		if ((textWidth = largeFont.getStringWidth(rankTitle)) <= screenWidth - (edgeMargin << 1)) {
			titleX = screenWidth / 2 - textWidth / 2;
		} else {
			titleX = screenWidth / 2;
		}

	}

	public static void showInfo(int param0) {
		aboutScreen.configure(0, 0, storyBaseId, 9999, Strings.getString("STR" + param0), 0, largeFont, largeFont);
		listStart = listCount = listCharLimit = 0;
	}

	private static void addLabel(ScrollList list, int x, int y, int width, int height, int delimCount, boolean scrollToEnd, BitmapFont nameFont) {
		String text = "";

		for (int i = 0; i < delimCount - 1; ++i) {
			text = text + "^";
		}

		list.configure(x, y, width + arrowSize, height, text, 4, nameFont, nameFont);
		if (scrollToEnd) {
			list.scrollOffset = list.contentHeight - list.visibleHeight;
		}

	}

	public static void saveIfPending() {
		if (touchMode) {
			Audio.playClip(saveSlot);
		}

	}

	private static void loadProfile() {
		if (pendingChoice[scriptIndex] != 999) {
			switch (pendingChoice[scriptIndex]) {
				case 1:
					activeMenu2 = new Animation(10258);
					break;
				case 2:
					activeMenu2 = new Animation(1044);
					break;
				case 3:
					activeMenu2 = new Animation(7188);
					break;
				case 4:
					activeMenu2 = new Animation(5138);
					break;
				case 5:
					activeMenu2 = new Animation(11282);
					break;
				case 6:
					activeMenu2 = new Animation(15377);
			}

			activeImage = activeMenu2;
			activeMenu2.playing = true;
			if (defaultImage != null) {
				defaultImage.playing = false;
				defaultImage.frame = 0;
			}
		} else {
			activeImage = defaultImage;
			defaultImage.playing = true;
			if (activeMenu2 != null) {
				activeMenu2.playing = false;
				activeMenu2.frame = 0;
			}
		}

		showInfo(pendingChoice[scriptIndex + 1]);
	}

	public static void paintSparkles(Graphics graphics, int offX, int offY) {
		for (int index = 0; index < particles.length; ++index) {
			particles[index].paint(graphics, offX + particlePos[index << 1], offY + particlePos[(index << 1) + 1]);
			particlePos[(index << 1) + 1]--;
			if (!particles[index].running) {
				particles[index].reset();
				particles[index].loop = true;
				particlePos[index << 1] = Rng.nextInt(spawnMinX, spawnMaxX);
				particlePos[(index << 1) + 1] = Rng.nextInt(spawnMinY, spawnMaxY);
			}
		}

	}

	public static void startSession() {
		currentInputByte = 1;
		cooldown = 60;
		particleRate = 60;
		stopAllSounds();
		playSound(11);

		for (int index = 0; index < 3; ++index) {
			Actor actor = SpriteList.acquire();
			actor.setAction(470);
		}

	}

	public static void endSession(int param0) {
		Actor actor;
		while ((actor = SpriteList.findByType(470)) != null) {
			actor.release();
		}

		currentInputByte = -1;
		particleRate = 0;
		cooldown = 0;
	}

	private static void beginRankReveal(boolean isFirstLoad) {
		continuePrompt = true;
		addLabel(currentMap, barX, barTop, barY - barX, maxLines * buttonHeight, 7, true, largeFont);
		if (isFirstLoad) {
			if ((dialogFrame = takeNewAchievement()) >= 0) {
				if (!Animation.isLoaded(14)) {
					nextScreen = 57;
					Animation.load("/graphics/anims", 14);
				}

				layoutRankPopup(true);
				listOpen = false;
				nextScreen = 36;
			}

		}
	}

	private static void initLayout() {
		headerText = Strings.getString("ACHI");
		nextScreen = 57;
		Animation.load("/graphics/anims", 14);
		int cellBase = Animation.getWidth2(14336, 41);
		cellGap = cellBase * 70 / 100;
		cellSize = cellBase + cellGap;
		int gridW = screenWidth - (edgeMargin << 1) - (arrowSize << 1);
		int gridH = screenHeight - headerHeight - (edgeMargin << 1) - (largeFont.getHeight2() << 1) + cellGap;
		columnCount = gridW / cellSize;
		rowCount = gridH / cellSize;
		if (columnCount * rowCount < achievementCount) {
			columnCount = achievementCount / rowCount;
			if (achievementCount % rowCount > 0) {
				++columnCount;
			}
		} else {
			rowCount = achievementCount / columnCount;
			if (achievementCount % columnCount > 0) {
				++rowCount;
			}
		}

		gridLeft = screenWidth / 2 - (gridW / cellSize * cellSize - cellGap) / 2;
		gridTop = edgeMargin + largeFont.getHeight2() + (gridH - cellGap) / 2 - (rowCount * cellSize - cellGap) / 2;
		headerY = 0 + edgeMargin;
		selectedIndex = 0;

		for (int index = 0; index < achievementCount; ++index) {
			if (Progress.current.isUnlocked(index)) {
				selectedIndex = index;
				break;
			}
		}

		dialogX = gridLeft - selectedIndex % columnCount * cellSize;
		clampScroll();
		snapScroll();
		updateRankText();
	}

	private static void clampScroll() {
		if (dialogX > gridLeft) {
			dialogX = gridLeft;
		} else if (dialogX + columnCount * cellSize < screenWidth - gridLeft) {
			dialogX = screenWidth - gridLeft - columnCount * cellSize;
		}

	}

	private static void snapScroll() {
		int remainder;
		if ((remainder = (gridLeft - dialogX) % cellSize) != 0) {
			if (remainder >= cellSize / 2) {
				dialogX -= cellSize - remainder;
			} else {
				dialogX += remainder;
			}
		}

	}

	private static void layoutRankPopup(boolean animate) {
		int[] bounds = Animation.getBounds(14336, 41);
		aboutScreen.configure(edgeMargin, 0, GameView2.width - (edgeMargin << 1), GameView2.height, Strings.getString("ACHIP") + "^" + Strings.getString("RANK" + dialogFrame), 1, largeFont, largeFont);
		int contentH = aboutScreen.itemCount * aboutScreen.itemHeight;
		aboutScreen.height = contentH;
		int boxH = contentH + (edgeMargin * 3 + bounds[3] + iconSize);
		setLayout(GameView2.height, GameView2.width, boxH);
		aboutScreen.y = boxY + edgeMargin;
		dialogX = GameView2.width / 2 - bounds[0] - bounds[2] / 2;
		dialogY = aboutScreen.y + aboutScreen.height + edgeMargin - bounds[1];
		if (animate) {
			initSparkles(10, 136, bounds[0], bounds[1] - bounds[3] / 2, bounds[0] + bounds[2], bounds[1] - bounds[3] / 2 + (bounds[3] << 1));
			swayStep = -1;
			bottomInset = 0;
		}

	}

	private static int takeNewAchievement() {
		for (int index = 0; index < achievementCount; ++index) {
			if (achieved[index] == 1) {
				achieved[index] = 0;
				return index;
			}
		}

		return -1;
	}

	private static void updateMenuItems() {
		ColumnGrid.clearExpanded();
		int itemState;
		if (soundEnabled) {
			itemState = 16;
		} else {
			itemState = 17;
		}

		ColumnGrid.updateCellsById(15, itemState);
		if (musicState != -1) {
			if (Audio.musicOn) {
				itemState = 18;
			} else {
				itemState = 19;
			}

			ColumnGrid.updateCellsById(16, itemState);
		}
	}

	private static void updateSoundItem() {
		if (Progress.current.active != ColumnGrid.hasCellId(4 - friendMode, 18)) {
			if (Progress.current.active) {
				ColumnGrid.addCell(4 - friendMode, 18, 21);
			} else {
				ColumnGrid.removeSeparators(4 - friendMode, 18);
			}
		}

	}

	private static void buildProfileList() {
		int count = HistoryList.size();
		layoutProfileList(count);
		int maxWidth = 0;
		String[] names = HistoryList.getNames();

		for (int index = 0; index < count; ++index) {
			currentMap.addItem(names[index], index);
			int nameWidth;
			if ((nameWidth = smallFont.getStringWidth(names[index])) > maxWidth) {
				maxWidth = nameWidth;
			}

			if (names[index].equals(defaultName)) {
				highlightedRank = index;
			}
		}

		nameX = currentMap.x + currentMap.width / 2 + maxWidth / 2 + arrowSize;
		currentMap.setSelectedIndex(highlightedRank);
		currentMap.fitToVisibleArea();
	}

	private static void layoutProfileList(int count) {
		int screenW = GameView2.width;
		int totalH = itemHeight * count + (iconSize << 1);
		int offY = 0;
		int avail;
		if ((avail = GameView2.height - headerHeight) > totalH) {
			offY = avail / 2 - totalH / 2;
		} else if (totalH > avail) {
			totalH = avail;
		}

		setLayout(offY, screenW, totalH);
		int baseX = boxX;
		int baseY = boxY;
		int baseW = boxWidth;
		int baseH = boxHeight;
		int left = baseX + edgeMargin;
		int top = baseY + edgeMargin;
		int width = baseW - (edgeMargin << 1);
		int height = baseH - (edgeMargin << 1);
		currentMap.configure(left, top, width, height, null, 1, smallFont, fontBold);
	}

	private static void showDeleteConfirm() {
		int totalH = itemHeight * 3;
		totalH += iconSize << 1;
		int offY = GameView2.height - headerHeight;
		int top = offY / 2 - totalH / 2;
		setLayout(top, GameView2.width, totalH);
		int baseX = boxX;
		int baseY = boxY;
		int baseW = boxWidth;
		int baseH = boxHeight;
		int left = baseX + edgeMargin;
		int aTop = baseY + edgeMargin;
		int width = baseW - (edgeMargin << 1);
		int height = baseH - (edgeMargin << 1);
		aboutScreen.configure(left, aTop, width, height, Strings.getString("DELPROFILEQ") + " \"" + HistoryList.getName(profileIndex) + "\"?", 1, smallFont, fontBold);
		aboutScreen.fitToVisibleArea();
	}

	private static void showMessage(String message) {
		int height;
		if ((height = iconSize << 2) > GameView2.height) {
			height = GameView2.height;
		}

		setLayout(GameView2.height / 2 - height / 2, GameView2.width, height);
		drawTextBox(aboutScreen, message);
	}

	private static void endLevel() {
		setExpertLevel(1);
		showRoundEnd = true;
		drawEpisodeHeader();
		nextScreen = 48;
	}

	private static void endLevelRetry() {
		setExpertLevel(1);
		showRoundEnd = true;
		drawEpisodeHeader();
		nextScreen = 48;
	}

	private static void finishLevel() {
		channel = -1;
		if (Progress.current.cells[level - 1][1] == -1) {
			Progress.current.gold = level;
		}

		Progress.current.active = true;
		releaseResources();
		menuIndex = 0;
		statCursor = 0;
		statLimit = 6;
		(animLoader = new Animation(32)).looping = true;
		int hitPercent = 0;
		int collectPercent = 0;
		int divisor = 2;
		bonusAwarded = 0;

		for (int index = 0; index < 41; ++index) {
			achieved[index] = 0;
		}

		noProgress = true;

		for (int index = 0; index < achievementCount; ++index) {
			if (Progress.current.isUnlocked(index)) {
				noProgress = false;
				break;
			}
		}

		int score = collectCount;
		if (collectTotal > 0) {
			if ((collectPercent = collectCount * 100 / collectTotal) >= 90) {
				bonusAwarded = collectCount;
				score += bonusAwarded;
			}
		} else {
			--divisor;
		}

		if (hitTotal > 0) {
			hitPercent = hitCount * 100 / hitTotal;
		} else {
			--divisor;
		}

		resultOffset = starRating(channel = (collectPercent + hitPercent) / divisor) - 3 + 31;
		if (channel > Progress.current.cells[level - 1][1]) {
			Progress.current.cells[level - 1][1] = channel;
		}

		if (score > Progress.current.cells[level - 1][0]) {
			Progress.current.cells[level - 1][0] = score;
		}

		statTitles = Labels.statNames;
		statValues = Labels.statCodes;
		statLines = new String[7];
		int totalSeconds;
		int hours = (totalSeconds = elapsedTicks2 / 25) / 3600;
		int remaining = totalSeconds % 3600;
		int minutes = remaining / 60;
		int seconds = remaining % 60;
		statLines[0] = hours + ":";
		if (minutes < 10) {
			statLines[0] = statLines[0] + "0";
		}

		statLines[0] = statLines[0] + minutes + ":";
		if (seconds < 10) {
			statLines[0] = statLines[0] + "0";
		}

		statLines[0] = statLines[0] + seconds;
		if (showExtraMenu) {
			checkAchievements();
		}

		statLines[1] = collectCount + "/" + collectTotal;
		statLines[2] = bonusEarned + "/" + bonusPossible;
		statLines[3] = hitCount + "/" + hitTotal;
		statLines[4] = "" + score;
		statLines[5] = channel + "%";
		statLines[6] = "" + getTotalStars();
		int totalStars = getTotalStars();
		addScore(defaultName, totalStars);
		loadAnims();
		saveSettings();
		Progress.current.persist();
	}

	private static void finishBonus() {
		releaseResources();
		statTitles = Labels.countedStats;
		statValues = Labels.countedCodes;
		statLines = new String[4];
		menuIndex = 0;
		statCursor = 0;
		statLimit = 3;
		(animLoader = new Animation(32)).looping = true;
		statLines[0] = collectCount + "/" + collectTotal;
		statLines[1] = bonusEarned + "/" + bonusPossible;
		statLines[2] = hitCount + "/" + hitTotal;
		statLines[3] = "" + getTotalStars();
		Progress.current.cells[level - 1][9] += bonus;
		Progress.current.persist();
		loadAnims();
	}

	private static void showSendingMain() {
		currentMap.configure(0, 0, GameView2.width, GameView2.height, Strings.getString("SENDING"), 1, smallFont, fontBold);
		currentMap.fitToVisibleArea();

		try {
			Main.canvas.refreshCanvas();
			CryptoUtil.pause(20L);
		} catch (Throwable e) {
		}

	}

	private static void showSendingPopup() {
		aboutScreen.configure(0, 0, GameView2.width, GameView2.height, Strings.getString("SENDING"), 1, smallFont, fontBold);
		aboutScreen.fitToVisibleArea();

		try {
			Main.canvas.refreshCanvas();
			CryptoUtil.pause(20L);
		} catch (Throwable e) {
		}

	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == cancelCommand) {
			waitingForInput = false;
			confirmed = false;
		} else if (command == firstCommand) {
			if ((phoneNumber = inputField.getString().trim()).length() == 0) {
				return;
			}

			confirmed = true;
			waitingForInput = false;
		}

	}

	private boolean promptTellFriend() {
		(form = new Form(Strings.getString("TELL_FRIEND"))).addCommand(firstCommand = new Command(Strings.getString("OK"), 4, 1));
		form.addCommand(cancelCommand = new Command(Strings.getString("CANCEL"), 3, 2));
		form.setCommandListener(this);
		form.append(inputField = new TextField(Strings.getString("PHONE"), "", 25, 3));
		waitingForInput = true;
		Main.setScreen(form);

		while (waitingForInput) {
			Rng.pause(30L);
		}

		Main.setScreen(null);
		return confirmed;
	}

	private static void resetRewardFlags() {
		boolean[] flags1 = rewardFlags;
		rewardFlags[6] = false;
		flags1[6] = false;
		boolean[] flags2 = rewardFlags;
		boolean[] flags1Ref = flags2;
		flags2[5] = false;
		flags1Ref[5] = false;
		boolean[] flags3 = rewardFlags;
		flags2 = flags3;
		flags3[4] = false;
		flags2[4] = false;
		boolean[] flags4 = rewardFlags;
		flags3 = flags4;
		flags4[1] = false;
		flags3[1] = false;
		boolean[] flags5 = rewardFlags;
		flags4 = flags5;
		flags5[0] = false;
		flags4[0] = false;
		boolean[] flags6 = rewardFlags;
		flags5 = flags6;
		flags6[3] = false;
		flags5[3] = false;
		boolean[] flags7 = rewardFlags;
		flags6 = flags7;
		flags7[2] = false;
		flags6[2] = false;
	}
}
