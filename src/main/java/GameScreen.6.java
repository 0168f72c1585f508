import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Labels, CommandListener

{

    private static Image lockImage;

    public static boolean running = true;

    private static int friendMode = 0;

    private static Image logoImage;

    private static Image logoImageRu;

    private static boolean showLogo = true;

    private static int achievementCount = 41;

    private static boolean adEnabled = false;

    public static int gameState;

    public static int subState;

    public static int stateTimer;

    public static int menuSelection;

    public static int menuScroll;

    public static int dialogResult;

    public static int frameDelay;

    public static int deathCount;

    private static int bonus;

    public static int lifeCount;

    public static boolean noHits;

    public static boolean noMisses;

    public static boolean fullscreen;

    public static int savedDeathCount;

    public static int savedLifeCount;

    public static boolean savedNoHits;

    public static boolean savedNoMisses;

    public static boolean savedFullscreen;

    private static boolean showExtraMenu;

    public static boolean cheatEnabled = false;

    private static boolean allLevelsUnlocked = false;

    private static boolean bonusMode;

    public static int elapsedTicks2;

    private static boolean friendMenuShown = false;

    public static Audio hud;

    public static int nextScreen = -1;

    private static Image provImage;

    private static String defaultName;

    private static String abcKey;

    public static byte currentInputByte;

    public static Animation animLoader;

    private static Animation2 animation;

    public static int frame;

    private static long[] levelTimes;

    private static int arrowSize;

    private static int labelX;

    private static int scoreValueX;

    private static int iconX;

    private static int iconY;

    public static int[] touchRect = new int[4];

    public static int choiceM;

    public static int bonusPossible;

    public static int choiceO;

    public static int levelScore;

    public static int levelTime;

    public static int bonusEarned;

    public static ScrollList currentMap;

    private static ScrollList aboutScreen;

    public static int level;

    public static int cooldown;

    public static int particleRate;

    public static byte[] keyStates = new byte[5];

    public static short[] counts = new short[22];

    public static short[] counts2 = new short[22];

    private static boolean[] flagsDd = new boolean[9];

    public static boolean[] flags = new boolean[9];

    public static int screenWidth;

    public static int screenHeight;

    public static boolean touchMode;

    public static Actor activeMenu;

    public static int elapsedTicks;

    private static Animation fontPool;

    private static int arrowInset;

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

    private static BitmapFont font;

    public static BitmapFont largeFont;

    public static int itemHeight;

    public static int saveSlot;

    public static int[] pendingChoice;

    private static Animation activeMenu2;

    public static Animation defaultImage;

    public static int overlayOffset;

    public static boolean hasSelection;

    public static Actor leftUnit;

    public static Actor rightUnit;

    public static int savedLevelScore;

    public static int savedLevelTime;

    public static int savedBonusEarned;

    public static int pendingScreen;

    public static int savedActiveMenuId;

    public static int savedSelectedId;

    public static int savedLeftUnitId;

    public static int savedRightUnitId;

    public static int savedCameraX;

    public static int savedCameraY;

    public static int savedCoinsCollected;

    public static int savedChoiceM;

    public static int savedBonusPossible;

    public static int savedChoiceO;

    public static int coinsCollected;

    public static int shieldCount;

    public static int savedShieldCount;

    public static int bonusA;

    public static int savedBonusA;

    public static int bonusC;

    public static int savedBonusC;

    private static int gridX;

    private static int boardCellSize;

    private static int boardIndex;

    private static int selectedLevel;

    public static int spriteA;

    public static int extraScore;

    public static int savedSpriteA;

    public static int savedExtraScore;

    private static int textScrollY;

    private static Animation cursorImage;

    private static final int[][][] levelGridFull = {{{1, 2, 3},
                {4, 5, 6},
                {7}
            },
            {{8, 9, 10},
                {11, 12, 13}
            },
            {{14, 15, 16},
                {17, 18, 19}
            }
        };

    private static final int[][][] levelGridDemo = {{{1, 2, 3},
                {4, 5}
            }
        };

    private static int[][][] boards;

    private static boolean alertOn;

    private static int orientation = 0;

    private static boolean noFlipMode = false;

    private static int provSlot = -1;

    private static int provSlot2 = -1;

    private static boolean aboutDone = false;

    private static boolean hasFriendEntry = false;

    private static byte musicState = 1;

    private static int[] scores2;

    private static int[] completedCounts;

    private static void drawScrollArrows(Graphics graphics, ScrollList list) {
        if (list.scrollOffset > 0) {
            drawMedal(graphics,
                GameView2.width / 2,
                list.y - arrowSize / 2,
                1);
        }
        if (list.scrollOffset + list.visibleHeight < list.contentHeight) {
            drawMedal(graphics,
                GameView2.width / 2,
                list.y + list.visibleHeight - arrowSize / 2,
                -1);
        }
    }

    private static void checkExitRequest() {
        if (CryptoUtil.verify(Progress.current.getSavedEntry())) {
            Main.instance.destroyApp(false);
        }
    }

    // Restores the level objects and counters from the values saved at the level start.
    private static void resetLevelState() {
        elapsedTicks = pendingScreen;
        for (int i = 0; i < TileGrid.cells.length; i++) {
            TileGrid.cells[i] = null;
        }
        TileGrid.stamp = 0;
        for (int i = 0; i < SpriteList.cache.length; i++) {
            if (SpriteList.cache[i].flagged) {
                SpriteList.sprites[i] = SpriteList.cache[i].copy();
            } else {
                SpriteList.sprites[i] = SpriteList.cache[i];
            }
            Actor actor = SpriteList.sprites[i];
            Actor actor1 = SpriteList.sprites[i];
            Actor actor2 = SpriteList.sprites[i];
            SpriteList.sprites[i].ammo = -1;
            actor2.energy = -1;
            actor1.cooldown2 = -1;
            actor.timer = -1;
            SpriteList.sprites[i].combo = 0;
            if (!SpriteList.sprites[i].active2) {
                TileGrid.updateCells(SpriteList.sprites[i]);
            }
        }
        for (int i = SpriteList.count = SpriteList.cache.length; i < 300; i++) {
            SpriteList.sprites[i].reset2();
        }
        activeMenu = SpriteList.findById(savedActiveMenuId);
        if (savedSelectedId >= 0) {
            SpriteList.selected = SpriteList.findById(savedSelectedId);
        }
        if (savedLeftUnitId >= 0) {
            leftUnit = SpriteList.findById(savedLeftUnitId);
        }
        if (savedRightUnitId >= 0) {
            rightUnit = SpriteList.findById(savedRightUnitId);
        }
        levelScore = savedLevelScore;
        levelTime = savedLevelTime;
        bonusEarned = savedBonusEarned;
        choiceM = savedChoiceM;
        bonusPossible = savedBonusPossible;
        choiceO = savedChoiceO;
        coinsCollected = savedCoinsCollected;
        shieldCount = savedShieldCount;
        bonusA = savedBonusA;
        bonusC = savedBonusC;
        spriteA = savedSpriteA;
        extraScore = savedExtraScore;
        deathCount = savedDeathCount;
        noHits = savedNoHits;
        noMisses = savedNoMisses;
        fullscreen = savedFullscreen;
        lifeCount = savedLifeCount;
        UnDemo.arraycopy(counts2, 0, counts, 0, 22);
        TileMap.cameraX = savedCameraX;
        TileMap.cameraY = savedCameraY;
        TileMap.updateCamera();
        cooldown = -1;
        currentInputByte = 0;
        for (int i = 0; i < flagsDd.length; i++) {
            boolean[] flagsCopy = flagsDd;
            flags[i] = false;
            flagsCopy[i] = false;
        }
        hasSelection = false;
        SpriteList.needsCompact = true;
    }

    private static void commitPendingChoice() {
        if (pendingChoice[0] == 1) {
            startSession();
        }
        Actor actor = SpriteList.findById(pendingChoice[1]);
        int index = 0;
        if (actor.objType != 460) {
            index = 1;
        }
        actor.release();
        if (index != 0) {
            for (int j = 0; j < SpriteList.count; j++) {
                Actor actor1;
                if (!(actor1 = SpriteList.sprites[j]).active2 && (actor1.objType == 672 || actor1.objType == 673 || actor1.objType == 671)) {
                    actor1.state = 0;
                    break;
                }
            }
        }
        pendingChoice = null;
    }

    private static void startLevel(int levelNum) {
        if (levelNum <= 19 && (levelNum <= Progress.current.gold + 1 || Input.cheatMode)) {
            playAlertSound();
            saveIfPending();
            level = levelNum;
            unloadAnims();
            setLayout(0, GameView2.width, GameView2.height);
            String text = Strings.get(new StringBuffer().append("TARGET").append(level).toString());
            if (GameView2.width < 130) {
                currentMap.configure(
                    boxX + edgeMargin,
                    boxY + edgeMargin + (boxHeight - (edgeMargin << 1)) / 3,
                    boxWidth - (edgeMargin << 1),
                    GameView2.height - (boxHeight - (edgeMargin << 1)) / 3 - headerHeight,
                    text,
                    1,
                    smallFont,
                    smallFont);
            } else {
                currentMap.configure(
                    boxX + edgeMargin,
                    boxY + edgeMargin + (boxHeight - (edgeMargin << 1)) / 2,
                    boxWidth - (edgeMargin << 1),
                    (boxHeight - (edgeMargin << 1)) / 2 - headerHeight,
                    text,
                    1,
                    smallFont,
                    smallFont);
            }
            Animation.loadCounter = 0;
            stopAllSounds();
            nextScreen = 11;
            new StringBuffer().append("selected level: ").append(levelNum).toString();
        }
    }

    private static boolean checkTouchSlot(int slot) {
        unpackScore(30);
        return checkKeySequence(touchRect[0],
            touchRect[1],
            touchRect[2],
            touchRect[3]);
    }

    // True when both recorded pointer positions lie inside the given rectangle.
    private static boolean checkKeySequence(int x, int y, int w, int h) {
        if (Input.touchState == -1 && Input.inRect(Input.touchStartX,
            Input.touchStartY,
            x,
            y,
            w,
            h) && Input.inRect(Input.touchEndX,
            Input.touchEndY,
            x,
            y,
            w,
            h)) {
            Input.touchState = 0;
            saveIfPending();
            return true;
        }
        return false;
    }

    private static void drawLevelGrid(Graphics graphics, int boardNum, int startY) {
        int rowY = gridX;
        int[][] rows = boards[boardNum];
        for (int row = 0; row < rows.length; row++) {
            int x = startY;
            for (int col = 0; col < rows[row].length; col++) {
                if (x + boardCellSize / 2 > 0 && x - boardCellSize / 2 < GameView2.width) {
                    int cellLevel;
                    int stars;
                    if ((cellLevel = rows[row][col]) <= Progress.current.gold) {
                        stars = starRating(Progress.current.cells[cellLevel - 1][1]);
                    } else {
                        stars = 2;
                    }
                    Animation.drawFrame(graphics,
                        x, rowY, 8195, stars, 2);
                    if (cellLevel > Progress.current.gold + 1 && !Input.cheatMode) {
                        try {
                            graphics.drawImage(lockImage,
                                x, rowY, 3);
                        } catch (Throwable error) {}
                    } else {
                        largeFont.drawString(graphics,
                            new StringBuffer().append("").append(cellLevel).toString(),
                            x - largeFont.getHeight2() / 12,
                            rowY - largeFont.getHeight2() / 8,
                            65);
                    }
                    if (!touchMode && cellLevel == selectedLevel) {
                        cursorImage.draw(graphics,
                            x, rowY,
                            1);
                    }
                }
                x += boardCellSize;
            }
            rowY += boardCellSize;
        }
    }

    public static int starRating(int value) {
        if (value < 81) {
            return 5;
        }
        if (value < 100) {
            return 4;
        }
        return 3;
    }

    private static void drawOverlay(Graphics graphics) {
        if (activeMenu2 != null) {
            Animation.drawFrame(graphics,
                0, 0,
                activeMenu2.animId,
                0, 0);
        }
        if (defaultImage != null) {
            defaultImage.draw(graphics,
                screenWidth,
                0,
                overlayOffset);
        }
    }

    public static void tickTimer() {
        if (extraScore > 0) {
            extraScore--;
        } else {
            Progress.current.bank--;
            Progress.current.save();
        }
        bonus++;
        playSound(18);
    }

    private static void showBuyPrompt() {
        int height;
        if ((height = iconSize << 2) > GameView2.height) {
            height = GameView2.height;
        }
        setLayout(GameView2.height / 2 - height / 2,
            GameView2.width,
            height);
        if (Game.hasBuyOption(2)) {
            drawTextBox(aboutScreen,
                new StringBuffer().append(Strings.get("BUY_ACTION")).append("?").toString());
            return;
        }
        drawTextBox(aboutScreen,
            BitmapFont.format(Strings.get("SMS_ACTION_Q"), new Object[] {
                new Integer(5)
            }));
    }

    private static void drawTextBlock(Graphics graphics) {
        int y = textScrollY;
        graphics.setClip(0,
            0,
            screenWidth,
            screenHeight - headerHeight);
        for (int i = 0; i < currentMap.itemCount; i++) {
            if (y + currentMap.itemHeight >= 0 && y <= screenHeight - headerHeight) {
                smallFont.drawString(graphics,
                    (String) currentMap.items.elementAt(i),
                    screenWidth / 2,
                    y,
                    17);
            }
            y += currentMap.itemHeight;
        }
        graphics.setClip(0,
            0,
            screenWidth,
            screenHeight);
    }

    private static void drawItemCounts(boolean useCompleted) {
        int count = 0;
        if (useCompleted) {
            for (int i = 0; i < completedCounts.length && i < 10; i++) {
                if (completedCounts[i] != 0) {
                    count++;
                }
            }
        } else {
            for (int i = 0; i < scores2.length && i < 10; i++) {
                if (scores2[i] > 0) {
                    count++;
                }
            }
        }
        addLabel(aboutScreen,
            labelX,
            iconX,
            scoreValueX - labelX,
            iconY,
            count + 10,
            false,
            smallFont);
    }

    private static void drawEpisodeHeader() {
        currentMap.configure(0,
            0,
            screenWidth,
            largeFont.getHeight2() << 1,
            Strings.get(new StringBuffer().append("EPISODE").append(boardIndex).toString()),
            1,
            largeFont,
            largeFont);
    }

    private static void drawTiledBackground(Graphics graphics) {
        for (int y = 0; y < screenHeight; y += Animation.getHeight3(23, 18)) {
            for (int x = 0; x < screenWidth; x += Animation.getWidth2(23, 18)) {
                Animation.drawFrame(graphics,
                    x, y, 23, 18,
                    1);
            }
        }
    }

    private static void drawAfterScreen(int index) {
        currentMap.configure(arrowInset / 4,
            0,
            screenWidth - arrowInset / 2,
            screenHeight - headerHeight,
            Strings.get(new StringBuffer().append("AFTER").append(index).toString()),
            1,
            smallFont,
            smallFont);
    }

    public static void loadSettings() {
        try {
            Strings.load("/translate",
                true);
        } catch (Exception error) {
            Exception caught = error;
            error.printStackTrace();
        }
        Input.cheatMode = Strings.getInt("CHEAT",
            0) == 1;
        cheatEnabled = Strings.getInt("NESMT",
            0) == 1;
        allLevelsUnlocked = Strings.getInt("NEALL",
            0) == 1;
        defaultName = Strings.getString("DEFNAME",
            "PLAYER");
        lmemEnabled = Strings.getInt("LMEM",
            1) == 1;
        alertOn = Strings.getInt("MULTISOUND",
            0) == 1;
        showExtraMenu = true;
        bonusMode = Strings.getInt("ONMU",
            0) == 1;
        abcKey = Strings.get("ABC");
    }

    public static void initGame() {
        orientation = Strings.getInt("ORIENT",
            0);
        GameView2.width = ((Displayable) Main.canvas).getWidth();
        GameView2.height = ((Displayable) Main.canvas).getHeight();
        if (orientation == 1 && GameView2.width > GameView2.height || orientation == 2 && GameView2.width < GameView2.height) {
            noFlipMode = true;
        }
        provSlot2 = -1;
        provSlot = -1;
        try {
            provImage = Image.createImage("/prov.png");
        } catch (IOException error) {
            try {
                provImage = Image.createImage("/prov.jpg");
            } catch (IOException nested) {
                UnDemo.out.println("prov - image not found");
            }
        }
        if (provImage != null) {
            nextScreen = 7;
            Main.canvas.render();
            CryptoUtil.sleep(1000L);
        }
        provImage = null;
        try {
            provImage = Image.createImage("/prov2.png");
        } catch (IOException error) {
            try {
                provImage = Image.createImage("/prov2.jpg");
            } catch (IOException nested) {
                UnDemo.out.println("prov2 - image not found");
            }
        }
        if (provImage != null) {
            nextScreen = 7;
            Main.canvas.render();
            CryptoUtil.sleep(1000L);
        }
        provImage = null;
        nextScreen = 0;
        if (orientation != 0) {
            while (noFlipMode) {
                try {
                    Main.canvas.render();
                    CryptoUtil.sleep(10L);
                } catch (Throwable error) {}
            }
            if (provSlot != -1 && provSlot2 != -1) {
                restoreViewport();
            }
        }
        try {
            provImage = Image.createImage("/graphics/logo.png");
        } catch (IOException error) {
            UnDemo.out.println("logo - image not found");
        }
        if (provImage != null) {
            Strings.put("ProvColor", "0");
            nextScreen = 7;
            Main.canvas.render();
            CryptoUtil.sleep(2000L);
        }
        provImage = null;
        UnDemo.gc();
        frame = 0;
        long currentTimeMillis = UnDemo.currentTimeMillis();
        try {
            DataInputStream stream;
            SpriteList.load(stream = new DataInputStream(CryptoUtil.openResource("/graphics/common.dat")));
            Animation2.load(stream);
            CryptoUtil.load(stream);
        } catch (IOException error) {
            IOException caught = error;
            error.printStackTrace();
        }
        animation = new Animation2(335);
        nextScreen = 57;
        Animation.load("/graphics/anims",
            0);
        try {
            Animation.load("/graphics/anims",
                6);
            (animLoader = new Animation(6144)).looping = true;
            nextScreen = 44;
            while (animLoader.playing) {
                Main.canvas.render();
                currentTimeMillis = UnDemo.currentTimeMillis() - currentTimeMillis;
                try {
                    if (currentTimeMillis < 30L) {
                        Thread.sleep(30L - currentTimeMillis);
                    }
                } catch (Exception error) {}
                currentTimeMillis = UnDemo.currentTimeMillis();
            }
            animLoader = null;
            Animation.unload(6);
        } catch (Exception error) {
            Exception caught = error;
            error.printStackTrace();
        }
        nextScreen = 57;
        Main.canvas.render();
        if (GameView2.width < 320) {
            showLogo = false;
        }
        if (showLogo) {
            try {
                logoImage = Image.createImage("/graphics/title.png");
            } catch (IOException error) {}
        }
        try {
            lockImage = Image.createImage("/graphics/lock.png");
        } catch (IOException error) {}
        Platform.setIds(585231,
            601172);
        Strings.putFlag("DBGDEF",
            false);
        Strings.putFlag("DBGDEF",
            false);
        Platform.setup(GameView2.width, GameView2.height, null, false, 41, 2, 52, Progress.class);
        if (Game.isFullVersion() && Game.isUnlocked(0)) {
            achievementCount = 41;
        } else {
            achievementCount = 39;
        }
        touchMode = Constants.getFlag("TS",
            false);
        aboutDone = Constants.getFlag("SPRT",
            false);
        Main.message = Platform.getName();
        Main.message = new StringBuffer().append(Main.message).append(" (").append(Platform.getVersion()).append(")").toString();
        Input.leftSoftKey1 = Constants.getInt("LSK1",
            -6);
        Input.leftSoftKey2 = Constants.getInt("LSK2",
            -6);
        Input.rightSoftKey1 = Constants.getInt("RSK1",
            -7);
        Input.rightSoftKey2 = Constants.getInt("RSK2",
            -7);
        Input.middleSoftKey = Strings.getInt("MSK",
            0);
        if (Constants.getInt("CMDLSTNR",
            0) == 1) {
            Input.leftSoftKey1 = -6;
            Input.rightSoftKey1 = -7;
            Input.middleSoftKey = 0;
            GameView2 canvas = Main.canvas;
            Input.okCommand = new Command("",
                4,
                1);
            Input.screenCommand = new Command("",
                1,
                2);
            ((Displayable) canvas).addCommand(Input.okCommand);
            ((Displayable) canvas).addCommand(Input.screenCommand);
            ((Displayable) canvas).setCommandListener(canvas);
        }
        initScoreTable();
        (hud = new Audio(Main.instance,
            Main.canvas,
            soundPaths,
            Strings.getInt("SMTYPE",
                0),
            false)).setPriority(Strings.get("SOUND_PRIORITY"));
        Audio.enabled = true;
        soundPaths = null;
        saveSlot = Strings.getInt("VCLCK",
            50);
        if (Strings.getInt("VIBRA",
            0) == 0) {
            musicState = -1;
            Audio.vibration = false;
        } else if (musicState == 1) {
            Audio.vibration = true;
        }
        try {
            loadSettings2();
        } catch (Exception error) {
            Exception caught = error;
            error.printStackTrace();
        }
        long elapsedMs;
        if ((elapsedMs = UnDemo.currentTimeMillis() - currentTimeMillis) < 1500L) {
            try {
                Thread.sleep(elapsedMs);
            } catch (InterruptedException error) {}
        }
        UnDemo.gc();
        itemHeight = smallFont.getHeight2() * 3 / 2;
        currentMap = new ScrollList();
        aboutScreen = new ScrollList();
        levelTimes = new long[31];
        fontPool = new Animation(0);
        loadAnims();
        if (Platform.isDemo()) {
            aboutDone = false;
        }
        if (Platform.isDemo()) {
            boards = levelGridDemo;
        } else {
            boards = levelGridFull;
        }
        if (adEnabled = Constants.getFlag("SSAD",
            false) && touchMode) {
            AdManager.start(0,
                2,
                10L,
                1L,
                1,
                5,
                false,
                true,
                0,
                0);
        }
        setLayout(GameView2.height / 4,
            GameView2.width,
            GameView2.height / 2);
    }

    public static void buildMainMenu() {
        int previousScreen = nextScreen;
        nextScreen = -1;
        Constants.reload(-1);
        Platform.refresh();
        nextScreen = previousScreen;
        layoutScreen();
        int touchFlag = -1;
        if (!touchMode) {
            touchFlag = 8196;
        }
        ColumnGrid.configure(arrowInset,
            0,
            screenWidth - (arrowInset << 1),
            screenHeight - headerHeight / 3,
            8193,
            touchFlag);
        ColumnGrid.addColumn(0,
            0);
        ColumnGrid.addColumn(1,
            1);
        ColumnGrid.addColumn(2,
            2);
        // 0 when at least one extra service is available, so the extras column is shown
        if ((friendMode = Platform.hasFriends() && Strings.getInt("FRIEND", 0) == 1 || Game.getService(2) != null
                || Game.getService(1) != null || Game.hasFeature(256L) ? 0 : 1) == 0) {
            ColumnGrid.addColumn(3, 3);
        }
        ColumnGrid.addColumn(4, 4);
        ColumnGrid.addCell(0,
            7,
            6);
        ColumnGrid.addCell(0,
            6,
            24);
        if (showExtraMenu) {
            ColumnGrid.addCell(1,
                20,
                7);
            ColumnGrid.addCell(1,
                8,
                8);
        }
        hasFriendEntry = Progress.current.getSavedEntry() != null;
        if (!touchMode) {
            if (hasFriendEntry) {
                ColumnGrid.addCell(0,
                    14,
                    23);
            }
        } else {
            int[] bounds = Animation.getBounds(8193,
                14);
            packScore(29,
                0,
                0,
                bounds[2],
                bounds[3]);
            if (hasFriendEntry) {
                int[] bounds1 = Animation.getBounds(8193,
                    15);
                packScore(30,
                    GameView2.width - bounds1[2],
                    0,
                    bounds1[2],
                    bounds1[3]);
            }
        }
        if (friendMode == 0) {
            if (friendMenuShown = Platform.hasFriends() && Strings.getInt("FRIEND",
                0) == 1) {
                ColumnGrid.addCell(3,
                    9,
                    9);
            }
            if (Platform.isOnline() && Game.getService(2) != null) {
                ColumnGrid.addCell(3,
                    10,
                    10);
            }
            if (Platform.isOnline() && Game.getService(1) != null) {
                ColumnGrid.addCell(3,
                    11,
                    11);
            }
            if (Platform.isOnline() && Game.hasFeature(256L)) {
                ColumnGrid.addCell(3,
                    12,
                    12);
            }
        }
        int menu;
        ColumnGrid.addCell(menu = friendMode == 0 ? 4 : 3,
            15,
            16);
        if (musicState != -1) {
            ColumnGrid.addCell(menu,
                16,
                18);
        }
        ColumnGrid.addCell(menu,
            17,
            20);
        if (Progress.current.hasSave) {
            ColumnGrid.addCell(menu,
                18,
                21);
        }
    }

    public static void initFonts() {
        int mode;
        if ( (mode = Strings.getInt("DFVAL", 0))  == 1) {
            smallFont.useSystemFont = true;
            BitmapFont sameFont = smallFont;
            font = sameFont;
            fontBold = sameFont;
            largeFont = sameFont;
            return;
        }
        smallFont = new BitmapFont("/fonts/fontstd_",
            0);
        fontBold = new BitmapFont("/fonts/fontstd_",
            1);
        font = largeFont = new BitmapFont("/fonts/fontdlg_");
    }

    public final void showLevelSelect() {
        if (!Constants.hasLanguages()) {
            Main.counter = 1;
            loadTranslation(-1);
        } else {
            if (showLogo) {
                try {
                    logoImageRu = Image.createImage("/graphics/title2.png");
                } catch (IOException error) {}
            }
            Main.counter = (Main.labels = Constants.getCodes()).length;
            Main.labelsExtra = Constants.getNameKeys();
            if (Main.selectedIndex >= 0) {
                loadTranslation(1);
            }
        }
        if (Main.counter > 1) {
            ColumnGrid.addCell(4 - friendMode,
                19,
                22);
        }
        if (Main.counter > 1 && Main.selectedIndex == -1) {
            showLevelChooser();
            nextScreen = 71;
            return;
        }
        showSplashNext();
    }

    private static void showSplashNext() {
        setLayout(GameView2.height >> 2,
            GameView2.width,
            GameView2.height >> 1);
        drawTextBox(currentMap,
            Strings.get("SOUNDQ"));
        nextScreen = -1;
        nextScreen = 43;
    }

    private static void showLevelChooser() {
        layoutProfileList(Main.counter);
        for (int i = 0; i < Main.counter; i++) {
            currentMap.addItem(Strings.get(Main.labelsExtra[i]),
                i);
            if (Main.selectedIndex == i) {
                currentMap.setSelectedIndex(i);
                currentMap.clearItemFlag(i,
                    false);
            }
        }
        currentMap.fitToVisibleArea();
    }

}
