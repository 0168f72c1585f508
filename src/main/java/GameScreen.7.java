import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameScreen implements Labels, CommandListener {
    public static boolean running = true;
    private static int friendMode = 0;
    public static String translation = null;
    private static int achievementCount = 41;
    
    public static int goalTwo;
    public static int goalFour;
    public static int goalSix;
    public static int cursor;
    public static int goalCount;
    public static int energy;
    public static int goalThirteen;
    public static int goalLevels;
    public static int goalTwenty;
    public static int deathCount;
    private static int bonus;
    public static int lifeCount;
    public static boolean noHits;
    public static boolean noMisses;
    public static boolean fullscreen;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean cheatEnabled = false;
    private static boolean allLevelsUnlocked = false;
    private static boolean bonusMode;
    public static int elapsedTicks;
    public static int goalZero;
    public static int goalSeven;
    public static int goalFifteen;
    private static boolean friendMenuShown = false;
    private static boolean aboutVisible = false;
    private static boolean aboutHasLinks = false;
    private static String[] aboutLines = null;
    public static Audio hud;
    public static int nextScreen = -1;
    public static int targetsTotal;
    public static int bonusPossible;
    public static int targetSeventeen;
    public static int targetsHit;
    public static int specialCount;
    public static int bonusEarned;
    private static byte[] achieved = new byte[41];
    public static ScrollList currentMap;
    private static ScrollList aboutScreen;
    public static int level;
    public static short[] counts = new short[22];
    public static short[] counts2 = new short[22];
    public static boolean[] flags = new boolean[9];
    public static int screenWidth;
    public static int screenHeight;
    public static int headerHeight;
    public static int coinsCollected;
    private static boolean alertOn;
    private static int channel = -1;
    private static boolean soundEnabled = false;
    private static int currentSound = -1;
    private static boolean soundPending = false;
    private static boolean commandHandled = false;
    public boolean finished = false;
    private static int delay = 0;
    private static boolean aboutDone = false;
    private static int[] scores;
    private static int[] ranks;
    private static String[] names;
    private static int[] categoryTable = {21, 21, 21, 21, 21, 21, 22, 21, 21, 21, 21, 21, 22, 21, 21, 21, 21, 21, 22};

    private static void loadTranslation(int type) {
        try {
            String res = "/translateloc";
            if (Main.counter == 1 && type == -1) {
                Strings.loadStrings(res, true);
                Translations.selectTranslation(0);
                translation = new String(Translations.getTranslations()[0]);
            } else if (Main.counter != 1) {
                Strings.loadStrings(res, Main.selectedIndex, true);
                String[] trans = Translations.getTranslations();
                int i = 0;
                while (i < trans.length) {
                    if (trans[i].equals(Main.labels[Main.selectedIndex])) {
                        Translations.selectTranslation(i);
                        translation = new String(trans[i]);
                        break;
                    }
                    i++;
                }
            }
            if (friendMode == 0) {
                boolean bl = Platform.isFriendSupported() && Strings.getInt("FRIEND", 0) == 1;
                friendMenuShown = bl;
                ColumnGrid.trimColumnThree(3);
                if (friendMenuShown) {
                    ColumnGrid.addCell(3, 9, 9);
                }
                if (Game.getPurchase(2) != null) {
                    ColumnGrid.addCell(3, 10, 10);
                }
                if (Game.getPurchase(1) != null) {
                    ColumnGrid.addCell(3, 11, 11);
                }
                if (Game.hasPurchase(256L)) {
                    ColumnGrid.addCell(3, 12, 12);
                }
            }
        }
        catch (Exception e) {}
    }

    public final void restart() {
        GameScreen.commandHandled = false;
        delay = 5;
        this.finished = true;
    }

    private static void initScoreTable() {
        names = new String[10];
        scores = new int[10];
        ranks = new int[10];
        int i = 0;
        while (i < 10) {
            GameScreen.names[i] = "EMPTY";
            GameScreen.ranks[i] = i + 1;
            GameScreen.scores[i] = 0;
            ++i;
        }
    }

    // Keeps the higher score per name; an unknown name replaces the lowest entry, then the table is re-sorted.
    public static void addScore(String name, int score) {
        int i;
        int n;
        if (score == 0) {
            return;
        }
        int key = -1;
        int i2 = 0;
        while (i2 < GameScreen.scores.length) {
            if (GameScreen.names[i2].equals(name)) {
                key = i2;
                break;
            }
            ++i2;
        }
        if (key >= 0) {
            if (GameScreen.scores[key] > score) {
                return;
            }
            GameScreen.scores[key] = score;
        } else {
            if (GameScreen.scores[GameScreen.scores.length - 1] > score) {
                return;
            }
            GameScreen.names[GameScreen.names.length - 1] = name;
            GameScreen.scores[GameScreen.scores.length - 1] = score;
        }
        i = 0;
        while (i < GameScreen.scores.length - 1) {
            n = i + 1;
            while (n < GameScreen.scores.length) {
                if (GameScreen.scores[n] > GameScreen.scores[i]) {
                    int swapScore = GameScreen.scores[i];
                    String swapName = GameScreen.names[i];
                    GameScreen.scores[i] = GameScreen.scores[n];
                    GameScreen.names[i] = GameScreen.names[n];
                    GameScreen.scores[n] = swapScore;
                    GameScreen.names[n] = swapName;
                }
                ++n;
            }
            ++i;
        }
    }

    private static void removeScore(String name) {
        int i;
        int i2 = 0;
        while (i2 < GameScreen.scores.length) {
            if (GameScreen.names[i2].equals(name)) {
                GameScreen.names[i2] = "EMPTY";
                GameScreen.scores[i2] = 0;
                i = 0;
                while (i < GameScreen.scores.length - 1) {
                    int v = i + 1;
                    while (v < GameScreen.scores.length) {
                        if (GameScreen.scores[v] > GameScreen.scores[i]) {
                            int swapScore = GameScreen.scores[i];
                            String swapName = GameScreen.names[i];
                            GameScreen.scores[i] = GameScreen.scores[v];
                            GameScreen.names[i] = GameScreen.names[v];
                            GameScreen.scores[v] = swapScore;
                            GameScreen.names[v] = swapName;
                        }
                        ++v;
                    }
                    ++i;
                }
                return;
            }
            ++i2;
        }
    }

    private static void switchChannel(int sound, int n) {
        if (GameScreen.soundEnabled) {
            if (GameScreen.currentSound >= 0 && GameScreen.currentSound != sound) {
                hud.stop(GameScreen.currentSound);
            }
            if (!GameScreen.commandHandled) {
                hud.play(sound, -1);
            }
            GameScreen.soundPending = true;
        }
        GameScreen.currentSound = sound;
    }

    public static void playSound(int sound) {
        if (GameScreen.soundEnabled) {
            hud.play(sound, 1);
        }
    }

    private static void stopAllSounds() {
        if (allLevelsUnlocked) {
            hud.stopAll();
        } else {
            hud.stopAll(true);
        }
        GameScreen.currentSound = -1;
        GameScreen.soundPending = false;
        try {
            Thread.sleep(50L);
        }
        catch (Exception exception) {}
    }

    private static void playAlertSound() {
        if (GameScreen.alertOn) {
            GameScreen.playSound(12);
        }
    }

    private static void applyCategory() {
        int c = categoryTable[level - 1];
        if (GameScreen.bonusMode) {
            c = 20;
        }
        if (GameScreen.alertOn || GameScreen.bonusMode) {
            hud.selectSoundSet(c);
            GameScreen.switchChannel(c, -1);
        }
    }

    private static void playCancelSound(int sound, int n) {
        if (GameScreen.soundEnabled) {
            hud.play(15, -1);
        }
    }

    private static void stopSound(int sound) {
        if (sound < 0) {
            return;
        }
        hud.stop(sound);
        GameScreen.currentSound = -1;
        GameScreen.soundPending = false;
    }

    public static void showAbout(String aboutText, String link1, String link2, String name) {
        aboutVisible = true;
        aboutLines = null;
        aboutHasLinks = false;
        aboutLines = new String[4];
        aboutLines[0] = aboutText;
        aboutLines[1] = link1;
        aboutLines[2] = link2;
        aboutLines[3] = name;
        aboutHasLinks = aboutLines[1] != null && aboutLines[2] != null;
        aboutDone = false;
        String text = aboutText != null ? aboutText : Strings.getString("ABOUTTEXT");
        GameScreen.setLayout(0, Screen.width, Screen.height - headerHeight);
        String aboutText2 = BitmapFont.format(text, new Object[]{new StringBuffer().append(Platform.isPrefixed() ? "." : "").append(Main.message).append(".").toString()});
        GameScreen.drawTextBox(GameScreen.aboutScreen, aboutText2);
        nextScreen = 4;
    }

    private static void paintAll(Graphics g) {
        GameScreen.currentMap.paint(g);
        GameScreen.drawPanel(g);
        GameScreen.drawScrollThumb(g, GameScreen.currentMap);
        GameScreen.currentMap.paint(g);
        GameScreen.drawScrollArrows(g, GameScreen.currentMap);
    }

    private static void checkAchievements() {
        int n;
        if (targetsHit == targetsTotal) {
            Progress.current.cells[level - 1][2] = 1;
        }
        if (bonusEarned == bonusPossible) {
            Progress.current.cells[level - 1][3] = 1;
        }
        if (counts[0] + counts[1] == goalZero) {
            Progress.current.cells[level - 1][4] = 1;
        }
        if (counts[2] + counts[3] == goalTwo) {
            Progress.current.cells[level - 1][5] = 1;
        }
        if (counts[4] + counts[5] == goalFour) {
            Progress.current.cells[level - 1][6] = 1;
        }
        if (counts[6] == goalSix) {
            Progress.current.cells[level - 1][10] = 1;
        }
        if (counts[9] + counts[10] == cursor) {
            Progress.current.cells[level - 1][12] = 1;
        }
        if (counts[15] + counts[16] == goalFifteen) {
            Progress.current.cells[level - 1][17] = 1;
        }
        if (counts[11] + counts[12] == energy) {
            Progress.current.cells[level - 1][16] = 1;
        }
        if (counts[13] == goalThirteen) {
            Progress.current.cells[level - 1][18] = 1;
        }
        if (counts[17] == targetSeventeen) {
            Progress.current.cells[level - 1][7] = 1;
        }
        if (counts[7] + counts[8] == goalSeven) {
            Progress.current.cells[level - 1][11] = 1;
        }
        if (counts[20] == goalTwenty) {
            Progress.current.cells[level - 1][21] = 1;
        }
        if (counts[19] == goalCount) {
            Progress.current.cells[level - 1][13] = 1;
        }
        if (deathCount == goalLevels) {
            Progress.current.cells[level - 1][20] = 1;
        }
        if (coinsCollected == 0) {
            Progress.current.cells[level - 1][19] = 1;
        }
        if (!fullscreen) {
            Progress.current.cells[level - 1][8] = 1;
        }
        if (!noHits) {
            Progress.current.cells[level - 1][22] = 1;
        }
        if (!noMisses) {
            Progress.current.cells[level - 1][14] = 1;
        }
        Progress.current.cells[level - 1][9] += bonus;
        if (lifeCount > Progress.current.cells[level - 1][15]) {
            Progress.current.cells[level - 1][15] = lifeCount;
        }
        if (!Progress.current.isDone(0) && Progress.current.cells[0][2] == 1 && Progress.current.cells[1][2] == 1 && Progress.current.cells[2][2] == 1 && Progress.current.cells[3][2] == 1 && Progress.current.cells[4][2] == 1 && Progress.current.cells[5][2] == 1 && Progress.current.cells[6][2] == 1) {
            Progress.current.markDone(0);
            achieved[0] = 1;
        }
        if (!Progress.current.isDone(1) && Progress.current.cells[0][3] == 1 && Progress.current.cells[1][3] == 1 && Progress.current.cells[2][3] == 1 && Progress.current.cells[3][3] == 1 && Progress.current.cells[4][3] == 1 && Progress.current.cells[5][3] == 1 && Progress.current.cells[6][3] == 1) {
            Progress.current.markDone(1);
            achieved[1] = 1;
        }
        if (!Progress.current.isDone(2) && Progress.current.cells[7][2] == 1 && Progress.current.cells[8][2] == 1 && Progress.current.cells[9][2] == 1 && Progress.current.cells[10][2] == 1 && Progress.current.cells[11][2] == 1 && Progress.current.cells[12][2] == 1) {
            Progress.current.markDone(2);
            achieved[2] = 1;
        }
        if (!Progress.current.isDone(3) && Progress.current.cells[7][3] == 1 && Progress.current.cells[8][3] == 1 && Progress.current.cells[9][3] == 1 && Progress.current.cells[10][3] == 1 && Progress.current.cells[11][3] == 1 && Progress.current.cells[12][3] == 1) {
            Progress.current.markDone(3);
            achieved[3] = 1;
        }
        if (!Progress.current.isDone(4) && Progress.current.cells[13][2] == 1 && Progress.current.cells[14][2] == 1 && Progress.current.cells[15][2] == 1 && Progress.current.cells[16][2] == 1 && Progress.current.cells[17][2] == 1 && Progress.current.cells[18][2] == 1) {
            Progress.current.markDone(4);
            achieved[4] = 1;
        }
        if (!Progress.current.isDone(5) && Progress.current.cells[13][3] == 1 && Progress.current.cells[14][3] == 1 && Progress.current.cells[15][3] == 1 && Progress.current.cells[16][3] == 1 && Progress.current.cells[17][3] == 1 && Progress.current.cells[18][3] == 1) {
            Progress.current.markDone(5);
            achieved[5] = 1;
        }
        if (!Progress.current.isDone(6) && Progress.current.cells[1][4] == 1 && Progress.current.cells[2][4] == 1 && Progress.current.cells[3][4] == 1 && Progress.current.cells[4][4] == 1 && Progress.current.cells[5][4] == 1) {
            Progress.current.markDone(6);
            achieved[6] = 1;
        }
        if (!Progress.current.isDone(7) && Progress.current.cells[1][5] == 1 && Progress.current.cells[2][5] == 1 && Progress.current.cells[3][5] == 1 && Progress.current.cells[4][5] == 1 && Progress.current.cells[5][5] == 1 && Progress.current.cells[6][5] == 1) {
            Progress.current.markDone(7);
            achieved[7] = 1;
        }
        if (!Progress.current.isDone(8) && Progress.current.cells[4][6] == 1 && Progress.current.cells[5][6] == 1 && Progress.current.cells[6][6] == 1) {
            Progress.current.markDone(8);
            achieved[8] = 1;
        }
        if (!Progress.current.isDone(9) && Progress.current.cells[0][7] == 1 && Progress.current.cells[1][7] == 1 && Progress.current.cells[2][7] == 1 && Progress.current.cells[3][7] == 1 && Progress.current.cells[4][7] == 1 && Progress.current.cells[5][7] == 1 && Progress.current.cells[6][7] == 1) {
            Progress.current.markDone(9);
            achieved[9] = 1;
        }
        if (!Progress.current.isDone(10) && level == 4 && GameScreen.starRating(channel) == 3 && elapsedTicks < 8250) {
            Progress.current.markDone(10);
            achieved[10] = 1;
        }
        if (!Progress.current.isDone(20) && level == 9 && GameScreen.starRating(channel) == 3 && elapsedTicks < 7500) {
            Progress.current.markDone(20);
            achieved[20] = 1;
        }
        if (!Progress.current.isDone(21) && level == 12 && GameScreen.starRating(channel) == 3 && elapsedTicks < 12000) {
            Progress.current.markDone(21);
            achieved[21] = 1;
        }
        if (!Progress.current.isDone(29) && level == 15 && GameScreen.starRating(channel) == 3 && elapsedTicks < 7500) {
            Progress.current.markDone(29);
            achieved[29] = 1;
        }
        if (!Progress.current.isDone(11) && Progress.current.cells[2][8] == 1 && Progress.current.cells[3][8] == 1 && Progress.current.cells[4][8] == 1 && Progress.current.cells[5][8] == 1) {
            Progress.current.markDone(11);
            achieved[11] = 1;
        }
        if (!Progress.current.isDone(12) && level == 7 && specialCount == 0) {
            Progress.current.markDone(12);
            achieved[12] = 1;
        }
        if (!Progress.current.isDone(14) && Progress.current.cells[9][10] == 1 && Progress.current.cells[10][10] == 1 && Progress.current.cells[11][10] == 1 && Progress.current.cells[12][10] == 1) {
            Progress.current.markDone(14);
            achieved[14] = 1;
        }
        if (!Progress.current.isDone(15) && Progress.current.cells[7][11] == 1 && Progress.current.cells[8][11] == 1 && Progress.current.cells[9][11] == 1 && Progress.current.cells[10][11] == 1) {
            Progress.current.markDone(15);
            achieved[15] = 1;
        }
        if (!Progress.current.isDone(16) && Progress.current.cells[8][12] == 1 && Progress.current.cells[9][12] == 1 && Progress.current.cells[10][12] == 1 && Progress.current.cells[11][12] == 1 && Progress.current.cells[12][12] == 1) {
            Progress.current.markDone(16);
            achieved[16] = 1;
        }
        if (!Progress.current.isDone(17) && Progress.current.cells[7][13] == 1 && Progress.current.cells[8][13] == 1 && Progress.current.cells[9][13] == 1 && Progress.current.cells[10][13] == 1 && Progress.current.cells[11][13] == 1) {
            Progress.current.markDone(17);
            achieved[17] = 1;
        }
        if (!Progress.current.isDone(18) && Progress.current.cells[7][14] == 1 && Progress.current.cells[8][14] == 1 && Progress.current.cells[9][14] == 1 && Progress.current.cells[11][14] == 1) {
            Progress.current.markDone(18);
            achieved[18] = 1;
        }
        if (!Progress.current.isDone(19) && Progress.current.cells[7][15] + Progress.current.cells[8][15] + Progress.current.cells[9][15] + Progress.current.cells[10][15] + Progress.current.cells[11][15] + Progress.current.cells[12][15] >= 10) {
            Progress.current.markDone(19);
            achieved[19] = 1;
        }
        if (!Progress.current.isDone(13) && Progress.current.cells[0][1] >= 0 && Progress.current.cells[1][1] >= 0 && Progress.current.cells[2][1] >= 0 && Progress.current.cells[3][1] >= 0 && Progress.current.cells[4][1] >= 0 && Progress.current.cells[5][1] >= 0 && Progress.current.cells[6][1] >= 0 && Progress.current.cells[0][9] + Progress.current.cells[1][9] + Progress.current.cells[2][9] + Progress.current.cells[3][9] + Progress.current.cells[4][9] + Progress.current.cells[5][9] + Progress.current.cells[6][9] >= 10) {
            Progress.current.markDone(13);
            achieved[13] = 1;
        }
        if (!Progress.current.isDone(22) && Progress.current.cells[7][1] >= 0 && Progress.current.cells[8][1] >= 0 && Progress.current.cells[9][1] >= 0 && Progress.current.cells[10][1] >= 0 && Progress.current.cells[11][1] >= 0 && Progress.current.cells[12][1] >= 0 && Progress.current.cells[7][9] + Progress.current.cells[8][9] + Progress.current.cells[9][9] + Progress.current.cells[10][9] + Progress.current.cells[11][9] + Progress.current.cells[12][9] >= 15) {
            Progress.current.markDone(22);
            achieved[22] = 1;
        }
        if (!Progress.current.isDone(31) && Progress.current.cells[13][1] >= 0 && Progress.current.cells[14][1] >= 0 && Progress.current.cells[15][1] >= 0 && Progress.current.cells[16][1] >= 0 && Progress.current.cells[17][1] >= 0 && Progress.current.cells[18][1] >= 0 && Progress.current.cells[13][9] + Progress.current.cells[14][9] + Progress.current.cells[15][9] + Progress.current.cells[16][9] + Progress.current.cells[17][9] + Progress.current.cells[18][9] >= 20) {
            Progress.current.markDone(31);
            achieved[31] = 1;
        }
        if (!Progress.current.isDone(23) && Progress.current.cells[13][16] == 1 && Progress.current.cells[14][16] == 1 && Progress.current.cells[15][16] == 1 && Progress.current.cells[16][16] == 1) {
            Progress.current.markDone(23);
            achieved[23] = 1;
        }
        if (!Progress.current.isDone(24) && Progress.current.cells[15][17] == 1 && Progress.current.cells[16][17] == 1 && Progress.current.cells[17][17] == 1 && Progress.current.cells[18][17] == 1) {
            Progress.current.markDone(24);
            achieved[24] = 1;
        }
        if (!Progress.current.isDone(25) && Progress.current.cells[16][18] == 1 && Progress.current.cells[17][18] == 1 && Progress.current.cells[18][18] == 1) {
            Progress.current.markDone(25);
            achieved[25] = 1;
        }
        if (!Progress.current.isDone(26) && Progress.current.gold == 19 && Progress.current.cells[13][19] == 1 && Progress.current.cells[14][19] == 1 && Progress.current.cells[15][19] == 1 && Progress.current.cells[16][19] == 1 && Progress.current.cells[17][19] == 1) {
            Progress.current.markDone(26);
            achieved[26] = 1;
        }
        if (!Progress.current.isDone(27) && Progress.current.cells[13][20] == 1 && Progress.current.cells[14][20] == 1 && Progress.current.cells[15][20] == 1 && Progress.current.cells[16][20] == 1 && Progress.current.cells[17][20] == 1) {
            Progress.current.markDone(27);
            achieved[27] = 1;
        }
        if (!Progress.current.isDone(28) && Progress.current.cells[14][21] == 1 && Progress.current.cells[15][21] == 1 && Progress.current.cells[16][21] == 1 && Progress.current.cells[17][21] == 1) {
            Progress.current.markDone(28);
            achieved[28] = 1;
        }
        if (!Progress.current.isDone(30) && Progress.current.cells[13][22] == 1 && Progress.current.cells[14][22] == 1 && Progress.current.cells[15][22] == 1 && Progress.current.cells[17][22] == 1) {
            Progress.current.markDone(30);
            achieved[30] = 1;
        }
        if (!Progress.current.isDone(33) && level > 1 && GameScreen.starRating(Progress.current.cells[level - 1][1]) == 3) {
            Progress.current.markDone(33);
            achieved[33] = 1;
        }
        if (!Progress.current.isDone(35) && GameScreen.starRating(Progress.current.cells[0][1]) == 3 && GameScreen.starRating(Progress.current.cells[1][1]) == 3 && GameScreen.starRating(Progress.current.cells[2][1]) == 3 && GameScreen.starRating(Progress.current.cells[3][1]) == 3 && GameScreen.starRating(Progress.current.cells[4][1]) == 3 && GameScreen.starRating(Progress.current.cells[5][1]) == 3 && GameScreen.starRating(Progress.current.cells[6][1]) == 3) {
            Progress.current.markDone(35);
            achieved[35] = 1;
        }
        if (!Progress.current.isDone(36) && GameScreen.starRating(Progress.current.cells[7][1]) == 3 && GameScreen.starRating(Progress.current.cells[8][1]) == 3 && GameScreen.starRating(Progress.current.cells[9][1]) == 3 && GameScreen.starRating(Progress.current.cells[10][1]) == 3 && GameScreen.starRating(Progress.current.cells[11][1]) == 3 && GameScreen.starRating(Progress.current.cells[12][1]) == 3) {
            Progress.current.markDone(36);
            achieved[36] = 1;
        }
        if (!Progress.current.isDone(37) && GameScreen.starRating(Progress.current.cells[13][1]) == 3 && GameScreen.starRating(Progress.current.cells[14][1]) == 3 && GameScreen.starRating(Progress.current.cells[15][1]) == 3 && GameScreen.starRating(Progress.current.cells[16][1]) == 3 && GameScreen.starRating(Progress.current.cells[17][1]) == 3 && GameScreen.starRating(Progress.current.cells[18][1]) == 3) {
            Progress.current.markDone(37);
            achieved[37] = 1;
        }
        if (!Progress.current.isDone(38) && Progress.current.isDone(35) && Progress.current.isDone(36) && Progress.current.isDone(37)) {
            Progress.current.markDone(38);
            achieved[38] = 1;
        }
        if (!Progress.current.isDone(34)) {
            // three top-rated levels in a row
            n = 0;
            int i2 = 1;
            while (i2 < 19) {
                if (GameScreen.starRating(Progress.current.cells[i2][1]) == 3) {
                    ++n;
                } else {
                    n = 0;
                }
                if (n == 3) {
                    Progress.current.markDone(34);
                    achieved[34] = 1;
                    break;
                }
                ++i2;
            }
        }
        if (!Progress.current.isDone(39) && Progress.current.phase >= 5) {
            Progress.current.markDone(39);
            achieved[39] = 1;
        }
        if (!Progress.current.isDone(40) && Progress.current.phase >= 15) {
            Progress.current.markDone(40);
            achieved[40] = 1;
        }
        if (!Progress.current.isDone(32)) {
            // granted once every other achievement is done
            n = 0;
            int i3 = 0;
            while (i3 < achievementCount) {
                if (Progress.current.isDone(i3)) {
                    ++n;
                }
                ++i3;
            }
            if (n == achievementCount - 1) {
                Progress.current.markDone(32);
                achieved[32] = 1;
            }
        }
    }

    // 39 and 40 move to 32 and 33; the rest from 32 on shift up by two.
    private static int mapIndex(int n) {
        int num = n;
        if (n >= 32) {
            if (n == 39) {
                num = 32;
            } else if (n == 40) {
                num = 33;
            } else {
                num = n + 2;
            }
        }
        return num;
    }

    private static void showTips() {
        GameScreen.setLayout(screenHeight / 4, screenWidth, screenHeight / 2);
        String tipsText = Strings.getString("TIPS_DIAG");
        GameScreen.drawTextBox(aboutScreen, tipsText);
        nextScreen = 101;
    }
}
