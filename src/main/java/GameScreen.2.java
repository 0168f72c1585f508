import javax.microedition.lcdui.CommandListener;

public final class GameScreen implements Labels, CommandListener {
    public static boolean running = true;
    private static int effectTimer = -1;
    private static int achievementCount = 41;
    private static boolean bannerEnabled = false;
    public static int statusValue;
    public static int extraValue;
    public static int score;
    public static int cursor;
    public static int goalCount;
    public static int energy;
    public static int lifeCount;
    public static int retryLimit;
    public static boolean noMovesLeft;
    public static boolean overlayActive;
    public static boolean cursorVisible;
    public static boolean tipBackgroundDrawn;
    public static boolean comboShown;
    private static int gridColumns;
    private static int gridRows;
    private static int gridCellSize;
    private static int gridCellGap;
    private static int gridArrowWidth;
    private static int gridTop;
    private static int gridSelection;
    private static boolean scoresDisabled;
    public static boolean cheatEnabled = false;
    public static int elapsedTicks2;
    public static int waveCounter;
    public static int spawnCounter;
    public static boolean pauseRequested;
    public static boolean resumeRequested;
    public static boolean redrawRequested;
    private static int historyIndex = -1;
    private static int highlightedRank = -1;
    private static boolean friendMenuShown = false;
    private static boolean aboutVisible = false;
    private static boolean aboutHasLinks = false;
    private static String[] aboutLines = null;
    public static Audio audio;
    public static int nextScreen = -1;
    private static boolean frameDrawn;
    private static String defaultName;
    private static int cellWidth;
    private static int cellHeight;
    private static int cellColumns;
    private static int cellRows;
    private static int cursorColumn;
    private static int cursorRow;
    private static int lastLineEnd;
    private static String abcKey;
    private static String[] statLines;
    private static int statLimit;
    public static byte levelResult;
    public static Animation animLoader;
    public static Animation overlayAnimation;
    private static int marginX;
    public static int slideOffset;
    private static int textLeft2;
    private static int textTop;
    public static int bonusTotal;
    private static int bounce;
    private static int bounceDown;
    private static int bounceLimit;
    private static int stepSize;
    private static int listStart;
    private static int listCount;
    private static int listCharLimit;
    public static int frame;
    private static int arrowSize;
    private static int labelX;
    private static int scoreValueX;
    public static int[] bestScores = new int[4];
    public static int statTotal;
    public static int bonusPossible;
    public static int statCollected;
    public static int statMissed;
    public static int statTime;
    public static int statBonus;
    public static int statRank;
    private static int menuIndex;
    private static int tableLeft;
    private static int tableRight;
    private static int tableTop;
    private static int rowHeight;
    private static int bonusAwarded;
    private static int bonusTextX;
    private static int bonusTextY;
    private static String titleText;
    private static int bonusTimer;
    private static int selectedChoice;
    private static int gridScrollX;
    private static int dialogY;
    private static boolean showRoundEnd;
    private static boolean returnPending;
    public static ScrollList currentMap;
    private static ScrollList textBox;
    private static int[] scoreList;
    public static int level;
    public static int cooldown;
    public static int worldIndex;
    public static byte[] keyStates = new byte[5];
    public static short[] counts2 = new short[22];
    private static boolean[] keyHeld = new boolean[9];
    public static boolean[] flags = new boolean[9];
    public static int screenWidth;
    public static int screenHeight;
    private static boolean hasProfile;
    private static boolean resetPending;
    public static boolean touchMode;
    public static Actor activeMenu;
    private static Animation2[] particles;
    private static int[] particlePos;
    private static int arrowInset;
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
    private static boolean listOpen;
    private static int buttonWidth;
    private static boolean continuePrompt;
    private static boolean newProfilePending;
    private static int dragStartX;
    public static int[] scriptSteps;
    private static int scriptIndex;
    private static Animation activeMenu2;
    public static Animation defaultImage;
    private static Animation activeImage;
    public static int footerX;
    private static boolean noProgress;
    public static boolean gameOver;
    private static int nameX;
    private static int timerWidth;
    private static int profileIndex;
    public static int respawnIndex;
    private static int respawnCount;
    public static boolean hasSelection;
    private static String phoneNumber;
    private static boolean started;
    public static boolean soundOn;
    public static boolean musicOn;
    private static int introTicks;
    public static boolean showCounter;
    private static int boardCenterX;
    private static int boardCenterY;
    private static int boardCellSize;
    private static int boardIndex;
    private static int touchStart;
    private static int touchStartY;
    private static int boardOffset;
    private static boolean dragMoved;
    private static int selectedLevel;
    public static int extraScore;
    private static int textScrollY;
    private static int[][][] boards;
    private static boolean alertOn;
    public static boolean syncRequested = false;
    private static boolean soundEnabled = false;
    private static int currentMusic = -1;
    private static boolean musicActive = false;
    private static boolean restartBlocked = false;
    public boolean finished = false;
    private static int delay = 0;
    private static boolean suspended = false;
    private static int pendingX = -1;
    private static int pendingY = -1;
    private static boolean aboutDone = false;
    private static boolean bannerPending = false;
    private static byte vibraState = 1;
    private static int[] rankIds;
    private static int[] completedCounts;
    private static String[] rankNames;

