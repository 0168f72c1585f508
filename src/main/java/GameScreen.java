import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class GameScreen implements Labels, CommandListener {

    public static boolean running = true;
    private static int temporaryOverlayTimer = -1;
    private static int friendMode = 0;
    public static String demoLevelLabel = null;
    private static Image texture;
    private static Image texture2;
    private static boolean showThird = true;
    private static int coins = 41;
    private static boolean adEnabled = false;
    private static Image lockImage;
    
    public static void releaseEngine() {
        try {
            if(audio != null) {
                audio.close();
                audio = null;
            }
        } catch (Exception e) {
        }
    }

    public static int leaderboardPage;
    public static int leaderboardCursor;

    public static int scoreSortIndex;

    public static int currentLevel;
    public static int cursor;
    public static int lives;
    public static int energy;
    public static int timerSeconds;
    public static int goalCount;
    public static int deathCount;
    private static int bonusPoints;
    public static int lifeCount;
    public static boolean noHits;
    public static boolean noMisses;
    public static boolean fullscreen;

    public static int scoreBase;
    public static int scoreAlt;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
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
    private static boolean cheatPrompt = false;
    private static boolean secondMenuValid;

    private static int refreshPhase;

    public static int timerCount;

    public static int elapsedTicks2;

    public static int turnCrossingCount;
    public static int goalA;

    public static boolean dirty;

    public static boolean active;

    public static boolean flagC;

    private static int lastIndex = -1;
    private static int lastSelection = -1;
    private static boolean friendMenuShown = false;
    private static boolean aboutVisible = false;
    private static boolean aboutHasLinks = false;
    private static String[] aboutLines = null;
    
    public static Audio audio;
    public static int nextScreen = -1;
    private static Image cooldownImage;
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
    private static int statCursor;
    private static int statLimit;
    public static byte currentInputByte;
    public static Animation animLoader;
    public static Animation backgroundImage;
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
    private static int stepSize;
    private static Animation2 animation;
    private static int listStart;
    private static int listCount;
    private static int listCharLimit;
    public static int frame;
    private static long[] levelTimes;
    private static int arrowSize;
    private static int labelX;
    private static int labelEndX;
    private static int scoreValueX;
    private static int iconX;
    private static int iconY;

    public static int[] bestScores = new int[4];
    public static int choiceM;
    public static int bonusPossible;
    public static int choiceO;
    public static int targetSeventeen;
    public static int choiceQ;
    public static int choiceR;
    public static int bonusEarned;
    private static int menuIndex;
    private static int barX;
    private static int barY;
    private static int barTop;
    private static int buttonHeight;
    private static String[] statTitles;
    private static int[] statValues;
    private static int bonusAwarded;
    private static int titleX2;
    private static int titleY;
    private static String titleText;
    private static int buttonFrame;
    private static byte[] achieved = new byte[41];
    private static int dialogFrame;
    private static int dialogX;
    private static int dialogY;
    private static boolean showRoundEnd;
    private static boolean roundEndDone;
    public static ScrollList currentMap;
    private static ScrollList aboutScreen;
    private static int[] scores;
    public static int level;
    public static int cooldown;
    public static int particleRate;
    public static byte[] keyStates = new byte[5];
    public static short[] counts = new short[22];
    public static short[] counts2 = new short[(22)];
    private static boolean[] previousFlags = new boolean[9];
    public static boolean[] flags = new boolean[9];
    private static int menuIndex2;
    public static int screenWidth;
    public static int screenHeight;
    private static boolean pauseRequested;
    private static boolean resetPending;
    public static boolean touchMode;
    private static int hudX1;
    private static int hudY1;
    private static int hudX2;
    private static int hudY2;
    private static int killsX;
    private static int killsY;
    public static Actor activeMenu;
    private static int infoX;
    private static int infoY;
    private static int infoLineHeight;
    public static int[] infoSlots = new int[2];
    public static int elapsedTicks;
    private static Animation fontPool;
    private static Animation2[] particles;
    private static int[] particlePos;
    private static int spawnMinX;
    private static int spawnMinY;
    private static int spawnMaxX;
    private static int spawnMaxY;
    private static int bottomInset;
    private static int rightInset;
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
    private static int maxLines;
    private static boolean continuePrompt;
    private static int buttonWidth;
    private static boolean listOpen;
    private static boolean listClosing;
    private static int gapX;
    private static int cellWidth2;
    private static int cellCount;
    private static int cellOffset;
    public static Actor focusActor;
    public static int coinsLeft;
    public static int coinsRight;
    public static int powerLevel;
    public static int maxPower;
    private static int powerTimer;
    public static int saveSlot;
    public static int[] pendingChoice;
    private static int scriptIndex;
    private static Animation activeMenu2;
    public static Animation defaultImage;
    private static Animation activeImage;
    public static int overlayOffset;
    public static int footerY;
    public static int footerX;
    public static int footerWidth;
    private static boolean noProgress;
    public static boolean gameOver;
    public static int goldTarget;
    public static int crystalTarget;
    private static int nameX;
    private static int timerWidth;
    private static int profileIndex;
    public static int statCount;
    private static int pendingLevel;
    public static boolean hasSelection;
    private static Animation animPending;
    private Command firstCommand;
    private Command cancelCommand;
    private TextField inputField;
    private static String phoneNumber;
    private Form form;
    private boolean waitingForInput;
    private boolean confirmed;
    public static Actor leftUnit;
    public static Actor rightUnit;
    public static int statAd;
    public static int statAe;
    public static int statAf;
    public static int pendingScreen;
    public static int menuIndexA;
    public static int menuIndexB;
    public static int menuIndexC;
    public static int menuIndexD;
    public static int statAl;
    public static int statAm;
    public static int statAn;
    public static int statAo;
    public static int statAp;
    public static int statAq;
    private static boolean started;
    public static boolean soundOn;
    public static boolean musicOn;
    private static int introTicks;
    public static boolean showCounter;
    private static int leftBound;
    private static int rightBound;
    private static int bottomY;
    public static Animation coinsAnimation;
    public static int coinsCollected;
    public static int coinsNeeded;
    public static boolean countingUp;
    public static int shieldCount;
    public static int shieldMax;
    public static int statBa;
    public static int bonusA;
    public static int bonusB;
    public static int statBd;
    public static int bonusC;
    public static int bonusD;
    public static int statBg;
    private static int boardTop;
    private static int gridX;
    private static int boardCellSize;
    private static int boardIndex;
    private static int boardRowCount;
    private static int boardColCount;
    private static int boardOffset;
    private static boolean boardChanged;
    private static int selectedLevel;
    public static int spriteA;
    public static int extraScore;
    public static int statBj;
    public static int statBk;
    private static int textScrollY;
    private static Animation cursorImage;

    private static final int[][][] levelGridFull = {
        {{1, 2, 3}, {4, 5, 6}, {7}},
        {{8, 9, 10}, {11, 12, 13}},
        {{14, 15, 16}, {17, 18, 19}}
    };
    private static final int[][][] levelGridDemo = {
        {{1, 2, 3}, {4, 5}}
    };

    private static int[][][] boards;
    private static boolean soundsLoaded;

    // Resource paths of the sound effects and music tracks
    private static String[] soundPaths = {"/sounds/ability", "/sounds/achievement", "/sounds/advice",
            "/sounds/appeared_on_checkpoint", "/sounds/bonus_pickup", "/sounds/button", "/sounds/coins",
            "/sounds/enemy_distant_shot", "/sounds/enemy_melee_attack", "/sounds/hydrant", "/sounds/jump_on_obstacle",
            "/sounds/level_complete", "/sounds/menu_click", "/sounds/movin", "/sounds/phone_crash", "/sounds/points",
            "/sounds/smesh_hit", "/sounds/stone_movin", "/sounds/super_ability", "/sounds/text", "/sounds/menu",
            "/sounds/ingame", "/sounds/boss"};

    private static int channel = -1;
    public static boolean menuLocked = false;
    private static boolean soundEnabled = false;
    private static int currentSound = -1;
    private static boolean soundPending = false;
    private static boolean commandHandled = false;

    public boolean finished = false;

    private static int delay = 0;
    public static boolean exiting = false;

    private static int orientation = 0;
    private static boolean noFlipMode = false;
    private static int provSlot = -1;
    private static int provSlot2 = -1;
    private static Image noFlipImage = null;
    private static boolean aboutDone = false;
    private static boolean hasFriendEntry = false;
    private static byte musicState = (byte) 1;

    private static int[] tableE;
    private static int[] tableF;
    private static String[] tableG;
    private static int[] sizeInfo;
    private static int[] levelS;
    private static String[] tableI;
    
    private static int[] levelParams = {
            21, 21, 21, 21, 21, 21,
            22, 21, 21, 21, 21, 21,
            22, 21, 21, 21, 21, 21,
            22
    };
}
