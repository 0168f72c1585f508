import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game implements Labels, CommandListener {

    public static boolean active = true;
    public static int counter;
    public static int step;
    public static int timer;
    public static int delay;
    public static int level;
    public static int score;
    public static int position;
    public static int mode;
    public static boolean paused;
    public static boolean dirty = false;
    private static boolean aboutVisible = false;
    private static boolean aboutHasLinks = false;
    public static int nextScreen = -1;
    private static Image provImage;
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

    public static byte currentInputByte;
    public static Animation animLoader;

    private static int menuTop;
    private static int menuHeight;
    public static int bonusTotal;
    private static int messageY;
    private static int textLeft2;
    private static int textTop;
    public static int menuMargin;

    private static Animation2 animation;

    public static int frame;
    private static int labelX;
    private static int scoreValueX;
    public static int[] bestScores = new int[4];
    public static int choiceQ;
    private static int barY;
    private static int buttonHeight;
    private static int titleX2;
    private static int titleY;
    private static String titleText;
    private static int buttonFrame;
    private static int dialogFrame;
    private static int dialogX;
    private static int dialogY;

    public static ScrollList currentMap;
    private static ScrollList aboutScreen;
    private static int[] scores;
    private static boolean[] flagsDd = new boolean[9];
    public static boolean[] flags = new boolean[9];
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchMode;

    public static Actor activeMenu;
    private static Animation fontPool;
    private static int bottomInset;
    private static int arrowInset;
    public static int headerHeight;
    private static int edgeMargin;
    private static int boxY;
    private static int boxHeight;
    private static BitmapFont smallFont;
    private static BitmapFont font;

    public static BitmapFont largeFont;
    private static boolean continuePrompt;
    private static int buttonWidth;
    public static boolean gameOver;
    public static boolean hasSelection;
    public static boolean showCounter;
    private static int leftBound;
    private static int rightBound;
    private static int bottomY;
    private static int boardTop;
    private static int boardCellSize;
    private static int boardIndex;
    private static int boardOffset;
    public static int extraScore;
    private static Animation CURSOR_IMAGE;
    private static int[][][] boards;

    public static void paintScreen(Graphics g) {
        if (nextScreen == -1) {
            return;
        }

        if (Game.noFlipMode && nextScreen != 7) {
            if (Game.noFlipImage == null) {
                try {
                    Game.noFlipImage = Image.createImage("/other/noflip.png");
                    Thread.sleep(50L);

                } catch (Throwable e) {
                }
            }

            int width = ((Displayable) Main.canvas).getWidth();
            int height = ((Displayable) Main.canvas).getHeight();
            g.setClip(0, 0, width, height);
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            try {
                g.drawImage(Game.noFlipImage, (width >> 1), (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
            } catch (Throwable e) {
            }

            return;
        }

        switch (nextScreen) {
            case 1:
                drawBackground(g);
                ColumnGrid.paint(g);

                if (touchMode && doneEnhance) {
                    Animation.drawFrame(g, Screen.width, 0, 8193, 15, 1);
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 2:
            case 4:
                drawBackground(g);
                drawPanel(g);

                aboutScreen.paint(g);
                drawScrollBar(g, aboutScreen);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 8, 0);

                if (nextScreen == 4) {
                    if (Game.aboutDone) {
                        Animation.drawFrame(g, 0, Screen.height, 22, 11, 0);
                    }
                    if (Game.aboutVisible && Game.aboutHasLinks) {
                        Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                    }
                }

                break;
            case 3:
            case 97:
            case 100:
                drawBackground(g);
                drawPanel(g);

                currentMap.paint(g);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 6: {
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                drawHud(g);

                if (currentInputByte != -1 && choiceQ > 0 && gameOver) {
                    if (touchMode) {
                        Animation.drawFrame(g, leftBound, screenHeight, 22, 28, 0);
                    }
                    if (showCounter) {

                        fontPool.draw(g, rightBound, screenHeight, 0);

                        int fgv = extraScore + Progress.current.bank;
                        fgv = (fgv < 0) ? 0 : fgv;
                        font.drawString(g,
                                "" + fgv,
                                rightBound - ((Screen.width < 130) ? 1 : 0),
                                bottomY + ((Screen.width < 130) ? 2 : 0),
                                Graphics.HCENTER | Graphics.BASELINE);
                    } else {

                        Animation.drawFrame(g, rightBound, screenHeight, 22, 29, 0);

                    }
                    if (!touchMode) {

                        Animation.drawFrame(g, screenWidth, screenHeight, 22, 30, 0);

                    }
                }

                boolean[] flagArr = null;

                if (hasSelection) {
                    flagArr = flags;
                } else if (flagsDd[2] || flagsDd[3] || flagsDd[0] || flagsDd[1] || flagsDd[4] || flagsDd[5]) {
                    flagArr = flagsDd;
                }

                if (flagArr != null) {
                    int disp = (Game.frame / 2) % 4;

                    if (flagArr == flags && flags[8]) {
                        int x;
                        int y;
                        int width;
                        int height;
                        if (touchMode) {
                            x = activeMenu.getBoxLeft() - Camera.cameraX;
                            y = activeMenu.getBoxTop() - Camera.cameraY;
                            width = activeMenu.getBoxWidth();
                            height = activeMenu.getBoxHeight();
                        } else {
                            unpackScore(1);
                            x = bestScores[0];
                            y = bestScores[1];
                            width = bestScores[2];
                            height = bestScores[3];
                        }

                        Animation.drawFrame(g, x - disp, y - disp, 29, 0, 0);
                        Animation.drawFrame(g, x + width + disp, y - disp, 29, 1, 0);
                        Animation.drawFrame(g, x + width + disp, y + height + disp, 29, 2, 0);
                        Animation.drawFrame(g, x - disp, y + height + disp, 29, 3, 0);
                    }

                    for (int i = 0; i < flagArr.length; i++) {
                        if (flagArr[i]) {
                            unpackScore(i + 17);

                            final int x = Game.bestScores[0];
                            final int y = Game.bestScores[1];
                            final int width = Game.bestScores[2];
                            final int height = Game.bestScores[3];

                            Animation.drawFrame(g, x - disp, y - disp, 29, 0, 0);
                            Animation.drawFrame(g, x + width + disp, y - disp, 29, 1, 0);
                            Animation.drawFrame(g, x + width + disp, y + height + disp, 29, 2, 0);
                            Animation.drawFrame(g, x - disp, y + height + disp, 29, 3, 0);
                        }
                    }

                    g.setStrokeStyle(Graphics.SOLID);
                }

                if (gameOver) {

                    Animation.drawFrame(g, 0, Screen.height, 22, 0, 0);

                }
                break;
            }
            case 7:
                if (provImage != null) {
                    final int width = ((Displayable) Main.canvas).getWidth();
                    final int height = ((Displayable) Main.canvas).getHeight();
                    g.setClip(0, 0, width, height);
                    g.setColor(Strings.getColor("ProvColor", 0x0));
                    g.fillRect(0, 0, width, height);
                    try {
                        g.drawImage(provImage, (width >> 1), (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    } catch (Throwable e) {
                    }
                }
                break;
            case 8: {
                drawBackground(g);
                drawFrame(g, 0, Screen.width, Screen.height);
                smallFont.drawString(g,
                        defaultName,
                        Screen.width >> 1, messageY,
                        Graphics.TOP | Graphics.HCENTER);

                if ((Game.frame / 8) % 2 != 0) {
                    g.setColor(0xD6B10E);
                    g.fillRect((Screen.width >> 1) + (smallFont.getStringWidth(defaultName) >> 1),
                            messageY + smallFont.getHeight2(),
                            smallFont.getStringWidth("A"), 3);
                    g.setColor(0x8C4B04);
                    g.drawRect((Screen.width >> 1) + (smallFont.getStringWidth(defaultName) >> 1),
                            messageY + smallFont.getHeight2(),
                            smallFont.getStringWidth("A"), 3);
                }

                int x = textLeft2;
                int y = textTop;

                for (int j = 0; j < cellRows; j++) {
                    for (int i = 0; i < cellColumns; i++) {

                        if (j == cellRows - 1 && i > lastLineEnd) {
                            break;
                        }

                        smallFont.drawString(g,
                                abcKey.substring(j * cellColumns + i, j * cellColumns + i + 1),
                                x + (cellWidth >> 1),
                                y + (cellHeight >> 1),
                                Graphics.HCENTER | Graphics.BASELINE);

                        if (j * cellColumns + i == cursorRow * cellColumns + cursorColumn) {
                            CURSOR_IMAGE.draw(g, x + (cellWidth / 2), y + (cellHeight / 2), Graphics.HCENTER);
                        }

                        x += cellWidth;
                    }

                    x = textLeft2;
                    y += cellHeight;

                    if (y >= clampMinHeight(Screen.height) - edgeMargin - cellHeight) {
                        break;
                    }
                }

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            }
            case 9:
                drawBackground(g);
                drawFrame(g, Screen.height / 4, Screen.width, Screen.height / 2);
                smallFont.drawString(g,
                        Strings.getString("PAUSE"),
                        Screen.width / 2, Screen.height / 4 + clampMinHeight(Screen.height / 2) / 2,
                        Graphics.HCENTER | Graphics.BASELINE);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            case 11: {
                g.setColor(0x0);
                g.fillRect(0, 0, Screen.width, Screen.height);

                drawPanel(g);

                int loaderY = addRightPadding(boxY) + removeDoublePadding(boxHeight) / 4;
                int loaderFrame = (Animation.getFrameCount(26) - 1) * Animation.loadCounter / 600;

                Animation.drawFrame(g, screenWidth / 2, loaderY, 26, loaderFrame, Graphics.VCENTER | Graphics.HCENTER);

                currentMap.paint(g);
                break;
            }
            case 12:
            case 58: {
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);

                int x = screenWidth - (menuMargin << 1);

                Animation.drawFrame(g, menuMargin, menuTop, 23, 21, Graphics.HCENTER);
                Animation.drawFrame(g, menuMargin + x, menuTop, 23, 22, Graphics.HCENTER);
                Animation.drawFrame(g, menuMargin + x, menuTop + menuHeight, 23, 23, Graphics.HCENTER);
                Animation.drawFrame(g, menuMargin, menuTop + menuHeight, 23, 24, Graphics.HCENTER);

                g.setColor(g.getDisplayColor(0xB1EBFA));

                g.fillRect(menuMargin, menuTop + bonusTotal, x, menuHeight - (bonusTotal << 1));
                g.fillRect(menuMargin + bonusTotal, menuTop, x - (bonusTotal << 1), menuHeight);

                g.setColor(0x076AC6);

                g.drawLine(menuMargin, menuTop + bonusTotal, menuMargin, menuTop + menuHeight - bonusTotal);
                g.drawLine(menuMargin + x, menuTop + bonusTotal, menuMargin + x, menuTop + menuHeight - bonusTotal);
                g.drawLine(menuMargin + bonusTotal, menuTop, menuMargin + x - bonusTotal, menuTop);
                g.drawLine(menuMargin + bonusTotal, menuTop + menuHeight, menuMargin + x - bonusTotal, menuTop + menuHeight);

                Game.drawOverlay(g);
                Animation.enabled = true;
                break;
            }
            case 13:
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);
                drawSlider(g);
                Animation.enabled = true;
                drawOverlay(g);
                drawTextList(g);
                break;
            case 15:
                drawScoreTable(g, false);
                if (Platform.canContinue()) {
                    Animation.drawFrame(g, 0, Screen.height, 22, 0, 0);
                }
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 8, 0);
                break;
            case 16:
                drawScoreTable(g, false);

                drawPanel(g);

                drawScrollThumb(g, currentMap);
                currentMap.paint(g);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 19:
                drawScoreTable(g, false);
                drawPanel(g);

                currentMap.paint(g);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);

                break;
            case 20:
                paintGrid(g);
                if (Platform.canContinue()) {

                    Animation.drawFrame(g, 0, Screen.height, 22, 11, 0);
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 29:
                drawBackground(g);
                drawFrame(g, 0, Screen.width, Screen.height - Game.headerHeight);
                largeFont.drawString(g, Strings.getString("LEVEL_DONE"), Screen.width / 2, Game.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                Game.drawNameList(g);

                if (Game.continuePrompt) {
                    Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                }
                break;
            case 33:
                drawBackground(g);
                drawFrame(g, 0, Screen.width, Screen.height - Game.headerHeight);
                largeFont.drawString(g, Strings.getString("LEVEL_DONE"), Screen.width / 2, Game.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                Game.drawNameList(g);

                largeFont.drawString(g, titleText, Game.titleX2, Game.titleY, Graphics.TOP | Graphics.LEFT);

                Animation.drawFrame(g, Game.barY - Game.buttonWidth / 2, Game.titleY + Game.buttonHeight / 2, 22, Game.buttonFrame, 0);

                break;
            case 34:
                drawBackground(g);
                drawFrame(g, 0, Screen.width, Screen.height - Game.headerHeight);
                largeFont.drawString(g, Strings.getString("GAME_OVER"), Screen.width / 2, Game.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                Game.drawNameList(g);

                if (Game.continuePrompt) {
                    Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                }
                break;
            case 36:
                drawBackground(g);
                drawFrame(g, 0, Screen.width, Screen.height - Game.headerHeight);
                largeFont.drawString(g, Strings.getString("LEVEL_DONE"), Screen.width / 2, Game.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                Game.drawNameList(g);

                drawPanel(g);
                aboutScreen.paint(g);

                Animation.drawFrame(g, Game.dialogX, Game.dialogY + Game.bottomInset, 14336, Game.mapIndex(Game.dialogFrame), 0);

                paintSparkles(g, Game.dialogX, Game.dialogY);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            case 40: {
                drawBackground(g);
                drawPanel(g);
                currentMap.paint(g);

                int startY = Game.boxY + (Game.boxHeight / 2);

                final int num = Platform.getPlayerCount() == 1 ? 1 : 3;

                for (int i = 1; i <= num; i++) {
                    Game.smallFont.drawString(g, Strings.getString("SCORE_INFO" + i), Game.labelX, startY, Graphics.TOP | Graphics.LEFT);
                    String ii;
                    if (Game.scores[i] == -1000) {
                        ii = "-";
                    } else {
                        ii = "" + Game.scores[i];
                    }
                    Game.smallFont.drawString(g, ii, Game.scoreValueX, startY, Graphics.TOP | Graphics.RIGHT);

                    startY += Game.smallFont.getHeight2();
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            }
            case 41:
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);
                Animation.enabled = true;

                drawPanel(g);

                drawScrollThumb(g, aboutScreen);
                aboutScreen.paint(g);

                drawScrollArrows(g, aboutScreen);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);

                break;
            case 42:
            case 98:
            case 99:
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);
                Animation.enabled = true;

                drawPanel(g);

                aboutScreen.paint(g);
                drawScrollBar(g, aboutScreen);

                if (nextScreen == 42) {

                    Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);

                break;
            case 43:
                drawBackground(g);
                drawPanel(g);
                currentMap.paint(g);
                drawScrollBar(g, currentMap);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 44:
                g.setColor(0x0);
                g.fillRect(0, 0, Screen.width, Screen.height);
                animLoader.draw(g, Screen.width / 2, Screen.height / 2, 0);
                break;
            case 46:
                drawBackground(g);
                drawTiledBackground(g);
                drawTiledItems(g);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            case 48: {
                drawBackground(g);

                for (int j = 0; j < currentMap.itemCount; j++) {
                    final int y0 = currentMap.getItemY(j);
                    for (int x = 0; x < screenWidth; x += Animation.getWidth2(23, 18)) {

                        Animation.drawFrame(g, x, y0, 23, 18, 1);
                    }
                }

                currentMap.paint(g);
                drawLevelGrid(g, boardIndex, boardTop + boardOffset);

                if (boardOffset != 0) {
                    int k = 1;
                    for (int i = boardIndex + 1; i < boards.length; i++) {
                        final int y0 = boardTop + boardOffset + (boards[0][0].length * boardCellSize + (boardCellSize >> 1)) * k;
                        drawLevelGrid(g, i, y0);
                        k++;
                    }

                    int m = 1;
                    for (int i = boardIndex - 1; i >= 0; i--) {
                        final int y0 = boardTop + boardOffset - (boards[0][0].length * boardCellSize + (boardCellSize >> 1)) * m;
                        drawLevelGrid(g, i, y0);
                        m++;
                    }
                }

                g.setClip(0, 0, Screen.width, Screen.height);
                if (boardIndex > 0) {
                    Animation.drawFrame(g, arrowInset / 2, Screen.height / 2, 8195, 0, Graphics.VCENTER);
                }

                if (boardIndex < boards.length - 1) {
                    Animation.drawFrame(g, Screen.width - arrowInset / 2, Screen.height / 2, 8195, 1, Graphics.VCENTER);
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 8, 0);

                break;
            }
            case 49:
                drawHistory(g);
                drawScrollArrows(g, currentMap);

                if (touchMode) {
                    if (History.size() < 5 && History.size() < 20) {
                        Animation.drawFrame(g, 0, Screen.height, 22, 25, 0);
                    }
                } else {

                    Animation.drawFrame(g, 0, Screen.height, 22, 0, 0);
                }

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 8, 0);
                break;
            case 50:
                drawBackground(g);
                drawPanel(g);
                drawScrollThumb(g, aboutScreen);
                aboutScreen.paint(g);
                drawScrollArrows(g, aboutScreen);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 51:
                drawBackground(g);
                drawPanel(g);
                aboutScreen.paint(g);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 57:
                animation.draw(g, Screen.width >> 1, Screen.height >> 1);
                break;
            case 59: {
                g.setColor(0x0);
                g.fillRect(0, 0, Screen.width, Screen.height);

                drawPanel(g);

                int loaderFrame = Animation.getFrameCount(26) - 1;
                int loaderY = addRightPadding(boxY) + removeDoublePadding(boxHeight) / 4;

                Animation.drawFrame(g, screenWidth / 2, loaderY, 26, loaderFrame, Graphics.VCENTER | Graphics.HCENTER);

                currentMap.paint(g);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            }
            case 65:
            case 66:
            case 67:
            case 93:
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);
                Animation.enabled = true;

                drawPanel(g);

                aboutScreen.paint(g);
                drawScrollBar(g, aboutScreen);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                if (nextScreen == 65
                        || nextScreen == 66
                        || nextScreen == 93
                        || nextScreen == 67) {

                    Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                }
                break;
            case 68:
                drawScoreTable(g, true);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);

                break;
            case 70:
                drawBackground(g);
                currentMap.paint(g);
                break;
            case 71:
                drawBackground(g);
                drawMenuPage(g);
                if (Main.menuSelection >= 0) {
                    Animation.drawFrame(g, Screen.width, Screen.height, 22, 8, 0);
                }
                break;
            case 89:
                paintGrid(g);
                drawPanel(g);
                aboutScreen.paint(g);
                paintSparkles(g, Game.dialogX, Game.dialogY);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            case 91:
            case 96:
            case 101:
                drawBackground(g);
                drawPanel(g);
                aboutScreen.paint(g);
                drawScrollBar(g, aboutScreen);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 92:
            case 94:
                drawBackground(g);
                drawPanel(g);
                aboutScreen.paint(g);
                drawScrollBar(g, aboutScreen);

                Animation.drawFrame(g, Screen.width, Screen.height, 22, 9, 0);
                break;
            case 95:
                drawBackground(g);
                drawTiledBackground(g);
                currentMap.paint(g);

                drawScrollBar(g, currentMap);

                Animation.drawFrame(g, 0, Screen.height, 22, 10, 0);
                break;
            default:
                break;
        }
    }

    private static void restoreViewport() {
        Screen.width = Game.provSlot;
        Screen.height = Game.provSlot2;

        Game.provSlot2 = Game.provSlot = -1;

        if (nextScreen != 0 && nextScreen != 7) {
            Game.init = false;
            if (Main.game != null) {
                Main.game.finished = true;
            }
        }
    }

    private static boolean init = false;

    private static boolean noFlipMode = false;

    private static int provSlot = -1;
    private static int provSlot2 = -1;

    private static Image noFlipImage = null;

    private static boolean aboutDone = false;
    private static boolean doneEnhance = false;
}