    // Main event loop: one step of the current screen's state machine
    public final void update() {
        if (suspended) {
            try {
                Thread.sleep(100L);
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        if (pendingX != -1 && pendingY != -1) {
            processPendingAction();
            return;
        }
        if (Platform.isInterrupted()) {
            CryptoUtil.sleep(5L);
            return;
        }
        frame++;
        // restart the music that was playing once the delay runs out
        if (finished && !restartBlocked) {
            if (delay == 0) {
                if (audio != null && musicActive && currentMusic != -1) {
                    int music = currentMusic;
                    stopSound(currentMusic);
                    CryptoUtil.sleep(100L);
                    switchChannel(music, -1);
                    CryptoUtil.sleep(100L);
                }
                finished = false;
            } else if (delay > 0) {
                delay--;
            }
        }
        if (bannerEnabled) {
            if (nextScreen == 1) {
                if (Banner.getStatus() == -1) {
                    Banner.init();
                }
                if (!Banner.isReady()) {
                    Banner.request();
                } else if (Banner.getCounters()[1] <= 0) {
                    Banner.hide();
                }
            } else if (nextScreen == 6) {
                Banner.pause();
            } else {
                Banner.hide();
            }
        }
        if (bannerPending && Banner.getStatus() == 1) {
            bannerPending = false;
        }
        screenSwitch:
        switch (nextScreen) {
            case 1:                    // main menu
                if (!Input.backPressed && !isButtonPressed(1)) {
                    if (touchMode && bannerPending && isHotspotPressed(30)) {
                        playAlertSound();
                        openBanner();
                        break;
                    }
                    ColumnGrid.update();
                    if (ColumnGrid.selectedId != -1) {
                        playAlertSound();
                        switch (ColumnGrid.selectedId) {
                            case 1:
                                if (!scoresDisabled) {
                                    break;
                                }
                                break screenSwitch;
                            case 2:
                            case 5:
                                syncRequested = true;
                                if (!hasProfile) {
                                    cursorRow = 0;
                                    cursorColumn = 0;
                                    nextScreen = 8;
                                    break screenSwitch;
                                }
                                setExpertLevel(Progress.current.gold + 1);
                                showRoundEnd = true;
                                drawEpisodeHeader();
                                nextScreen = 48;
                                break screenSwitch;
                            case 6:           // help screen
                                setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                drawTextBox(textBox, Strings.get("HELPTEXT"));
                                nextScreen = 2;
                                break screenSwitch;
                            case 7:           // about screen
                                setLayout(0, GameView2.width + (GameView2.width == 240 ? 6 : 0), GameView2.height - headerHeight);
                                drawTextBox(textBox, BitmapFont.format(Strings.get("ABOUTTEXT"),
                                        new Object[]{new StringBuffer().append(Platform.isLiteVersion() ? "." : "").append(Main.message)
                                        .append(Platform.isExtendedVersion() ? "." : "").toString()}));
                                if (aboutDone && Game.getPendingUrl() == null) {
                                    aboutDone = false;
                                }
                                nextScreen = 4;
                                break screenSwitch;
                            case 8:
                                break;
                            case 9:
                                if (friendMenuShown) {
                                    setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                                    drawTextBox(textBox, Strings.get("TFQ"));
                                    nextScreen = 91;
                                }
                                break screenSwitch;
                            case 10:
                                if (CryptoUtil.openUrl(Game.getLink(2))) {
                                    Main.instance.destroyApp(false);
                                    return;
                                }
                                break screenSwitch;
                            case 11:
                                if (CryptoUtil.openUrl(Game.getLink(1))) {
                                    Main.instance.destroyApp(false);
                                    return;
                                }
                                break screenSwitch;
                            case 12:
                                if (CryptoUtil.openUrl(Progress.current.getMoreGamesUrl())) {
                                    Main.instance.destroyApp(false);
                                    return;
                                }
                                break screenSwitch;
                            case 14:
                                if (bannerPending) {
                                    openBanner();
                                }
                                break screenSwitch;
                            case 15:           // toggle sound
                                if (soundEnabled = !soundEnabled) {
                                    ColumnGrid.updateCellsById(15, 16);
                                    audio.applySettings();
                                    switchChannel(20, -1);
                                    break screenSwitch;
                                }
                                ColumnGrid.updateCellsById(15, 17);
                                stopAllSounds();
                                break screenSwitch;
                            case 16:           // toggle vibration
                                vibraState = (byte) ((Audio.vibration = !Audio.vibration) ? 1 : 0);
                                if (Audio.vibration) {
                                    ColumnGrid.updateCellsById(16, 18);
                                    break screenSwitch;
                                }
                                ColumnGrid.updateCellsById(16, 19);
                                break screenSwitch;
                            case 17:
                                if (hasProfile) {
                                    showProfiles();
                                    nextScreen = 49;
                                    break screenSwitch;
                                }
                                cursorRow = 0;
                                cursorColumn = 0;
                                newProfilePending = true;
                                nextScreen = 8;
                                break screenSwitch;
                            case 18:           // clear progress -> confirm
                                setLayout(screenHeight / 4, screenWidth, screenHeight / 2);
                                drawTextBox(textBox, Strings.get("CLEAR_Q"));
                                nextScreen = 96;
                                break screenSwitch;
                            case 19:
                                showLevelChooser();
                                nextScreen = 71;
                                break screenSwitch;
                            case 20:
                                showRoundEnd = true;
                                showSplashNext();
                                nextScreen = 20;
                                break screenSwitch;
                            default:
                                break screenSwitch;
                        }
                        showRoundEnd = true;
                        drawItemCounts(false);
                        nextScreen = 15;
                    }
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                if (syncRequested && Game.isOnline()) {
                    drawTextBox(currentMap, Strings.get("SYNC_Q"));
                    currentMap.setup(edgeMargin >> 1, 0, GameView2.width - edgeMargin, GameView2.height, Strings.get("SYNC_Q"), 1, smallFont, fontBold);
                    currentMap.open();
                    nextScreen = 97;
                    break;
                }
                drawTextBox(currentMap, Strings.get("EXITQ"));
                currentMap.setup(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                currentMap.open();
                nextScreen = 3;
                break;
            case 2:                    // help text
                textBox.update();
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                loadProfile();
                ColumnGrid.selectById(6);
                nextScreen = 1;
                break;
            case 3:                    // quit confirm
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    nextScreen = 1;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                Main.instance.destroyApp(true);
                break;
            case 4:                    // about text
                textBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    if (aboutVisible) {
                        if (aboutLines[3] != null) {
                            CryptoUtil.openUrl(aboutLines[3]);
                        }
                        Main.instance.destroyApp(true);
                        return;
                    }
                    loadProfile();
                    ColumnGrid.selectById(7);
                    nextScreen = 1;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                if (aboutDone) {
                    String url;
                    if ((url = Game.getPendingUrl()) != null) {
                        CryptoUtil.openUrl(url);
                        Main.running = false;
                        Main.instance.destroyApp(true);
                        return;
                    }
                    aboutDone = false;
                    break;
                }
                if (aboutVisible && aboutHasLinks) {
                    try {
                        CryptoUtil.sendSms(aboutLines[1], aboutLines[2]);
                    } catch (Exception ignored) {}
                    if (aboutLines[3] != null) {
                        CryptoUtil.openUrl(aboutLines[3]);
                    }
                    Main.instance.destroyApp(true);
                    return;
                }
                break;
            case 6:                    // running game
                if (frameDrawn) {
                    frameDrawn = false;
                    long startTime = UnDemo.currentTimeMillis();
                    if (effectTimer > 0 && --effectTimer == 0) {
                        effectTimer = -1;
                        for (int index = 0; index < flags.length; index++) {
                            flags[index] = false;
                        }
                        hasSelection = false;
                    }
                    if (extraScore + Progress.current.bank > 0) {
                        showCounter = true;
                    } else {
                        showCounter = false;
                    }
                    if (resetPending) {
                        if (Input.pointerState != 1 && Input.pointerState != 2) {
                            if (Input.pointerState == -1) {
                                keyHeld[5] = keyHeld[4] = keyHeld[1] = keyHeld[0] = keyHeld[3] = keyHeld[2] = false;
                                Input.reset();
                                Input.pointerState = 0;
                            }
                        } else {
                            if (Input.isKeyHeld(19)) {
                                if (!keyHeld[2]) {
                                    saveIfPending();
                                }
                                keyHeld[2] = true;
                                Input.keyPressed = true;
                                Input.leftPressed = true;
                            } else {
                                keyHeld[2] = false;
                                Input.leftPressed = false;
                            }
                            if (Input.isKeyHeld(20)) {
                                if (!keyHeld[3]) {
                                    saveIfPending();
                                }
                                keyHeld[3] = true;
                                Input.keyPressed = true;
                                Input.rightPressed = true;
                            } else {
                                keyHeld[3] = false;
                                Input.rightPressed = false;
                            }
                            if (Input.isKeyHeld(17)) {
                                if (!keyHeld[0]) {
                                    saveIfPending();
                                }
                                keyHeld[0] = true;
                                Input.keyPressed = true;
                                Input.upPressed = true;
                            } else {
                                keyHeld[0] = false;
                                Input.upPressed = false;
                            }
                            if (Input.isKeyHeld(18)) {
                                if (!keyHeld[1]) {
                                    saveIfPending();
                                }
                                keyHeld[1] = true;
                                Input.keyPressed = true;
                                Input.downPressed = true;
                            } else {
                                keyHeld[1] = false;
                                Input.downPressed = false;
                            }
                            if (Input.isKeyHeld(21)) {
                                if (!keyHeld[4]) {
                                    saveIfPending();
                                }
                                keyHeld[4] = true;
                                Input.keyPressed = true;
                                Input.actionAPressed = true;
                            } else {
                                keyHeld[4] = false;
                                Input.actionAPressed = false;
                            }
                            if (Input.isKeyHeld(22)) {
                                if (!keyHeld[5]) {
                                    saveIfPending();
                                }
                                keyHeld[5] = true;
                                Input.keyPressed = true;
                                Input.actionBPressed = true;
                            } else {
                                keyHeld[5] = false;
                                Input.actionBPressed = false;
                            }
                        }
                    }
                    if (isButtonPressed(0)) {
                        Input.pointerState = 0;
                        Input.keyPressed = true;
                        Input.okPressed = true;
                    } else {
                        if (Input.pointerState == 1 && Input.pointerIn(activeMenu.getX() - TileMap.cameraX, activeMenu.getY() - TileMap.cameraY, activeMenu.getWidth(), activeMenu.getHeight())) {
                            Input.pointerState = 0;
                            Input.keyPressed = true;
                            Input.backPressed = true;
                        }
                        if (!touchMode && isButtonPressed(1)) {
                            Input.pointerState = 0;
                            Input.keyPressed = true;
                            Input.backPressed = true;
                        }
                    }
                    // a long press of the select key counts as the second action
                    if (isButtonPressed(23)) {
                        saveIfPending();
                        Input.pointerState = 0;
                        soundOn = true;
                    } else if (isButtonPressed(24)) {
                        if (showCounter || Game.isShopEnabled() && Game.canBuy(0)) {
                            saveIfPending();
                        }
                        Input.pointerState = 0;
                        musicOn = true;
                    } else if (!Input.selectPressed) {
                        if (started) {
                            soundOn = true;
                            started = false;
                        }
                    } else if (!started) {
                        started = true;
                        introTicks = frame;
                    } else if (Math.abs(frame - introTicks) > 10) {
                        musicOn = true;
                        started = false;
                        Input.selectPressed = false;
                    }
                    if (Input.backPressed && SpriteList.selected != null && SpriteList.selected.mode == 0) {
                        Input.backPressed = false;
                        Actor.switchActivePlayer();
                    }
                    if (musicOn && !showCounter && Game.isShopEnabled() && Game.canBuy(0)) {
                        musicOn = false;
                        showBuyPrompt();
                        nextScreen = 93;
                        break;
                    }
                    SpriteList.update();
                    musicOn = false;
                    soundOn = false;
                    if (Input.okPressed && gameOver) {
                        Input.reset();
                        layoutMenu();
                        stopAllSounds();
                        nextScreen = 41;
                    }
                    if (cooldown > 0) {
                        cooldown--;
                    }
                    if (cooldown == 0) {
                        listOpen = false;
                        if (levelResult == 1) {
                            prepareWinScreen();
                            stopAllSounds();
                            switchChannel(20, -1);
                            nextScreen = 29;
                        } else if (levelResult == -1) {
                            if (respawnIndex >= 0 && Progress.current.opened[level - 1]) {
                                showMessage(Strings.get("RESPAWNKUP"));
                                nextScreen = 67;
                            } else if (respawnIndex >= 0 && respawnCount < 2) {
                                respawnCount++;
                                showMessage(new StringBuffer().append(Strings.get("RESPAWN")).append(" ").append(2 - respawnCount + 1).toString());
                                nextScreen = 65;
                            } else {
                                if (respawnIndex >= 0 && Game.isShopEnabled() && Game.canBuy(1)) {
                                    if (Game.hasPaymentMethod(2)) {
                                        showMessage(Strings.get("RESPAWN_AM"));
                                    } else {
                                        showMessage(Strings.get("RESPAWN_SMS"));
                                    }
                                    nextScreen = 66;
                                    return;
                                }
                                finishBonus();
                                stopAllSounds();
                                switchChannel(20, -1);
                                nextScreen = 34;
                            }
                        } else if (levelResult == 2) {
                            nextScreen = 57;
                            loadLevel();
                            resetRewardFlags();
                            nextScreen = 6;
                        }
                    }
                    Math.abs(UnDemo.currentTimeMillis() - startTime);
                    elapsedTicks2++;
                }
                break;
            case 8:                    // name entry
                if (Input.rightPressed) {
                    Input.rightPressed = false;
                    cursorColumn++;
                    if (cursorRow == cellRows - 1) {
                        if (cursorColumn > lastLineEnd) {
                            cursorRow = 0;
                            cursorColumn = 0;
                        }
                        break;
                    }
                    if (cursorColumn > cellColumns - 1) {
                        cursorColumn = 0;
                        cursorRow++;
                    }
                    break;
                }
                if (Input.leftPressed) {
                    Input.leftPressed = false;
                    cursorColumn--;
                    if (cursorRow == 0) {
                        if (cursorColumn < 0) {
                            cursorColumn = lastLineEnd;
                            cursorRow = cellRows - 1;
                        }
                        break;
                    }
                    if (cursorColumn < 0) {
                        cursorColumn = cellColumns - 1;
                        cursorRow--;
                    }
                    break;
                }
                if (Input.upPressed) {
                    Input.upPressed = false;
                    if (--cursorRow < 0) {
                        cursorRow = cellRows - 1;
                        if (cursorColumn > lastLineEnd) {
                            cursorColumn = lastLineEnd;
                        }
                    }
                    break;
                }
                if (Input.downPressed) {
                    Input.downPressed = false;
                    if (++cursorRow == cellRows - 1) {
                        if (cursorColumn > lastLineEnd) {
                            cursorColumn = lastLineEnd;
                        }
                        break;
                    }
                    if (cursorRow > cellRows - 1) {
                        cursorRow = 0;
                    }
                    break;
                }
                if (!Input.backPressed && !isButtonPressed(1)) {
                    if (Input.selectPressed) {
                        Input.selectPressed = false;
                        playAlertSound();
                        // the last cell of the last row deletes a character
                        if (cursorRow == cellRows - 1 && cursorColumn == lastLineEnd) {
                            if (defaultName.length() > 0) {
                                defaultName = defaultName.substring(0, defaultName.length() - 1);
                            }
                            break;
                        }
                        if (defaultName.length() < 8) {
                            defaultName = new StringBuffer().append(defaultName).append(abcKey.substring(cursorRow * cellColumns + cursorColumn, cursorRow * cellColumns + cursorColumn + 1))
                                    .toString();
                        }
                        break;
                    }
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (isButtonPressed(4)) {        // tap on the character grid
                            Input.pointerState = 0;
                            playAlertSound();
                            int column = (Input.pointerX - textLeft2) / cellWidth;
                            int row;
                            if ((row = (Input.pointerY - textTop) / cellHeight) == cellRows - 1 && column > lastLineEnd) {
                                break;
                            }
                            cursorColumn = column;
                            cursorRow = row;
                            if (row == cellRows - 1 && cursorColumn == lastLineEnd) {
                                if (defaultName.length() > 0) {
                                    defaultName = defaultName.substring(0, defaultName.length() - 1);
                                }
                                break;
                            }
                            if (defaultName.length() < 8) {
                                defaultName = new StringBuffer().append(defaultName).append(abcKey.substring(cursorRow * cellColumns + cursorColumn, cursorRow * cellColumns + cursorColumn + 1))
                                        .toString();
                            }
                        }
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    if (defaultName.length() != 0) {
                        if (HistoryList.contains(defaultName)) {
                            if (hasProfile) {
                                int dialogHeight = itemHeight * 3 + (iconSize << 1);
                                setLayout((GameView2.height - headerHeight) / 2 - dialogHeight / 2, GameView2.width, dialogHeight);
                                textBox.setup(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), Strings.get("PROFILE_EXIST"), 1, smallFont, fontBold);
                                textBox.open();
                                nextScreen = 94;
                                return;
                            }
                        } else if (hasProfile) {
                            HistoryList.add(defaultName);
                            historyIndex = HistoryList.currentIndex();
                            saveSettings();
                        } else {
                            HistoryList.create(defaultName);
                            historyIndex = HistoryList.currentIndex();
                            saveSettings();
                        }
                        hasProfile = true;
                        if (newProfilePending) {
                            newProfilePending = false;
                            showProfiles();
                            nextScreen = 49;
                            break;
                        }
                        setExpertLevel(1);
                        showRoundEnd = true;
                        drawEpisodeHeader();
                        nextScreen = 48;
                    }
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                if (!hasProfile) {
                    defaultName = Strings.get("DEFNAME", "PLAYER");
                    hasProfile = true;
                    saveSettings();
                } else {
                    defaultName = Progress.current.getPlayerName();
                }
                if (newProfilePending) {
                    newProfilePending = false;
                    showProfiles();
                    nextScreen = 49;
                    break;
                }
                setExpertLevel(1);
                showRoundEnd = true;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 9:
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                resetRewardFlags();
                playAlertSound();
                nextScreen = 0;
                if (0 == 6) {
                    applyCategory();
                    break;
                }
                if (nextScreen != 41 && nextScreen != 11 && nextScreen != 59 && nextScreen != 44 && nextScreen != 7 && nextScreen != 0 && nextScreen != 42 && nextScreen != 98 && nextScreen != 99
                        && nextScreen != 43 && nextScreen != 93 && nextScreen != 65 && nextScreen != 66 && nextScreen != 67 && nextScreen != 12 && nextScreen != 13 && nextScreen != 58) {
                    switchChannel(20, -1);
                }
                break;
            case 11:
                unloadAnims();
                resetLevel();
                Animation.loadCounter = 600;
                for (int step = 0; step < 10; step++) {
                    Main.canvas.tick();
                }
                nextScreen = 59;
                break;
            case 12:                   // slide the panel in
                if (frameDrawn) {
                    frameDrawn = false;
                    if ((bonusTotal -= screenWidth / 20) <= marginX) {
                        bonusTotal = marginX;
                        scriptIndex = 2;
                        loadScriptStep();
                        bounce = 0;
                        bounceDown = 0;
                        bounceLimit = stepSize;
                        playEffect(15, -1);
                        nextScreen = 13;
                    }
                }
                break;
            case 13:                   // text revealed character by character
                if (frameDrawn) {
                    frameDrawn = false;
                    int lastChar = ((String) textBox.lines.elementAt(listStart + listCount)).length() - 1;
                    if (listCharLimit < lastChar) {
                        if ((listCharLimit += 8) >= lastChar) {
                            listCharLimit = lastChar;
                        }
                    } else if (listCount != 2 && listStart + listCount + 1 < textBox.lineCount) {
                        listCount++;
                        listCharLimit = 0;
                    } else {
                        audio.stop(15);
                        activeImage.playing = false;
                        activeImage.frameIndex = 0;
                    }
                    if (!Input.okPressed && !isButtonPressed(3)) {
                        if (!Input.backPressed && !Input.downPressed && !Input.rightPressed && !Input.selectPressed && !isButtonPressed(2)) {
                            break;
                        }
                        Input.selectPressed = false;
                        Input.rightPressed = false;
                        Input.downPressed = false;
                        Input.backPressed = false;
                        Input.pointerState = 0;
                        playAlertSound();
                        if (listStart + 3 < textBox.lineCount) {
                            listStart += 3;
                            listCount = 0;
                            listCharLimit = 0;
                            activeImage.playing = true;
                            playEffect(15, -1);
                            break;
                        }
                        if (scriptIndex == scriptSteps.length - 2) {
                            activeImage.playing = false;
                            activeImage.frameIndex = 0;
                            audio.stop(15);
                            nextScreen = 58;
                            break;
                        }
                        scriptIndex += 2;
                        loadScriptStep();
                        playEffect(15, -1);
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    audio.stop(15);
                    playAlertSound();
                    activeImage = null;
                    defaultImage = null;
                    activeMenu2 = null;
                    commitPendingChoice();
                    resetRewardFlags();
                    nextScreen = 6;
                }
                break;
            case 15:                   // level menu
                textBox.update();
                if (Game.isOnline() && (Input.okPressed || isButtonPressed(0))) {
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    int listHeight = itemHeight << 2;
                    setLayout(GameView2.height / 2 - listHeight / 2, GameView2.width, listHeight);
                    currentMap.setup(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
                    currentMap.addItem(Strings.get("SEND"), 0);
                    currentMap.addItem(Strings.get("GLOBAL_SCORES"), 1);
                    currentMap.open();
                    if (getTotalStars() == 0) {
                        currentMap.setItemEnabled(0, false);
                        currentMap.select(1);
                    }
                    nextScreen = 16;
                    break;
                }
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                if (returnPending) {
                    returnPending = false;
                    loadProfile();
                    ColumnGrid.selectById(2);
                    nextScreen = 1;
                    break;
                }
                if (showRoundEnd) {
                    loadProfile();
                    ColumnGrid.selectById(1);
                    nextScreen = 1;
                    break;
                }
                setExpertLevel(Progress.current.gold + 1);
                showRoundEnd = false;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 16:                   // send / show scores
                if (!Input.backPressed && !isButtonPressed(1)) {
                    currentMap.update();
                    if (currentMap.chosen != -1) {
                        playAlertSound();
                        switch (currentMap.chosen) {
                            case 0:                                // send score
                                showSendingMain();
                                try {
                                    Progress.current.setScore("smeshariki", getTotalStars());
                                    scoreList = Progress.current.loadRank("smeshariki");
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    currentMap.setup(labelX, edgeMargin, scoreValueX - labelX, (boxHeight >> 1) - edgeMargin, Strings.get("SCORE_INFO"), 1, smallFont, fontBold);
                                    nextScreen = 40;
                                    break;
                                } catch (ErrorCodeException ex) {
                                    drawItemCounts(false);
                                    nextScreen = 15;
                                    break;
                                }
                            case 1:                                // show score table
                                if (Game.checkAccess(2L)) {
                                    if (Game.getMode() != 0 && Game.getMode() != 2) {
                                        if (Game.getMode() == 1) {
                                            showSendingMain();
                                            Progress.current.setScore("smeshariki", getTotalStars());
                                            if (getTotalStars() > 0 && !Progress.current.hasRank("smeshariki")) {
                                                try {
                                                    Progress.current.loadRank("smeshariki");
                                                } catch (ErrorCodeException ignored) {}
                                            }
                                            rankNames = new String[10];
                                            completedCounts = new int[10];
                                            rankIds = new int[10];
                                            try {
                                                String[][] table;
                                                if (getTotalStars() > 0) {
                                                    table = Progress.current.getTable("smeshariki", 0, 3, 3, 3);
                                                } else {
                                                    table = Progress.current.getTable("smeshariki", 0, 10, 0, 0);
                                                }
                                                for (int row = 0; row < table.length && row < 10; row++) {
                                                    rankIds[row] = Integer.parseInt(table[row][0]);
                                                    rankNames[row] = table[row][1];
                                                    completedCounts[row] = Integer.parseInt(table[row][2]);
                                                    if (table[row][3].equals("*")) {
                                                        completedCounts[row] = -completedCounts[row];
                                                    }
                                                }
                                                if (table.length < 10) {
                                                    for (int row = table.length; row < 10; row++) {
                                                        rankIds[row] = 0;
                                                        rankNames[row] = " ";
                                                        completedCounts[row] = 0;
                                                    }
                                                }
                                                drawItemCounts(true);
                                                nextScreen = 68;
                                            } catch (ErrorCodeException ex) {
                                                rankIds = null;
                                                rankNames = null;
                                                completedCounts = null;
                                                drawItemCounts(false);
                                                nextScreen = 15;
                                            }
                                        }
                                        break;
                                    }
                                    if (CryptoUtil.openUrl(Progress.current.getTableUrl("smeshariki", 0, 3, 3, 3))) {
                                        Main.instance.destroyApp(false);
                                        return;
                                    }
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                drawItemCounts(false);
                nextScreen = 15;
                break;
            case 19:
            case 40:                   // score info text
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                drawItemCounts(false);
                nextScreen = 15;
                break;
            case 20:                   // rank grid
                if (!Input.backPressed && !isButtonPressed(1)) {
                    if (!Input.okPressed && !isButtonPressed(0) || !Game.isOnline()) {
                        if (Input.pointerState == 1 && Input.pointerIn(0, 0, gridArrowWidth, screenHeight)) {
                            Input.pointerState = 0;
                            gridScrollX += gridCellSize;
                            clampGridScroll();
                            snapGridScroll();
                            break;
                        }
                        if (Input.pointerState == 1 && Input.pointerIn(screenWidth - gridArrowWidth, 0, gridArrowWidth, screenHeight)) {
                            Input.pointerState = 0;
                            gridScrollX -= gridCellSize;
                            clampGridScroll();
                            snapGridScroll();
                            break;
                        }
                        if (Input.leftPressed) {
                            Input.reset();
                            if (gridSelection % gridColumns > 0) {
                                gridSelection--;
                                onGridSelectionChanged();
                            }
                            if (gridScrollX + gridSelection % gridColumns * gridCellSize >= gridArrowWidth && gridScrollX + gridSelection % gridColumns * gridCellSize < screenWidth - gridArrowWidth) {
                                break;
                            }
                            gridScrollX = gridArrowWidth - gridSelection % gridColumns * gridCellSize;
                            clampGridScroll();
                            snapGridScroll();
                            break;
                        }
                        if (Input.rightPressed) {
                            Input.reset();
                            if (gridSelection % gridColumns < gridColumns - 1) {
                                if (++gridSelection > achievementCount - 1) {
                                    gridSelection -= gridColumns;
                                }
                                onGridSelectionChanged();
                            }
                            if (gridScrollX + gridSelection % gridColumns * gridCellSize >= gridArrowWidth && gridScrollX + gridSelection % gridColumns * gridCellSize < screenWidth - gridArrowWidth) {
                                break;
                            }
                            gridScrollX = screenWidth - gridArrowWidth - (gridSelection % gridColumns * gridCellSize + gridCellSize - gridCellGap);
                            clampGridScroll();
                            snapGridScroll();
                            break;
                        }
                        if (Input.upPressed) {
                            Input.reset();
                            if (gridSelection / gridColumns > 0) {
                                gridSelection -= gridColumns;
                                onGridSelectionChanged();
                            }
                            break;
                        }
                        if (Input.downPressed) {
                            Input.reset();
                            if (gridSelection / gridColumns < gridRows - 1) {
                                if ((gridSelection += gridColumns) >= achievementCount) {
                                    gridSelection = achievementCount - 1;
                                    if (gridScrollX + gridSelection % gridColumns * gridCellSize < gridArrowWidth) {
                                        gridScrollX = gridArrowWidth - gridSelection % gridColumns * gridCellSize;
                                        clampGridScroll();
                                        snapGridScroll();
                                    }
                                }
                                onGridSelectionChanged();
                            }
                            break;
                        }
                        if (Input.pointerState == 1) {
                            dragStartX = Input.pointerX;
                            Input.pointerState = 2;
                            saveIfPending();
                            if (Input.pointerIn(gridArrowWidth, 0, screenWidth - (gridArrowWidth << 1), screenHeight - headerHeight)) {
                                int row;
                                if ((row = (Input.pointerY - gridTop) / gridCellSize) < 0) {
                                    row = 0;
                                }
                                int column = (Input.pointerX - gridScrollX) / gridCellSize;
                                if ((gridSelection = row * gridColumns + column) >= achievementCount) {
                                    gridSelection = achievementCount - 1;
                                }
                                onGridSelectionChanged();
                            }
                            break;
                        }
                        if (Input.pointerState == 2) {
                            int dragDistance;
                            if (Math.abs(dragDistance = Input.pointerX - dragStartX) > 0) {
                                gridScrollX += dragDistance;
                                clampGridScroll();
                                dragStartX = Input.pointerX;
                            }
                            break;
                        }
                        if (Input.pointerState == -1) {
                            Input.pointerState = 0;
                            clampGridScroll();
                            snapGridScroll();
                        }
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    setLayout(GameView2.height >> 2, GameView2.width, GameView2.height >> 1);
                    drawTextBox(currentMap, Strings.get("SYNC_RANKS_Q"));
                    nextScreen = 100;
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                Animation.unload(14);
                particles = null;
                particlePos = null;
                if (showRoundEnd) {
                    loadProfile();
                    ColumnGrid.selectById(20);
                    nextScreen = 1;
                    break;
                }
                showResults(false);
                nextScreen = 29;
                break;
            case 29:                   // level results
                if (!listOpen) {
                    if (!Input.downPressed && !Input.selectPressed && !Input.okPressed && Input.pointerState != 1) {
                        if (!animLoader.playing) {
                            if (alertOn) {
                                playSound(15);
                            }
                            if (menuIndex < statLimit) {
                                if (menuIndex == 1 && bonusAwarded > 0) {
                                    bonusTextY = tableTop + menuIndex * rowHeight;
                                    titleText = new StringBuffer().append("+").append(bonusAwarded).toString();
                                    bonusTextX = tableRight - smallFont.stringWidth(titleText) - buttonWidth;
                                    bonusTimer = 13;
                                    nextScreen = 33;
                                    break;
                                }
                                menuIndex++;
                                prepareStatRow();
                                animLoader.restart();
                                animLoader.looping = true;
                                break;
                            }
                            showResults(true);
                        }
                        break;
                    }
                    Input.okPressed = false;
                    Input.selectPressed = false;
                    Input.downPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    saveIfPending();
                    animLoader.playing = false;
                    showResults(true);
                    break;
                }
                currentMap.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                animLoader = null;
                statLines = null;
                if (level == 19) {
                    currentMap.setup(0, 0, screenWidth, screenHeight,
                            BitmapFont.format(new StringBuffer().append(Strings.get("FINAL")).append(Strings.get("ABOUTTEXT")).toString(),
                            new Object[]{Main.message}), 1, smallFont, smallFont);
                    textScrollY = screenHeight - headerHeight;
                    nextScreen = 46;
                    break;
                }
                if (Platform.isLiteVersion()) {
                    setExpertLevel(Progress.current.gold + 1);
                    showRoundEnd = false;
                    drawEpisodeHeader();
                    nextScreen = 48;
                    break;
                }
                // the last level of the first or second episode gets its own screen
                if (level == boards[0][boards[0].length - 1][boards[0][boards[0].length - 1].length - 1]) {
                    drawAfterScreen(0);
                    nextScreen = 95;
                    break;
                }
                if (level == boards[1][boards[1].length - 1][boards[1][boards[1].length - 1].length - 1]) {
                    drawAfterScreen(1);
                    nextScreen = 95;
                    break;
                }
                setExpertLevel(Progress.current.gold + 1);
                showRoundEnd = false;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 33:                   // bonus text flies up
                if (!Input.downPressed && !Input.selectPressed && !Input.okPressed && Input.pointerState != 1) {
                    if (bonusTextY > 0) {
                        bonusTextY -= 3;
                        break;
                    }
                    menuIndex++;
                    prepareStatRow();
                    animLoader.restart();
                    animLoader.looping = true;
                    nextScreen = 29;
                    break;
                }
                Input.okPressed = false;
                Input.selectPressed = false;
                Input.downPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                saveIfPending();
                animLoader.playing = false;
                showResults(true);
                break;
            case 34:                   // results after a lost level
                if (!listOpen) {
                    if (!Input.selectPressed && !Input.downPressed && Input.pointerState != 1) {
                        if (!animLoader.playing) {
                            if (alertOn) {
                                playSound(15);
                            }
                            if (menuIndex < statLimit) {
                                menuIndex++;
                                prepareStatRow();
                                animLoader.restart();
                                animLoader.looping = true;
                                break;
                            }
                            listOpen = true;
                            setupTable(currentMap, tableLeft, tableTop, tableRight - tableLeft, maxLines * rowHeight, 4, true, largeFont);
                        }
                        break;
                    }
                    Input.downPressed = false;
                    Input.selectPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    saveIfPending();
                    menuIndex = statLimit;
                    prepareStatRow();
                    listOpen = true;
                    setupTable(currentMap, tableLeft, tableTop, tableRight - tableLeft, maxLines * rowHeight, 4, true, largeFont);
                    animLoader.playing = false;
                    break;
                }
                currentMap.update();
                if (!Input.selectPressed && !Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                animLoader = null;
                statLines = null;
                showRoundEnd = false;
                drawItemCounts(false);
                nextScreen = 15;
                break;
            case 36:
            case 89:
                // the dialog slides up, waits for a choice, then slides out
                if (boxY > GameView2.height / 2 - boxHeight / 2) {
                    int step = smallFont.getHeight();
                    boxY -= step;
                    textBox.top -= step;
                    dialogY -= step;
                    break;
                }
                if (!continuePrompt) {
                    updateChoices();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    int choice;
                    if ((choice = findChoice()) == -1) {
                        continuePrompt = true;
                        break;
                    }
                    selectedChoice = choice;
                    applyChoice(false);
                    break;
                }
                if (boxY + boxHeight > 0) {
                    int step = smallFont.getHeight();
                    boxY -= step;
                    textBox.top -= step;
                    dialogY -= step;
                    break;
                }
                Animation.unload(14);
                particles = null;
                particlePos = null;
                if (noProgress) {
                    showSplashNext();
                    showRoundEnd = false;
                    nextScreen = 20;
                    break;
                }
                showResults(false);
                nextScreen = 29;
                break;
            case 41:                   // in-game menu
                if (frameDrawn) {
                    frameDrawn = false;
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        textBox.update();
                        if (textBox.chosen >= 0) {
                            playAlertSound();
                            switch (textBox.itemId(textBox.chosen)) {
                                case 0:
                                    setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                                    drawTextBox(textBox, Strings.get("ABORTQ"));
                                    nextScreen = 42;
                                    break;
                                case 1:
                                    {
                                        String label;
                                        if (soundEnabled = !soundEnabled) {
                                            label = Strings.get("SOUND_ON");
                                        } else {
                                            label = Strings.get("SOUND_OFF");
                                            stopAllSounds();
                                        }
                                        textBox.lines.setElementAt(label, 3);
                                        if (soundEnabled) {
                                            audio.applySettings();
                                            break;
                                        }
                                        audio.applySettings();
                                        break;
                                    }
                                case 2:
                                    {
                                        vibraState = (byte) ((Audio.vibration = !Audio.vibration) ? 1 : 0);
                                        String label;
                                        if (Audio.vibration) {
                                            label = Strings.get("VIBRA_ON");
                                        } else {
                                            label = Strings.get("VIBRA_OFF");
                                        }
                                        textBox.lines.setElementAt(label, 4);
                                        break;
                                    }
                                case 3:
                                    showBuyPrompt();
                                    nextScreen = 93;
                                    break;
                                case 4:           // level target text
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    drawTextBox(textBox, new StringBuffer().append(Strings.get("LEVEL")).append(" ").append(level).append("^")
                                            .append(Strings.get(new StringBuffer().append("TARGET").append(level).toString()))
                                            .toString());
                                    nextScreen = 98;
                                    break;
                                case 5:
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    drawTextBox(textBox, Strings.get("HELPTEXT"));
                                    nextScreen = 99;
                                    break;
                                case 6:           // toggle tips
                                    running = !running;
                                    saveSettings();
                                    textBox.lines.setElementAt(running ? Strings.get("TIPS_ON") : Strings.get("TIPS_OFF"), 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    resetRewardFlags();
                    playAlertSound();
                    applyCategory();
                    nextScreen = 6;
                }
                break;
            case 42:                   // confirm leaving the level
                if (frameDrawn) {
                    frameDrawn = false;
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.backPressed = false;
                        Input.pointerState = 0;
                        playAlertSound();
                        layoutMenu();
                        nextScreen = 41;
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    releaseResources();
                    loadAnims();
                    loadProfile();
                    ColumnGrid.selectById(2);
                    switchChannel(20, -1);
                    nextScreen = 1;
                }
                break;
            case 43:
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    soundEnabled = true;
                    playAlertSound();
                    switchChannel(20, -1);
                    loadProfile();
                    ColumnGrid.selectById(2);
                    nextScreen = 1;
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                soundEnabled = false;
                loadProfile();
                ColumnGrid.selectById(2);
                nextScreen = 1;
                break;
            case 46:                   // final text scrolls up
                {
                    int currentFrame = frame;
                    if (0 == 0 && textScrollY > -currentMap.lineCount * currentMap.lineHeight) {
                        textScrollY--;
                    }
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    returnPending = true;
                    drawItemCounts(false);
                    nextScreen = 15;
                    break;
                }
            case 48:                   // episode map
                if (!touchMode) {
                    int column = 0;
                    int row = 0;
                    search:
                    for (int searchRow = 0; searchRow < boards[boardIndex].length; searchRow++) {
                        for (int searchColumn = 0; searchColumn < boards[boardIndex][searchRow].length; searchColumn++) {
                            if (boards[boardIndex][searchRow][searchColumn] == selectedLevel) {
                                column = searchColumn;
                                row = searchRow;
                                break search;
                            }
                        }
                    }
                    if (Input.leftPressed) {
                        Input.reset();
                        if (--column < 0) {
                            if (boardIndex > 0) {
                                boardIndex--;
                                drawEpisodeHeader();
                                if (row > boards[boardIndex].length - 1) {
                                    row = boards[boardIndex].length - 1;
                                }
                                column = boards[boardIndex][row].length - 1;
                            } else {
                                column = 0;
                            }
                        }
                    } else if (Input.rightPressed) {
                        Input.reset();
                        if (selectedLevel < 19) {
                            column++;
                        }
                        if (column == boards[boardIndex][row].length) {
                            if (boardIndex < boards.length - 1) {
                                boardIndex++;
                                drawEpisodeHeader();
                                column = 0;
                                if (row > boards[boardIndex].length - 1) {
                                    row = boards[boardIndex].length - 1;
                                }
                            } else {
                                column = boards[boardIndex][row].length - 1;
                            }
                        }
                    } else if (Input.upPressed) {
                        Input.reset();
                        if (--row < 0) {
                            if (column < boards[boardIndex][boards[boardIndex].length - 1].length) {
                                row = boards[boardIndex].length - 1;
                            } else {
                                row = boards[boardIndex].length - 2;
                            }
                        }
                    } else if (Input.downPressed) {
                        Input.reset();
                        row++;
                        if (row == boards[boardIndex].length) {
                            row = 0;
                        } else if (column >= boards[boardIndex][row].length) {
                            row = 0;
                        }
                    }
                    selectedLevel = boards[boardIndex][row][column];
                    if (Input.okPressed || Input.selectPressed) {
                        Input.reset();
                        if (selectedLevel == 1) {
                            showTips();
                        } else {
                            startLevel(selectedLevel);
                        }
                    }
                }
                if (!Input.backPressed && !isButtonPressed(1)) {
                    if (isTapIn(0, 0, arrowInset, GameView2.height - headerHeight)) {
                        touchStart = -1;
                        playAlertSound();
                        if (boardIndex > 0) {
                            boardIndex--;
                            drawEpisodeHeader();
                        }
                        break;
                    }
                    if (isTapIn(GameView2.width - arrowInset, 0, arrowInset, GameView2.height - headerHeight)) {
                        touchStart = -1;
                        playAlertSound();
                        if (boardIndex < boards.length - 1) {
                            boardIndex++;
                            drawEpisodeHeader();
                        }
                        break;
                    }
                    int originX = boardCenterX - boardCellSize / 2;
                    int originY = boardCenterY - boardCellSize / 2;
                    if (Input.pointerState == 1) {
                        Input.pointerState = 0;
                        if (Input.pointerIn(arrowInset, 0, screenWidth - (arrowInset << 1), screenHeight)) {
                            touchStart = Input.pointerX;
                            touchStartY = Input.pointerY;
                            dragMoved = false;
                        }
                        break;
                    }
                    if (Input.pointerState == -1 && touchStart >= 0) {
                        Input.pointerState = 0;
                        // a short tap picks a level, a longer swipe switches the episode
                        if (Math.abs(Input.pointerX - touchStart) <= 6 && Math.abs(Input.pointerY - touchStartY) <= 6 && !dragMoved) {
                            int tapColumn = (Input.pointerX - originX) / boardCellSize;
                            int tapRow = (Input.pointerY - originY) / boardCellSize;
                            if (tapColumn >= 0 && tapRow >= 0 && tapRow < boards[boardIndex].length && tapColumn < boards[boardIndex][tapRow].length) {
                                int tappedLevel;
                                if ((tappedLevel = boards[boardIndex][tapRow][tapColumn]) == 1) {
                                    showTips();
                                } else {
                                    startLevel(tappedLevel);
                                }
                            }
                        } else if (Math.abs(Input.pointerX - touchStart) > boardCellSize / 2) {
                            if (Input.pointerX > touchStart) {
                                if (boardIndex > 0) {
                                    boardIndex--;
                                    drawEpisodeHeader();
                                }
                            } else if (boardIndex < boards.length - 1) {
                                boardIndex++;
                                drawEpisodeHeader();
                            }
                            boardOffset = 0;
                        } else {
                            boardOffset = 0;
                        }
                        touchStart = -1;
                        break;
                    }
                    if (Input.pointerState == 2 && touchStart >= 0 && (Input.pointerX - touchStart > 6 && boardIndex > 0 || touchStart - Input.pointerX > 6 && boardIndex < boards.length - 1)) {
                        boardOffset = Input.pointerX - touchStart;
                        dragMoved = true;
                    }
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                loadProfile();
                refreshMenuGrid();
                ColumnGrid.selectById(2);
                nextScreen = 1;
                break;
            case 49:                   // profile list
                {
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            if (touchMode && HistoryList.count() > 1 && Input.pointerState == 1 && Input.pointerIn(nameX, currentMap.top, timerWidth, currentMap.height)) {
                                Input.pointerState = 0;
                                playAlertSound();
                                int tappedRow = -1;
                                for (int rowIndex = currentMap.firstVisible(); rowIndex < HistoryList.count(); rowIndex++) {
                                    int rowY = currentMap.rowTop(rowIndex);
                                    if (Input.pointerY >= rowY && Input.pointerY < rowY + currentMap.lineHeight) {
                                        tappedRow = rowIndex;
                                        break;
                                    }
                                }
                                if (tappedRow >= 0) {
                                    profileIndex = HistoryList.indexOf(currentMap.itemText(tappedRow));
                                    showDeleteConfirm();
                                    nextScreen = 51;
                                }
                                break;
                            }
                            if (Input.pointerState == 1 && Input.pointerIn(GameView2.width / 2 - arrowSize, currentMap.top - arrowSize * 3 / 2, arrowSize << 1, arrowSize) && currentMap.scrollState == -1) {
                                currentMap.scroll(-1);
                                playAlertSound();
                                saveIfPending();
                            } else if (Input.pointerState == 1 && Input.pointerIn(GameView2.width / 2 - arrowSize, currentMap.top + currentMap.viewHeight + arrowSize / 2, arrowSize << 1, arrowSize) && currentMap.scrollState == -1) {
                                currentMap.scroll(1);
                                playAlertSound();
                                saveIfPending();
                            }
                            currentMap.update();
                            if (currentMap.chosen != -1) {
                                playAlertSound();
                                if (currentMap.chosen != highlightedRank) {
                                    HistoryList.select(HistoryList.indexOf(defaultName = currentMap.itemText(currentMap.chosen)));
                                    historyIndex = HistoryList.currentIndex();
                                    highlightedRank = currentMap.chosen;
                                    if (Main.selectedIndex != Progress.current.stage && Main.selectedIndex != -1) {
                                        Main.selectedIndex = Progress.current.stage;
                                        loadTranslation(1);
                                    }
                                    saveSettings();
                                }
                            }
                            break;
                        }
                        Input.backPressed = false;
                        Input.pointerState = 0;
                        playAlertSound();
                        loadProfile();
                        refreshMenuGrid();
                        ColumnGrid.selectById(17);
                        nextScreen = 1;
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    if (touchMode) {
                        if (HistoryList.count() < 5 && HistoryList.count() < 20) {
                            defaultName = Strings.get("DEFNAME", "PLAYER");
                            cursorRow = 0;
                            cursorColumn = 0;
                            newProfilePending = true;
                            nextScreen = 8;
                        }
                        break;
                    }
                    int menuHeight = (itemHeight << 1) + (iconSize << 1);
                    setLayout((GameView2.height - headerHeight) / 2 - menuHeight / 2, GameView2.width, menuHeight);
                    textBox.setup(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
                    textBox.addItem(Strings.get("ADDPROFILE"), 0);
                    textBox.addItem(Strings.get("DELPROFILE"), 1);
                    if (HistoryList.count() == 5 && HistoryList.count() < 20) {
                        textBox.setItemEnabled(0, false);
                        textBox.select(1);
                    }
                    if (HistoryList.count() == 1) {
                        textBox.setItemEnabled(1, false);
                    }
                    textBox.open();
                    nextScreen = 50;
                    break;
                }
            case 50:                   // add / delete profile
                if (!Input.backPressed && !isButtonPressed(1)) {
                    textBox.update();
                    if (textBox.chosen != -1) {
                        playAlertSound();
                        switch (textBox.chosen) {
                            case 0:
                                defaultName = Strings.get("DEFNAME", "PLAYER");
                                cursorRow = 0;
                                cursorColumn = 0;
                                newProfilePending = true;
                                nextScreen = 8;
                                break;
                            case 1:
                                profileIndex = HistoryList.indexOf(currentMap.itemText(currentMap.highlighted));
                                showDeleteConfirm();
                                nextScreen = 51;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                showProfiles();
                nextScreen = 49;
                break;
            case 51:                   // confirm profile deletion
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    showProfiles();
                    nextScreen = 49;
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                deleteProfile(profileIndex);
                showProfiles();
                nextScreen = 49;
                break;
            case 58:                   // slide the panel out
                if (frameDrawn) {
                    frameDrawn = false;
                    if ((bonusTotal += screenWidth / 20) >= screenWidth / 2 - slideOffset) {
                        activeImage = null;
                        defaultImage = null;
                        activeMenu2 = null;
                        commitPendingChoice();
                        resetRewardFlags();
                        nextScreen = 6;
                    }
                }
                break;
            case 59:
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                applyCategory();
                elapsedTicks2 = 0;
                nextScreen = 6;
                break;
            case 65:                   // free respawn offer
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        finishBonus();
                        stopAllSounds();
                        switchChannel(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    finishLevel();
                    resetRewardFlags();
                    nextScreen = 6;
                }
                break;
            case 66:                   // paid respawn offer
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        finishBonus();
                        stopAllSounds();
                        switchChannel(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    if (Progress.current.purchase(1)) {
                        Progress.current.opened[level - 1] = true;
                        finishLevel();
                        if (Progress.current.slot < 127) {
                            Progress.current.slot++;
                        }
                        Progress.current.save();
                        resetRewardFlags();
                        applyCategory();
                        nextScreen = 6;
                        break;
                    }
                    finishBonus();
                    stopAllSounds();
                    switchChannel(20, -1);
                    nextScreen = 34;
                }
                break;
            case 67:                   // respawn on an already bought level
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        finishBonus();
                        stopAllSounds();
                        switchChannel(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    finishLevel();
                    resetRewardFlags();
                    applyCategory();
                    nextScreen = 6;
                }
                break;
            case 68:                   // score table
                textBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                rankIds = null;
                rankNames = null;
                completedCounts = null;
                drawItemCounts(false);
                nextScreen = 15;
                break;
            case 70:
                showSendingMain();
                try {
                    Progress.current.download();
                    showLeaderboard();
                    break;
                } catch (ErrorCodeException ex) {
                    showSyncError();
                    break;
                }
            case 71:                   // language choice
                currentMap.update();
                if (Main.selectedIndex >= 0 && (Input.backPressed || isButtonPressed(1))) {
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    loadProfile();
                    ColumnGrid.selectById(4);
                    nextScreen = 1;
                    break;
                }
                if (currentMap.chosen >= 0) {
                    int previousLanguage = Main.selectedIndex;
                    Progress.current.stage = Main.selectedIndex = currentMap.chosen;
                    loadTranslation(1);
                    saveSettings();
                    Progress.current.save();
                    if (previousLanguage == -1) {
                        startAfterLanguage();
                        break;
                    }
                    nextScreen = 1;
                }
                break;
            case 91:                   // tell a friend
                textBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    nextScreen = 1;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                if (new GameScreen().isSmsAvailable()) {
                    showSendingPopup();
                    String text = Strings.get("TFT");
                    if (CryptoUtil.sendSms(phoneNumber, text)) {
                        Progress.current.invitesSent++;
                        drawTextBox(textBox, Strings.get("SMS_OK"));
                        nextScreen = 92;
                        break;
                    }
                    drawTextBox(textBox, Strings.get("SMS_ERR"));
                    nextScreen = 92;
                    break;
                }
                nextScreen = 1;
                break;
            case 92:                   // SMS send result
                textBox.update();
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                nextScreen = 1;
                break;
            case 93:                   // buy offer
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        applyCategory();
                        nextScreen = 6;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    if (Progress.current.purchase(0)) {
                        Progress.current.bank += 5;
                        Progress.current.phase++;
                        resetRewardFlags();
                        applyCategory();
                        nextScreen = 6;
                        break;
                    }
                    applyCategory();
                    nextScreen = 6;
                }
                break;
            case 94:                   // profile name already exists
                textBox.update();
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                nextScreen = 8;
                break;
            case 95:
                currentMap.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.pointerState = 0;
                Input.reset();
                playAlertSound();
                setExpertLevel(Progress.current.gold + 1);
                showRoundEnd = false;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 96:                   // confirm clearing progress
                textBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    nextScreen = 1;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                Progress.current.clear();
                Progress.current.save();
                removeScore(defaultName);
                saveSettings();
                refreshMenuGrid();
                ColumnGrid.selectById(2);
                nextScreen = 1;
                break;
            case 97:                   // sync before exit?
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    drawTextBox(currentMap, Strings.get("EXITQ"));
                    currentMap.setup(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                    currentMap.open();
                    nextScreen = 3;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                showSendingMain();
                try {
                    Progress.current.upload();
                } catch (ErrorCodeException ignored) {}
                drawTextBox(currentMap, Strings.get("EXITQ"));
                currentMap.setup(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                currentMap.open();
                nextScreen = 3;
                break;
            case 98:
            case 99:
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    layoutMenu();
                    nextScreen = 41;
                }
                break;
            case 100:                  // sync ranks?
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    nextScreen = 20;
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                showSendingMain();
                try {
                    if (!Progress.current.isSynced()) {
                        Progress.current.syncRanks();
                    }
                } catch (ErrorCodeException ignored) {}
                nextScreen = 20;
                break;
            case 101:                  // tips on or off, then start the first level
                textBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    running = true;
                    saveSettings();
                    startLevel(1);
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                running = false;
                saveSettings();
                startLevel(1);
                break;
            default:
                break;
        }
        Input.consumed = false;
    }
}
