import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Labels, CommandListener {

    public static boolean running = true;
    private static Image logoImage;
    private static Image logoImageRu;
    private static boolean showAbout = true;
    public static int cursor;
    public static int cycle;
    public static int goalCount;
    public static int energy;
    public static int goalThirteen;
    public static int goalTwenty;
    public static boolean upArrow;
    public static boolean downArrow;
    public static boolean flashTurn;
    public static boolean flashReverse;
    public static boolean clearBoard;
    public static boolean cheatEnabled = false;
    private static int resultOffset;
    public static int elapsedTicks;
    public static int goalValue;
    private static int currentProfileIndex = -1;
    private static int highlightedRank = -1;
    public static int nextScreen = -1;
    private static String defaultName;
    private static String[] statLines;
    private static int statCursor;
    public static byte currentInputByte;
    public static Animation animLoader;
    public static Animation backgroundImage;
    private static long[] levelTimes;
    private static int arrowSize;
    private static int labelX;
    private static int labelEndX;
    private static int scoreValueX;
    private static int iconX;
    public static int[] bestScores = new int[4];
    private static int menuIndex;
    private static int barX;
    private static int barY;
    private static int barTop;
    private static int buttonHeight;
    private static String[] statTitles;
    private static int[] statValues;
    public static ScrollList currentMap;
    private static ScrollList aboutScreen;
    public static int level;
    public static int cooldown;
    public static byte[] keyStates = new byte[5];
    public static short[] counts = new short[22];
    private static boolean[] flagsDd = new boolean[9];
    public static boolean[] flags = new boolean[9];
    public static int screenWidth;
    public static int screenHeight;
    private static boolean nameEntered;
    public static boolean touchMode;
    private static int killsX;
    private static int killsY;
    public static int[] infoSlots = new int[2];
    private static Animation2[] particles;
    private static int[] particlePos;
    public static int headerHeight;
    private static int iconSize;
    private static int edgeMargin;
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;
    private static boolean lmemEnabled;
    private static BitmapFont smallFont;
    private static BitmapFont fontBold;
    public static BitmapFont largeFont;
    public static int itemHeight;
    private static int maxLines;
    private static boolean continuePrompt;
    private static int buttonWidth;
    public static Actor playerActor;
    public static Animation defaultImage;
    public static int goldTarget;
    public static int crystalTarget;
    private static int nameX;
    public static int activeSlot;
    private static int pendingCount;
    public static boolean hasSelection;
    private static Animation sparkleAnim;
    public static Animation pendingAnim;
    private static int boardIndex;
    private static int subIndex;
    private static int boardOffset;
    private static int selectedLevel;
    private static Animation cursorImage;
    private static int[][][] boards;
    private static boolean soundEnabled = false;
    private static byte musicState = 1;
    private static int[] scores2;
    private static int[] ranks;
    private static String[] names;
    private static int[] globalCounts;
    private static int[] completedCounts;
    private static String[] globalNames;

    // Packs two signed and two unsigned 16-bit values into one long entry.
    private static void packScore(int index, int x, int y, int width, int height) {
        levelTimes[index] = (long) (x + 32000) << 48 | (long) (y + 32000) << 32 | (long) width << 16 | height;
    }

    public static boolean isActionPressed(int i) {
        if (Input.mode == 1 && Input.isPressed(i)) {
            saveIfPending();
            return true;
        } else {
            return false;
        }
    }

    private static void drawScrollThumb(Graphics graphics, ScrollList scrollList) {
        int thumbY = scrollList.getSelectedY() + scrollList.rowHeight / 2;
        if (thumbY > scrollList.top && thumbY < scrollList.top + scrollList.height) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            Animation.drawFrame(graphics, boxX + edgeMargin, thumbY, 23, 11, 1);
            int innerWidth = boxWidth - (edgeMargin << 1) - (iconSize << 1);
            if (innerWidth < 0) {
                innerWidth = 0;
            }
            int tiles = innerWidth / iconSize;
            if (innerWidth % iconSize > 0) {
                tiles++;
            }
            int tileX = boxX + edgeMargin + iconSize;
            graphics.setClip(tileX, 0, innerWidth, screenHeight);
            for (int i = 0; i < tiles; i++) {
                Animation.drawFrame(graphics, tileX, thumbY, 23, 12, 1);
                tileX += iconSize;
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            Animation.drawFrame(graphics, (boxX + boxWidth - edgeMargin) - iconSize, thumbY, 23, 13, 1);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    private static void drawScoreTable(Graphics graphics, boolean global) {
        int totalStars = getTotalStars();
        int[] rankColumn;
        String[] nameColumn;
        int[] scoreColumn;
        String playerName;
        if (global) {
            rankColumn = globalCounts;
            nameColumn = globalNames;
            scoreColumn = completedCounts;
            playerName = Profile.current.getGlobalName();
        } else {
            rankColumn = ranks;
            nameColumn = names;
            scoreColumn = scores2;
            playerName = defaultName;
        }
        drawBackground(graphics);
        drawFrame(graphics, 0, GameView2.width, GameView2.height - headerHeight);
        String title = Strings.get(global ? "GLOBAL_SCORES" : "LOCAL_SCORES");
        smallFont.drawString(graphics, title, GameView2.width / 2, iconX - smallFont.getHeight() - arrowSize, 17);
        graphics.setClip(aboutScreen.left, aboutScreen.top, aboutScreen.width, aboutScreen.height);
        int row = 0;
        int y = aboutScreen.getItemY(0);
        for (; row < scoreColumn.length && row < 10; row++) {
            BitmapFont font;
            // Highlights the player's own entry
            if (global && scoreColumn[row] < 0 || !global && playerName != null && nameColumn[row].equals(playerName) && scoreColumn[row] == totalStars) {
                font = smallFont;
            } else {
                font = fontBold;
            }
            if (rankColumn[row] != 0) {
                font.drawString(graphics, rankColumn[row] + "", labelX, y, 20);
            }
            font.drawString(graphics, nameColumn[row], labelEndX, y, 20);
            y += aboutScreen.rowHeight;
            if (scoreColumn[row] != 0) {
                font.drawString(graphics, Math.abs(scoreColumn[row]) + "", labelEndX, y, 20);
                y += aboutScreen.rowHeight;
            }
            graphics.setColor(102, 164, 25);
            graphics.drawLine(labelX, y, scoreValueX, y);
            if (y > aboutScreen.top + aboutScreen.height) {
                break;
            }
        }

        graphics.setClip(0, 0, GameView2.width, GameView2.height);
        drawScrollBar(graphics, aboutScreen);
    }

    // Splits a packed entry back into bestScores.
    public static void unpackScore(int i) {
        int j = 0xffff;
        long l = levelTimes[i];
        bestScores[0] = (int) ((l >>> 48 & j) - 32000L);
        bestScores[1] = (int) ((l >>> 32 & j) - 32000L);
        bestScores[2] = (int) (l >>> 16 & j);
        bestScores[3] = (int) (l & j);
    }

    private static void drawMedal(Graphics graphics, int x, int y, int type) {
        if (type == 1) {
            Animation.drawFrame(graphics, x, y, 22, 21, 0);
        } else if (type == -1) {
            Animation.drawFrame(graphics, x, y, 22, 22, 0);
        } else if (type == -2) {
            Animation.drawFrame(graphics, x, y, 22, 23, 0);
        } else {
            Animation.drawFrame(graphics, x, y, 22, 24, 0);
        }
    }

    private static void drawNameList(Graphics graphics) {
        if (!continuePrompt) {
            int y = barTop;
            for (int index = statCursor; index < menuIndex; index++) {
                largeFont.drawString(graphics, Strings.get(statTitles[index]), barX, y, 20);
                Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[index], 0);
                largeFont.drawString(graphics, statLines[index], barY, y, 24);
                if (index == 5) {
                    Animation.drawFrame(graphics, barY - largeFont.stringWidth(statLines[index]), y, 22, resultOffset, 0);
                }
                y += buttonHeight;
            }

            largeFont.drawString(graphics, Strings.get(statTitles[menuIndex]), barX, y, 20);
            Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[menuIndex], 0);
            if (menuIndex == 5) {
                Animation.drawFrame(graphics, barY - largeFont.stringWidth(statLines[menuIndex]), y, 22, resultOffset, 0);
            }
            if (!animLoader.playing) {
                largeFont.drawString(graphics, statLines[menuIndex], barY, y, 24);
            } else {
                animLoader.draw(graphics, barY, y, 0);
            }
        } else {
            graphics.setClip(0, currentMap.top, GameView2.width, currentMap.height);
            int index = currentMap.getFirstVisible();
            int y = currentMap.getItemY(index);
            do {
                largeFont.drawString(graphics, Strings.get(statTitles[index]), barX, y, 20);
                largeFont.drawString(graphics, "" + statLines[index], barY, y, 24);
                Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[index], 0);

                if (index == 5) {
                    Animation.drawFrame(graphics, barY - largeFont.stringWidth(statLines[index]), y, 22, resultOffset, 0);
                }
                index++;
                y += currentMap.rowHeight;
            } while (y < currentMap.top + currentMap.height);
            graphics.setClip(0, 0, GameView2.width, GameView2.height);
            drawScrollBar(graphics, currentMap);
        }
    }

    private static void releaseResources() {
        if (lmemEnabled) {
            Animation.unloadAll();
        }
        backgroundImage = null;
        animLoader = null;
        TileMap.release();
        SpriteList.releaseAll();
        particles = null;
        particlePos = null;
        pendingAnim = null;
    }

    private static void setExpertLevel(int i) {
        if (i <= 0) {
            i = 1;
        }
        if (i > 19) {
            i = 19;
        }
        // Picks the board whose last level number covers the requested level
        if (i <= boards[0][boards[0].length - 1][boards[0][boards[0].length - 1].length - 1]) {
            boardIndex = 0;
        } else if (i <= boards[1][boards[1].length - 1][boards[1][boards[1].length - 1].length - 1]) {
            boardIndex = 1;
        } else {
            boardIndex = 2;
        }

        subIndex = -1;
        boardOffset = 0;
        selectedLevel = i;
    }

    public static int getTotalStars() {
        int totalStars = 0;
        for (int i = 1; i <= Profile.current.levelCount; i++) {
            totalStars += Profile.current.levelStats[i - 1][0];
        }

        return totalStars;
    }

    private static void selectProfile(int profileIndex) {
        int numProfiles = HistoryList.size();
        if (numProfiles < 2) {
            return;
        }
        HistoryList.setCurrent(profileIndex);
        HistoryList.refresh();

        if (HistoryList.findCurrent() == -1) {
            HistoryList.reset();
        }

        currentProfileIndex = HistoryList.getCurrent();
        defaultName = Profile.current.getName();
        if (Main.selectedIndex != Profile.current.language && Main.selectedIndex != -1) {
            Main.selectedIndex = Profile.current.language;
            loadTranslation(1);
        }
        saveSettings();
    }

    private static void loadSettings2() {
        currentProfileIndex = Platform.load("currentProfileInd", currentProfileIndex);
        if (currentProfileIndex != -1) {
            initScoreTable();
            String savedScores = Platform.load("scores", (String) null);
            if (savedScores != null) {
                String[] entries = CryptoUtil.split(savedScores, '|');
                for (int i = 0; i < 10; i++) {
                    String[] parts = CryptoUtil.split(entries[i], ':');
                    names[i] = parts[0];
                    scores2[i] = Integer.parseInt(parts[1]);
                }
            }

            nameEntered = Platform.load("nameEntered", false);
            musicState = (byte) Platform.load("vibraOn", 0);
            running = Platform.load("nadoHint", true);
            Audio.vibraEnabled = musicState == 1;
            HistoryList.setCurrent(currentProfileIndex);
            Main.selectedIndex = Profile.current.language;
            defaultName = HistoryList.getName(currentProfileIndex);
        } else {
            initScoreTable();
            nameEntered = false;
            HistoryList.add(defaultName);
            currentProfileIndex = HistoryList.getCurrent();
            saveSettings();
        }
    }

    public static void saveSettings() {
        Platform.save("currentProfileInd", currentProfileIndex);
        String scoreData = "";
        for (int i = 0; i < 10; i++) {
            scoreData = scoreData + names[i] + ":" + scores2[i] + "|";
        }

        Platform.save("scores", scoreData);
        Platform.save("nameEntered", nameEntered);
        Platform.save("vibraOn", musicState);
        Platform.save("nadoHint", running);
        Platform.flush();
    }

    private static void drawLevelMarkers(Graphics graphics) {
        drawBackground(graphics);
        drawPanel(graphics);
        if (!touchMode) {
            drawScrollThumb(graphics, currentMap);
        }
        currentMap.draw(graphics);

        if (highlightedRank >= currentMap.getFirstVisible() && highlightedRank < currentMap.getFirstVisible() + currentMap.getVisibleCount()) {
            int markerWidth = smallFont.stringWidth((String) currentMap.items.elementAt(highlightedRank)) / 2 + arrowSize;
            int markerY = currentMap.getSelectedY() + (highlightedRank - currentMap.selectedIndex) * itemHeight + itemHeight / 2;
            int markerX = currentMap.left + currentMap.width / 2;
            if (markerY >= currentMap.top && markerY < currentMap.top + currentMap.viewHeight) {
                drawMedal(graphics, markerX - markerWidth - arrowSize / 2, markerY, 2);
            }
        }

        if (touchMode && HistoryList.size() > 1) {
            for (int i = currentMap.getFirstVisible(); i < currentMap.itemCount; i++) {
                int y = currentMap.getItemY(i) + currentMap.rowHeight / 2;
                if (y > currentMap.top && y < currentMap.top + currentMap.viewHeight) {
                    Animation.drawFrame(graphics, nameX, y, 22, 26, 0);
                }
            }

        }

    }

    private static void loadLevel() {
        cooldown = -1;
        for (int i = 0; i < 5; i++) {
            keyStates[i] = -1;
        }

        SpriteList.reset();
        try {
            DataInputStream stream = new DataInputStream(CryptoUtil.openResource("/graphics/level" + level + "b.dat"));
            byte animCount = stream.readByte();
            byte[] levelAnimIds = new byte[animCount];
            for (int i = 0; i < animCount; i++) {
                levelAnimIds[i] = stream.readByte();
            }

            // Frees animations that this level does not use
            if (lmemEnabled) {
                for (int i = 1; i < Animation.count; i++) {
                    if (Animation.isLoaded(i)) {
                        boolean used = false;
                        for (int j = 0; j < animCount; j++) {
                            if (levelAnimIds[j] == i) {
                                used = true;
                                break;
                            }
                        }

                        if (!used) {
                            Animation.unload(i);
                        }
                    }
                }
            }

            for (int i = 0; i < animCount; i++) {
                byte animId = levelAnimIds[i];
                if (!Animation.isLoaded(animId)) {
                    Animation.load("/graphics/anims", animId);
                }
            }

            readLevelObjects(stream);
            stream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        currentInputByte = 0;
    }

    private static void readLevelObjects(DataInputStream stream) throws IOException {
        for (int i = 0; i < infoSlots.length; i++) {
            infoSlots[i] = -1;
        }

        activeSlot = -1;
        pendingCount = 0;
        TileMap.load(stream);
        playerActor = null;
        crystalTarget = 0;
        goldTarget = 0;
        short objectCount = stream.readShort();
        int dynamicCount = 0;
        "numObj: ".concat(String.valueOf(String.valueOf(objectCount)));
        int totalDataSize = 0;
        for (int j = 0; j < objectCount; j++) {
            Actor actor = SpriteList.acquire();
            actor.load(stream);
            if (actor.values != null) {
                totalDataSize += actor.values.length;
            }

            if (actor.flagged) {
                dynamicCount++;
            }
        }

        "dynamic: ".concat(String.valueOf(String.valueOf(dynamicCount)));
        "static: ".concat(String.valueOf(String.valueOf(objectCount - dynamicCount)));
        "total data[] size in ints: ".concat(String.valueOf(String.valueOf(totalDataSize)));
        if (TileMap.mode != 0) {
            TileMap.resetView();
        }

        int[] position = SpriteList.decodePosition(Animation.getFrameDelay(23, 0));
        killsX = position[0];
        killsY = position[1];
        for (int j = 0; j < flagsDd.length; j++) {
            flags[j] = flagsDd[j] = false;
        }

        hasSelection = false;
    }

    // Draws a tiled frame centred horizontally on the screen.
    private static void drawFrame(Graphics graphics, int y, int width, int height) {
        if (width < iconSize << 1) {
            width = iconSize << 1;
        }
        if (height < iconSize << 1) {
            height = iconSize << 1;
        }
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int x = GameView2.width / 2 - width / 2;
        int py = y;
        int innerWidth = width - (iconSize << 1);
        int innerHeight = height - (iconSize << 1);
        int cols = (width - (iconSize << 1)) / iconSize;
        if ((width - (iconSize << 1)) % iconSize > 0) {
            cols++;
        }
        int rows = (height - (iconSize << 1)) / iconSize;
        if ((height - (iconSize << 1)) % iconSize > 0) {
            rows++;
        }
        int left = x;
        Animation.drawFrame(graphics, left, y, 23, 2, 1);
        int tileX = left + iconSize;
        graphics.setClip(x + iconSize, y, width - (iconSize << 1), iconSize);
        for (int col = 0; col < cols; col++) {
            Animation.drawFrame(graphics, tileX, y, 23, 3, 1);
            tileX += iconSize;
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        Animation.drawFrame(graphics, (x + width) - iconSize, y, 23, 4, 1);
        graphics.setClip(x + iconSize, y + iconSize, innerWidth, innerHeight);
        int tileY = y + iconSize;
        for (int row = 0; row < rows; row++) {
            int fillX = x + iconSize;
            for (int col = 0; col < cols; col++) {
                Animation.drawFrame(graphics, fillX, tileY, 23, 6, 1);
                fillX += iconSize;
            }

            tileY += iconSize;
        }

        int sideY = py + iconSize;
        graphics.setClip(0, py + iconSize, screenWidth, innerHeight);
        for (int row = 0; row < rows; row++) {
            Animation.drawFrame(graphics, x, sideY, 23, 5, 1);
            Animation.drawFrame(graphics, x + width - iconSize, sideY, 23, 7, 1);
            sideY += iconSize;
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        int bottomX = x;
        int bottomY = (py + height) - iconSize;
        Animation.drawFrame(graphics, bottomX, bottomY, 23, 8, 1);
        int bottomTileX = bottomX + iconSize;
        graphics.setClip(x + iconSize, bottomY, width - (iconSize << 1), iconSize);
        for (int col = 0; col < cols; col++) {
            Animation.drawFrame(graphics, bottomTileX, bottomY, 23, 9, 1);
            bottomTileX += iconSize;
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        Animation.drawFrame(graphics, (x + width) - iconSize, bottomY, 23, 10, 1);
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    private static void drawPanel(Graphics graphics) {
        drawFrame(graphics, boxY, boxWidth, boxHeight);
    }

    private static int addLeftPadding(int i) {
        return i + edgeMargin;
    }

    private static int removePadding(int i) {
        return i - (edgeMargin << 1);
    }

    private static int addRightPadding(int i) {
        return i + edgeMargin;
    }

    private static int removeDoublePadding(int i) {
        return i - (edgeMargin << 1);
    }

    private static int clampMinWidth(int i) {
        if (i < iconSize << 1) {
            i = iconSize << 1;
        }
        return i;
    }

    private static int centerX(int width) {
        return GameView2.width / 2 - width / 2;
    }

    private static int clampMinHeight(int i) {
        if (i < iconSize << 1) {
            i = iconSize << 1;
        }
        return i;
    }

    private static void setLayout(int i, int width, int height) {
        boxWidth = clampMinWidth(width);
        boxX = centerX(boxWidth);
        boxY = i;
        boxHeight = clampMinHeight(height);
    }

    private static void drawTextBox(ScrollList scrollList, String text) {
        scrollList.configure(addLeftPadding(boxX), addLeftPadding(boxY), removePadding(boxWidth), removePadding(boxHeight), text, 1, smallFont, fontBold);
        scrollList.refresh();
    }

    private static void drawBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView2.width, GameView2.height);
        if (Animation.isLoaded(8)) {
            sparkleAnim.draw(graphics, screenWidth / 2, screenHeight / 2, 0);
            if (showAbout) {
                if (Main.selectedIndex != -1 && Main.counter > 1 && Main.labels[Main.selectedIndex].equals("ru")) {
                    try {
                        graphics.drawImage(logoImageRu, screenWidth >> 1, (GameView2.height >> 1) - 80, 17);
                        return;
                    } catch (Throwable ex) {
                        return;
                    }
                }
                try {
                    graphics.drawImage(logoImage, screenWidth >> 1, (GameView2.height >> 1) - 80, 17);
                    return;
                } catch (Throwable ex) {
                    return;
                }
            }

        }
    }

    private static void loadAnims() {
        int savedScreen = nextScreen;
        nextScreen = 57;
        Animation.load("/graphics/anims", 8);
        sparkleAnim = new Animation(8192);
        cursorImage = new Animation(8194);
        nextScreen = savedScreen;
    }

    private static void unloadAnims() {
        sparkleAnim = null;
        Animation.unload(8);
    }

    public static void layoutMenu() {
        int height = (itemHeight << 2) + iconSize;
        setLayout(GameView2.height / 2 - height / 2, GameView2.width, height);
        aboutScreen.configure(addLeftPadding(boxX), addLeftPadding(boxY), removeDoublePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
        aboutScreen.addItem(Strings.get("TARGET"), 4);
        aboutScreen.addItem(Strings.get("ABORT"), 0);
        aboutScreen.addItem(running ? Strings.get("TIPS_ON") : Strings.get("TIPS_OFF"), 6);
        aboutScreen.addItem(Strings.get(soundEnabled ? "SOUND_ON" : "SOUND_OFF"), 1);
        if (musicState != -1) {
            aboutScreen.addItem(Strings.get(Audio.vibraEnabled ? "VIBRA_ON" : "VIBRA_OFF"), 2);
        }
        aboutScreen.addItem(Strings.get("HELP"), 5);
        if (Game.isShopEnabled() && Game.isItemAvailable(0)) {
            aboutScreen.addItem(Strings.get("BUY_ACTION"), 3);
        }
        aboutScreen.refresh();
    }

    private static void clampScroll2() {
        if (menuIndex - statCursor >= maxLines) {
            statCursor = menuIndex - maxLines + 1;
        }
    }

}
