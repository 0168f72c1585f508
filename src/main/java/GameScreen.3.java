import java.io.DataInputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameScreen
implements Labels, CommandListener
{
    public static boolean running = true;
    public static int levelCounter;
    public static int levelTally;
    public static int levelTotal;
    public static int levelCount;
    public static int levelAmount;
    public static int levelStep;
    public static int levelPhase;
    public static int levelMark;
    public static int levelValue;
    public static int levelExtra;
    private static int bonus;
    public static int levelEntry;
    public static boolean teleKill;
    public static boolean splitterKill;
    public static boolean levelFlag;
    private static boolean allLevelsUnlocked = false;
    public static int goalA;
    public static int goalB;
    public static int goalC;
    public static boolean goalAMode;
    public static boolean goalBMode;
    public static boolean goalCMode;
    public static Audio audio;
    public static int nextScreen = -1;
    private static int cellWidth;
    private static int cellHeight;
    private static int cellColumns;
    private static int cellRows;
    private static int lastLineEnd;
    private static String abcKey;
    public static byte currentInputByte;
    public static Animation animLoader;
    public static Animation arrowAnim;
    private static int marginX;
    private static int menuTop;
    private static int textLeft;
    private static int storyBaseId;
    private static int menuHeight;
    public static int bonusTotal;
    private static int triangleX;
    private static int triangleY;
    private static int messageY;
    private static int textLeft2;
    private static int textTop;
    public static int menuMargin;
    private static int bounce;
    private static int bounceDown;
    private static int bounceLimit;
    private static int bounceMax;
    private static int listStart;
    private static int listCount;
    private static int listCharLimit;
    public static int frame;
    private static int arrowSize;
    private static int labelEndX;
    private static int labelX;
    private static int scoreValueX;
    private static int iconX;
    private static int iconY;
    public static int goldTotal;
    public static int crystalTotal;
    public static int enemyTotal;
    public static int goalD;
    public static int goldCollected;
    public static int kills;
    public static int bonusEarned;
    private static int barX;
    private static int barY;
    private static int barTop;
    private static int buttonHeight;
    private static ScrollList aboutScreen;
    public static int levelId;
    public static int pendingChoice;
    public static byte[] powerSlots = new byte[5];
    public static short[] enemiesKilled = new short[22];
    private static int menuIndex2;
    public static int screenWidth;
    public static int screenHeight;
    private static boolean resetPending;
    private static int hudX1;
    private static int hudY1;
    private static int hudX2;
    private static int hudY2;
    private static int killsX;
    private static int killsY;
    public static Actor selectedLocation;
    private static int infoX;
    private static int infoY;
    private static int infoLineHeight;
    public static int[] infoSlots = new int[2];
    public static int elapsedTicks;
    private static int arrowInset;
    public static int headerHeight;
    private static int iconSize;
    private static int edgeMargin;
    private static BitmapFont smallFont;
    private static BitmapFont font;
    public static BitmapFont largeFont;
    private static int listRows;
    private static int maxLines;
    private static int gapX;
    private static int cellWidth2;
    private static int cellCount;
    private static int cellOffset;
    public static int roundCounter;
    public static int roundTally;
    public static int roundTotal;
    public static int roundCount;
    private static Animation leftSpeaker;
    public static Animation overlayAnim;
    private static Animation activeSpeaker;
    public static int footerY;
    public static int footerX;
    public static int footerWidth;
    public static boolean levelCompleted;
    public static int goldTarget;
    public static int crystalTarget;
    private static int timerWidth;
    public static Actor actorLeft;
    public static Actor actorRight;
    private static boolean started;
    public static boolean soundOn;
    public static boolean musicOn;
    private static int introTicks;
    private static int leftBound;
    private static int rightBound;
    private static int bottomY;
    public static int conversionCount;
    public static int laidCount;
    public static boolean waveOverlay;
    public static int goalE;
    public static int goalF;
    public static int bonusA;
    public static int bonusB;
    public static int bonusC;
    public static int bonusD;
    private static int boardLeft;
    private static int boardTop;
    private static int boardCellSize;
    public static int auxCount;
    public static int auxValue;
    private static int[][][] boards;
    private static int currentSound = -1;
    private static boolean exitHandled = false;
    public static boolean exitBlocked = false;

    public static void exitLevel() {
        if (!exitBlocked) {
            // only handled once
            if (exitHandled) {
                return;
            }
            exitHandled = true;
            if (audio != null) {
                if (currentSound != -1 && !allLevelsUnlocked) {
                    audio.stop(currentSound);
                }
                audio.stopAll();
            }
            if (nextScreen == 6 && !Main.shutdownRequested) {
                Input.reset();
                GameScreen.layoutMenu();
                nextScreen = 41;
                currentSound = -1;
            }
        }
    }

    private static void drawScrollBar(Graphics graphics, ScrollList list) {
        if (list.contentHeight <= list.visibleHeight) {
            return;
        }
        int left = list.x + list.width;
        int top = list.y + arrowSize;
        int half = arrowSize / 2;
        int trackH = list.visibleHeight - (arrowSize << 1);
        int contentH = list.contentHeight;
        int visibleH = list.visibleHeight;
        int offset = list.scrollOffset;
        graphics.setColor(4023054);
        graphics.drawLine(left, top + 1, left, top + trackH - 1);
        graphics.drawLine(left + half, top + 1, left + half, top + trackH - 1);
        graphics.drawLine(left + 1, top, left + half - 1, top);
        graphics.drawLine(left + 1, top + trackH, left + half - 1, top + trackH);
        int thumbTop = top + trackH * offset / contentH;
        int thumbLen = trackH * visibleH / contentH;
        // thumb is drawn as a horizontal colour gradient
        int red = 222;
        int green = 247;
        int blue = 123;
        int stepR = 0;
        int stepG = 0;
        int stepB = 0;
        if (half > 1) {
            stepR = -154 / (half - 1);
            stepG = -171 / (half - 1);
            stepB = -85 / (half - 1);
        }
        for (int col = 0; col < half - 1; ++col) {
            graphics.setColor(red << 16 | green << 8 | blue);
            graphics.drawLine(col + left + 1, thumbTop + 1, col + left + 1, thumbTop + thumbLen);
            red += stepR;
            green += stepG;
            blue += stepB;
        }
    }

    private static void resetLevel() {
        pendingChoice = -1;
        goalD = 0;
        roundCount = 0;
        roundTotal = 0;
        roundTally = 0;
        roundCounter = 0;
        enemyTotal = 0;
        crystalTotal = 0;
        goldTotal = 0;
        bonusEarned = 0;
        kills = 0;
        goldCollected = 0;
        conversionCount = 0;
        laidCount = 0;
        goalE = 0;
        goalF = 0;
        bonusA = 0;
        bonusB = 0;
        bonusC = 0;
        bonusD = 0;
        auxValue = 0;
        auxCount = 0;
        goalC = 0;
        goalB = 0;
        goalA = 0;
        goalCMode = false;
        goalBMode = false;
        goalAMode = false;
        levelValue = 0;
        levelMark = 0;
        levelPhase = 0;
        levelStep = 0;
        levelAmount = 0;
        levelCount = 0;
        levelTotal = 0;
        levelTally = 0;
        levelCounter = 0;
        levelEntry = 0;
        bonus = 0;
        levelExtra = 0;
        levelFlag = false;
        splitterKill = false;
        teleKill = false;
        resetPending = true;
        for (int idx = 0; idx < 5; ++idx) {
            powerSlots[idx] = -1;
        }
        for (int idx = 0; idx < enemiesKilled.length; ++idx) {
            enemiesKilled[idx] = 0;
        }
        actorRight = null;
        actorLeft = null;
        selectedLocation = null;
        SpriteList.reset();
        if (levelId > 4) {
            Platform.prepareLevel();
        }
        try {
            String levelPath = new StringBuffer().append("/graphics/level").append(levelId).toString();
            new StringBuffer().append("Loading level: ").append(levelPath).toString();
            DataInputStream stream = new DataInputStream(CryptoUtil.openResource(new StringBuffer().append(levelPath).append(".dat").toString()));
            // the level file starts with the animations it needs
            int count = stream.readByte();
            for (int idx = 0; idx < count; ++idx) {
                byte animType = stream.readByte();
                if (Animation.isLoaded(animType)) continue;
                Animation.load("/graphics/anims", animType);
            }
            GameScreen.readLevelObjects(stream);
            stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        new StringBuffer().append("gold: ").append(goldTotal).toString();
        new StringBuffer().append("crystal: ").append(crystalTotal).toString();
        new StringBuffer().append("enemies: ").append(enemyTotal).toString();
        animLoader = new Animation(21);
        animLoader.visible = false;
        animLoader.looping = true;
        arrowAnim = new Animation(20);
        arrowAnim.visible = false;
        arrowAnim.looping = true;
        levelCompleted = true;
        musicOn = false;
        soundOn = false;
        started = false;
        introTicks = 0;
        currentInputByte = 0;
    }

    private static void drawHud(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView2.width, GameView2.height);
        Animation2.tint = 0;
        if (TileMap.mode == 0) {
            TileMap.drawForeground(graphics);
            SpriteList.render(graphics, 5);
            TileMap.drawLayer(graphics, 2);
            SpriteList.render(graphics, 4);
            TileMap.drawLayer(graphics, 1);
            TileMap.drawLayer(graphics, 0);
            SpriteList.render(graphics, 2);
            TileMap.drawGround(graphics);
            SpriteList.render(graphics, 1);
            SpriteList.render(graphics, 0);
        } else {
            TileMap.drawLayers(graphics);
            SpriteList.render(graphics, 1);
            SpriteList.render(graphics, 0);
        }
        if (selectedLocation != null) {
            Animation.drawFrame(graphics, 0, 0, 23, 0, 1);
            if (leftSpeaker == null && selectedLocation.cooldown > 0) {
                Graphics gfx = graphics;
                if (selectedLocation != null) {
                    switch (selectedLocation.values[14]) {
                        case 1: {
                            Animation.drawFrame(gfx, 0, 0, 10258, 0, 0);
                            break;
                        }
                        case 2: {
                            Animation.drawFrame(gfx, 0, 0, 1044, 0, 0);
                            break;
                        }
                        case 3: {
                            Animation.drawFrame(gfx, 0, 0, 7188, 0, 0);
                            break;
                        }
                        case 4: {
                            Animation.drawFrame(gfx, 0, 0, 5138, 0, 0);
                            break;
                        }
                        case 5: {
                            Animation.drawFrame(gfx, 0, 0, 11282, 0, 0);
                            break;
                        }
                        case 6: {
                            Animation.drawFrame(gfx, 0, 0, 15377, 0, 0);
                            break;
                        }
                    }
                }
            }
            font.drawString(graphics, new StringBuffer().append("").append(goldCollected).toString(), killsX, killsY, 65);
        }
        int slot;
        if (infoSlots[0] != -1) {
            int rowY = infoY;
            for (int idx = 0; idx < infoSlots.length && (slot = infoSlots[idx]) != -1; ++idx) {
                Animation.drawFrame(graphics, infoX, rowY, 22, slot, 0);
                switch (slot) {
                    case 1: {
                        // ticks run at 25 per second
                        int secs;
                        int mins = (secs = elapsedTicks / 25) / 60;
                        int secsPart = secs % 60;
                        String text = new StringBuffer().append("").append(mins).append(":").toString();
                        if (secsPart < 10) {
                            text = new StringBuffer().append(text).append("0").toString();
                        }
                        String timeText = new StringBuffer().append(text).append(secsPart).toString();
                        font.drawString(graphics, timeText, infoX, rowY, 68);
                        break;
                    }
                    case 2: {
                        String text;
                        if (goalAMode) {
                            text = new StringBuffer().append("").append(enemiesKilled[0] + enemiesKilled[1]).append("/").append(goalA).toString();
                        } else if (goalBMode) {
                            text = new StringBuffer().append("").append(enemiesKilled[7] + enemiesKilled[8]).append("/").append(goalB).toString();
                        } else if (goalCMode) {
                            text = new StringBuffer().append("").append(enemiesKilled[15] + enemiesKilled[16]).append("/").append(goalC).toString();
                        } else {
                            text = new StringBuffer().append("").append(kills).append("/").append(enemyTotal).toString();
                        }
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 3: {
                        String text = new StringBuffer().append("").append(enemiesKilled[17]).append("/").append(goalD).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 4: {
                        String text = new StringBuffer().append("").append(goalE).append("/").append(goalF).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 5: {
                        int coinsShown = waveOverlay ? conversionCount : laidCount - conversionCount;
                        String text = new StringBuffer().append("").append(coinsShown).append("/").append(laidCount).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 6: {
                        String text = new StringBuffer().append("").append(bonusA).append("/").append(bonusB).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 7: {
                        String text = new StringBuffer().append("").append(bonusC).append("/").append(bonusD).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                }
                rowY += infoLineHeight;
            }
        }
        if (overlayAnim != null) {
            Animation.drawFrame(graphics, GameView2.width, 0, 23, 17, 1);
            return;
        }
        int goldGoal;
        Animation.drawFrame(graphics, GameView2.width, 0, 23, 1, 1);
        if (animLoader.visible) {
            animLoader.draw(graphics, GameView2.width, 0, 0);
        }
        if (arrowAnim.visible) {
            arrowAnim.draw(graphics, GameView2.width, 0, 0);
        }

        if (goldTarget == 0) {
            goldGoal = goldTotal;
        } else {
            goldGoal = goldTarget;
        }
        font.drawString(graphics, new StringBuffer().append("").append(goldCollected).append("/").append(goldGoal).toString(), hudX1, hudY1, 20);

        int crystalGoal;
        if (crystalTarget == 0) {
            crystalGoal = crystalTotal;
        } else {
            crystalGoal = crystalTarget;
        }
        font.drawString(graphics, new StringBuffer().append("").append(bonusEarned).append("/").append(crystalGoal).toString(), hudX2, hudY2, 20);
    }

    private static void drawSlider(Graphics graphics) {
        int left = menuMargin - bounce;
        int top = menuTop - bounce;
        int width = screenWidth - (menuMargin << 1) + (bounce << 1);
        int height = menuHeight + (bounce << 1);
        int tri1 = width * 25 / 100;
        int tri2 = width * 35 / 100;
        Animation.drawFrame(graphics, left, top, 23, 21, 1);
        Animation.drawFrame(graphics, left + width, top, 23, 22, 1);
        Animation.drawFrame(graphics, left + width, top + height, 23, 23, 1);
        Animation.drawFrame(graphics, left, top + height, 23, 24, 1);
        graphics.setColor(graphics.getDisplayColor(11660282));
        graphics.fillRect(left, top + bonusTotal, width, height - (bonusTotal << 1));
        graphics.fillRect(left + bonusTotal, top, width - (bonusTotal << 1), height);
        graphics.setColor(486086);
        graphics.drawLine(left, top + bonusTotal, left, top + height - bonusTotal);
        graphics.drawLine(left + width, top + bonusTotal, left + width, top + height - bonusTotal);
        graphics.drawLine(left + bonusTotal, top, left + width - bonusTotal, top);
        graphics.drawLine(left + bonusTotal, top + height, left + width - bonusTotal, top + height);
        // the box pulses in and out, with a shrinking amplitude
        if (bounceDown == 0) {
            if (++bounce > bounceLimit) {
                bounce = bounceLimit;
                bounceDown = 1;
            }
        } else if (--bounce < 0) {
            bounce = 0;
            bounceDown = 0;
        }
        if (bounceLimit > 0 && frame % 6 == 0) {
        	bounceLimit--;
        }
        // speech pointer towards the active speaker
        if (activeSpeaker == leftSpeaker) {
            graphics.setColor(graphics.getDisplayColor(11660282));
            graphics.fillTriangle(triangleX, triangleY, left + tri1, top + 1, left + tri2, top + 1);
            graphics.setColor(486086);
            graphics.drawLine(triangleX, triangleY, left + tri1, top + 1);
            graphics.drawLine(triangleX, triangleY, left + tri2, top + 1);
        } else {
            graphics.setColor(graphics.getDisplayColor(11660282));
            graphics.fillTriangle(screenWidth - triangleX, triangleY, left + width - tri1, top + 1, left + width - tri2, top + 1);
            graphics.setColor(486086);
            graphics.drawLine(screenWidth - triangleX, triangleY, left + width - tri1, top + 1);
            graphics.drawLine(screenWidth - triangleX, triangleY, left + width - tri2, top + 1);
        }
    }

    private static void drawTextList(Graphics gfx) {
        int y = menuTop + (menuHeight - (listCount + 1) * largeFont.getHeight2() >> 1);
        for (int idx = 0; idx < listCount; ++idx) {
            largeFont.drawString(gfx, (String)aboutScreen.items.elementAt(listStart + idx), textLeft + storyBaseId / 2, y, 17);
            y += aboutScreen.itemHeight;
        }
        // the last line is revealed character by character
        String last = (String)aboutScreen.items.elementAt(listStart + listCount);
        String lastText = last.length() == 0 ? "" : last.substring(0, listCharLimit + 1);
        largeFont.drawString(gfx, lastText, textLeft + storyBaseId / 2, y, 17);
        int btnH = Animation.getHeight3(22, 26);
        int btnX = marginX + bonusTotal - bounce;
        int btnY = menuTop + menuHeight + bounce - btnH / 2;
        Animation.drawFrame(gfx, btnX, btnY, 22, 26, 0);
        Animation.drawFrame(gfx, screenWidth - marginX - bonusTotal - btnH + bounce, btnY, 22, 27, 0);
    }

    private static void layoutScreen() {
        menuIndex2 = 0;
        screenWidth = GameView2.width;
        screenHeight = GameView2.height;
        arrowSize = Animation.getHeight3(22, 21);
        arrowInset = Animation.getWidth2(22, 10);
        headerHeight = Animation.getHeight3(22, 10);
        GameScreen.edgeMargin = GameScreen.iconSize = Animation.getWidth2(23, 6);
        edgeMargin /= 2;
        bonusTotal = Animation.getWidth2(23, 21);
        marginX = screenWidth / 25;
        menuHeight = smallFont.getHeight2() * 3 + (bonusTotal << 1) + Animation.getHeight3(22, 26);
        int sizeW = Animation.getWidth2(23, 0);
        int sizeH = Animation.getHeight3(23, 0);
        if (screenHeight - sizeH < menuHeight) {
            GameScreen.menuTop = sizeH;
        } else {
            GameScreen.menuTop = sizeH + (screenHeight - sizeH) / 2 - menuHeight / 2;
        }
        GameScreen.textLeft = marginX + bonusTotal;
        GameScreen.storyBaseId = screenWidth - (marginX << 1) - (bonusTotal << 1);
        triangleX = sizeW * 85 / 100;
        triangleY = sizeH * 80 / 100;
        GameScreen.footerY = sizeH;
        GameScreen.footerX = textLeft;
        GameScreen.footerWidth = storyBaseId;
        if (GameView2.width < 130) {
            GameScreen.footerY -= 3;
            GameScreen.footerX = 0;
            GameScreen.footerWidth = GameView2.width;
        }
        if ((bounceMax = marginX / 6) < 2) {
            bounceMax = 2;
        }
        textLeft2 = edgeMargin;
        // shrink the character cells until the whole alphabet fits
        int wWidth = smallFont.getStringWidth("W");
        cellWidth = smallFont.getStringWidth("W") * 3;
        int clampedW = GameScreen.clampMinWidth(GameView2.width);
        int i1 = clampedW - (edgeMargin << 1);
        int clampedH = GameScreen.clampMinHeight(GameView2.height);
        int i2 = clampedH;
        int i3 = clampedH;
        int i4 = clampedH - (edgeMargin << 1) - (smallFont.getHeight2() << 1);
        while (cellWidth > wWidth && i1 / cellWidth * (i4 / cellWidth) < abcKey.length()) {
            --cellWidth;
        }
        cellHeight = cellWidth;
        cellColumns = (GameView2.width - (textLeft2 << 1)) / cellWidth;
        textLeft2 = GameView2.width / 2 - cellColumns * cellWidth / 2;
        if (abcKey.length() < cellColumns) {
            cellColumns = abcKey.length();
            cellRows = 1;
            lastLineEnd = cellColumns - 1;
        } else {
            cellRows = abcKey.length() / cellColumns;
            if (abcKey.length() % cellColumns > 0) {
                ++cellRows;
                lastLineEnd = abcKey.length() % cellColumns - 1;
            } else {
                lastLineEnd = cellColumns - 1;
            }
        }
        int totalH = cellRows * cellHeight;
        int edge1 = edgeMargin;
        int i6 = i2;
        if (edge1 + (i2 - (edgeMargin << 1)) / 2 - totalH / 2 >= edgeMargin + (smallFont.getHeight2() << 1)) {
            int edge2 = edgeMargin;
            int i7 = i2;
            textTop = edge2 + (i2 - (edgeMargin << 1)) / 2 - totalH / 2;
            messageY = textTop - (smallFont.getHeight2() << 1);
        } else {
            messageY = edgeMargin;
            textTop = messageY + smallFont.getHeight2() + 4;
        }
        int clampedW2;
        labelX = (labelEndX = centerX(clampedW2 = GameScreen.clampMinWidth(GameView2.width)) + edgeMargin) + smallFont.getStringWidth("999999");
        scoreValueX = centerX(clampedW2) + clampedW2 - edgeMargin - arrowSize;
        iconX = GameScreen.edgeMargin + smallFont.getHeight2() + arrowSize;
        iconY = GameScreen.clampMinHeight(GameView2.height - headerHeight) - (GameScreen.edgeMargin + smallFont.getHeight2()) - arrowSize - edgeMargin;
        maxLines = Animation.getWidth2(22, 18) + 2;
        barX = labelEndX + maxLines;
        barY = scoreValueX;
        GameScreen.buttonHeight = largeFont.getHeight2();
        barTop = edgeMargin + largeFont.getHeight2() + arrowSize;
        listRows = (clampMinHeight(GameView2.height - headerHeight) - edgeMargin - barTop) / buttonHeight;
        int b2;
        int i7 = (b2 = Animation.getHeight3(22, 26)) << 1;
        int i8 = b2 >> 1;
        int i9 = marginX + bonusTotal - i8;
        int i10 = menuTop + menuHeight - b2 - i8;
        GameScreen.packScore(3, i9, i10, i7, i7);
        GameScreen.packScore(2, screenWidth - marginX - bonusTotal - b2 - i8, i10, i7, i7);
        GameScreen.packScore(4, textLeft2, textTop, cellWidth * cellColumns, cellHeight * cellRows);
        int[] bounds = Animation.getBounds(22, 0);
        GameScreen.packScore(0, 0, GameView2.height - bounds[3], bounds[2], bounds[3]);
        GameScreen.packScore(1, GameView2.width - bounds[2], GameView2.height - bounds[3], bounds[2], bounds[3]);
        int[] pos;
        // counters side by side when the frame is wide, stacked otherwise
        if ((pos = SpriteList.decodePosition(Animation.getFrameDelay(23, 1)))[2] > pos[3]) {
            GameScreen.hudX1 = (GameScreen.hudX2 = GameView2.width + pos[0]) + pos[2];
            GameScreen.hudY2 = GameScreen.hudY1 = pos[1];
        } else {
            GameScreen.hudX2 = GameScreen.hudX1 = GameView2.width + pos[0];
            GameScreen.hudY2 = pos[1];
            hudY1 = pos[1] + pos[3];
        }
        GameScreen.infoX = GameView2.width / 2;
        GameScreen.infoY = font.getHeight2();
        GameScreen.infoLineHeight = font.getHeight2() << 1;
        int sideW = headerHeight * 3 / 2;
        int sideH = headerHeight;
        if (GameView2.width == 240 && GameView2.height > 320) {
            sideH += sideH;
        } else if (GameView2.width == 480 && GameView2.height == 320) {
            sideW += sideW;
        }
        int[] bounds2 = Animation.getBounds(0, 0);
        int i12 = screenWidth / 4;
        if (arrowInset > i12 - bounds2[2] / 2) {
            i12 = arrowInset + bounds2[2] / 2;
        }
        leftBound = i12;
        rightBound = screenWidth - i12;
        int halfH = GameView2.height - headerHeight >> 1;
        GameScreen.packScore(19, 0, halfH, sideW, halfH);
        GameScreen.packScore(20, GameView2.width - sideW, halfH, sideW, halfH);
        GameScreen.packScore(17, sideW, 0, GameView2.width - (sideW << 1), sideH);
        GameScreen.packScore(21, 0, 0, sideW, halfH);
        GameScreen.packScore(22, GameView2.width - sideW, 0, sideW, halfH);
        GameScreen.packScore(18, leftBound + bounds2[2] / 2, screenHeight + bounds2[1], rightBound - leftBound - bounds2[2], bounds2[3]);
        GameScreen.packScore(23, leftBound + bounds2[0], screenHeight + bounds2[1], bounds2[2], bounds2[3]);
        GameScreen.packScore(24, rightBound + bounds2[0], screenHeight + bounds2[1], bounds2[2], bounds2[3]);
        bottomY = screenHeight - bounds2[3] / 2 - font.getHeight2() / 3;
        cellWidth2 = Animation.getWidth2(23, 15);
        cellCount = GameView2.width / 2 / cellWidth2;
        gapX = Animation.getWidth2(23, 14);
        cellOffset = GameView2.width / 2 - cellCount * cellWidth2 / 2 - gapX;
        SpriteList.decodePosition(Animation.getFrameDelay(23, 14));
        timerWidth = Animation.getWidth2(22, 26);
        // board cells get a third of a tile as spacing when the board still fits
        int tileW = Animation.getWidth2(8195, 2);
        int cellSz = tileW + tileW / 3;
        if (screenWidth - (arrowInset << 1) < cellSz * boards[0][0].length) {
            cellSz = tileW;
        }
        boardCellSize = cellSz;
        boardLeft = GameView2.width / 2 - (cellSz * boards[0][0].length - (cellSz - tileW)) / 2 + tileW / 2;
        if ((boardTop = GameView2.height / 2 - (cellSz * boards[0].length - (cellSz - tileW)) / 2 + tileW / 2) - tileW / 2 < largeFont.getHeight2() << 1) {
            boardTop = (largeFont.getHeight2() << 1) + tileW / 2;
        }
    }

}
