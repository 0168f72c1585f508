/*
 * Runs the game's whole interface as one static state machine keyed by nextScreen. update steps
 * the current screen once per tick, and paintScreen draws the screen with the same id, so a screen
 * added to one switch needs a matching case in the other. Most screens set a centred panel with
 * setLayout, fill the shared listBox or textBox, and react to Input flags or to touch rectangles
 * that layoutScreen packs into zoneRects. A level runs from startLevel through the loader screens
 * into screen 6, where cooldown and levelOutcome pick the win, loss or respawn screens; results,
 * ratings and achievements go to Progress.current before it is saved. initFonts and loadSettings
 * must run before initGame, which must run before buildMainMenu, because each uses fonts, strings
 * or arrays the earlier one sets.
 */
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements CommandListener only for the phone-number form that promptTellFriend shows. Labels
 * supplies the title and frame tables for the result rows. All other members are static, so one
 * set of screen state is shared by the whole program.
 */
public final class GameScreen implements Labels, CommandListener {

    /**
     * Whether in-level tips are on. It is saved under the key "nadoHint", flipped from the in-game
     * menu, and set by the tips question that comes before level 1.
     */
    public static boolean tipsOn = true;
    private static int effectTimer = -1;
    /**
     * 0 when the extras column (column 3) is present in the main menu and 1 when it is not. The
     * options column is therefore 4 - friendMode, which updateClearProgressItem, chooseLanguage
     * and buildMainMenu all rely on.
     */
    private static int friendMode = 0;
    /**
     * Copy of the translation code that loadTranslation selected from Strings.getTranslations.
     */
    public static String translation = null;
    /**
     * Title images drawn by drawBackground, centred 80 pixels above the middle of the screen; the
     * second one is used while the active language code is "ru".
     */
    private static Image logoImage;
    private static Image logoImageRu;
    /**
     * Cleared by initGame on screens narrower than 320 pixels, which also stops the title images
     * from being loaded at all.
     */
    private static boolean showLogo = true;
    /**
     * Number of achievements in play. initGame sets 41 when the shop can sell item 0 and 39
     * otherwise, so without a shop the last two entries of the 41-slot tables are never offered.
     * It bounds the achievement grid, takeNewAchievement and the all-done check in
     * checkAchievements.
     */
    private static int achievementCount = 41;
    /**
     * Set once in initGame from the SSAD flag, and only in touch mode; while set, update drives
     * Banner according to the current screen.
     */
    private static boolean adEnabled = false;
    /**
     * Padlock image drawn by drawLevelGrid over level cells beyond the next unplayed level.
     */
    private static Image lockImage;
    
    /**
     * Closes the shared Audio and clears the reference; any exception from close is swallowed so
     * the caller carries on. Methods that call audio directly expect it to be non-null.
     */
    public static void releaseEngine() {
        try {
            if(audio != null) {
                audio.close();
                audio = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Per-level goal values that checkAchievements compares against sums of entries in counts;
     * resetLevel zeroes all of them before each level file is read.
     */
    public static int goalTwo;
    public static int goalFour;

    public static int goalSix;

    public static int goalNine;
    public static int goalNineteen;
    public static int goalEleven;
    public static int goalThirteen;
    /**
     * When bridgesUp equals bridgeTotal at a win, level stat 20 is set. bridgesUp is saved at
     * checkpoints and restored with them.
     */
    public static int bridgeTotal;
    public static int goalTwenty;
    public static int bridgesUp;
    /**
     * Super-ability uses in the current level, counted by tickTimer and added to level stat 9 on a
     * win (checkAchievements) as well as on a loss (prepareLoseScreen).
     */
    private static int superUses;
    /**
     * Restored from savedLifeCount at a checkpoint; a win keeps the largest value ever reached in
     * level stat 15.
     */
    public static int lifeCount;
    /**
     * Each flag that is still false when the level is won earns a level stat: kind 5 sets stat 22,
     * kind 14 sets stat 14 and kind 15 sets stat 8.
     */
    public static boolean hitByKind5;
    public static boolean hitByKind14;
    public static boolean hitByKind15;

    /**
     * Snapshot of the live level counters taken at a checkpoint; restoreCheckpoint copies each
     * back into the field of the same name without the prefix.
     */
    public static int savedBridgesUp;
    public static int savedLifeCount;
    public static boolean savedHitByKind5;
    public static boolean savedHitByKind14;
    public static boolean savedHitByKind15;
    /**
     * Achievement grid layout computed by initLayout: columns and rows of cells, the cell pitch
     * (icon width plus a 70 percent gap), the gap itself, and the grid's left and top edges.
     */
    private static int columnCount;
    private static int rowCount;
    private static int cellSize;
    private static int cellGap;
    private static int gridLeft;
    private static int gridTop;
    /**
     * Index of the highlighted achievement, 0 to achievementCount - 1; its row is gridSelection /
     * columnCount and its column gridSelection % columnCount.
     */
    private static int gridSelection;
    /**
     * Caption under the grid in the form "RANKn: RANKTXTn"; titleX is its left edge and moves as a
     * marquee when the caption is wider than the screen.
     */
    private static String rankTitle;
    private static int titleX;
    /**
     * Heading drawn above the achievement grid, with its baseline position from initLayout.
     */
    private static String headerText;
    private static int headerY;
    /**
     * Set to true by loadSettings; enables checkAchievements on a win and the two extra cells of
     * menu column 1.
     */
    private static boolean showExtraMenu;
    public static boolean cheatEnabled = false;
    /**
     * Read from the NEALL string. In this class it only changes how sound stops: stopAllSounds
     * calls audio.stopAll() instead of stopAll(true), and pauseGame skips stopping the current
     * track before stopping everything.
     */
    private static boolean allLevelsUnlocked = false;
    /**
     * Read from ONMU. When set, playLevelMusic plays the menu track instead of the level's track,
     * and plays it even when multiSound is off.
     */
    private static boolean menuMusicOnly;

    /**
     * Frame of the rating icon drawn beside results row 5; starRating returns 3 to 5, so this is
     * 31 to 33.
     */
    private static int resultOffset;

    /**
     * Game ticks spent in the level, counted once per stepped frame of screen 6 and shown on the
     * win results as h:mm:ss at 25 ticks per second; some achievements compare it to a time limit.
     */
    public static int levelTicks;

    /**
     * Targets that HUD slot 2 shows against counts, and that checkAchievements tests for level
     * stats 4, 11 and 17; which one the HUD uses depends on dirty, active and specialMode.
     */
    public static int goalA;

    public static int goalB;
    public static int goalC;

    /**
     * Mode flags for HUD slot 2, tested in the order dirty, active, specialMode; with none set the
     * slot shows normalKills against enemyTotal.
     */
    public static boolean dirty;

    public static boolean active;

    public static boolean specialMode;

    /**
     * Profile index saved under "currentProfileInd". -1 means no settings were ever saved, so
     * loadSavedSettings creates the first profile instead of restoring one.
     */
    private static int currentProfileIndex = -1;
    /**
     * Row of the current profile in listBox while the profile list is open; drawProfileList puts a
     * marker beside it, and choosing that row again changes nothing.
     */
    private static int currentProfileRow = -1;
    /**
     * True when the tell-a-friend cell is present; choosing cell id 9 does nothing while it is
     * false.
     */
    private static boolean friendMenuShown = false;
    /**
     * State set by showAbout. aboutLines holds the text, the SMS recipient, the SMS body and a
     * URL, in that order; aboutHasLinks is true only when both SMS parts are present.
     */
    private static boolean aboutVisible = false;
    private static boolean aboutHasLinks = false;
    private static String[] aboutLines = null;
    
    /**
     * Shared sound player, built in initGame from soundPaths; play and stop receive indices into
     * that list, so 20 is "/sounds/menu", 21 "/sounds/ingame" and 22 "/sounds/boss".
     */
    public static Audio audio;
    /**
     * Screen id that both update and paintScreen switch on. -1 makes paintScreen draw nothing, and
     * 57 is set around blocking Animation.load calls so that a repaint during the load draws the
     * centred Animation2.
     */
    public static int nextScreen = -1;
    /**
     * Splash image shown by screen 7; initGame loads one at a time and clears it after each
     * splash.
     */
    private static Image provImage;
    /**
     * Handshake for screens drawn over the level: paintScreen draws such a screen only while this
     * is false and then sets it, and update steps the screen only while it is true and then clears
     * it. Game logic therefore advances at most once per painted frame, whatever the tick rate.
     */
    private static boolean frameDrawn;
    /**
     * Current profile name. Screen 8 edits it in place, up to eight characters, and the local
     * score table matches rows by it.
     */
    private static String defaultName;

    /**
     * Name-entry keyboard: square cells of cellWidth by cellHeight, cellColumns by cellRows of
     * them, the cursor at (cursorColumn, cursorRow), and lastLineEnd, the last used column of the
     * final row, whose cell deletes a character.
     */
    private static int cellWidth;
    private static int cellHeight;
    private static int cellColumns;
    private static int cellRows;
    private static int cursorColumn;
    private static int cursorRow;
    private static int lastLineEnd;
    /**
     * Characters offered on the name-entry keyboard, from the string "ABC", laid out left to right
     * and row by row; the character at row r, column c is abcKey[r * cellColumns + c].
     */
    private static String abcKey;
    /**
     * Result rows: one text per stat, statCursor is the first row on screen, statIndex the row
     * being counted, and statLimit the last row index.
     */
    private static String[] statLines;
    private static int statCursor;
    private static int statLimit;
    /**
     * 0 while the level runs, 1 won, -1 lost, and 2 asks screen 6 to reload the level through
     * loadLevel; screen 6 acts on it only once cooldown reaches zero.
     */
    public static byte levelOutcome;
    /**
     * Reused for several animations: a hidden HUD effect during play, the counting animation on
     * the result screens and the intro played by initGame. Result code sets it to null on leaving,
     * and resetLevel makes a new one.
     */
    public static Animation lifeIndicator;
    public static Animation crystalFlash;
    /**
     * Dialog panel geometry from layoutScreen: side margin, panel top, text column start and
     * width, panel height, corner tile size and the tip of the speech pointer.
     */
    private static int marginX;
    private static int menuTop;
    private static int textLeft;
    private static int dialogTextWidth;
    private static int menuHeight;
    /**
     * Width of a panel corner tile; the panel edges start this far in from each corner.
     */
    public static int cornerSize;
    private static int triangleX;
    private static int triangleY;
    private static int messageY;
    private static int keyboardLeft;
    private static int textTop;
    /**
     * Current left inset of the dialog panel; screens 12 and 58 move it by a twentieth of the
     * width per frame to slide the panel in and out.
     */
    public static int menuMargin;
    /**
     * Panel pulse: bounce grows to bounceLimit and falls back to zero, bounceDown picks the
     * direction, and bounceLimit starts at stepSize and decays, so the pulse fades.
     */
    private static int bounce;
    private static int bounceDown;
    private static int bounceLimit;
    private static int stepSize;
    /**
     * Animation drawn at the centre of the screen on screen 57.
     */
    private static Animation2 animation;
    /**
     * Dialog text reveal: listStart is the first line of the page, listCount the number of lines
     * already complete, and listCharLimit the index of the last revealed character of the next
     * line.
     */
    private static int listStart;
    private static int listCount;
    private static int listCharLimit;
    /**
     * Counts update calls; blinking, pulsing, sway, the select long press and the bounce decay all
     * read it.
     */
    public static int frame;
    /**
     * Packed rectangles filled by packZone, 31 slots. Layout fills 0 and 1 at the bottom corners,
     * 2 and 3 at the lower corners of the dialog panel, 4 over the keyboard and 17 to 24 for touch
     * controls; buildMainMenu fills 29 and 30 at the top corners.
     */
    private static long[] zoneRects;
    private static int arrowSize;
    private static int labelX;
    private static int labelEndX;
    private static int scoreValueX;
    private static int scoreListTop;
    private static int scoreListHeight;

    /**
     * Output of unpackZone as x, y, width, height. It is shared scratch, so read it right after
     * the call before another unpack overwrites it.
     */
    public static int[] zoneRect = new int[4];
    /**
     * Level tallies shown on the HUD and the results: coins against coinsTotal, bonusEarned
     * against bonusPossible, and normalKills against enemyTotal.
     */
    public static int coinsTotal;
    public static int bonusPossible;
    public static int enemyTotal;
    public static int goalSeventeen;
    public static int coins;
    public static int normalKills;
    public static int bonusEarned;
    /**
     * Result screen layout: statTitles and statValues come from Labels, barX, barTop and
     * buttonHeight place the rows, and bonusAwarded is the extra score a win earns for collecting
     * at least 90 percent of coins.
     */
    private static int statIndex;
    private static int barX;
    private static int barTop;
    private static int buttonHeight;
    private static String[] statTitles;
    private static int[] statValues;
    private static int bonusAwarded;
    /**
     * Position and text of the "+n" bonus that screen 33 moves up over the results.
     */
    private static int bonusTextX;
    private static int bonusTextY;
    private static String bonusText;
    /**
     * Frame drawn beside the flying bonus text; set to 13 when the bonus appears.
     */
    private static int buttonFrame;
    /**
     * Achievements earned by the current win, one byte per id set to 1 by checkAchievements;
     * takeNewAchievement hands them out one at a time for the popup.
     */
    private static byte[] achieved = new byte[41];
    /**
     * Achievement popup: icon frame and position. dialogX is also the horizontal scroll position
     * of the achievement grid, so the two screens must not be open at once.
     */
    private static int dialogFrame;
    private static int dialogX;
    private static int dialogY;
    /**
     * Where score and achievement screens return on back: the main menu when true, the episode map
     * when false.
     */
    private static boolean fromMainMenu;
    /**
     * Set after the final credits so that leaving the score table returns to the main menu.
     */
    private static boolean returnPending;
    /**
     * Two lists shared by nearly every screen; each screen reconfigures the one it draws before
     * switching to it, so neither keeps content across screens.
     */
    public static ScrollList listBox;
    public static ScrollList textBox;
    /**
     * Rank values loaded after sending a score; screen 40 shows entries 1 to 3 and prints -1000 as
     * "-".
     */
    private static int[] scoreList;
    /**
     * Current level number, 1 to 19; arrays kept per level are indexed with level - 1.
     */
    public static int level;
    /**
     * Ticks left before screen 6 acts on levelOutcome. winLevel sets 60, loseLevel 0, and -1
     * disables the check because the counter is only decremented while positive and -1 never
     * equals zero.
     */
    public static int cooldown;
    public static int resultDelay;
    /**
     * Five per-level bytes reset to -1 whenever a level is loaded or reloaded.
     */
    public static byte[] exitConditions = new byte[5];
    /**
     * 22 per-level counters, zeroed by resetLevel, compared against goals by the HUD and
     * checkAchievements, and restored from savedCounts at a checkpoint.
     */
    public static short[] counts = new short[22];
    public static short[] savedCounts = new short[(22)];
    /**
     * Touch controls currently held: 0 up, 1 down, 2 left, 3 right, 4 and 5 the two actions. Entry
     * i is outlined around packed zone i + 17 while held.
     */
    private static boolean[] heldZones = new boolean[9];
    /**
     * Controls highlighted by a hint, indexed like heldZones; entry 8 outlines the player instead
     * of a zone.
     */
    public static boolean[] hintZones = new boolean[9];
    private static int menuIndex2;
    /**
     * Screen size copied from GameView2 by layoutScreen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Saved as "nameEntered"; while false, starting play opens the name entry first.
     */
    private static boolean hasProfile;
    /**
     * Set by resetLevel; while true, screen 6 turns held touch zones into direction and action
     * flags each frame.
     */
    private static boolean resetPending;
    /**
     * Touch interface, from the TS flag; it changes layouts, buttons and vibration.
     */
    public static boolean touchMode;
    /**
     * Anchors of the HUD counters, computed by layoutScreen from frame event boxes and, for the
     * coin count, by readLevelObjects.
     */
    private static int coinsGoalX;
    private static int coinsGoalY;
    private static int crystalsX;
    private static int crystalsY;
    private static int coinsX;
    private static int coinsY;
    public static Actor player;
    /**
     * HUD info lines centred under the top edge; infoSlots lists up to two slot kinds, and -1 ends
     * the list.
     */
    private static int infoX;
    private static int infoY;
    private static int infoLineHeight;
    public static int[] infoSlots = new int[2];
    /**
     * Countdown shown by HUD slot 1 as m:ss and restored from savedTicksLeft at a checkpoint.
     */
    public static int ticksLeft;
    private static Animation superChargeIcon;
    /**
     * Ten sparkles for the achievement popup, with their x, y pairs in particlePos; each restarts
     * at a random spot inside the spawn rectangle when its animation ends.
     */
    private static Animation2[] particles;
    private static int[] particlePos;
    private static int spawnMinX;
    private static int spawnMinY;
    private static int spawnMaxX;
    private static int spawnMaxY;
    /**
     * Vertical sway of the popup icon between 0 and -6 pixels, moved by swayStep every second
     * frame.
     */
    private static int bottomInset;
    private static int swayStep;
    /**
     * Sizes taken from frame metrics: arrowInset is the side arrow width, headerHeight the
     * soft-key bar, iconSize the frame tile, and edgeMargin half that tile.
     */
    private static int arrowInset;
    public static int headerHeight;
    private static int iconSize;
    private static int edgeMargin;
    /**
     * The panel last set by setLayout; its x is always centred on the screen.
     */
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;
    /**
     * From LMEM, default on: releaseResources then unloads every animation, and loadLevel unloads
     * those the level file does not list.
     */
    private static boolean lmemEnabled;
    /**
     * Fonts made by initFonts; with DFVAL all four fields hold the same system-font instance.
     */
    private static BitmapFont smallFont;
    private static BitmapFont fontBold;
    private static BitmapFont font;
    public static BitmapFont largeFont;
    /**
     * List row height, one and a half small-font lines.
     */
    public static int itemHeight;
    /**
     * Result rows that fit between barTop and the bottom margin.
     */
    private static int maxLines;
    /**
     * Switches the result screens from counting rows one by one to a scrollable list with a
     * continue key.
     */
    private static boolean continuePrompt;
    private static int buttonWidth;
    /**
     * Set once no more new achievements wait, so the popup slides out.
     */
    private static boolean listOpen;
    /**
     * Name entry was opened from the profile list and returns there when done.
     */
    private static boolean newProfilePending;
    private static int gapX;
    private static int cellWidth2;
    private static int cellCount;
    private static int cellOffset;
    /**
     * Cleared on each level load.
     */
    public static Actor scriptedActor;
    public static int roundCounter;
    public static int cameraPanMode = 1;
    public static int roundTally;
    public static int roundTotal;
    public static int roundCount;
    /**
     * Last pointer x while the achievement grid is dragged.
     */
    private static int dragStartX;
    /**
     * Click vibration length in milliseconds, from VCLCK, default 50.
     */
    public static int clickVibraMs;
    /**
     * Dialog script. Entry 0 equal to 1 wins the level when the dialog ends, entry 1 is the id of
     * the actor released then, and from entry 2 on come pairs of speaker and text id; speaker 999
     * is the other character, 1 to 6 choose a player portrait.
     */
    public static int[] dialogScript;
    /**
     * Index of the current speaker entry; it starts at 2 and moves by 2.
     */
    private static int scriptIndex;
    /**
     * Dialog portraits; speakerPortrait is the one talking and decides which side the speech
     * pointer comes from.
     */
    private static Animation playerPortrait;
    public static Animation npcPortrait;
    private static Animation speakerPortrait;
    public static int overlayOffset;
    public static int footerY;
    public static int footerX;
    public static int footerWidth;
    /**
     * True when no achievement was done before the current win; the popup then leads to the
     * achievement grid instead of back to the results.
     */
    private static boolean noProgress;
    /**
     * Allows the pause key and the on-screen action buttons; resetLevel sets it to true.
     */
    public static boolean pauseAllowed;
    /**
     * Coin and crystal targets for the HUD; 0 means the HUD uses the level totals instead.
     */
    public static int goldTarget;
    public static int crystalTarget;
    private static int deleteIconX;
    private static int deleteIconWidth;
    private static int profileIndex;
    /**
     * Checkpoint reached in this level, -1 for none; without one a death goes straight to the loss
     * results.
     */
    public static int checkpointId;
    /**
     * Free respawns used in this level, at most 2.
     */
    private static int respawnCount;
    public static boolean hintShown;
    private static Animation sparkleAnim;
    /**
     * Phone-number form for tell-a-friend; these instance fields belong to the GameScreen object
     * created for that prompt.
     */
    private Command firstCommand;
    private Command cancelCommand;
    private TextField inputField;
    /**
     * Trimmed number typed in the form; commandAction only accepts a non-empty one.
     */
    private static String phoneNumber;
    private Form form;
    /**
     * Written by commandAction on the UI thread and polled by promptTellFriend on the game thread,
     * hence volatile.
     */
    private volatile boolean waitingForInput;
    private boolean confirmed;
    /**
     * Units restored from savedLeftUnitId and savedRightUnitId at a checkpoint.
     */
    public static Actor leftUnit;
    public static Actor rightUnit;
    public static int savedCoins;
    public static int savedNormalKills;
    public static int savedBonusEarned;
    public static int savedTicksLeft;
    public static int savedPlayerId;
    public static int savedCameraTargetId;
    public static int savedLeftUnitId;
    public static int savedRightUnitId;
    public static int savedCameraX;
    public static int savedCameraY;
    public static int savedCoinsCollected;
    public static int savedCoinsTotal;
    public static int savedBonusPossible;
    public static int savedEnemyTotal;
    /**
     * Long-press tracking for select: set on the first frame of a press, with that frame kept in
     * selectPressFrame.
     */
    private static boolean selectHeld;
    /**
     * One-shot flags for the ability and super actions, set by screen 6 and cleared after
     * SpriteList.update.
     */
    public static boolean abilityPressed;
    public static boolean superPressed;
    private static int selectPressFrame;
    /**
     * True when superCharges plus the bank is positive; screen 6 recomputes it every stepped
     * frame.
     */
    public static boolean hasSuperCharge;
    /**
     * Touch button centres a quarter of the width in from each side, and the baseline of the
     * charge count.
     */
    private static int leftBound;
    private static int rightBound;
    private static int bottomY;
    /**
     * coinsCollected against coinsNeeded feeds HUD slot 5; countingUp shows the collected amount,
     * otherwise the amount still needed. coinsCollected at 0 on a win sets level stat 19.
     */
    public static Animation coinsAnimation;
    public static int coinsCollected;
    public static int coinsNeeded;
    public static boolean countingUp;
    /**
     * Pair shown by HUD slot 4; shieldCount is saved and restored with checkpoints.
     */
    public static int shieldCount;
    public static int shieldMax;
    public static int savedShieldCount;
    /**
     * Pairs shown by HUD slots 6 and 7; bonusA and bonusC are saved at checkpoints.
     */
    public static int bonusA;
    public static int bonusB;
    public static int savedBonusA;
    public static int bonusC;
    public static int bonusD;
    public static int savedBonusC;
    /**
     * Episode map: first cell centre, cell pitch, shown board, pointer start position, drag
     * offset, whether the pointer moved, and the selected level.
     */
    private static int boardLeft;
    private static int boardTop;
    private static int boardCellSize;
    private static int boardIndex;
    private static int touchStart;
    private static int touchStartY;
    private static int boardOffset;
    private static boolean dragMoved;
    private static int selectedLevel;
    /**
     * Super charges owned inside the level; tickTimer spends these before the bank.
     */
    public static int chargeProgress;
    public static int superCharges;
    public static int savedChargeProgress;
    public static int savedSuperCharges;
    /**
     * Top of the final text on screen 46, decremented once per tick.
     */
    private static int textScrollY;
    /**
     * Selection cursor drawn on the keyboard, the episode map and the achievement grid.
     */
    private static Animation cursorImage;

    /**
     * Level numbers per episode, as rows of board cells, levels 1 to 19 in order; the last cell of
     * the last row of an episode is its final level.
     */
    private static final int[][][] levelGridFull = {
        {{1, 2, 3}, {4, 5, 6}, {7}},
        {{8, 9, 10}, {11, 12, 13}},
        {{14, 15, 16}, {17, 18, 19}}
    };
    /**
     * Single-episode layout used in the demo, levels 1 to 5.
     */
    private static final int[][][] levelGridDemo = {
        {{1, 2, 3}, {4, 5}}
    };

    /**
     * The layout in use, chosen by initGame.
     */
    private static int[][][] boards;
    /**
     * From MULTISOUND; gates click sounds, the counting sound on results and level music.
     */
    private static boolean multiSound;

    // Resource paths of the sound effects and music tracks
    private static String[] soundPaths = {"/sounds/ability", "/sounds/achievement", "/sounds/advice",
            "/sounds/appeared_on_checkpoint", "/sounds/bonus_pickup", "/sounds/button", "/sounds/coins",
            "/sounds/enemy_distant_shot", "/sounds/enemy_melee_attack", "/sounds/hydrant", "/sounds/jump_on_obstacle",
            "/sounds/level_complete", "/sounds/menu_click", "/sounds/movin", "/sounds/phone_crash", "/sounds/points",
            "/sounds/smesh_hit", "/sounds/stone_movin", "/sounds/super_ability", "/sounds/text", "/sounds/menu",
            "/sounds/ingame", "/sounds/boss"};

    /**
     * Rating percentage of the last win, -1 before prepareWinScreen computes it.
     */
    private static int efficiency = -1;
    /**
     * Set when play starts from the menu; backing out of the menu then offers an upload first,
     * when online.
     */
    public static boolean syncRequested = false;
    /**
     * Master sound switch; playMusic still records the requested track while it is off.
     */
    private static boolean soundEnabled = false;
    /**
     * Track last requested through playMusic, -1 for none; update restarts it after an
     * interruption.
     */
    private static int currentSound = -1;
    /**
     * True while a track was started with sound on; cleared whenever sound is stopped.
     */
    private static boolean musicActive = false;
    /**
     * Set by pauseGame; while set, playMusic only records the track. restoreViewport and restart
     * clear it.
     */
    private static boolean paused = false;

    /**
     * Asks update to restart the current track once delay reaches zero.
     */
    public boolean musicResumePending = false;

    private static int delay = 0;
    /**
     * While set, pauseGame does nothing.
     */
    public static boolean exiting = false;

    /**
     * ORIENT: 1 needs the width to be at most the height and 2 at least the height; a mismatch at
     * start turns on noFlipMode.
     */
    private static int orientation = 0;
    private static boolean noFlipMode = false;
    /**
     * Size waiting to be applied; when both are not -1, the next update hands them to
     * restoreViewport instead of stepping a screen.
     */
    private static int pendingWidth = -1;
    private static int pendingHeight = -1;
    private static Image noFlipImage = null;
    /**
     * From SPRT: the about screen shows an extra key, and OK there opens the support URL. Cleared
     * in the demo and when no support URL exists.
     */
    private static boolean aboutDone = false;
    /**
     * True when Progress holds a saved entry; it adds a corner cell or button to the main menu and
     * is cleared once Banner reports status 1.
     */
    private static boolean hasFriendEntry = false;
    /**
     * 1 vibration on, 0 off, -1 when VIBRA is 0, which hides every vibration option.
     */
    private static byte vibraState = 1;

    /**
     * Local top ten: names and scores kept sorted by score and saved as text; ranks stay 1 to 10.
     */
    private static int[] scores;
    private static int[] ranks;
    private static String[] names;
    /**
     * Global table rows from getTable: rank, name and completed count, stored negative for the
     * player's own row.
     */
    private static int[] rankIds;
    private static int[] completedCounts;
    private static String[] rankNames;
    
    /**
     * Track per level, indexed by level - 1: 22 for levels 7, 13 and 19, 21 for all others.
     */
    private static int[] levelMusic = {
            21, 21, 21, 21, 21, 21,
            22, 21, 21, 21, 21, 21,
            22, 21, 21, 21, 21, 21,
            22
    };

    /**
     * Draws the screen named by nextScreen; each case pairs with the case of the same id in
     * update, and screens over the level draw only once per step through frameDrawn.
     */
    public static void paintScreen(Graphics g) {
        // -1 draws nothing; buildMainMenu sets it while constants reload.
        if (nextScreen == -1) {
            return;
        }

        // In the wrong orientation every screen except the splash is replaced by a centred image
        // on black; the image loads on first use, and a failed load leaves it null, so the draw is
        // wrapped.
        if (GameScreen.noFlipMode && nextScreen != 7) {
            if (GameScreen.noFlipImage == null) {
                try {
                    GameScreen.noFlipImage = Image.createImage("/other/noflip.png");
                    Thread.sleep(50L);

                } catch (Throwable e) {
                }
            }

            int width = Main.canvas.getWidth();
            int height = Main.canvas.getHeight();
            g.setClip(0, 0, width, height);
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            try {
                g.drawImage(GameScreen.noFlipImage, (width >> 1), (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
            } catch (Throwable e) {
            }

            return;
        }

        switch (nextScreen) {
            case 1:
                // Main menu: background, the menu grid from ColumnGrid and a frame at the
                // bottom-right corner.
                drawBackground(g);
                ColumnGrid.paint(g);

                // Touch menu with a saved entry: the top-right button that zone 30 answers to in
                // update.
                if (touchMode && hasFriendEntry) {
                    Animation.drawFrame(g, GameView2.width, 0, 8193, 15, 1);
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            case 2:
            // Help (2) and about (4) share the scrolling text panel; about adds bottom-left frames
            // when aboutDone or the SMS links are active.
            case 4:
                drawBackground(g);
                drawPanel(g);

                textBox.paint(g);
                drawScrollBar(g, textBox);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 8, 0);

                if (nextScreen == 4) {
                    if (GameScreen.aboutDone) {
                        Animation.drawFrame(g, 0, GameView2.height, 22, 11, 0);
                    }
                    if (GameScreen.aboutVisible && GameScreen.aboutHasLinks) {
                        Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                    }
                }

                break;
            case 3:
            // Yes/no panels over the background: exit (3), upload before exit (97) and sync ranks
            // (100).
            case 97:
            case 100:
                drawBackground(g);
                drawPanel(g);

                listBox.paint(g);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Level play; the HUD and scene are drawn only once per step of the game logic.
            case 6: {
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                drawHud(g);

                // On-screen buttons appear only while the level is not lost, pausing is allowed
                // and coins is above zero; the right button shows the charge count, or a buy frame
                // when no charge is left.
                if (levelOutcome != -1 && coins > 0 && pauseAllowed) {
                    if (touchMode) {
                        Animation.drawFrame(g, leftBound, screenHeight, 22, 28, 0);
                    }
                    if (hasSuperCharge) {

                        superChargeIcon.draw(g, rightBound, screenHeight, 0);

                        // Charges shown are the level's plus the bank, never below zero; on
                        // screens under 130 pixels wide the number moves one pixel left and two
                        // down.
                        int fgv = superCharges + Progress.current.bank;
                        fgv = (fgv < 0) ? 0 : fgv;
                        font.drawString(g,
                                "" + fgv,
                                rightBound - ((GameView2.width < 130) ? 1 : 0),
                                bottomY + ((GameView2.width < 130) ? 2 : 0),
                                Graphics.HCENTER | Graphics.BASELINE);
                    } else {

                        Animation.drawFrame(g, rightBound, screenHeight, 22, 29, 0);

                    }
                    if (!touchMode) {

                        Animation.drawFrame(g, screenWidth, screenHeight, 22, 30, 0);

                    }
                }

                // Outlines the hinted controls when a hint is active, otherwise any held control;
                // disp cycles 0 to 3 every two frames, so the corner marks pulse outward.
                boolean[] flagArr = null;

                if (hintShown) {
                    flagArr = hintZones;
                } else if (heldZones[2] || heldZones[3] || heldZones[0] || heldZones[1] || heldZones[4] || heldZones[5]) {
                    flagArr = heldZones;
                }

                if (flagArr != null) {
                    int disp = (GameScreen.frame / 2) % 4;

                    // Entry 8 outlines the player's box on screen in touch mode, or zone 1 when
                    // keys are used.
                    if (flagArr == hintZones && hintZones[8]) {
                        int x;
                        int y;
                        int width;
                        int height;
                        if (touchMode) {
                            x = player.getBoxLeft() - TileMap.cameraX;
                            y = player.getBoxTop() - TileMap.cameraY;
                            width = player.getBoxWidth();
                            height = player.getBoxHeight();
                        } else {
                            unpackZone(1);
                            x = zoneRect[0];
                            y = zoneRect[1];
                            width = zoneRect[2];
                            height = zoneRect[3];
                        }

                        Animation.drawFrame(g, x - disp, y - disp, 29, 0, 0);
                        Animation.drawFrame(g, x + width + disp, y - disp, 29, 1, 0);
                        Animation.drawFrame(g, x + width + disp, y + height + disp, 29, 2, 0);
                        Animation.drawFrame(g, x - disp, y + height + disp, 29, 3, 0);
                    }

                    // Each set entry i is outlined around packed zone i + 17.
                    for (int i = 0; i < flagArr.length; i++) {
                        if (flagArr[i]) {
                            unpackZone(i + 17);

                            final int x = GameScreen.zoneRect[0];
                            final int y = GameScreen.zoneRect[1];
                            final int width = GameScreen.zoneRect[2];
                            final int height = GameScreen.zoneRect[3];

                            Animation.drawFrame(g, x - disp, y - disp, 29, 0, 0);
                            Animation.drawFrame(g, x + width + disp, y - disp, 29, 1, 0);
                            Animation.drawFrame(g, x + width + disp, y + height + disp, 29, 2, 0);
                            Animation.drawFrame(g, x - disp, y + height + disp, 29, 3, 0);
                        }
                    }

                    g.setStrokeStyle(Graphics.SOLID);
                }

                if (pauseAllowed) {

                    Animation.drawFrame(g, 0, GameView2.height, 22, 0, 0);

                }
                break;
            }
            // Splash: the image centred on the ProvColor background.
            case 7:
                if (provImage != null) {
                    final int width = Main.canvas.getWidth();
                    final int height = Main.canvas.getHeight();
                    g.setClip(0, 0, width, height);
                    g.setColor(Strings.getColor("ProvColor", 0x0));
                    g.fillRect(0, 0, width, height);
                    try {
                        g.drawImage(provImage, (width >> 1), (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    } catch (Throwable e) {
                    }
                }
                break;
            // Name entry: the name, a blinking caret, the character grid and the cursor cell.
            case 8: {
                drawBackground(g);
                drawFrame(g, 0, GameView2.width, GameView2.height);
                smallFont.drawString(g,
                        defaultName,
                        GameView2.width >> 1, messageY,
                        Graphics.TOP | Graphics.HCENTER);

                // The caret shows on alternate eight-frame spans, placed just right of the centred
                // name.
                if ((GameScreen.frame / 8) % 2 != 0) {
                    g.setColor(0xD6B10E);
                    g.fillRect((GameView2.width >> 1) + (smallFont.getStringWidth(defaultName) >> 1),
                            messageY + smallFont.getHeight(),
                            smallFont.getStringWidth("A"), 3);
                    g.setColor(0x8C4B04);
                    g.drawRect((GameView2.width >> 1) + (smallFont.getStringWidth(defaultName) >> 1),
                            messageY + smallFont.getHeight(),
                            smallFont.getStringWidth("A"), 3);
                }

                int x = keyboardLeft;
                int y = textTop;

                for (int j = 0; j < cellRows; j++) {
                    for (int i = 0; i < cellColumns; i++) {

                        // The final row stops after lastLineEnd, the delete cell.
                        if (j == cellRows - 1 && i > lastLineEnd) {
                            break;
                        }

                        smallFont.drawString(g,
                                abcKey.substring(j * cellColumns + i, j * cellColumns + i + 1),
                                x + (cellWidth >> 1),
                                y + (cellHeight >> 1),
                                Graphics.HCENTER | Graphics.BASELINE);

                        if (j * cellColumns + i == cursorRow * cellColumns + cursorColumn) {
                            cursorImage.draw(g, x + (cellWidth / 2), y + (cellHeight / 2), Graphics.HCENTER);
                        }

                        x += cellWidth;
                    }

                    x = keyboardLeft;
                    y += cellHeight;

                    // Stops adding rows once the next would reach the bottom margin.
                    if (y >= clampMinHeight(GameView2.height) - edgeMargin - cellHeight) {
                        break;
                    }
                }

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            }
            // Pause panel in the middle half of the screen with a bottom-left key.
            case 9:
                drawBackground(g);
                drawFrame(g, GameView2.height / 4, GameView2.width, GameView2.height / 2);
                smallFont.drawString(g,
                        Strings.get("PAUSE"),
                        GameView2.width / 2, GameView2.height / 4 + clampMinHeight(GameView2.height / 2) / 2,
                        Graphics.HCENTER | Graphics.BASELINE);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            // Level loader: progress frame plus the level goal text in listBox.
            case 11: {
                g.setColor(0x0);
                g.fillRect(0, 0, GameView2.width, GameView2.height);

                drawPanel(g);

                int loaderY = addRightPadding(boxY) + removeDoublePadding(boxHeight) / 4;
                // The frame follows loadCounter from 0 to 600: with 12 frames, a counter of 300
                // gives 11 * 300 / 600 = 5.
                int loaderFrame = (Animation.getFrameCount(26) - 1) * Animation.loadCounter / 600;

                Animation.drawFrame(g, screenWidth / 2, loaderY, 26, loaderFrame, Graphics.VCENTER | Graphics.HCENTER);

                listBox.paint(g);
                break;
            }
            case 12:
            // Dialog panel sliding in (12) or out (58), drawn at the current menuMargin over the
            // frozen scene.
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

                g.setColor(0xB1EBFA); // not getDisplayColor: MicroEmulator 2.0.4 throws there (true colour: the same value)

                g.fillRect(menuMargin, menuTop + cornerSize, x, menuHeight - (cornerSize << 1));
                g.fillRect(menuMargin + cornerSize, menuTop, x - (cornerSize << 1), menuHeight);

                g.setColor(0x076AC6);

                g.drawLine(menuMargin, menuTop + cornerSize, menuMargin, menuTop + menuHeight - cornerSize);
                g.drawLine(menuMargin + x, menuTop + cornerSize, menuMargin + x, menuTop + menuHeight - cornerSize);
                g.drawLine(menuMargin + cornerSize, menuTop, menuMargin + x - cornerSize, menuTop);
                g.drawLine(menuMargin + cornerSize, menuTop + menuHeight, menuMargin + x - cornerSize, menuTop + menuHeight);

                GameScreen.drawOverlay(g);
                Animation.enabled = true;
                break;
            }
            // Dialog: scene, the pulsing panel, portraits and the revealed text.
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
            // Local score table; the bottom-left key shows only when Platform.canContinue.
            case 15:
                drawScoreTable(g, false);
                if (Platform.canContinue()) {
                    Animation.drawFrame(g, 0, GameView2.height, 22, 0, 0);
                }
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 8, 0);
                break;
            // Send / global scores choice over the table.
            case 16:
                drawScoreTable(g, false);

                drawPanel(g);

                drawSelectionBar(g, listBox);
                listBox.paint(g);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            case 19:
                drawScoreTable(g, false);
                drawPanel(g);

                listBox.paint(g);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);

                break;
            // Achievement grid; the bottom-left key shows only when Platform.canContinue.
            case 20:
                paintGrid(g);
                if (Platform.canContinue()) {

                    Animation.drawFrame(g, 0, GameView2.height, 22, 11, 0);
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Results after a win; the bottom-left key appears once counting is over.
            case 29:
                drawBackground(g);
                drawFrame(g, 0, GameView2.width, GameView2.height - GameScreen.headerHeight);
                largeFont.drawString(g, Strings.get("LEVEL_DONE"), GameView2.width / 2, GameScreen.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                GameScreen.drawResultList(g);

                if (GameScreen.continuePrompt) {
                    Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                }
                break;
            // Bonus text flying up over the win results.
            case 33:
                drawBackground(g);
                drawFrame(g, 0, GameView2.width, GameView2.height - GameScreen.headerHeight);
                largeFont.drawString(g, Strings.get("LEVEL_DONE"), GameView2.width / 2, GameScreen.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                GameScreen.drawResultList(g);

                largeFont.drawString(g, bonusText, GameScreen.bonusTextX, GameScreen.bonusTextY, Graphics.TOP | Graphics.LEFT);

                Animation.drawFrame(g, GameScreen.scoreValueX - GameScreen.buttonWidth / 2, GameScreen.bonusTextY + GameScreen.buttonHeight / 2, 22, GameScreen.buttonFrame, 0);

                break;
            // Results after a loss.
            case 34:
                drawBackground(g);
                drawFrame(g, 0, GameView2.width, GameView2.height - GameScreen.headerHeight);
                largeFont.drawString(g, Strings.get("GAME_OVER"), GameView2.width / 2, GameScreen.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                GameScreen.drawResultList(g);

                if (GameScreen.continuePrompt) {
                    Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                }
                break;
            // Achievement popup over the results, with its swaying icon and sparkles.
            case 36:
                drawBackground(g);
                drawFrame(g, 0, GameView2.width, GameView2.height - GameScreen.headerHeight);
                largeFont.drawString(g, Strings.get("LEVEL_DONE"), GameView2.width / 2, GameScreen.edgeMargin, Graphics.HCENTER | Graphics.TOP);

                GameScreen.drawResultList(g);

                drawPanel(g);
                textBox.paint(g);

                Animation.drawFrame(g, GameScreen.dialogX, GameScreen.dialogY + GameScreen.bottomInset, 14336, GameScreen.mapIndex(GameScreen.dialogFrame), 0);

                paintSparkles(g, GameScreen.dialogX, GameScreen.dialogY);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            // Rank info after sending a score: one line per rank shown, "-" where the value is
            // -1000.
            case 40: {
                drawBackground(g);
                drawPanel(g);
                listBox.paint(g);

                int startY = GameScreen.boxY + (GameScreen.boxHeight / 2);

                // One value with a single player count, three otherwise.
                final int num = Platform.getPlayerCount() == 1 ? 1 : 3;

                for (int i = 1; i <= num; i++) {
                    GameScreen.smallFont.drawString(g, Strings.get("SCORE_INFO" + i), GameScreen.labelX, startY, Graphics.TOP | Graphics.LEFT);
                    String scoreText;
                    if (GameScreen.scoreList[i] == -1000) {
                        scoreText = "-";
                    } else {
                        scoreText = "" + GameScreen.scoreList[i];
                    }
                    GameScreen.smallFont.drawString(g, scoreText, GameScreen.scoreValueX, startY, Graphics.TOP | Graphics.RIGHT);

                    startY += GameScreen.smallFont.getHeight();
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            }
            // In-game menu with selection bar and scroll arrows.
            case 41:
                if (frameDrawn) {
                    break;
                }
                frameDrawn = true;

                Animation.enabled = false;
                drawHud(g);
                Animation.enabled = true;

                drawPanel(g);

                drawSelectionBar(g, textBox);
                textBox.paint(g);

                drawScrollArrows(g, textBox);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);

                break;
            // Abort question (42) and the target and help texts (98, 99); only 42 gets the
            // bottom-left key.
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

                textBox.paint(g);
                drawScrollBar(g, textBox);

                if (nextScreen == 42) {

                    Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);

                break;
            // Sound question asked after the first language choice.
            case 43:
                drawBackground(g);
                drawPanel(g);
                listBox.paint(g);
                drawScrollBar(g, listBox);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Intro animation played by initGame, centred on black.
            case 44:
                g.setColor(0x0);
                g.fillRect(0, 0, GameView2.width, GameView2.height);
                lifeIndicator.draw(g, GameView2.width / 2, GameView2.height / 2, 0);
                break;
            // Final text scrolling up over the tiled background.
            case 46:
                drawBackground(g);
                drawTiledBackground(g);
                drawTextBlock(g);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            // Episode map: tiled bands behind the header rows, the current board, and while
            // dragging the neighbouring boards as well.
            case 48: {
                drawBackground(g);

                for (int j = 0; j < listBox.itemCount; j++) {
                    final int y0 = listBox.getItemY(j);
                    for (int x = 0; x < screenWidth; x += Animation.getFrameWidth(23, 18)) {

                        Animation.drawFrame(g, x, y0, 23, 18, 1);
                    }
                }

                listBox.paint(g);
                drawLevelGrid(g, boardIndex, boardLeft + boardOffset);

                if (boardOffset != 0) {
                    int k = 1;
                    for (int i = boardIndex + 1; i < boards.length; i++) {
                        // Boards lie one board width plus half a cell apart: 3 columns of 40
                        // pixels give 140 pixels.
                        final int boardX = boardLeft + boardOffset + (boards[0][0].length * boardCellSize + (boardCellSize >> 1)) * k;
                        drawLevelGrid(g, i, boardX);
                        k++;
                    }

                    int m = 1;
                    for (int i = boardIndex - 1; i >= 0; i--) {
                        final int boardX = boardLeft + boardOffset - (boards[0][0].length * boardCellSize + (boardCellSize >> 1)) * m;
                        drawLevelGrid(g, i, boardX);
                        m++;
                    }
                }

                g.setClip(0, 0, GameView2.width, GameView2.height);
                // Side arrows only where a neighbouring board exists.
                if (boardIndex > 0) {
                    Animation.drawFrame(g, arrowInset / 2, GameView2.height / 2, 8195, 0, Graphics.VCENTER);
                }

                if (boardIndex < boards.length - 1) {
                    Animation.drawFrame(g, GameView2.width - arrowInset / 2, GameView2.height / 2, 8195, 1, Graphics.VCENTER);
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 8, 0);

                break;
            }
            // Profile list; the add key appears in touch mode while fewer than 5 profiles exist.
            case 49:
                drawProfileList(g);
                drawScrollArrows(g, listBox);

                if (touchMode) {
                    if (HistoryList.size() < 5 && HistoryList.size() < 20) {
                        Animation.drawFrame(g, 0, GameView2.height, 22, 25, 0);
                    }
                } else {

                    Animation.drawFrame(g, 0, GameView2.height, 22, 0, 0);
                }

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 8, 0);
                break;
            case 50:
                drawBackground(g);
                drawPanel(g);
                drawSelectionBar(g, textBox);
                textBox.paint(g);
                drawScrollArrows(g, textBox);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            case 51:
                drawBackground(g);
                drawPanel(g);
                textBox.paint(g);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Loading animation.
            case 57:
                animation.draw(g, GameView2.width >> 1, GameView2.height >> 1);
                break;
            // Level loaded: loader at its last frame and the goal text; it waits for the left key.
            case 59: {
                g.setColor(0x0);
                g.fillRect(0, 0, GameView2.width, GameView2.height);

                drawPanel(g);

                int loaderFrame = Animation.getFrameCount(26) - 1;
                int loaderY = addRightPadding(boxY) + removeDoublePadding(boxHeight) / 4;

                Animation.drawFrame(g, screenWidth / 2, loaderY, 26, loaderFrame, Graphics.VCENTER | Graphics.HCENTER);

                listBox.paint(g);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            }
            // Respawn and buy offers over the frozen level.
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

                textBox.paint(g);
                drawScrollBar(g, textBox);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                if (nextScreen == 65
                        || nextScreen == 66
                        || nextScreen == 93
                        || nextScreen == 67) {

                    Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                }
                break;
            // Global score table.
            case 68:
                drawScoreTable(g, true);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);

                break;
            case 70:
                drawBackground(g);
                listBox.paint(g);
                break;
            // Language list; its bottom-right key shows only once a language was chosen.
            case 71:
                drawBackground(g);
                paintAll(g);
                if (Main.languageIndex >= 0) {
                    Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 8, 0);
                }
                break;
            // Achievement popup over the grid.
            case 89:
                paintGrid(g);
                drawPanel(g);
                textBox.paint(g);
                paintSparkles(g, GameScreen.dialogX, GameScreen.dialogY);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            // Panels with both keys: tell a friend, clear progress and the tips question.
            case 91:
            case 96:
            case 101:
                drawBackground(g);
                drawPanel(g);
                textBox.paint(g);
                drawScrollBar(g, textBox);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Messages with the right key only: SMS result and profile name already taken.
            case 92:
            case 94:
                drawBackground(g);
                drawPanel(g);
                textBox.paint(g);
                drawScrollBar(g, textBox);

                Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
                break;
            // Episode end text over tiles.
            case 95:
                drawBackground(g);
                drawTiledBackground(g);
                listBox.paint(g);

                drawScrollBar(g, listBox);

                Animation.drawFrame(g, 0, GameView2.height, 22, 10, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the size held in pendingWidth and pendingHeight and clears both; outside screens 0
     * and 7 it also unpauses and asks Main.game to restart the music on its next update.
     */
    private static void restoreViewport() {
        GameView2.width = GameScreen.pendingWidth;
        GameView2.height = GameScreen.pendingHeight;

        GameScreen.pendingHeight = GameScreen.pendingWidth = -1;

        if (nextScreen != 0 && nextScreen != 7) {
            GameScreen.paused = false;
            if (Main.game != null) {
                Main.game.musicResumePending = true;
            }
        }
    }

    // Main event loop: one step of the current screen's state machine
    public final void update() {
        // The wrong-orientation state only idles the loop.
        if (noFlipMode) {
            try {
                Thread.sleep(100L);
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        // A pending resize takes the whole tick.
        if (pendingWidth != -1 && pendingHeight != -1) {
            restoreViewport();
            return;
        }
        // While the platform reports an interruption, the loop only sleeps.
        if (Platform.isInterrupted()) {
            CryptoUtil.sleep(5L);
            return;
        }
        frame++;
        // restart the music that was playing once the delay runs out
        if (musicResumePending && !paused) {
            // delay counts ticks first (restart sets 5); the track is then stopped and started
            // again with short pauses between, and the flag clears even when nothing was playing.
            if (delay == 0) {
                if (audio != null && musicActive && currentSound != -1) {
                    int music = currentSound;
                    stopSound(currentSound);
                    CryptoUtil.sleep(100L);
                    playMusic(music, -1);
                    CryptoUtil.sleep(100L);
                }
                musicResumePending = false;
            } else if (delay > 0) {
                delay--;
            }
        }
        // Ads: requested on the main menu and hidden there once the banner counter runs out,
        // paused during play and hidden on every other screen.
        if (adEnabled) {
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
        // Banner status 1 drops hasFriendEntry for the rest of the session.
        if (hasFriendEntry && Banner.getStatus() == 1) {
            hasFriendEntry = false;
        }
        screenSwitch:
        switch (nextScreen) {
            case 1:                    // main menu
                // The menu runs while neither back nor the right key is pressed; those lead to the
                // exit path below.
                if (!Input.backPressed && !isButtonPressed(1)) {
                    // Touch zone 30 is the top-right button drawn when a saved entry exists.
                    if (touchMode && hasFriendEntry && isZoneTapped(30)) {
                        playAlertSound();
                        checkExitRequest();
                        break;
                    }
                    // ColumnGrid reports the chosen cell id in selectedId, -1 for none.
                    ColumnGrid.update();
                    if (ColumnGrid.selectedId != -1) {
                        playAlertSound();
                        switch (ColumnGrid.selectedId) {
                            case 1:
                                // Id 1 without the extra menu, and id 8, leave the inner switch
                                // and fall through to the local score table below.
                                if (!showExtraMenu) {
                                    break;
                                }
                                break screenSwitch;
                            case 2:
                            case 5:
                                // Play: without a profile the name entry opens first; otherwise
                                // the map opens on the level after the last completed one.
                                syncRequested = true;
                                if (!hasProfile) {
                                    cursorRow = 0;
                                    cursorColumn = 0;
                                    nextScreen = 8;
                                    break screenSwitch;
                                }
                                selectLevel(Progress.current.levelsDone + 1);
                                fromMainMenu = true;
                                drawEpisodeHeader();
                                nextScreen = 48;
                                break screenSwitch;
                            case 6:           // help screen
                                setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                setBoxText(textBox, Strings.get("HELPTEXT"));
                                nextScreen = 2;
                                break screenSwitch;
                            case 7:           // about screen
                                // At a width of exactly 240 the about panel is 6 pixels wider.
                                setLayout(0, GameView2.width + (GameView2.width == 240 ? 6 : 0), GameView2.height - headerHeight);
                                // The version string gets a leading dot in the lite version and a
                                // trailing dot in the extended one.
                                setBoxText(textBox, BitmapFont.format(Strings.get("ABOUTTEXT"),
                                        new Object[]{new StringBuffer().append(Platform.isLiteVersion() ? "." : "").append(Main.nameAndVersion)
                                        .append(Platform.isExtendedVersion() ? "." : "").toString()}));
                                // Without a support URL the extra about key is removed.
                                if (aboutDone && Game.getSupportUrl() == null) {
                                    aboutDone = false;
                                }
                                nextScreen = 4;
                                break screenSwitch;
                            case 8:
                                break;
                            case 9:
                                // Tell-a-friend question in the middle half, only when that cell
                                // is enabled.
                                if (friendMenuShown) {
                                    setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                                    setBoxText(textBox, Strings.get("TFQ"));
                                    nextScreen = 91;
                                }
                                break screenSwitch;
                            case 10:
                                // A URL that opens ends the application.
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
                                if (hasFriendEntry) {
                                    checkExitRequest();
                                }
                                break screenSwitch;
                            case 15:           // toggle sound
                                // Sound flips inside the condition; on, it swaps the cell icon,
                                // reapplies settings and starts the menu track; off, it swaps back
                                // and stops everything.
                                if (soundEnabled = !soundEnabled) {
                                    ColumnGrid.updateCellsById(15, 16);
                                    audio.applySettings();
                                    playMusic(20, -1);
                                    break screenSwitch;
                                }
                                ColumnGrid.updateCellsById(15, 17);
                                stopAllSounds();
                                break screenSwitch;
                            case 16:           // toggle vibration
                                // Vibration flips and vibraState keeps the new value for saving.
                                vibraState = (byte) ((Audio.vibration = !Audio.vibration) ? 1 : 0);
                                if (Audio.vibration) {
                                    ColumnGrid.updateCellsById(16, 18);
                                    break screenSwitch;
                                }
                                ColumnGrid.updateCellsById(16, 19);
                                break screenSwitch;
                            case 17:
                                // Profiles: the list when a profile exists, otherwise the name
                                // entry, which then returns to the list.
                                if (hasProfile) {
                                    buildProfileList();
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
                                setBoxText(textBox, Strings.get("CLEAR_Q"));
                                nextScreen = 96;
                                break screenSwitch;
                            case 19:
                                showLanguageList();
                                nextScreen = 71;
                                break screenSwitch;
                            case 20:
                                fromMainMenu = true;
                                initLayout();
                                nextScreen = 20;
                                break screenSwitch;
                            default:
                                break screenSwitch;
                        }
                        // Local score table, reached from ids 1 and 8 above; back from it returns
                        // to the menu.
                        fromMainMenu = true;
                        layoutScoreList(false);
                        nextScreen = 15;
                    }
                    break;
                }
                // Back on the main menu: an upload question when play started this session and the
                // service is online, otherwise the exit question.
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                if (syncRequested && Game.isOnline()) {
                    setBoxText(listBox, Strings.get("SYNC_Q"));
                    listBox.configure(edgeMargin >> 1, 0, GameView2.width - edgeMargin, GameView2.height, Strings.get("SYNC_Q"), 1, smallFont, fontBold);
                    listBox.fitToVisibleArea();
                    nextScreen = 97;
                    break;
                }
                setBoxText(listBox, Strings.get("EXITQ"));
                listBox.configure(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                listBox.fitToVisibleArea();
                nextScreen = 3;
                break;
            case 2:                    // help text
                textBox.update();
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                // Back leaves help and reselects its menu cell.
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                updateMenuItems();
                ColumnGrid.selectById(6);
                nextScreen = 1;
                break;
            case 3:                    // quit confirm
                // OK confirms the exit; back returns to the menu.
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
                    // Back on an about screen opened by showAbout opens its URL, if any, and
                    // exits.
                    if (aboutVisible) {
                        if (aboutLines[3] != null) {
                            CryptoUtil.openUrl(aboutLines[3]);
                        }
                        Main.instance.destroyApp(true);
                        return;
                    }
                    updateMenuItems();
                    ColumnGrid.selectById(7);
                    nextScreen = 1;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                // OK with aboutDone opens the support URL and exits; without a URL aboutDone is
                // cleared, which removes the key.
                if (aboutDone) {
                    String url;
                    if ((url = Game.getSupportUrl()) != null) {
                        CryptoUtil.openUrl(url);
                        Main.running = false;
                        Main.instance.destroyApp(true);
                        return;
                    }
                    aboutDone = false;
                    break;
                }
                // OK with SMS details sends the message, ignoring failure, then opens the URL and
                // exits.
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
                // Steps only after the frame was painted.
                if (frameDrawn) {
                    frameDrawn = false;
                    // A running effect timer clears every hint when it expires.
                    if (effectTimer > 0 && --effectTimer == 0) {
                        effectTimer = -1;
                        for (int index = 0; index < hintZones.length; index++) {
                            hintZones[index] = false;
                        }
                        hintShown = false;
                    }
                    // Charges count from the level and the bank together.
                    if (superCharges + Progress.current.bank > 0) {
                        hasSuperCharge = true;
                    } else {
                        hasSuperCharge = false;
                    }
                    if (resetPending) {
                        // Pointer state 1 or 2 (a touch or a drag) maps the held zones to flags;
                        // -1 (a release) clears them all and resets input.
                        if (Input.pointerState != 1 && Input.pointerState != 2) {
                            if (Input.pointerState == -1) {
                                heldZones[5] = heldZones[4] = heldZones[1] = heldZones[0] = heldZones[3] = heldZones[2] = false;
                                Input.reset();
                                Input.pointerState = 0;
                            }
                        } else {
                            // isKeyHeld 19, 20, 17, 18, 21 and 22 stand for left, right, up, down,
                            // action A and action B here; each also marks heldZones for drawing
                            // and vibrates only on the first frame of a hold.
                            if (Input.isKeyHeld(19)) {
                                if (!heldZones[2]) {
                                    vibrateClick();
                                }
                                heldZones[2] = true;
                                Input.keyPressed = true;
                                Input.leftPressed = true;
                            } else {
                                heldZones[2] = false;
                                Input.leftPressed = false;
                            }
                            if (Input.isKeyHeld(20)) {
                                if (!heldZones[3]) {
                                    vibrateClick();
                                }
                                heldZones[3] = true;
                                Input.keyPressed = true;
                                Input.rightPressed = true;
                            } else {
                                heldZones[3] = false;
                                Input.rightPressed = false;
                            }
                            if (Input.isKeyHeld(17)) {
                                if (!heldZones[0]) {
                                    vibrateClick();
                                }
                                heldZones[0] = true;
                                Input.keyPressed = true;
                                Input.upPressed = true;
                            } else {
                                heldZones[0] = false;
                                Input.upPressed = false;
                            }
                            if (Input.isKeyHeld(18)) {
                                if (!heldZones[1]) {
                                    vibrateClick();
                                }
                                heldZones[1] = true;
                                Input.keyPressed = true;
                                Input.downPressed = true;
                            } else {
                                heldZones[1] = false;
                                Input.downPressed = false;
                            }
                            if (Input.isKeyHeld(21)) {
                                if (!heldZones[4]) {
                                    vibrateClick();
                                }
                                heldZones[4] = true;
                                Input.keyPressed = true;
                                Input.actionAPressed = true;
                            } else {
                                heldZones[4] = false;
                                Input.actionAPressed = false;
                            }
                            if (Input.isKeyHeld(22)) {
                                if (!heldZones[5]) {
                                    vibrateClick();
                                }
                                heldZones[5] = true;
                                Input.keyPressed = true;
                                Input.actionBPressed = true;
                            } else {
                                heldZones[5] = false;
                                Input.actionBPressed = false;
                            }
                        }
                    }
                    // The left key pauses; a tap on the player's box, or the right key without
                    // touch, acts as back, which switches the active player below.
                    if (isButtonPressed(0)) {
                        Input.pointerState = 0;
                        Input.keyPressed = true;
                        Input.okPressed = true;
                    } else {
                        if (Input.pointerState == 1 && Input.pointerIn(player.getBoxLeft() - TileMap.cameraX, player.getBoxTop() - TileMap.cameraY, player.getBoxWidth(), player.getBoxHeight())) {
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
                        vibrateClick();
                        Input.pointerState = 0;
                        abilityPressed = true;
                    } else if (isButtonPressed(24)) {
                        if (hasSuperCharge || Game.isShopEnabled() && Game.canBuy(0)) {
                            vibrateClick();
                        }
                        Input.pointerState = 0;
                        superPressed = true;
                    } else if (!Input.selectPressed) {
                        if (selectHeld) {
                            abilityPressed = true;
                            selectHeld = false;
                        }
                    } else if (!selectHeld) {
                        selectHeld = true;
                        selectPressFrame = frame;
                    } else if (Math.abs(frame - selectPressFrame) > 10) {
                        superPressed = true;
                        selectHeld = false;
                        Input.selectPressed = false;
                    }
                    // Back swaps the controlled character while the camera follows an object of
                    // type 0.
                    if (Input.backPressed && SpriteList.cameraTarget != null && SpriteList.cameraTarget.objType == 0) {
                        Input.backPressed = false;
                        Actor.switchActivePlayer();
                    }
                    // Super without a charge opens the buy offer instead, when the shop can sell
                    // item 0.
                    if (superPressed && !hasSuperCharge && Game.isShopEnabled() && Game.canBuy(0)) {
                        superPressed = false;
                        showBuyPrompt();
                        nextScreen = 93;
                        break;
                    }
                    // One step of game logic; the one-shot action flags are cleared right after
                    // it.
                    SpriteList.update();
                    superPressed = false;
                    abilityPressed = false;
                    // OK opens the in-game menu and stops all sound.
                    if (Input.okPressed && pauseAllowed) {
                        Input.reset();
                        layoutMenu();
                        stopAllSounds();
                        nextScreen = 41;
                    }
                    if (cooldown > 0) {
                        cooldown--;
                    }
                    // The outcome is handled when cooldown reaches zero: win results, a reload for
                    // 2, or for a loss the respawn chain.
                    if (cooldown == 0) {
                        continuePrompt = false;
                        if (levelOutcome == 1) {
                            prepareWinScreen();
                            stopAllSounds();
                            playMusic(20, -1);
                            nextScreen = 29;
                        } else if (levelOutcome == -1) {
                            // Loss with a checkpoint: a level already paid for respawns freely;
                            // otherwise two free respawns, then a paid offer if the shop allows
                            // it, then the loss results.
                            if (checkpointId >= 0 && Progress.current.opened[level - 1]) {
                                showMessage(Strings.get("RESPAWNKUP"));
                                nextScreen = 67;
                            } else if (checkpointId >= 0 && respawnCount < 2) {
                                respawnCount++;
                                // Shows the respawns left including this one: 2 on the first
                                // death, 1 on the second.
                                showMessage(new StringBuffer().append(Strings.get("RESPAWN")).append(" ").append(2 - respawnCount + 1).toString());
                                nextScreen = 65;
                            } else {
                                if (checkpointId >= 0 && Game.isShopEnabled() && Game.canBuy(1)) {
                                    if (Game.hasPaymentMethod(2)) {
                                        showMessage(Strings.get("RESPAWN_AM"));
                                    } else {
                                        showMessage(Strings.get("RESPAWN_SMS"));
                                    }
                                    nextScreen = 66;
                                    return;
                                }
                                prepareLoseScreen();
                                stopAllSounds();
                                playMusic(20, -1);
                                nextScreen = 34;
                            }
                        } else if (levelOutcome == 2) {
                            nextScreen = 57;
                            loadLevel();
                            resetHeldZones();
                            nextScreen = 6;
                        }
                    }
                    // Counts only stepped frames, so pauses and menus add no time.
                    levelTicks++;
                }
                break;
            case 8:                    // name entry
                // Arrow keys move the cursor with wrapping, and the last row only reaches
                // lastLineEnd: with 9 columns and lastLineEnd 3, right from column 3 of the last
                // row goes to (0, 0), and left from (0, 0) to column 3 of the last row.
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
                // Up from the top row wraps to the last row, clamping the column to lastLineEnd.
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
                // Down onto the last row clamps the column; past it wraps to the top.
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
                            // Deleting from an empty name does nothing.
                            if (defaultName.length() > 0) {
                                defaultName = defaultName.substring(0, defaultName.length() - 1);
                            }
                            break;
                        }
                        // Names stop at eight characters; further keys are ignored.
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
                            // Tap to cell: with keyboardLeft 12 and cellWidth 24, x = 70 gives
                            // column 2; taps past the last used cell are ignored.
                            int column = (Input.pointerX - keyboardLeft) / cellWidth;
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
                    // Confirm: an empty name does nothing. A name already used shows PROFILE_EXIST
                    // when a profile exists; a new name becomes a new profile, or renames the
                    // first one when none was entered yet.
                    if (defaultName.length() != 0) {
                        if (HistoryList.containsName(defaultName)) {
                            if (hasProfile) {
                                int dialogHeight = itemHeight * 3 + (iconSize << 1);
                                setLayout((GameView2.height - headerHeight) / 2 - dialogHeight / 2, GameView2.width, dialogHeight);
                                textBox.configure(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), Strings.get("PROFILE_EXIST"), 1, smallFont, fontBold);
                                textBox.fitToVisibleArea();
                                nextScreen = 94;
                                return;
                            }
                        } else if (hasProfile) {
                            HistoryList.addEntry(defaultName);
                            currentProfileIndex = HistoryList.currentIndex();
                            saveSettings();
                        } else {
                            HistoryList.renameCurrent(defaultName);
                            currentProfileIndex = HistoryList.currentIndex();
                            saveSettings();
                        }
                        // Then back to the profile list if opened from there, otherwise the map on
                        // level 1.
                        hasProfile = true;
                        if (newProfilePending) {
                            newProfilePending = false;
                            buildProfileList();
                            nextScreen = 49;
                            break;
                        }
                        selectLevel(1);
                        fromMainMenu = true;
                        drawEpisodeHeader();
                        nextScreen = 48;
                    }
                    break;
                }
                // Back: with no profile yet the default name is kept and saved; otherwise the
                // current profile's name is restored.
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
                    buildProfileList();
                    nextScreen = 49;
                    break;
                }
                selectLevel(1);
                fromMainMenu = true;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 9:
                // OK leaves the pause panel, clearing input and held controls.
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                resetHeldZones();
                playAlertSound();
                nextScreen = 0;
                if (0 == 6) {
                    playLevelMusic();
                    break;
                }
                if (nextScreen != 41 && nextScreen != 11 && nextScreen != 59 && nextScreen != 44 && nextScreen != 7 && nextScreen != 0 && nextScreen != 42 && nextScreen != 98 && nextScreen != 99
                        && nextScreen != 43 && nextScreen != 93 && nextScreen != 65 && nextScreen != 66 && nextScreen != 67 && nextScreen != 12 && nextScreen != 13 && nextScreen != 58) {
                    playMusic(20, -1);
                }
                break;
            case 11:
                // Level load: menu animations go, the level file is read, the loader is drawn ten
                // times at full progress, then screen 59 waits for OK.
                unloadAnims();
                resetLevel();
                Animation.loadCounter = 600;
                for (int step = 0; step < 10; step++) {
                    Main.canvas.render();
                }
                nextScreen = 59;
                break;
            case 12:                   // slide the panel in
                if (frameDrawn) {
                    frameDrawn = false;
                    // Slides in by a twentieth of the width per frame; at marginX the script
                    // starts at entry 2 with a fresh pulse and the text sound.
                    if ((menuMargin -= screenWidth / 20) <= marginX) {
                        menuMargin = marginX;
                        scriptIndex = 2;
                        loadScriptStep();
                        bounce = 0;
                        bounceDown = 0;
                        bounceLimit = stepSize;
                        loopTextSound(15, -1);
                        nextScreen = 13;
                    }
                }
                break;
            case 13:                   // text revealed character by character
                if (frameDrawn) {
                    frameDrawn = false;
                    // Index of the last character of the line being revealed.
                    int lastChar = ((String) textBox.items.elementAt(listStart + listCount)).length() - 1;
                    // Reveals eight characters per frame, then starts the next line, up to three
                    // per page; at the page end the speaker stops talking and the sound stops.
                    if (listCharLimit < lastChar) {
                        if ((listCharLimit += 8) >= lastChar) {
                            listCharLimit = lastChar;
                        }
                    } else if (listCount != 2 && listStart + listCount + 1 < textBox.itemCount) {
                        listCount++;
                        listCharLimit = 0;
                    } else {
                        audio.stop(15);
                        speakerPortrait.playing = false;
                        speakerPortrait.frame = 0;
                    }
                    // Continue keys move on three lines, then to the next script entry, and after
                    // the last entry slide out through 58; OK skips the rest of the dialog.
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
                        if (listStart + 3 < textBox.itemCount) {
                            listStart += 3;
                            listCount = 0;
                            listCharLimit = 0;
                            speakerPortrait.playing = true;
                            loopTextSound(15, -1);
                            break;
                        }
                        // scriptIndex is on the final pair when it equals length - 2.
                        if (scriptIndex == dialogScript.length - 2) {
                            speakerPortrait.playing = false;
                            speakerPortrait.frame = 0;
                            audio.stop(15);
                            nextScreen = 58;
                            break;
                        }
                        scriptIndex += 2;
                        loadScriptStep();
                        loopTextSound(15, -1);
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    audio.stop(15);
                    playAlertSound();
                    speakerPortrait = null;
                    npcPortrait = null;
                    playerPortrait = null;
                    endDialog();
                    resetHeldZones();
                    nextScreen = 6;
                }
                break;
            case 15:                   // local score table
                textBox.update();
                // OK, when online, opens Send / Global scores; Send is disabled while the total
                // score is 0.
                if (Game.isOnline() && (Input.okPressed || isButtonPressed(0))) {
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    int listHeight = itemHeight << 2;
                    setLayout(GameView2.height / 2 - listHeight / 2, GameView2.width, listHeight);
                    listBox.configure(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
                    listBox.addItem(Strings.get("SEND"), 0);
                    listBox.addItem(Strings.get("GLOBAL_SCORES"), 1);
                    listBox.fitToVisibleArea();
                    if (getTotalStars() == 0) {
                        listBox.disableItem(0, false);
                        listBox.setSelectedIndex(1);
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
                // Back: main menu after the credits or when opened from the menu, otherwise the
                // map on the next level.
                if (returnPending) {
                    returnPending = false;
                    updateMenuItems();
                    ColumnGrid.selectById(2);
                    nextScreen = 1;
                    break;
                }
                if (fromMainMenu) {
                    updateMenuItems();
                    ColumnGrid.selectById(1);
                    nextScreen = 1;
                    break;
                }
                selectLevel(Progress.current.levelsDone + 1);
                fromMainMenu = false;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 16:                   // send / show scores
                if (!Input.backPressed && !isButtonPressed(1)) {
                    listBox.update();
                    if (listBox.pendingIndex != -1) {
                        playAlertSound();
                        switch (listBox.pendingIndex) {
                            case 0:                                // send score
                                // Sends the total, then loads the rank; any error returns to the
                                // local table.
                                showSendingMain();
                                try {
                                    Progress.current.setScore("smeshariki", getTotalStars());
                                    scoreList = Progress.current.loadRank("smeshariki");
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    listBox.configure(labelX, edgeMargin, scoreValueX - labelX, (boxHeight >> 1) - edgeMargin, Strings.get("SCORE_INFO"), 1, smallFont, fontBold);
                                    nextScreen = 40;
                                    break;
                                } catch (ErrorCodeException ex) {
                                    layoutScoreList(false);
                                    nextScreen = 15;
                                    break;
                                }
                            case 1:                                // show score table
                                // Global scores: mode 1 fetches the table and shows it here; other
                                // modes except 0 and 2 stop there, while 0 and 2 open the table
                                // URL and exit if it opens.
                                if (Game.hasFeature(2L)) {
                                    if (Game.getScoreMode() != 0 && Game.getScoreMode() != 2) {
                                        if (Game.getScoreMode() == 1) {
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
                                                // With a score the rows around the player are asked
                                                // for, otherwise the top ten; a "*" in column 3
                                                // marks the player's row, stored as a negative
                                                // count, and missing rows become blanks.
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
                                                layoutScoreList(true);
                                                nextScreen = 68;
                                            } catch (ErrorCodeException ex) {
                                                rankIds = null;
                                                rankNames = null;
                                                completedCounts = null;
                                                layoutScoreList(false);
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
                layoutScoreList(false);
                nextScreen = 15;
                break;
            case 19:
            case 40:                   // score info text
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                // Back returns to the local table.
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                layoutScoreList(false);
                nextScreen = 15;
                break;
            case 20:                   // rank grid
                if (!Input.backPressed && !isButtonPressed(1)) {
                    if (!Input.okPressed && !isButtonPressed(0) || !Game.isOnline()) {
                        // Taps on the strips left and right of the grid scroll it by one cell.
                        if (Input.pointerState == 1 && Input.pointerIn(0, 0, gridLeft, screenHeight)) {
                            Input.pointerState = 0;
                            dialogX += cellSize;
                            clampScroll();
                            snapScroll();
                            break;
                        }
                        if (Input.pointerState == 1 && Input.pointerIn(screenWidth - gridLeft, 0, gridLeft, screenHeight)) {
                            Input.pointerState = 0;
                            dialogX -= cellSize;
                            clampScroll();
                            snapScroll();
                            break;
                        }
                        // Left and right move within the row and scroll so the selection stays
                        // between the strips.
                        if (Input.leftPressed) {
                            Input.reset();
                            if (gridSelection % columnCount > 0) {
                                gridSelection--;
                                updateRankText();
                            }
                            if (dialogX + gridSelection % columnCount * cellSize >= gridLeft && dialogX + gridSelection % columnCount * cellSize < screenWidth - gridLeft) {
                                break;
                            }
                            dialogX = gridLeft - gridSelection % columnCount * cellSize;
                            clampScroll();
                            snapScroll();
                            break;
                        }
                        if (Input.rightPressed) {
                            Input.reset();
                            if (gridSelection % columnCount < columnCount - 1) {
                                // Moving right past the last achievement goes up a row: with 41
                                // achievements and 10 columns, 40 becomes 41, then 31.
                                if (++gridSelection > achievementCount - 1) {
                                    gridSelection -= columnCount;
                                }
                                updateRankText();
                            }
                            if (dialogX + gridSelection % columnCount * cellSize >= gridLeft && dialogX + gridSelection % columnCount * cellSize < screenWidth - gridLeft) {
                                break;
                            }
                            dialogX = screenWidth - gridLeft - (gridSelection % columnCount * cellSize + cellSize - cellGap);
                            clampScroll();
                            snapScroll();
                            break;
                        }
                        if (Input.upPressed) {
                            Input.reset();
                            if (gridSelection / columnCount > 0) {
                                gridSelection -= columnCount;
                                updateRankText();
                            }
                            break;
                        }
                        if (Input.downPressed) {
                            Input.reset();
                            if (gridSelection / columnCount < rowCount - 1) {
                                // Down into the short last row clamps to the last achievement and
                                // scrolls it into view.
                                if ((gridSelection += columnCount) >= achievementCount) {
                                    gridSelection = achievementCount - 1;
                                    if (dialogX + gridSelection % columnCount * cellSize < gridLeft) {
                                        dialogX = gridLeft - gridSelection % columnCount * cellSize;
                                        clampScroll();
                                        snapScroll();
                                    }
                                }
                                updateRankText();
                            }
                            break;
                        }
                        // A new touch selects the cell under it and starts a drag.
                        if (Input.pointerState == 1) {
                            dragStartX = Input.pointerX;
                            Input.pointerState = 2;
                            vibrateClick();
                            if (Input.pointerIn(gridLeft, 0, screenWidth - (gridLeft << 1), screenHeight - headerHeight)) {
                                int row;
                                if ((row = (Input.pointerY - gridTop) / cellSize) < 0) {
                                    row = 0;
                                }
                                int column = (Input.pointerX - dialogX) / cellSize;
                                if ((gridSelection = row * columnCount + column) >= achievementCount) {
                                    gridSelection = achievementCount - 1;
                                }
                                updateRankText();
                            }
                            break;
                        }
                        // Dragging moves the grid by the pointer's movement, kept within range.
                        if (Input.pointerState == 2) {
                            int dragDistance;
                            if (Math.abs(dragDistance = Input.pointerX - dragStartX) > 0) {
                                dialogX += dragDistance;
                                clampScroll();
                                dragStartX = Input.pointerX;
                            }
                            break;
                        }
                        // Release snaps the scroll to a whole cell.
                        if (Input.pointerState == -1) {
                            Input.pointerState = 0;
                            clampScroll();
                            snapScroll();
                        }
                        break;
                    }
                    // OK when online asks whether to sync ranks.
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    setLayout(GameView2.height >> 2, GameView2.width, GameView2.height >> 1);
                    setBoxText(listBox, Strings.get("SYNC_RANKS_Q"));
                    nextScreen = 100;
                    break;
                }
                // Back frees the achievement icons and returns to the menu, or to the results
                // list.
                Input.backPressed = false;
                Input.pointerState = 0;
                Animation.unload(14);
                particles = null;
                particlePos = null;
                if (fromMainMenu) {
                    updateMenuItems();
                    ColumnGrid.selectById(20);
                    nextScreen = 1;
                    break;
                }
                beginRankReveal(false);
                nextScreen = 29;
                break;
            case 29:                   // level results
                // Counting: each time a row's animation ends the next one starts; row 1 with a
                // bonus detours through screen 33; after the last row the list and achievements
                // follow.
                if (!continuePrompt) {
                    if (!Input.downPressed && !Input.selectPressed && !Input.okPressed && Input.pointerState != 1) {
                        if (!lifeIndicator.playing) {
                            if (multiSound) {
                                playSound(15);
                            }
                            if (statIndex < statLimit) {
                                if (statIndex == 1 && bonusAwarded > 0) {
                                    bonusTextY = barTop + statIndex * buttonHeight;
                                    bonusText = new StringBuffer().append("+").append(bonusAwarded).toString();
                                    bonusTextX = scoreValueX - smallFont.getStringWidth(bonusText) - buttonWidth;
                                    buttonFrame = 13;
                                    nextScreen = 33;
                                    break;
                                }
                                statIndex++;
                                scrollToStat();
                                lifeIndicator.reset();
                                lifeIndicator.playOnce = true;
                                break;
                            }
                            beginRankReveal(true);
                        }
                        break;
                    }
                    // Any skip key jumps straight to the list and achievements.
                    Input.okPressed = false;
                    Input.selectPressed = false;
                    Input.downPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    vibrateClick();
                    lifeIndicator.playing = false;
                    beginRankReveal(true);
                    break;
                }
                // List shown: OK moves on.
                listBox.update();
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                lifeIndicator = null;
                statLines = null;
                // After level 19 the credits scroll up from the bottom of the screen.
                if (level == 19) {
                    listBox.configure(0, 0, screenWidth, screenHeight,
                            BitmapFont.format(new StringBuffer().append(Strings.get("FINAL")).append(Strings.get("ABOUTTEXT")).toString(),
                            new Object[]{Main.nameAndVersion}), 1, smallFont, smallFont);
                    textScrollY = screenHeight - headerHeight;
                    nextScreen = 46;
                    break;
                }
                // The lite version goes straight to the map.
                if (Platform.isLiteVersion()) {
                    selectLevel(Progress.current.levelsDone + 1);
                    fromMainMenu = false;
                    drawEpisodeHeader();
                    nextScreen = 48;
                    break;
                }
                // the last level of the first or second episode gets its own screen
                if (level == boards[0][boards[0].length - 1][boards[0][boards[0].length - 1].length - 1]) {
                    setAfterText(0);
                    nextScreen = 95;
                    break;
                }
                if (boards.length > 1 && level == boards[1][boards[1].length - 1][boards[1][boards[1].length - 1].length - 1]) {
                    setAfterText(1);
                    nextScreen = 95;
                    break;
                }
                selectLevel(Progress.current.levelsDone + 1);
                fromMainMenu = false;
                drawEpisodeHeader();
                nextScreen = 48;
                break;
            case 33:                   // bonus text flies up
                if (!Input.downPressed && !Input.selectPressed && !Input.okPressed && Input.pointerState != 1) {
                    // Rises 3 pixels per tick until it passes the top, then counting resumes at
                    // the next row.
                    if (bonusTextY > 0) {
                        bonusTextY -= 3;
                        break;
                    }
                    statIndex++;
                    scrollToStat();
                    lifeIndicator.reset();
                    lifeIndicator.playOnce = true;
                    nextScreen = 29;
                    break;
                }
                Input.okPressed = false;
                Input.selectPressed = false;
                Input.downPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                vibrateClick();
                lifeIndicator.playing = false;
                beginRankReveal(true);
                break;
            case 34:                   // results after a lost level
                // Loss results count their rows like a win; skipping jumps to the last row and the
                // list.
                if (!continuePrompt) {
                    if (!Input.selectPressed && !Input.downPressed && Input.pointerState != 1) {
                        if (!lifeIndicator.playing) {
                            if (multiSound) {
                                playSound(15);
                            }
                            if (statIndex < statLimit) {
                                statIndex++;
                                scrollToStat();
                                lifeIndicator.reset();
                                lifeIndicator.playOnce = true;
                                break;
                            }
                            continuePrompt = true;
                            addLabel(listBox, barX, barTop, scoreValueX - barX, maxLines * buttonHeight, 4, true, largeFont);
                        }
                        break;
                    }
                    Input.downPressed = false;
                    Input.selectPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    vibrateClick();
                    statIndex = statLimit;
                    scrollToStat();
                    continuePrompt = true;
                    addLabel(listBox, barX, barTop, scoreValueX - barX, maxLines * buttonHeight, 4, true, largeFont);
                    lifeIndicator.playing = false;
                    break;
                }
                listBox.update();
                // Leaving goes to the local score table.
                if (!Input.selectPressed && !Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                lifeIndicator = null;
                statLines = null;
                fromMainMenu = false;
                layoutScoreList(false);
                nextScreen = 15;
                break;
            case 36:
            case 89:
                // the dialog slides up, waits for a choice, then slides out
                if (boxY > GameView2.height / 2 - boxHeight / 2) {
                    // Slides one small-font line per tick, moving the panel, its text and the icon
                    // together.
                    int step = smallFont.getHeight();
                    boxY -= step;
                    textBox.y -= step;
                    dialogY -= step;
                    break;
                }
                // Waits for OK; each OK shows the next new achievement, and when none is left the
                // popup slides out.
                if (!listOpen) {
                    updateSway();
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    int choice;
                    if ((choice = takeNewAchievement()) == -1) {
                        listOpen = true;
                        break;
                    }
                    dialogFrame = choice;
                    layoutRankPopup(false);
                    break;
                }
                // Slides out upward until the panel is off screen.
                if (boxY + boxHeight > 0) {
                    int step = smallFont.getHeight();
                    boxY -= step;
                    textBox.y -= step;
                    dialogY -= step;
                    break;
                }
                Animation.unload(14);
                particles = null;
                particlePos = null;
                // First achievement ever: the grid opens; otherwise back to the results list.
                if (noProgress) {
                    initLayout();
                    fromMainMenu = false;
                    nextScreen = 20;
                    break;
                }
                beginRankReveal(false);
                nextScreen = 29;
                break;
            case 41:                   // in-game menu
                if (frameDrawn) {
                    frameDrawn = false;
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        textBox.update();
                        if (textBox.pendingIndex >= 0) {
                            playAlertSound();
                            // Item data ids from layoutMenu: 4 target, 0 abort, 6 tips, 1 sound, 2
                            // vibration, 5 help, 3 buy.
                            switch (textBox.getItemData(textBox.pendingIndex)) {
                                case 0:
                                    setLayout(GameView2.height / 4, GameView2.width, GameView2.height / 2);
                                    setBoxText(textBox, Strings.get("ABORTQ"));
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
                                        // Row 3 holds the sound item, row 4 vibration and row 2
                                        // tips, the order in which layoutMenu adds them.
                                        textBox.items.setElementAt(label, 3);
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
                                        textBox.items.setElementAt(label, 4);
                                        break;
                                    }
                                case 3:
                                    showBuyPrompt();
                                    nextScreen = 93;
                                    break;
                                case 4:           // level target text
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    setBoxText(textBox, new StringBuffer().append(Strings.get("LEVEL")).append(" ").append(level).append("^")
                                            .append(Strings.get(new StringBuffer().append("TARGET").append(level).toString()))
                                            .toString());
                                    nextScreen = 98;
                                    break;
                                case 5:
                                    setLayout(0, GameView2.width, GameView2.height - headerHeight);
                                    setBoxText(textBox, Strings.get("HELPTEXT"));
                                    nextScreen = 99;
                                    break;
                                case 6:           // toggle tips
                                    tipsOn = !tipsOn;
                                    saveSettings();
                                    textBox.items.setElementAt(tipsOn ? Strings.get("TIPS_ON") : Strings.get("TIPS_OFF"), 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Back resumes play with the level music.
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    resetHeldZones();
                    playAlertSound();
                    playLevelMusic();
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
                    // Abort: frees the level, reloads the menu animations and plays the menu
                    // track.
                    releaseResources();
                    loadAnims();
                    updateMenuItems();
                    ColumnGrid.selectById(2);
                    playMusic(20, -1);
                    nextScreen = 1;
                }
                break;
            case 43:
                // Sound question: OK leaves sound off, back turns it on and starts the menu track.
                if (!Input.okPressed && !isButtonPressed(0)) {
                    if (!Input.backPressed && !isButtonPressed(1)) {
                        break;
                    }
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    soundEnabled = true;
                    playAlertSound();
                    playMusic(20, -1);
                    updateMenuItems();
                    ColumnGrid.selectById(2);
                    nextScreen = 1;
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                soundEnabled = false;
                updateMenuItems();
                ColumnGrid.selectById(2);
                nextScreen = 1;
                break;
            case 46:                   // final text scrolls up
                {
                    // Scrolls a pixel per tick until every line is above the top.
                    if (0 == 0 && textScrollY > -listBox.itemCount * listBox.itemHeight) {
                        textScrollY--;
                    }
                    // OK goes to the score table, which then returns to the main menu.
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    returnPending = true;
                    layoutScoreList(false);
                    nextScreen = 15;
                    break;
                }
            case 48:                   // episode map
                // Keys: find the selected cell, move it, then read the level there.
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
                    // Left past column 0 goes to the previous board's last cell in the same row,
                    // clamped to that board's rows.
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
                        // Level 19 does not move right.
                        if (selectedLevel < 19) {
                            column++;
                        }
                        // Right past a row's end goes to the next board's first column, or stays
                        // on the last cell.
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
                        // Up from row 0 wraps to the last row, or the one before it when the
                        // column lies past the last row's length.
                        if (--row < 0) {
                            if (column < boards[boardIndex][boards[boardIndex].length - 1].length) {
                                row = boards[boardIndex].length - 1;
                            } else {
                                row = boards[boardIndex].length - 2;
                            }
                        }
                    } else if (Input.downPressed) {
                        Input.reset();
                        // Down wraps to row 0 at the bottom, or where the next row is too short.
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
                        // Level 1 first asks about tips.
                        if (selectedLevel == 1) {
                            showTips();
                        } else {
                            startLevel(selectedLevel);
                        }
                    }
                }
                if (!Input.backPressed && !isButtonPressed(1)) {
                    // Taps on the side strips switch boards.
                    if (isTapInRect(0, 0, arrowInset, GameView2.height - headerHeight)) {
                        touchStart = -1;
                        playAlertSound();
                        if (boardIndex > 0) {
                            boardIndex--;
                            drawEpisodeHeader();
                        }
                        break;
                    }
                    if (isTapInRect(GameView2.width - arrowInset, 0, arrowInset, GameView2.height - headerHeight)) {
                        touchStart = -1;
                        playAlertSound();
                        if (boardIndex < boards.length - 1) {
                            boardIndex++;
                            drawEpisodeHeader();
                        }
                        break;
                    }
                    // Cell origin: half a cell up and left of the first cell centre.
                    int originX = boardLeft - boardCellSize / 2;
                    int originY = boardTop - boardCellSize / 2;
                    // A touch inside the board area starts a gesture.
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
                            // Tap to cell: with boardLeft 78 and 42-pixel cells the origin is 57,
                            // so x = 110 gives column 1.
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
                    // Drag follows the pointer only beyond 6 pixels and only toward an existing
                    // board.
                    if (Input.pointerState == 2 && touchStart >= 0 && (Input.pointerX - touchStart > 6 && boardIndex > 0 || touchStart - Input.pointerX > 6 && boardIndex < boards.length - 1)) {
                        boardOffset = Input.pointerX - touchStart;
                        dragMoved = true;
                    }
                    break;
                }
                // Back returns to the menu, refreshing the clear-progress cell.
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                updateMenuItems();
                updateClearProgressItem();
                ColumnGrid.selectById(2);
                nextScreen = 1;
                break;
            case 49:                   // profile list
                {
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            // A touch on the delete column asks to delete the profile in the row
                            // under the pointer.
                            if (touchMode && HistoryList.size() > 1 && Input.pointerState == 1 && Input.pointerIn(deleteIconX, listBox.y, deleteIconWidth, listBox.height)) {
                                Input.pointerState = 0;
                                playAlertSound();
                                int tappedRow = -1;
                                for (int rowIndex = listBox.getFirstVisibleIndex(); rowIndex < HistoryList.size(); rowIndex++) {
                                    int rowY = listBox.getItemY(rowIndex);
                                    if (Input.pointerY >= rowY && Input.pointerY < rowY + listBox.itemHeight) {
                                        tappedRow = rowIndex;
                                        break;
                                    }
                                }
                                if (tappedRow >= 0) {
                                    profileIndex = HistoryList.indexOfName(listBox.getItem(tappedRow));
                                    showDeleteConfirm();
                                    nextScreen = 51;
                                }
                                break;
                            }
                            // Taps just above or below the list page it, when no scroll is
                            // running.
                            if (Input.pointerState == 1 && Input.pointerIn(GameView2.width / 2 - arrowSize, listBox.y - arrowSize * 3 / 2, arrowSize << 1, arrowSize) && listBox.targetScroll == -1) {
                                listBox.scrollToPage(-1);
                                playAlertSound();
                                vibrateClick();
                            } else if (Input.pointerState == 1 && Input.pointerIn(GameView2.width / 2 - arrowSize, listBox.y + listBox.visibleHeight + arrowSize / 2, arrowSize << 1, arrowSize) && listBox.targetScroll == -1) {
                                listBox.scrollToPage(1);
                                playAlertSound();
                                vibrateClick();
                            }
                            listBox.update();
                            if (listBox.pendingIndex != -1) {
                                playAlertSound();
                                // Choosing another row switches profile, loads its language if it
                                // differs, and saves.
                                if (listBox.pendingIndex != currentProfileRow) {
                                    HistoryList.selectEntry(HistoryList.indexOfName(defaultName = listBox.getItem(listBox.pendingIndex)));
                                    currentProfileIndex = HistoryList.currentIndex();
                                    currentProfileRow = listBox.pendingIndex;
                                    if (Main.languageIndex != Progress.current.languageIndex && Main.languageIndex != -1) {
                                        Main.languageIndex = Progress.current.languageIndex;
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
                        updateMenuItems();
                        updateClearProgressItem();
                        ColumnGrid.selectById(17);
                        nextScreen = 1;
                        break;
                    }
                    Input.okPressed = false;
                    Input.pointerState = 0;
                    playAlertSound();
                    // Touch adds a profile directly while fewer than 5 exist.
                    if (touchMode) {
                        if (HistoryList.size() < 5 && HistoryList.size() < 20) {
                            defaultName = Strings.get("DEFNAME", "PLAYER");
                            cursorRow = 0;
                            cursorColumn = 0;
                            newProfilePending = true;
                            nextScreen = 8;
                        }
                        break;
                    }
                    // Keys open a two-item menu; add is disabled at 5 profiles and delete with
                    // only one.
                    int menuHeight = (itemHeight << 1) + (iconSize << 1);
                    setLayout((GameView2.height - headerHeight) / 2 - menuHeight / 2, GameView2.width, menuHeight);
                    textBox.configure(addLeftPadding(boxX), addRightPadding(boxY), removePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
                    textBox.addItem(Strings.get("ADDPROFILE"), 0);
                    textBox.addItem(Strings.get("DELPROFILE"), 1);
                    if (HistoryList.size() == 5 && HistoryList.size() < 20) {
                        textBox.disableItem(0, false);
                        textBox.setSelectedIndex(1);
                    }
                    if (HistoryList.size() == 1) {
                        textBox.disableItem(1, false);
                    }
                    textBox.fitToVisibleArea();
                    nextScreen = 50;
                    break;
                }
            case 50:                   // add / delete profile
                if (!Input.backPressed && !isButtonPressed(1)) {
                    textBox.update();
                    if (textBox.pendingIndex != -1) {
                        playAlertSound();
                        switch (textBox.pendingIndex) {
                            case 0:
                                defaultName = Strings.get("DEFNAME", "PLAYER");
                                cursorRow = 0;
                                cursorColumn = 0;
                                newProfilePending = true;
                                nextScreen = 8;
                                break;
                            case 1:
                                // Delete asks about the profile selected in the list.
                                profileIndex = HistoryList.indexOfName(listBox.getItem(listBox.selectedIndex));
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
                buildProfileList();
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
                    buildProfileList();
                    nextScreen = 49;
                    break;
                }
                // OK deletes the profile, then the list is rebuilt.
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                deleteProfile(profileIndex);
                buildProfileList();
                nextScreen = 49;
                break;
            case 58:                   // slide the panel out
                if (frameDrawn) {
                    frameDrawn = false;
                    // Slides out until the margin reaches half the width minus a corner, then play
                    // resumes.
                    if ((menuMargin += screenWidth / 20) >= screenWidth / 2 - cornerSize) {
                        speakerPortrait = null;
                        npcPortrait = null;
                        playerPortrait = null;
                        endDialog();
                        resetHeldZones();
                        nextScreen = 6;
                    }
                }
                break;
            case 59:
                // Waits on the loader for OK, then starts the level music and play with the tick
                // count at zero.
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.okPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                playLevelMusic();
                levelTicks = 0;
                nextScreen = 6;
                break;
            case 65:                   // free respawn offer
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    // Free respawn: OK restores the checkpoint, back gives the loss results.
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        prepareLoseScreen();
                        stopAllSounds();
                        playMusic(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    restoreCheckpoint();
                    resetHeldZones();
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
                        prepareLoseScreen();
                        stopAllSounds();
                        playMusic(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    // Paid respawn: after a purchase the level counts as paid, so later deaths
                    // respawn freely; slot is incremented, stopping at 127.
                    if (Progress.current.purchase(1)) {
                        Progress.current.opened[level - 1] = true;
                        restoreCheckpoint();
                        if (Progress.current.slot < 127) {
                            Progress.current.slot++;
                        }
                        Progress.current.save();
                        resetHeldZones();
                        playLevelMusic();
                        nextScreen = 6;
                        break;
                    }
                    prepareLoseScreen();
                    stopAllSounds();
                    playMusic(20, -1);
                    nextScreen = 34;
                }
                break;
            case 67:                   // respawn on an already bought level
                if (frameDrawn) {
                    frameDrawn = false;
                    textBox.update();
                    // Respawn on a paid level: OK restores the checkpoint and the music.
                    if (!Input.okPressed && !isButtonPressed(0)) {
                        if (!Input.backPressed && !isButtonPressed(1)) {
                            break;
                        }
                        Input.reset();
                        Input.pointerState = 0;
                        playAlertSound();
                        prepareLoseScreen();
                        stopAllSounds();
                        playMusic(20, -1);
                        nextScreen = 34;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    restoreCheckpoint();
                    resetHeldZones();
                    playLevelMusic();
                    nextScreen = 6;
                }
                break;
            case 68:                   // score table
                // OK leaves the global table and drops its rows.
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
                layoutScoreList(false);
                nextScreen = 15;
                break;
            case 70:
                // Downloads progress; the leaderboard or, on error, the local table follows.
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
                listBox.update();
                // Back is allowed only once a language was chosen.
                if (Main.languageIndex >= 0 && (Input.backPressed || isButtonPressed(1))) {
                    Input.backPressed = false;
                    Input.pointerState = 0;
                    updateMenuItems();
                    ColumnGrid.selectById(4);
                    nextScreen = 1;
                    break;
                }
                // Choosing a language saves it to settings and to the profile; the first choice
                // goes on to the sound question.
                if (listBox.pendingIndex >= 0) {
                    int previousLanguage = Main.languageIndex;
                    Progress.current.languageIndex = Main.languageIndex = listBox.pendingIndex;
                    loadTranslation(1);
                    saveSettings();
                    Progress.current.save();
                    if (previousLanguage == -1) {
                        showSoundQuestion();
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
                // Blocks until the phone form is answered; a confirmed number gets the TFT text by
                // SMS, and success counts the invite.
                if (new GameScreen().promptTellFriend()) {
                    showSendingPopup();
                    String text = Strings.get("TFT");
                    if (CryptoUtil.sendSms(phoneNumber, text)) {
                        Progress.current.invitesSent++;
                        setBoxText(textBox, Strings.get("SMS_OK"));
                        nextScreen = 92;
                        break;
                    }
                    setBoxText(textBox, Strings.get("SMS_ERR"));
                    nextScreen = 92;
                    break;
                }
                nextScreen = 1;
                break;
            case 92:                   // SMS send result
                textBox.update();
                // Back leaves the SMS result for the menu.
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
                        playLevelMusic();
                        nextScreen = 6;
                        break;
                    }
                    Input.reset();
                    Input.pointerState = 0;
                    playAlertSound();
                    // A purchase adds 5 charges to the bank and one to phase; either way play
                    // resumes.
                    if (Progress.current.purchase(0)) {
                        Progress.current.bank += 5;
                        Progress.current.phase++;
                        resetHeldZones();
                        playLevelMusic();
                        nextScreen = 6;
                        break;
                    }
                    playLevelMusic();
                    nextScreen = 6;
                }
                break;
            case 94:                   // profile name already exists
                textBox.update();
                // Back returns to the name entry.
                if (!Input.backPressed && !isButtonPressed(1)) {
                    break;
                }
                Input.backPressed = false;
                Input.pointerState = 0;
                playAlertSound();
                nextScreen = 8;
                break;
            case 95:
                listBox.update();
                // OK after the episode end text opens the map on the next unplayed level.
                if (!Input.okPressed && !isButtonPressed(0)) {
                    break;
                }
                Input.pointerState = 0;
                Input.reset();
                playAlertSound();
                selectLevel(Progress.current.levelsDone + 1);
                fromMainMenu = false;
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
                // Clears progress and its row in the local table, then refreshes the menu.
                Progress.current.clear();
                Progress.current.save();
                removeScore(defaultName);
                saveSettings();
                updateClearProgressItem();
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
                    setBoxText(listBox, Strings.get("EXITQ"));
                    listBox.configure(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                    listBox.fitToVisibleArea();
                    nextScreen = 3;
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                showSendingMain();
                // Upload errors are ignored; the exit question follows either way.
                try {
                    Progress.current.upload();
                } catch (ErrorCodeException ignored) {}
                setBoxText(listBox, Strings.get("EXITQ"));
                listBox.configure(0, 0, GameView2.width, GameView2.height, Strings.get("EXITQ"), 1, smallFont, fontBold);
                listBox.fitToVisibleArea();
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
                    // Ranks sync only when not yet synced; errors are ignored.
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
                    // Tips question: back turns tips on, OK turns them off; level 1 starts either
                    // way.
                    tipsOn = true;
                    saveSettings();
                    startLevel(1);
                    break;
                }
                Input.reset();
                Input.pointerState = 0;
                playAlertSound();
                tipsOn = false;
                saveSettings();
                startLevel(1);
                break;
            default:
                break;
        }
        Input.consumed = false;
    }

    /**
     * Pauses at most once until unpaused: stops sound and, during play, opens the in-game menu and
     * forgets the track so it is not resumed.
     */
    public static void pauseGame() {
        if (!exiting) {
            // only handled once
            if (paused) {
                return;
            }
            paused = true;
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

    /**
     * Draws a track beside the list and a thumb sized to the visible share: with a track of 100,
     * content 400, visible 100 and offset 200, the thumb starts 50 pixels down and is 25 long.
     * Nothing is drawn when everything fits.
     */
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
        // Colour steps spread the thumb from (222, 247, 123) down by (154, 171, 85) over half - 1
        // columns; with half 6 the steps are -30, -34 and -17.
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

    /**
     * Zeroes every level counter, clears the actors and reads /graphics/level<n>.dat: a count
     * byte, that many animation ids, then the level objects. Errors are printed, and the level
     * keeps what was read so far.
     */
    private static void resetLevel() {
        cooldown = -1;
        goalSeventeen = 0;
        roundCount = 0;
        roundTotal = 0;
        roundTally = 0;
        roundCounter = 0;
        enemyTotal = 0;
        bonusPossible = 0;
        coinsTotal = 0;
        bonusEarned = 0;
        normalKills = 0;
        coins = 0;
        coinsCollected = 0;
        coinsNeeded = 0;
        shieldCount = 0;
        shieldMax = 0;
        bonusA = 0;
        bonusB = 0;
        bonusC = 0;
        bonusD = 0;
        superCharges = 0;
        chargeProgress = 0;
        goalC = 0;
        goalB = 0;
        goalA = 0;
        specialMode = false;
        active = false;
        dirty = false;
        goalTwenty = 0;
        bridgeTotal = 0;
        goalThirteen = 0;
        goalEleven = 0;
        goalNineteen = 0;
        goalNine = 0;
        goalSix = 0;
        goalFour = 0;
        goalTwo = 0;
        lifeCount = 0;
        superUses = 0;
        bridgesUp = 0;
        hitByKind15 = false;
        hitByKind14 = false;
        hitByKind5 = false;
        resetPending = true;
        for (int idx = 0; idx < 5; ++idx) {
            exitConditions[idx] = -1;
        }
        for (int idx = 0; idx < counts.length; ++idx) {
            counts[idx] = 0;
        }
        rightUnit = null;
        leftUnit = null;
        player = null;
        SpriteList.reset();
        // Levels above 4 call Platform.prepareLevel first.
        if (level > 4) {
            Platform.prepareLevel();
        }
        try {
            String levelPath = new StringBuffer().append("/graphics/level").append(level).toString();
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
        new StringBuffer().append("gold: ").append(coinsTotal).toString();
        new StringBuffer().append("crystal: ").append(bonusPossible).toString();
        new StringBuffer().append("enemies: ").append(enemyTotal).toString();
        // Fresh HUD effects, hidden until play shows them; outcome 0 means running.
        lifeIndicator = new Animation(21);
        lifeIndicator.visible = false;
        lifeIndicator.playOnce = true;
        crystalFlash = new Animation(20);
        crystalFlash.visible = false;
        crystalFlash.playOnce = true;
        pauseAllowed = true;
        superPressed = false;
        abilityPressed = false;
        selectHeld = false;
        selectPressFrame = 0;
        levelOutcome = 0;
    }

    /**
     * Draws the level and HUD: map and sprite layers back to front, the player's head icon, the
     * coin count, info lines and the top-right counters.
     */
    private static void drawHud(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView2.width, GameView2.height);
        Animation2.tint = 0;
        // Mode 0 interleaves five sprite layers with the tile layers; other modes draw all tiles,
        // then sprite layers 1 and 0.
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
        if (player != null) {
            Animation.drawFrame(graphics, 0, 0, 23, 0, 1);
            if (playerPortrait == null && player.hitPoints > 0) {
                if (player != null) {
                    // values[14] picks one of six head icons; none is drawn during a dialog or
                    // once hit points reach 0.
                    switch (player.values[14]) {
                        case 1: {
                            Animation.drawFrame(graphics, 0, 0, 10258, 0, 0);
                            break;
                        }
                        case 2: {
                            Animation.drawFrame(graphics, 0, 0, 1044, 0, 0);
                            break;
                        }
                        case 3: {
                            Animation.drawFrame(graphics, 0, 0, 7188, 0, 0);
                            break;
                        }
                        case 4: {
                            Animation.drawFrame(graphics, 0, 0, 5138, 0, 0);
                            break;
                        }
                        case 5: {
                            Animation.drawFrame(graphics, 0, 0, 11282, 0, 0);
                            break;
                        }
                        case 6: {
                            Animation.drawFrame(graphics, 0, 0, 15377, 0, 0);
                            break;
                        }
                    }
                }
            }
            font.drawString(graphics, new StringBuffer().append("").append(coins).toString(), coinsX, coinsY, 65);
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
                        // 1875 ticks are 75 seconds, shown as "1:15".
                        int mins = (secs = ticksLeft / 25) / 60;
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
                        // The mode flags pick which counter pair is shown.
                        String text;
                        if (dirty) {
                            text = new StringBuffer().append("").append(counts[0] + counts[1]).append("/").append(goalA).toString();
                        } else if (active) {
                            text = new StringBuffer().append("").append(counts[7] + counts[8]).append("/").append(goalB).toString();
                        } else if (specialMode) {
                            text = new StringBuffer().append("").append(counts[15] + counts[16]).append("/").append(goalC).toString();
                        } else {
                            text = new StringBuffer().append("").append(normalKills).append("/").append(enemyTotal).toString();
                        }
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 3: {
                        String text = new StringBuffer().append("").append(counts[17]).append("/").append(goalSeventeen).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 4: {
                        String text = new StringBuffer().append("").append(shieldCount).append("/").append(shieldMax).toString();
                        font.drawString(graphics, text, infoX, rowY, 68);
                        break;
                    }
                    case 5: {
                        int coinsShown = countingUp ? coinsCollected : coinsNeeded - coinsCollected;
                        String text = new StringBuffer().append("").append(coinsShown).append("/").append(coinsNeeded).toString();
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
        // During a dialog the NPC frame replaces the top-right counters.
        if (npcPortrait != null) {
            Animation.drawFrame(graphics, GameView2.width, 0, 23, 17, 1);
            return;
        }
        int goldGoal;
        Animation.drawFrame(graphics, GameView2.width, 0, 23, 1, 1);
        if (lifeIndicator.visible) {
            lifeIndicator.draw(graphics, GameView2.width, 0, 0);
        }
        if (crystalFlash.visible) {
            crystalFlash.draw(graphics, GameView2.width, 0, 0);
        }

        // Targets of 0 fall back to the level totals.
        if (goldTarget == 0) {
            goldGoal = coinsTotal;
        } else {
            goldGoal = goldTarget;
        }
        font.drawString(graphics, new StringBuffer().append("").append(coins).append("/").append(goldGoal).toString(), coinsGoalX, coinsGoalY, 20);

        int crystalGoal;
        if (crystalTarget == 0) {
            crystalGoal = bonusPossible;
        } else {
            crystalGoal = crystalTarget;
        }
        font.drawString(graphics, new StringBuffer().append("").append(bonusEarned).append("/").append(crystalGoal).toString(), crystalsX, crystalsY, 20);
    }

    /**
     * Draws the dialog panel grown by bounce on every side, steps the pulse, and draws the pointer
     * from the panel top toward the speaker.
     */
    private static void drawSlider(Graphics graphics) {
        int left = menuMargin - bounce;
        int top = menuTop - bounce;
        int width = screenWidth - (menuMargin << 1) + (bounce << 1);
        int height = menuHeight + (bounce << 1);
        // The pointer base spans 25 to 35 percent of the width from the speaker's side.
        int tri1 = width * 25 / 100;
        int tri2 = width * 35 / 100;
        Animation.drawFrame(graphics, left, top, 23, 21, 1);
        Animation.drawFrame(graphics, left + width, top, 23, 22, 1);
        Animation.drawFrame(graphics, left + width, top + height, 23, 23, 1);
        Animation.drawFrame(graphics, left, top + height, 23, 24, 1);
        graphics.setColor(11660282);
        graphics.fillRect(left, top + cornerSize, width, height - (cornerSize << 1));
        graphics.fillRect(left + cornerSize, top, width - (cornerSize << 1), height);
        graphics.setColor(486086);
        graphics.drawLine(left, top + cornerSize, left, top + height - cornerSize);
        graphics.drawLine(left + width, top + cornerSize, left + width, top + height - cornerSize);
        graphics.drawLine(left + cornerSize, top, left + width - cornerSize, top);
        graphics.drawLine(left + cornerSize, top + height, left + width - cornerSize, top + height);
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
        // Amplitude drops by one every sixth frame: with stepSize 3 the pulse stops after about 18
        // frames.
        if (bounceLimit > 0 && frame % 6 == 0) {
        	bounceLimit--;
        }
        // speech pointer towards the active speaker
        if (speakerPortrait == playerPortrait) {
            graphics.setColor(11660282);
            graphics.fillTriangle(triangleX, triangleY, left + tri1, top + 1, left + tri2, top + 1);
            graphics.setColor(486086);
            graphics.drawLine(triangleX, triangleY, left + tri1, top + 1);
            graphics.drawLine(triangleX, triangleY, left + tri2, top + 1);
        } else {
            graphics.setColor(11660282);
            graphics.fillTriangle(screenWidth - triangleX, triangleY, left + width - tri1, top + 1, left + width - tri2, top + 1);
            graphics.setColor(486086);
            graphics.drawLine(screenWidth - triangleX, triangleY, left + width - tri1, top + 1);
            graphics.drawLine(screenWidth - triangleX, triangleY, left + width - tri2, top + 1);
        }
    }

    /**
     * Draws the page's complete lines and the partly revealed one, centred on a block listCount +
     * 1 lines tall, then the two button frames at the panel's lower corners.
     */
    private static void drawTextList(Graphics gfx) {
        int y = menuTop + (menuHeight - (listCount + 1) * largeFont.getHeight() >> 1);
        for (int idx = 0; idx < listCount; ++idx) {
            largeFont.drawString(gfx, (String)textBox.items.elementAt(listStart + idx), textLeft + dialogTextWidth / 2, y, 17);
            y += textBox.itemHeight;
        }
        // the last line is revealed character by character
        String last = (String)textBox.items.elementAt(listStart + listCount);
        // listCharLimit is an index, so substring takes listCharLimit + 1 characters.
        String lastText = last.length() == 0 ? "" : last.substring(0, listCharLimit + 1);
        largeFont.drawString(gfx, lastText, textLeft + dialogTextWidth / 2, y, 17);
        int btnH = Animation.getFrameHeight(22, 26);
        int btnX = marginX + cornerSize - bounce;
        int btnY = menuTop + menuHeight + bounce - btnH / 2;
        Animation.drawFrame(gfx, btnX, btnY, 22, 26, 0);
        Animation.drawFrame(gfx, screenWidth - marginX - cornerSize - btnH + bounce, btnY, 22, 27, 0);
    }

    /**
     * Derives every screen metric from frame sizes, fonts and the screen, packs the touch zones
     * and sizes the map; it needs abcKey, fonts, zoneRects and boards already set.
     */
    private static void layoutScreen() {
        menuIndex2 = 0;
        screenWidth = GameView2.width;
        screenHeight = GameView2.height;
        arrowSize = Animation.getFrameHeight(22, 21);
        arrowInset = Animation.getFrameWidth(22, 10);
        headerHeight = Animation.getFrameHeight(22, 10);
        GameScreen.edgeMargin = GameScreen.iconSize = Animation.getFrameWidth(23, 6);
        edgeMargin /= 2;
        cornerSize = Animation.getFrameWidth(23, 21);
        marginX = screenWidth / 25;
        menuHeight = smallFont.getHeight() * 3 + (cornerSize << 1) + Animation.getFrameHeight(22, 26);
        int sizeW = Animation.getFrameWidth(23, 0);
        int sizeH = Animation.getFrameHeight(23, 0);
        // The panel sits under the top-left frame, centred in the rest of the height when it fits.
        if (screenHeight - sizeH < menuHeight) {
            GameScreen.menuTop = sizeH;
        } else {
            GameScreen.menuTop = sizeH + (screenHeight - sizeH) / 2 - menuHeight / 2;
        }
        GameScreen.textLeft = marginX + cornerSize;
        GameScreen.dialogTextWidth = screenWidth - (marginX << 1) - (cornerSize << 1);
        triangleX = sizeW * 85 / 100;
        triangleY = sizeH * 80 / 100;
        GameScreen.footerY = sizeH;
        GameScreen.footerX = textLeft;
        GameScreen.footerWidth = dialogTextWidth;
        // Screens under 130 pixels use the full width for the footer, 3 pixels higher.
        if (GameView2.width < 130) {
            GameScreen.footerY -= 3;
            GameScreen.footerX = 0;
            GameScreen.footerWidth = GameView2.width;
        }
        // The pulse step is a sixth of the margin, at least 2.
        if ((stepSize = marginX / 6) < 2) {
            stepSize = 2;
        }
        keyboardLeft = edgeMargin;
        // shrink the character cells until the whole alphabet fits
        int wWidth = smallFont.getStringWidth("W");
        cellWidth = smallFont.getStringWidth("W") * 3;
        int clampedW = GameScreen.clampMinWidth(GameView2.width);
        int i1 = clampedW - (edgeMargin << 1);
        int clampedH = GameScreen.clampMinHeight(GameView2.height);
        int i4 = clampedH - (edgeMargin << 1) - (smallFont.getHeight() << 1);
        // Starts at three W widths and shrinks until columns times rows hold the alphabet: with W
        // 8, an area of 120 by 100 and 40 characters, 17-pixel cells give 7 x 5 = 35, 16-pixel
        // ones 7 x 6 = 42.
        while (cellWidth > wWidth && i1 / cellWidth * (i4 / cellWidth) < abcKey.length()) {
            --cellWidth;
        }
        cellHeight = cellWidth;
        cellColumns = (GameView2.width - (keyboardLeft << 1)) / cellWidth;
        keyboardLeft = GameView2.width / 2 - cellColumns * cellWidth / 2;
        // Rows: a 40-character alphabet in 9 columns takes 5 rows, with lastLineEnd 3.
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
        // The keyboard is centred vertically when two text lines fit above it; otherwise the name
        // goes to the top.
        if (edgeMargin + (clampedH - (edgeMargin << 1)) / 2 - totalH / 2 >= edgeMargin + (smallFont.getHeight() << 1)) {
            textTop = edgeMargin + (clampedH - (edgeMargin << 1)) / 2 - totalH / 2;
            messageY = textTop - (smallFont.getHeight() << 1);
        } else {
            messageY = edgeMargin;
            textTop = messageY + smallFont.getHeight() + 4;
        }
        labelEndX = (labelX = centerX(clampedW) + edgeMargin) + smallFont.getStringWidth("999999");
        scoreValueX = centerX(clampedW) + clampedW - edgeMargin - arrowSize;
        scoreListTop = GameScreen.edgeMargin + smallFont.getHeight() + arrowSize;
        scoreListHeight = GameScreen.clampMinHeight(GameView2.height - headerHeight) - (GameScreen.edgeMargin + smallFont.getHeight()) - arrowSize - edgeMargin;
        buttonWidth = Animation.getFrameWidth(22, 18) + 2;
        barX = labelX + buttonWidth;
        GameScreen.buttonHeight = largeFont.getHeight();
        barTop = edgeMargin + largeFont.getHeight() + arrowSize;
        maxLines = (clampMinHeight(GameView2.height - headerHeight) - edgeMargin - barTop) / buttonHeight;
        int b2;
        // Dialog button zones are twice the button height, centred on the panel's lower corners.
        int i7 = (b2 = Animation.getFrameHeight(22, 26)) << 1;
        int i8 = b2 >> 1;
        int i9 = marginX + cornerSize - i8;
        int i10 = menuTop + menuHeight - b2 - i8;
        GameScreen.packZone(3, i9, i10, i7, i7);
        GameScreen.packZone(2, screenWidth - marginX - cornerSize - b2 - i8, i10, i7, i7);
        GameScreen.packZone(4, keyboardLeft, textTop, cellWidth * cellColumns, cellHeight * cellRows);
        int[] bounds = Animation.getBounds(22, 0);
        // Zones 0 and 1 cover the bottom-corner frames.
        GameScreen.packZone(0, 0, GameView2.height - bounds[3], bounds[2], bounds[3]);
        GameScreen.packZone(1, GameView2.width - bounds[2], GameView2.height - bounds[3], bounds[2], bounds[3]);
        int[] pos;
        // counters side by side when the frame is wide, stacked otherwise
        if ((pos = SpriteList.decodeBox(Animation.getFrameEvent(23, 1)))[2] > pos[3]) {
            GameScreen.coinsGoalX = (GameScreen.crystalsX = GameView2.width + pos[0]) + pos[2];
            GameScreen.crystalsY = GameScreen.coinsGoalY = pos[1];
        } else {
            GameScreen.crystalsX = GameScreen.coinsGoalX = GameView2.width + pos[0];
            GameScreen.crystalsY = pos[1];
            coinsGoalY = pos[1] + pos[3];
        }
        GameScreen.infoX = GameView2.width / 2;
        GameScreen.infoY = font.getHeight();
        GameScreen.infoLineHeight = font.getHeight() << 1;
        // Side zones are 1.5 header heights wide; 240 by more than 320 doubles their height, 480
        // by 320 their width.
        int sideW = headerHeight * 3 / 2;
        int sideH = headerHeight;
        if (GameView2.width == 240 && GameView2.height > 320) {
            sideH += sideH;
        } else if (GameView2.width == 480 && GameView2.height == 320) {
            sideW += sideW;
        }
        int[] bounds2 = Animation.getBounds(0, 0);
        // Buttons sit a quarter in from each side, pushed inward to clear the side arrows.
        int i12 = screenWidth / 4;
        if (arrowInset > i12 - bounds2[2] / 2) {
            i12 = arrowInset + bounds2[2] / 2;
        }
        leftBound = i12;
        rightBound = screenWidth - i12;
        int halfH = GameView2.height - headerHeight >> 1;
        // Zones 19 to 22 split the side strips into lower and upper halves, 17 is the top strip
        // between them, 18 the bar between the buttons and 23, 24 the buttons.
        GameScreen.packZone(19, 0, halfH, sideW, halfH);
        GameScreen.packZone(20, GameView2.width - sideW, halfH, sideW, halfH);
        GameScreen.packZone(17, sideW, 0, GameView2.width - (sideW << 1), sideH);
        GameScreen.packZone(21, 0, 0, sideW, halfH);
        GameScreen.packZone(22, GameView2.width - sideW, 0, sideW, halfH);
        GameScreen.packZone(18, leftBound + bounds2[2] / 2, screenHeight + bounds2[1], rightBound - leftBound - bounds2[2], bounds2[3]);
        GameScreen.packZone(23, leftBound + bounds2[0], screenHeight + bounds2[1], bounds2[2], bounds2[3]);
        GameScreen.packZone(24, rightBound + bounds2[0], screenHeight + bounds2[1], bounds2[2], bounds2[3]);
        bottomY = screenHeight - bounds2[3] / 2 - font.getHeight() / 3;
        cellWidth2 = Animation.getFrameWidth(23, 15);
        cellCount = GameView2.width / 2 / cellWidth2;
        gapX = Animation.getFrameWidth(23, 14);
        cellOffset = GameView2.width / 2 - cellCount * cellWidth2 / 2 - gapX;
        SpriteList.decodeBox(Animation.getFrameEvent(23, 14));
        deleteIconWidth = Animation.getFrameWidth(22, 26);
        // board cells get a third of a tile as spacing when the board still fits
        int tileW = Animation.getFrameWidth(8195, 2);
        int cellSz = tileW + tileW / 3;
        // With 3 columns of 32-pixel tiles cells are 42; if 126 pixels do not fit between the
        // arrows, cells shrink to 32.
        if (screenWidth - (arrowInset << 1) < cellSz * boards[0][0].length) {
            cellSz = tileW;
        }
        boardCellSize = cellSz;
        // boardLeft is the first cell's centre; a board closer than two large-font lines to the
        // top is pushed down.
        boardLeft = GameView2.width / 2 - (cellSz * boards[0][0].length - (cellSz - tileW)) / 2 + tileW / 2;
        if ((boardTop = GameView2.height / 2 - (cellSz * boards[0].length - (cellSz - tileW)) / 2 + tileW / 2) - tileW / 2 < largeFont.getHeight() << 1) {
            boardTop = (largeFont.getHeight() << 1) + tileW / 2;
        }
    }

    // Packs two signed and two unsigned 16-bit values into one long entry.
    private static void packZone(int index, int x, int y, int width, int height) {
        // x and y are offset by 32000 to stay non-negative in 16 bits: x = -10 is stored as 31990.
        // Width and height must be 0 to 65535, and x, y -32000 to 33535.
        zoneRects[index] = (long) (x + 32000) << 48 | (long) (y + 32000) << 32 | (long) width << 16 | height;
    }

    /**
     * True when the button is pressed while Input mode is 1, vibrating as a click; in any other
     * mode it returns false.
     */
    public static boolean isButtonPressed(int i) {
        if (Input.mode == 1 && Input.isPressed(i)) {
            vibrateClick();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws a three-part bar behind the selected row when its centre is inside the list; the
     * middle tiles are clipped to the inner width, and the caller's clip is restored.
     */
    private static void drawSelectionBar(Graphics graphics, ScrollList scrollList) {
        int thumbY = scrollList.getSelectedY() + scrollList.itemHeight / 2;
        if (thumbY > scrollList.y && thumbY < scrollList.y + scrollList.height) {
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
            // Rounds up: 50 pixels of 16-pixel tiles take 4.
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

    /**
     * Draws the local or global table: rank and name, then the score on a second line when it is
     * not zero, then a rule; it stops after 10 rows or at the list's bottom.
     */
    private static void drawScoreTable(Graphics graphics, boolean global) {
        int totalStars = getTotalStars();
        int[] rankColumn;
        String[] nameColumn;
        int[] scoreColumn;
        String playerName;
        if (global) {
            rankColumn = rankIds;
            nameColumn = rankNames;
            scoreColumn = completedCounts;
            playerName = Progress.current.getPlayerName();
        } else {
            rankColumn = ranks;
            nameColumn = names;
            scoreColumn = scores;
            playerName = defaultName;
        }
        drawBackground(graphics);
        drawFrame(graphics, 0, GameView2.width, GameView2.height - headerHeight);
        String title = Strings.get(global ? "GLOBAL_SCORES" : "LOCAL_SCORES");
        smallFont.drawString(graphics, title, GameView2.width / 2, scoreListTop - smallFont.getHeight() - arrowSize, 17);
        graphics.setClip(textBox.x, textBox.y, textBox.width, textBox.height);
        int row = 0;
        int y = textBox.getItemY(0);
        for (; row < scoreColumn.length && row < 10; row++) {
            BitmapFont font;
            // Highlights the player's own entry
            if (global && scoreColumn[row] < 0 || !global && playerName != null && nameColumn[row].equals(playerName) && scoreColumn[row] == totalStars) {
                font = smallFont;
            } else {
                font = fontBold;
            }
            // Rank 0 marks a padding row and is left blank.
            if (rankColumn[row] != 0) {
                font.drawString(graphics, rankColumn[row] + "", labelX, y, 20);
            }
            font.drawString(graphics, nameColumn[row], labelEndX, y, 20);
            y += textBox.itemHeight;
            if (scoreColumn[row] != 0) {
                font.drawString(graphics, Math.abs(scoreColumn[row]) + "", labelEndX, y, 20);
                y += textBox.itemHeight;
            }
            graphics.setColor(102, 164, 25);
            graphics.drawLine(labelX, y, scoreValueX, y);
            if (y > textBox.y + textBox.height) {
                break;
            }
        }

        graphics.setClip(0, 0, GameView2.width, GameView2.height);
        drawScrollBar(graphics, textBox);
    }

    // Splits a packed entry back into zoneRect.
    public static void unpackZone(int i) {
        // Reverses packZone: 31990 gives back -10.
        int j = 0xffff;
        long l = zoneRects[i];
        zoneRect[0] = (int) ((l >>> 48 & j) - 32000L);
        zoneRect[1] = (int) ((l >>> 32 & j) - 32000L);
        zoneRect[2] = (int) (l >>> 16 & j);
        zoneRect[3] = (int) (l & j);
    }

    /**
     * 1 and -1 are drawn above and below a list; any other value picks frame 23 or 24, the frames
     * paintGrid draws at its left and right edges.
     */
    private static void drawArrow(Graphics graphics, int x, int y, int type) {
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

    /**
     * Before the list: finished rows from statCursor and the counting row, which shows the
     * animation until it ends; row 5 adds the rating icon. After: the rows visible at listBox's
     * scroll.
     */
    private static void drawResultList(Graphics graphics) {
        if (!continuePrompt) {
            int y = barTop;
            for (int index = statCursor; index < statIndex; index++) {
                largeFont.drawString(graphics, Strings.get(statTitles[index]), barX, y, 20);
                Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[index], 0);
                largeFont.drawString(graphics, statLines[index], scoreValueX, y, 24);
                if (index == 5) {
                    Animation.drawFrame(graphics, scoreValueX - largeFont.getStringWidth(statLines[index]), y, 22, resultOffset, 0);
                }
                y += buttonHeight;
            }

            largeFont.drawString(graphics, Strings.get(statTitles[statIndex]), barX, y, 20);
            Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[statIndex], 0);
            if (statIndex == 5) {
                Animation.drawFrame(graphics, scoreValueX - largeFont.getStringWidth(statLines[statIndex]), y, 22, resultOffset, 0);
            }
            if (!lifeIndicator.playing) {
                largeFont.drawString(graphics, statLines[statIndex], scoreValueX, y, 24);
            } else {
                lifeIndicator.draw(graphics, scoreValueX, y, 0);
            }
        } else {
            graphics.setClip(0, listBox.y, GameView2.width, listBox.height);
            int index = listBox.getFirstVisibleIndex();
            int y = listBox.getItemY(index);
            do {
                largeFont.drawString(graphics, Strings.get(statTitles[index]), barX, y, 20);
                largeFont.drawString(graphics, "" + statLines[index], scoreValueX, y, 24);
                Animation.drawFrame(graphics, barX - buttonWidth / 2, y + buttonHeight / 2, 22, statValues[index], 0);

                if (index == 5) {
                    Animation.drawFrame(graphics, scoreValueX - largeFont.getStringWidth(statLines[index]), y, 22, resultOffset, 0);
                }
                index++;
                y += listBox.itemHeight;
            } while (y < listBox.y + listBox.height && index < statTitles.length);
            graphics.setClip(0, 0, GameView2.width, GameView2.height);
            drawScrollBar(graphics, listBox);
        }
    }

    /**
     * Drops level effects, the tile map, sprites and sparkles, and with lmemEnabled every
     * animation.
     */
    private static void releaseResources() {
        if (lmemEnabled) {
            Animation.unloadAll();
        }
        crystalFlash = null;
        lifeIndicator = null;
        TileMap.clearState();
        SpriteList.releaseAll();
        particles = null;
        particlePos = null;
        coinsAnimation = null;
    }

    /**
     * Clamps to 1..19 and picks the board whose last level is not below it: in the full layout
     * level 10 is past 7 but within 13, so board 1.
     */
    private static void selectLevel(int i) {
        if (i <= 0) {
            i = 1;
        }
        if (i > 19) {
            i = 19;
        }
        // Picks the board whose last level number covers the requested level
        if (boards.length == 1 || i <= boards[0][boards[0].length - 1][boards[0][boards[0].length - 1].length - 1]) {
            boardIndex = 0;
        } else if (i <= boards[1][boards[1].length - 1][boards[1][boards[1].length - 1].length - 1]) {
            boardIndex = 1;
        } else {
            boardIndex = 2;
        }

        touchStart = -1;
        boardOffset = 0;
        selectedLevel = i;
    }

    /**
     * Sums the best score, levelStats column 0, of each completed level; this total is what gets
     * sent and stored in the local table.
     */
    public static int getTotalStars() {
        int totalStars = 0;
        for (int i = 1; i <= Progress.current.levelsDone; i++) {
            totalStars += Progress.current.levelStats[i - 1][0];
        }

        return totalStars;
    }

    private static void selectProfile(int profileIndex) {
        int numProfiles = HistoryList.size();
        if (numProfiles < 2) {
            return;
        }
        HistoryList.selectEntry(profileIndex);
        HistoryList.refresh();

        if (HistoryList.currentIndex() == -1) {
            HistoryList.reset();
        }

        currentProfileIndex = HistoryList.currentIndex();
        defaultName = Progress.current.getPlayerName();
        if (Main.languageIndex != Progress.current.languageIndex && Main.languageIndex != -1) {
            Main.languageIndex = Progress.current.languageIndex;
            loadTranslation(1);
        }
        saveSettings();
    }

    /**
     * With a saved profile index, restores the local table, name flag, vibration, tips, profile
     * and language; otherwise creates the first profile under defaultName and saves.
     */
    private static void loadSavedSettings() {
        currentProfileIndex = Platform.load("currentProfileInd", currentProfileIndex);
        if (currentProfileIndex != -1) {
            initScoreTable();
            String savedScores = Platform.load("scores", null);
            if (savedScores != null) {
                // Expects ten "name:score" entries separated by "|".
                String[] entries = CryptoUtil.split(savedScores, '|');
                for (int i = 0; i < 10; i++) {
                    String[] parts = CryptoUtil.split(entries[i], ':');
                    names[i] = parts[0];
                    scores[i] = Integer.parseInt(parts[1]);
                }
            }

            hasProfile = Platform.load("nameEntered", false);
            vibraState = (byte) Platform.load("vibraOn", 0);
            tipsOn = Platform.load("nadoHint", true);
            Audio.vibration = vibraState == 1;
            HistoryList.selectEntry(currentProfileIndex);
            Main.languageIndex = Progress.current.languageIndex;
            defaultName = HistoryList.getName(currentProfileIndex);
        } else {
            initScoreTable();
            hasProfile = false;
            HistoryList.addEntry(defaultName);
            currentProfileIndex = HistoryList.currentIndex();
            saveSettings();
        }
    }

    /**
     * Writes the profile index, the table as ten "name:score|" entries (e.g.
     * "PLAYER:120|EMPTY:0|..."), the name flag, vibration and tips, then flushes.
     */
    public static void saveSettings() {
        Platform.save("currentProfileInd", currentProfileIndex);
        String scoreData = "";
        for (int i = 0; i < 10; i++) {
            scoreData = scoreData + names[i] + ":" + scores[i] + "|";
        }

        Platform.save("scores", scoreData);
        Platform.save("nameEntered", hasProfile);
        Platform.save("vibraOn", vibraState);
        Platform.save("nadoHint", tipsOn);
        Platform.flush();
    }

    /**
     * Profile list with the current-profile marker and, in touch mode, a delete icon per visible
     * row.
     */
    private static void drawProfileList(Graphics graphics) {
        drawBackground(graphics);
        drawPanel(graphics);
        if (!touchMode) {
            drawSelectionBar(graphics, listBox);
        }
        listBox.paint(graphics);

        // The marker arrow sits left of the current profile's name while its row is visible.
        if (currentProfileRow >= listBox.getFirstVisibleIndex() && currentProfileRow < listBox.getFirstVisibleIndex() + listBox.getVisibleCount()) {
            int markerWidth = smallFont.getStringWidth((String) listBox.items.elementAt(currentProfileRow)) / 2 + arrowSize;
            int markerY = listBox.getSelectedY() + (currentProfileRow - listBox.selectedIndex) * itemHeight + itemHeight / 2;
            int markerX = listBox.x + listBox.width / 2;
            if (markerY >= listBox.y && markerY < listBox.y + listBox.visibleHeight) {
                drawArrow(graphics, markerX - markerWidth - arrowSize / 2, markerY, 2);
            }
        }

        if (touchMode && HistoryList.size() > 1) {
            for (int i = listBox.getFirstVisibleIndex(); i < listBox.itemCount; i++) {
                int y = listBox.getItemY(i) + listBox.itemHeight / 2;
                if (y > listBox.y && y < listBox.y + listBox.visibleHeight) {
                    Animation.drawFrame(graphics, deleteIconX, y, 22, 26, 0);
                }
            }

        }

    }

    /**
     * Reloads the level from /graphics/level<n>b.dat, which starts with the animation ids it
     * needs; with lmemEnabled the others are unloaded first, then the missing ones load.
     */
    private static void loadLevel() {
        cooldown = -1;
        for (int i = 0; i < 5; i++) {
            exitConditions[i] = -1;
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

        levelOutcome = 0;
    }

    /**
     * Clears the info slots and checkpoint, reads the tile map and the count-prefixed objects into
     * the sprite pool, anchors the coin counter and clears every highlight.
     */
    private static void readLevelObjects(DataInputStream stream) throws IOException {
        for (int i = 0; i < infoSlots.length; i++) {
            infoSlots[i] = -1;
        }

        checkpointId = -1;
        respawnCount = 0;
        TileMap.load(stream);
        scriptedActor = null;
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

        int[] position = SpriteList.decodeBox(Animation.getFrameEvent(23, 0));
        coinsX = position[0];
        coinsY = position[1];
        for (int j = 0; j < heldZones.length; j++) {
            hintZones[j] = heldZones[j] = false;
        }

        hintShown = false;
    }

    // Draws a tiled frame centred horizontally on the screen.
    private static void drawFrame(Graphics graphics, int y, int width, int height) {
        // At least two tiles each way; edge tiles repeat and are clipped, so a frame 100 wide with
        // 16-pixel tiles uses 5 edge tiles (68 / 16 rounded up).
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
        Animation.drawFrame(graphics, x, y, 23, 2, 1);
        int tileX = x + iconSize;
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

        int sideY = y + iconSize;
        graphics.setClip(0, y + iconSize, screenWidth, innerHeight);
        for (int row = 0; row < rows; row++) {
            Animation.drawFrame(graphics, x, sideY, 23, 5, 1);
            Animation.drawFrame(graphics, x + width - iconSize, sideY, 23, 7, 1);
            sideY += iconSize;
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        int bottomY = (y + height) - iconSize;
        Animation.drawFrame(graphics, x, bottomY, 23, 8, 1);
        int bottomTileX = x + iconSize;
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
        // Draws the frame of the panel last set by setLayout.
        drawFrame(graphics, boxY, boxWidth, boxHeight);
    }

    /**
     * Padding helpers for list bounds inside the panel: add one edgeMargin, or remove one from
     * each side.
     */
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

    /**
     * Minimum panel size: two tiles.
     */
    private static int clampMinWidth(int i) {
        if (i < iconSize << 1) {
            i = iconSize << 1;
        }
        return i;
    }

    /**
     * Left edge that centres a span of this width on the screen.
     */
    private static int centerX(int width) {
        return GameView2.width / 2 - width / 2;
    }

    private static int clampMinHeight(int i) {
        if (i < iconSize << 1) {
            i = iconSize << 1;
        }
        return i;
    }

    /**
     * Sets the panel: width and height at least two tiles, centred horizontally at the given y.
     */
    private static void setLayout(int y, int width, int height) {
        boxWidth = clampMinWidth(width);
        boxX = centerX(boxWidth);
        boxY = y;
        boxHeight = clampMinHeight(height);
    }

    /**
     * Fills a list with wrapped text inside the panel's margins.
     */
    private static void setBoxText(ScrollList scrollList, String text) {
        scrollList.configure(addLeftPadding(boxX), addLeftPadding(boxY), removePadding(boxWidth), removePadding(boxHeight), text, 1, smallFont, fontBold);
        scrollList.fitToVisibleArea();
    }

    /**
     * Black, then, when the menu set is loaded, the sparkle animation and, with showLogo, the
     * title image for the language.
     */
    private static void drawBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView2.width, GameView2.height);
        if (Animation.isLoaded(8)) {
            sparkleAnim.draw(graphics, screenWidth / 2, screenHeight / 2, 0);
            if (showLogo) {
                if (Main.languageIndex != -1 && Main.languageCount > 1 && Main.languageCodes[Main.languageIndex].equals("ru")) {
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

    /**
     * Loads the menu set with its sparkle and cursor, showing screen 57 meanwhile.
     */
    private static void loadAnims() {
        int savedScreen = nextScreen;
        nextScreen = 57;
        Animation.load("/graphics/anims", 8);
        sparkleAnim = new Animation(8192);
        cursorImage = new Animation(8194);
        nextScreen = savedScreen;
    }

    /**
     * Frees the menu set before a level loads.
     */
    private static void unloadAnims() {
        sparkleAnim = null;
        Animation.unload(8);
    }

    /**
     * Builds the in-game menu; each item stores the id update acts on. Vibration appears only when
     * available, buy only when the shop sells item 0.
     */
    public static void layoutMenu() {
        int height = (itemHeight << 2) + iconSize;
        setLayout(GameView2.height / 2 - height / 2, GameView2.width, height);
        textBox.configure(addLeftPadding(boxX), addLeftPadding(boxY), removeDoublePadding(boxWidth), removeDoublePadding(boxHeight), null, 1, smallFont, fontBold);
        textBox.addItem(Strings.get("TARGET"), 4);
        textBox.addItem(Strings.get("ABORT"), 0);
        textBox.addItem(tipsOn ? Strings.get("TIPS_ON") : Strings.get("TIPS_OFF"), 6);
        textBox.addItem(Strings.get(soundEnabled ? "SOUND_ON" : "SOUND_OFF"), 1);
        if (vibraState != -1) {
            textBox.addItem(Strings.get(Audio.vibration ? "VIBRA_ON" : "VIBRA_OFF"), 2);
        }
        textBox.addItem(Strings.get("HELP"), 5);
        if (Game.isShopEnabled() && Game.canBuy(0)) {
            textBox.addItem(Strings.get("BUY_ACTION"), 3);
        }
        textBox.fitToVisibleArea();
    }

    /**
     * Keeps the counting row on screen: maxLines 4 and statIndex 5 give statCursor 2.
     */
    private static void scrollToStat() {
        if (statIndex - statCursor >= maxLines) {
            statCursor = statIndex - maxLines + 1;
        }
    }

	// Always creates ten sparkles; the count argument is not used.
	public static void initSparkles(int count, int animId, int spawnMinX, int spawnMinY, int spawnMaxX, int spawnMaxY) {
		// Keeps the spawn rectangle for paintSparkles.
		GameScreen.spawnMinX = spawnMinX;
		GameScreen.spawnMinY = spawnMinY;
		GameScreen.spawnMaxX = spawnMaxX;
		GameScreen.spawnMaxY = spawnMaxY;
		particlePos = new int[20];
		particles = new Animation2[10];

		for (int i = 0; i < 10; ++i) {
			particles[i] = new Animation2(animId);
			particles[i].playOnce = true;

			// Run each sparkle's script ahead by a random number of frames so they start out of phase.
			int random = Rng.nextInt(0, 7);

			// Runs the Animation2 program: opcode 5 ends a frame, 7 and 8 call and return, 9
			// moves, and 8 with an empty stack restarts, or stops a play-once sparkle.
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
							sparkle.pc = sparkle.animId;
							if (sparkle.playOnce) {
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

			// Start positions random inside the spawn rectangle.
			particlePos[i << 1] = Rng.nextInt(GameScreen.spawnMinX, GameScreen.spawnMaxX);
			particlePos[(i << 1) + 1] = Rng.nextInt(GameScreen.spawnMinY, GameScreen.spawnMaxY);
		}

	}

	/**
	 * Every second frame moves bottomInset by swayStep, reversing at 0 and -6.
	 */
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

	/**
	 * Draws the achievement grid: undone entries show frame 41, side arrows when cells lie beyond,
	 * the header and caption, and the cursor when the selection is visible.
	 */
	private static void paintGrid(Graphics graphics) {
		drawBackground(graphics);
		drawFrame(graphics, 0, screenWidth, screenHeight - headerHeight);
		Animation.drawFrame(graphics, screenWidth, screenHeight, 22, 9, 0);
		// Left arrow when cells hide left, right arrow when more than half a cell hides right.
		if (dialogX < gridLeft) {
			Animation.drawFrame(graphics, edgeMargin, (screenHeight - headerHeight) / 2, 22, 23, 0);
		}

		if (dialogX + columnCount * cellSize - cellSize / 2 > screenWidth - gridLeft) {
			Animation.drawFrame(graphics, screenWidth - edgeMargin - arrowSize, (screenHeight - headerHeight) / 2, 22, 24, 0);
		}

		int cursorX = dialogX;
		int cursorY = gridTop;
		int iconWidth = Animation.getFrameWidth(14336, 41);
		int hitX = 0;
		int hitY = 0;
		graphics.setClip(gridLeft - 5, 0, screenWidth - (gridLeft << 1) + 10, screenHeight);

		int tileIndex = 0;
		int tileId;
		grid:
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
				// Done achievements get their frame from mapIndex.
				if (Progress.current.isDone(tileIndex)) {
					tileId = mapIndex(tileIndex);
				} else {
					tileId = 41;
				}

				Animation.drawFrame(graphics, cursorX, cursorY, 14336, tileId, 0);
				if (tileIndex == gridSelection) {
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
		// Marquee: moves left a sixth of a line height per frame, draws a second copy half a
		// screen behind, and wraps.
		if ((titleWidth = largeFont.getStringWidth(rankTitle)) > screenWidth - (edgeMargin << 1)) {
			int scrollStep;
			if ((scrollStep = largeFont.getHeight() / 6) == 0) {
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

	/**
	 * Builds "RANKn: RANKTXTn"; only a change resets titleX, centred if it fits, else starting
	 * mid-screen for the marquee.
	 */
	private static void updateRankText() {
		String text;
		if ((text = Strings.get("RANK" + gridSelection) + ": " + Strings.get("RANKTXT" + gridSelection)).equals(rankTitle)) {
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

	/**
	 * Loads STR<id> into textBox at the dialog width with a large height so nothing is cut, and
	 * restarts the reveal.
	 */
	public static void showInfo(int textId) {
		textBox.configure(0, 0, dialogTextWidth, 9999, Strings.get("STR" + textId), 0, largeFont, largeFont);
		listStart = listCount = listCharLimit = 0;
	}

	/**
	 * Configures a list with delimCount empty rows ("^" separates rows), used only for its scroll
	 * metrics; scrollToEnd shows the last rows.
	 */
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

	/**
	 * Vibrates for clickVibraMs in touch mode only.
	 */
	public static void vibrateClick() {
		if (touchMode) {
			Audio.vibrate(clickVibraMs);
		}

	}

	/**
	 * Speakers 1 to 6 make a new player portrait that talks; 999 makes the NPC talk; the silent
	 * one stops on frame 0; then the text loads.
	 */
	private static void loadScriptStep() {
		if (dialogScript[scriptIndex] != 999) {
			switch (dialogScript[scriptIndex]) {
				case 1:
					playerPortrait = new Animation(10258);
					break;
				case 2:
					playerPortrait = new Animation(1044);
					break;
				case 3:
					playerPortrait = new Animation(7188);
					break;
				case 4:
					playerPortrait = new Animation(5138);
					break;
				case 5:
					playerPortrait = new Animation(11282);
					break;
				case 6:
					playerPortrait = new Animation(15377);
			}

			speakerPortrait = playerPortrait;
			playerPortrait.playing = true;
			if (npcPortrait != null) {
				npcPortrait.playing = false;
				npcPortrait.frame = 0;
			}
		} else {
			speakerPortrait = npcPortrait;
			npcPortrait.playing = true;
			if (playerPortrait != null) {
				playerPortrait.playing = false;
				playerPortrait.frame = 0;
			}
		}

		showInfo(dialogScript[scriptIndex + 1]);
	}

	/**
	 * Each sparkle rises a pixel per paint and restarts at a random spot once done.
	 */
	public static void paintSparkles(Graphics graphics, int offX, int offY) {
		for (int index = 0; index < particles.length; ++index) {
			particles[index].draw(graphics, offX + particlePos[index << 1], offY + particlePos[(index << 1) + 1]);
			particlePos[(index << 1) + 1]--;
			if (!particles[index].running) {
				particles[index].reset();
				particles[index].playOnce = true;
				particlePos[index << 1] = Rng.nextInt(spawnMinX, spawnMaxX);
				particlePos[(index << 1) + 1] = Rng.nextInt(spawnMinY, spawnMaxY);
			}
		}

	}

	/**
	 * Marks a win handled after 60 ticks, plays the level-complete sound and spawns three actors
	 * with action 470.
	 */
	public static void winLevel() {
		levelOutcome = 1;
		cooldown = 60;
		resultDelay = 60;
		stopAllSounds();
		playSound(11);

		for (int index = 0; index < 3; ++index) {
			Actor actor = SpriteList.acquire();
			actor.setAction(470);
		}

	}

	/**
	 * Removes every actor of type 470 and marks a loss handled on the next step.
	 */
	public static void loseLevel(int param0) {
		Actor actor;
		while ((actor = SpriteList.findByType(470)) != null) {
			actor.release();
		}

		levelOutcome = -1;
		resultDelay = 0;
		cooldown = 0;
	}

	/**
	 * Switches the results to the list; on the first call after a win a new achievement opens the
	 * popup, loading its icons if needed.
	 */
	private static void beginRankReveal(boolean isFirstLoad) {
		continuePrompt = true;
		addLabel(listBox, barX, barTop, scoreValueX - barX, maxLines * buttonHeight, 7, true, largeFont);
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

	/**
	 * Lays out the achievement grid: cells of icon plus gap, columns and rows grown to hold every
	 * achievement, selection on the first done one, scrolled to show it.
	 */
	private static void initLayout() {
		headerText = Strings.get("ACHI");
		nextScreen = 57;
		Animation.load("/graphics/anims", 14);
		int cellBase = Animation.getFrameWidth(14336, 41);
		cellGap = cellBase * 70 / 100;
		cellSize = cellBase + cellGap;
		int gridW = screenWidth - (edgeMargin << 1) - (arrowSize << 1);
		int gridH = screenHeight - headerHeight - (edgeMargin << 1) - (largeFont.getHeight() << 1) + cellGap;
		columnCount = gridW / cellSize;
		rowCount = gridH / cellSize;
		// Example: 41 achievements where 6 columns by 5 rows fit gives 9 columns (41 / 5 rounded
		// up).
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

		// gridLeft centres only the columns that fit; wider grids scroll through dialogX.
		gridLeft = screenWidth / 2 - (gridW / cellSize * cellSize - cellGap) / 2;
		gridTop = edgeMargin + largeFont.getHeight() + (gridH - cellGap) / 2 - (rowCount * cellSize - cellGap) / 2;
		headerY = 0 + edgeMargin;
		gridSelection = 0;

		for (int index = 0; index < achievementCount; ++index) {
			if (Progress.current.isDone(index)) {
				gridSelection = index;
				break;
			}
		}

		dialogX = gridLeft - gridSelection % columnCount * cellSize;
		clampScroll();
		snapScroll();
		updateRankText();
	}

	/**
	 * Keeps the grid's left edge at most gridLeft and its right edge at least screenWidth -
	 * gridLeft.
	 */
	private static void clampScroll() {
		if (dialogX > gridLeft) {
			dialogX = gridLeft;
		} else if (dialogX + columnCount * cellSize < screenWidth - gridLeft) {
			dialogX = screenWidth - gridLeft - columnCount * cellSize;
		}

	}

	/**
	 * Rounds the scroll to a whole cell: with 40-pixel cells an offset of 25 snaps 15 further and
	 * 10 snaps back.
	 */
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

	/**
	 * Sizes the popup to ACHIP, the rank name and the icon, and places it at the bottom edge so
	 * screens 36 and 89 slide it up; animate adds sparkles and resets the sway.
	 */
	private static void layoutRankPopup(boolean animate) {
		int[] bounds = Animation.getBounds(14336, 41);
		textBox.configure(edgeMargin, 0, GameView2.width - (edgeMargin << 1), GameView2.height, Strings.get("ACHIP") + "^" + Strings.get("RANK" + dialogFrame), 1, largeFont, largeFont);
		int contentH = textBox.itemCount * textBox.itemHeight;
		textBox.height = contentH;
		int boxH = contentH + (edgeMargin * 3 + bounds[3] + iconSize);
		setLayout(GameView2.height, GameView2.width, boxH);
		textBox.y = boxY + edgeMargin;
		dialogX = GameView2.width / 2 - bounds[0] - bounds[2] / 2;
		dialogY = textBox.y + textBox.height + edgeMargin - bounds[1];
		if (animate) {
			initSparkles(10, 136, bounds[0], bounds[1] - bounds[3] / 2, bounds[0] + bounds[2], bounds[1] - bounds[3] / 2 + (bounds[3] << 1));
			swayStep = -1;
			bottomInset = 0;
		}

	}

	/**
	 * Returns and clears the lowest flagged id, -1 when none is left.
	 */
	private static int takeNewAchievement() {
		for (int index = 0; index < achievementCount; ++index) {
			if (achieved[index] == 1) {
				achieved[index] = 0;
				return index;
			}
		}

		return -1;
	}

	/**
	 * Syncs the sound and vibration cell icons and collapses the menu.
	 */
	private static void updateMenuItems() {
		ColumnGrid.clearExpanded();
		int itemState;
		if (soundEnabled) {
			itemState = 16;
		} else {
			itemState = 17;
		}

		ColumnGrid.updateCellsById(15, itemState);
		if (vibraState != -1) {
			if (Audio.vibration) {
				itemState = 18;
			} else {
				itemState = 19;
			}

			ColumnGrid.updateCellsById(16, itemState);
		}
	}

	/**
	 * Adds or removes the clear-progress cell to match Progress.current.active.
	 */
	private static void updateClearProgressItem() {
		if (Progress.current.active != ColumnGrid.hasCellId(4 - friendMode, 18)) {
			if (Progress.current.active) {
				ColumnGrid.addCell(4 - friendMode, 18, 21);
			} else {
				ColumnGrid.removeCell(4 - friendMode, 18);
			}
		}

	}

	/**
	 * Fills the list with names, marks the current one, and places the delete icons past the
	 * widest name.
	 */
	private static void buildProfileList() {
		int count = HistoryList.size();
		layoutProfileList(count);
		int maxWidth = 0;
		String[] names = HistoryList.getNames();

		for (int index = 0; index < count; ++index) {
			listBox.addItem(names[index], index);
			int nameWidth;
			if ((nameWidth = smallFont.getStringWidth(names[index])) > maxWidth) {
				maxWidth = nameWidth;
			}

			if (names[index].equals(defaultName)) {
				currentProfileRow = index;
			}
		}

		deleteIconX = listBox.x + listBox.width / 2 + maxWidth / 2 + arrowSize;
		listBox.setSelectedIndex(currentProfileRow);
		listBox.fitToVisibleArea();
	}

	/**
	 * Sizes a panel for count rows plus two tiles, centred above the header, or cut to fit.
	 */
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
		int left = boxX + edgeMargin;
		int top = boxY + edgeMargin;
		int width = boxWidth - (edgeMargin << 1);
		int height = boxHeight - (edgeMargin << 1);
		listBox.configure(left, top, width, height, null, 1, smallFont, fontBold);
	}

	/**
	 * Three-row panel asking about HistoryList's name at profileIndex.
	 */
	private static void showDeleteConfirm() {
		int totalH = itemHeight * 3;
		totalH += iconSize << 1;
		int offY = GameView2.height - headerHeight;
		int top = offY / 2 - totalH / 2;
		setLayout(top, GameView2.width, totalH);
		int left = boxX + edgeMargin;
		int aTop = boxY + edgeMargin;
		int width = boxWidth - (edgeMargin << 1);
		int height = boxHeight - (edgeMargin << 1);
		textBox.configure(left, aTop, width, height, Strings.get("DELPROFILEQ") + " \"" + HistoryList.getName(profileIndex) + "\"?", 1, smallFont, fontBold);
		textBox.fitToVisibleArea();
	}

	// Removes the profile at the index from the list and its row from the local score table;
	// the profile that was current stays current unless it is the one removed.
	private static void deleteProfile(int index) {
		// With a single profile nothing is removed, but the settings are still saved.
		String name = HistoryList.getName(index);
		String current = defaultName;
		if (name != null && HistoryList.size() > 1 && HistoryList.selectEntry(index)) {
			HistoryList.removeCurrent();
			if (!name.equals(current)) {
				HistoryList.selectEntry(HistoryList.indexOfName(current));
			}
			removeScore(name);
		}
		currentProfileIndex = HistoryList.currentIndex();
		defaultName = Progress.current.getPlayerName();
		saveSettings();
	}

	/**
	 * Four-tile panel centred, capped at the screen height.
	 */
	private static void showMessage(String message) {
		int height;
		if ((height = iconSize << 2) > GameView2.height) {
			height = GameView2.height;
		}

		setLayout(GameView2.height / 2 - height / 2, GameView2.width, height);
		setBoxText(textBox, message);
	}

	private static void endLevel() {
		selectLevel(1);
		fromMainMenu = true;
		drawEpisodeHeader();
		nextScreen = 48;
	}

	private static void endLevelRetry() {
		selectLevel(1);
		fromMainMenu = true;
		drawEpisodeHeader();
		nextScreen = 48;
	}

	/**
	 * Records the win and fills the result rows: time, coins, bonus, kills, score, rating and
	 * total; saves the table, settings and progress.
	 */
	private static void prepareWinScreen() {
		efficiency = -1;
		// Only a first completion advances levelsDone.
		if (Progress.current.levelStats[level - 1][1] == -1) {
			Progress.current.levelsDone = level;
		}

		Progress.current.active = true;
		releaseResources();
		statIndex = 0;
		statCursor = 0;
		statLimit = 6;
		(lifeIndicator = new Animation(32)).playOnce = true;
		int hitPercent = 0;
		int collectPercent = 0;
		int divisor = 2;
		bonusAwarded = 0;

		for (int index = 0; index < 41; ++index) {
			achieved[index] = 0;
		}

		noProgress = true;

		for (int index = 0; index < achievementCount; ++index) {
			if (Progress.current.isDone(index)) {
				noProgress = false;
				break;
			}
		}

		// Collecting 90 percent of coins doubles them in the score. The rating averages coin and
		// kill percentages, leaving out a missing part: 45/50 coins (90) and 8/10 kills (80) give
		// 85.
		int score = coins;
		if (coinsTotal > 0) {
			if ((collectPercent = coins * 100 / coinsTotal) >= 90) {
				bonusAwarded = coins;
				score += bonusAwarded;
			}
		} else {
			--divisor;
		}

		if (enemyTotal > 0) {
			hitPercent = normalKills * 100 / enemyTotal;
		} else {
			--divisor;
		}

		// 85 rates 4, so the offset is 32; only a higher rating or score replaces the stored one.
		resultOffset = starRating(efficiency = (collectPercent + hitPercent) / divisor) - 3 + 31;
		if (efficiency > Progress.current.levelStats[level - 1][1]) {
			Progress.current.levelStats[level - 1][1] = efficiency;
		}

		if (score > Progress.current.levelStats[level - 1][0]) {
			Progress.current.levelStats[level - 1][0] = score;
		}

		statTitles = Labels.statNames;
		statValues = Labels.statCodes;
		statLines = new String[7];
		int totalSeconds;
		// Time as h:mm:ss: 4000 ticks are 160 seconds, "0:02:40".
		int hours = (totalSeconds = levelTicks / 25) / 3600;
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

		statLines[1] = coins + "/" + coinsTotal;
		statLines[2] = bonusEarned + "/" + bonusPossible;
		statLines[3] = normalKills + "/" + enemyTotal;
		statLines[4] = "" + score;
		statLines[5] = efficiency + "%";
		statLines[6] = "" + getTotalStars();
		int totalStars = getTotalStars();
		addScore(defaultName, totalStars);
		loadAnims();
		saveSettings();
		Progress.current.save();
	}

	/**
	 * Fills four loss rows, adds super uses to level stat 9 and saves.
	 */
	private static void prepareLoseScreen() {
		releaseResources();
		statTitles = Labels.countedStats;
		statValues = Labels.countedCodes;
		statLines = new String[4];
		statIndex = 0;
		statCursor = 0;
		statLimit = 3;
		(lifeIndicator = new Animation(32)).playOnce = true;
		statLines[0] = coins + "/" + coinsTotal;
		statLines[1] = bonusEarned + "/" + bonusPossible;
		statLines[2] = normalKills + "/" + enemyTotal;
		statLines[3] = "" + getTotalStars();
		Progress.current.levelStats[level - 1][9] += superUses;
		Progress.current.save();
		loadAnims();
	}

	/**
	 * Shows SENDING and renders at once, because the network call that follows blocks the loop.
	 */
	private static void showSendingMain() {
		listBox.configure(0, 0, GameView2.width, GameView2.height, Strings.get("SENDING"), 1, smallFont, fontBold);
		listBox.fitToVisibleArea();

		try {
			Main.canvas.render();
			CryptoUtil.sleep(20L);
		} catch (Throwable e) {
		}

	}

	/**
	 * Same as showSendingMain, but in textBox.
	 */
	private static void showSendingPopup() {
		textBox.configure(0, 0, GameView2.width, GameView2.height, Strings.get("SENDING"), 1, smallFont, fontBold);
		textBox.fitToVisibleArea();

		try {
			Main.canvas.render();
			CryptoUtil.sleep(20L);
		} catch (Throwable e) {
		}

	}

	/**
	 * Cancel ends the wait unconfirmed; OK with an empty number keeps the form open.
	 */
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

	/**
	 * Shows the form and polls every 30 ms until commandAction answers, then restores the game
	 * screen.
	 */
	private boolean promptTellFriend() {
		(form = new Form(Strings.get("TELL_FRIEND"))).addCommand(firstCommand = new Command(Strings.get("OK"), 4, 1));
		form.addCommand(cancelCommand = new Command(Strings.get("CANCEL"), 3, 2));
		form.setCommandListener(this);
		form.append(inputField = new TextField(Strings.get("PHONE"), "", 25, 3));
		waitingForInput = true;
		Main.setScreen(form);

		while (waitingForInput) {
			CryptoUtil.sleep(30L);
		}

		Main.setScreen(null);
		return confirmed;
	}

	/**
	 * Clears entries 0 to 6; 7 and 8 stay.
	 */
	private static void resetHeldZones() {
		heldZones[6] = false;
		heldZones[5] = false;
		heldZones[4] = false;
		heldZones[1] = false;
		heldZones[0] = false;
		heldZones[3] = false;
		heldZones[2] = false;
	}

    /**
     * Arrows above and below a list when more lies that way.
     */
    private static void drawScrollArrows(Graphics graphics, ScrollList list) {
        if (list.scrollOffset > 0) {
            drawArrow(graphics,
                GameView2.width / 2,
                list.y - arrowSize / 2,
                1);
        }
        if (list.scrollOffset + list.visibleHeight < list.contentHeight) {
            drawArrow(graphics,
                GameView2.width / 2,
                list.y + list.visibleHeight - arrowSize / 2,
                -1);
        }
    }

    /**
     * Closes the application when the saved entry verifies.
     */
    private static void checkExitRequest() {
        if (CryptoUtil.verify(Progress.current.getSavedEntry())) {
            Main.instance.destroyApp(false);
        }
    }

    // Restores the level objects and counters from the values saved at the last checkpoint.
    private static void restoreCheckpoint() {
        // Rebuilds the grid; flagged sprites get copies so the snapshot survives another restore,
        // and pool entries past it up to 300 are reset.
        ticksLeft = savedTicksLeft;
        for (int i = 0; i < TileGrid.cells.length; i++) {
            TileGrid.cells[i] = null;
        }
        TileGrid.stamp = 0;
        for (int i = 0; i < SpriteList.checkpointSprites.length; i++) {
            if (SpriteList.checkpointSprites[i].flagged) {
                SpriteList.sprites[i] = SpriteList.checkpointSprites[i].copy();
            } else {
                SpriteList.sprites[i] = SpriteList.checkpointSprites[i];
            }
            Actor actor = SpriteList.sprites[i];
            SpriteList.sprites[i].cellBottom = -1;
            actor.cellRight = -1;
            actor.cellTop = -1;
            actor.cellLeft = -1;
            SpriteList.sprites[i].scanStamp = 0;
            if (!SpriteList.sprites[i].released) {
                TileGrid.updateCells(SpriteList.sprites[i]);
            }
        }
        for (int i = SpriteList.count = SpriteList.checkpointSprites.length; i < 300; i++) {
            SpriteList.sprites[i].resetForReuse();
        }
        player = SpriteList.findById(savedPlayerId);
        if (savedCameraTargetId >= 0) {
            SpriteList.cameraTarget = SpriteList.findById(savedCameraTargetId);
        }
        if (savedLeftUnitId >= 0) {
            leftUnit = SpriteList.findById(savedLeftUnitId);
        }
        if (savedRightUnitId >= 0) {
            rightUnit = SpriteList.findById(savedRightUnitId);
        }
        coins = savedCoins;
        normalKills = savedNormalKills;
        bonusEarned = savedBonusEarned;
        coinsTotal = savedCoinsTotal;
        bonusPossible = savedBonusPossible;
        enemyTotal = savedEnemyTotal;
        coinsCollected = savedCoinsCollected;
        shieldCount = savedShieldCount;
        bonusA = savedBonusA;
        bonusC = savedBonusC;
        chargeProgress = savedChargeProgress;
        superCharges = savedSuperCharges;
        bridgesUp = savedBridgesUp;
        hitByKind5 = savedHitByKind5;
        hitByKind14 = savedHitByKind14;
        hitByKind15 = savedHitByKind15;
        lifeCount = savedLifeCount;
        System.arraycopy(savedCounts, 0, counts, 0, 22);
        TileMap.cameraX = savedCameraX;
        TileMap.cameraY = savedCameraY;
        TileMap.updateCamera();
        cooldown = -1;
        levelOutcome = 0;
        for (int i = 0; i < heldZones.length; i++) {
            hintZones[i] = false;
            heldZones[i] = false;
        }
        hintShown = false;
        SpriteList.needsCompact = true;
    }

    /**
     * A script starting with 1 wins the level; the actor in entry 1 is released, and unless it was
     * type 460 the first live actor of type 671 to 673 gets state 0.
     */
    private static void endDialog() {
        if (dialogScript[0] == 1) {
            winLevel();
        }
        Actor actor = SpriteList.findById(dialogScript[1]);
        int index = 0;
        if (actor.objType != 460) {
            index = 1;
        }
        actor.release();
        if (index != 0) {
            for (int j = 0; j < SpriteList.count; j++) {
                Actor actor1;
                if (!(actor1 = SpriteList.sprites[j]).released && (actor1.objType == 672 || actor1.objType == 673 || actor1.objType == 671)) {
                    actor1.state = 0;
                    break;
                }
            }
        }
        dialogScript = null;
    }

    /**
     * Starts a level that is unlocked, or any with cheatMode, shows its goal and goes to the
     * loader; screens under 130 pixels start the text a third down the panel.
     */
    private static void startLevel(int levelNum) {
        if (levelNum <= 19 && (levelNum <= Progress.current.levelsDone + 1 || Input.cheatMode)) {
            playAlertSound();
            vibrateClick();
            level = levelNum;
            unloadAnims();
            setLayout(0, GameView2.width, GameView2.height);
            String text = Strings.get(new StringBuffer().append("TARGET").append(level).toString());
            if (GameView2.width < 130) {
                listBox.configure(
                    boxX + edgeMargin,
                    boxY + edgeMargin + (boxHeight - (edgeMargin << 1)) / 3,
                    boxWidth - (edgeMargin << 1),
                    GameView2.height - (boxHeight - (edgeMargin << 1)) / 3 - headerHeight,
                    text,
                    1,
                    smallFont,
                    smallFont);
            } else {
                listBox.configure(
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

    /**
     * True when the last tap fell inside the packed zone.
     */
    private static boolean isZoneTapped(int slot) {
        unpackZone(slot);
        return isTapInRect(zoneRect[0],
            zoneRect[1],
            zoneRect[2],
            zoneRect[3]);
    }

    // True when both recorded pointer positions lie inside the given rectangle.
    private static boolean isTapInRect(int x, int y, int w, int h) {
        if (Input.pointerState == -1 && Input.inRect(Input.pressX,
            Input.pressY,
            x,
            y,
            w,
            h) && Input.inRect(Input.pointerX,
            Input.pointerY,
            x,
            y,
            w,
            h)) {
            Input.pointerState = 0;
            vibrateClick();
            return true;
        }
        return false;
    }

    /**
     * Draws cells whose centre is near the screen: rating frame for completed levels, frame 2
     * otherwise, then the number or padlock, and the cursor with keys.
     */
    private static void drawLevelGrid(Graphics graphics, int boardNum, int startX) {
        int rowY = boardTop;
        int[][] rows = boards[boardNum];
        for (int row = 0; row < rows.length; row++) {
            int x = startX;
            for (int col = 0; col < rows[row].length; col++) {
                if (x + boardCellSize / 2 > 0 && x - boardCellSize / 2 < GameView2.width) {
                    int cellLevel;
                    int stars;
                    if ((cellLevel = rows[row][col]) <= Progress.current.levelsDone) {
                        stars = starRating(Progress.current.levelStats[cellLevel - 1][1]);
                    } else {
                        stars = 2;
                    }
                    Animation.drawFrame(graphics,
                        x, rowY, 8195, stars, 2);
                    if (cellLevel > Progress.current.levelsDone + 1 && !Input.cheatMode) {
                        try {
                            graphics.drawImage(lockImage,
                                x, rowY, 3);
                        } catch (Throwable error) {}
                    } else {
                        largeFont.drawString(graphics,
                            new StringBuffer().append("").append(cellLevel).toString(),
                            x - largeFont.getHeight() / 12,
                            rowY - largeFont.getHeight() / 8,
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

    /**
     * Frame index: 100 or more gives 3, 81 to 99 gives 4, below 81 gives 5; achievements test for
     * 3.
     */
    public static int starRating(int value) {
        if (value < 81) {
            return 5;
        }
        if (value < 100) {
            return 4;
        }
        return 3;
    }

    /**
     * Player portrait at the top left, NPC portrait at the top right.
     */
    private static void drawOverlay(Graphics graphics) {
        if (playerPortrait != null) {
            Animation.drawFrame(graphics,
                0, 0,
                playerPortrait.animId,
                0, 0);
        }
        if (npcPortrait != null) {
            npcPortrait.draw(graphics,
                screenWidth,
                0,
                overlayOffset);
        }
    }

    /**
     * Spends a charge, the level's first, then the bank, which is saved; counts the use and plays
     * the super sound.
     */
    public static void tickTimer() {
        if (superCharges > 0) {
            superCharges--;
        } else {
            Progress.current.bank--;
            Progress.current.save();
        }
        superUses++;
        playSound(18);
    }

    /**
     * Asks to buy, naming 5 charges in the SMS text.
     */
    private static void showBuyPrompt() {
        int height;
        if ((height = iconSize << 2) > GameView2.height) {
            height = GameView2.height;
        }
        setLayout(GameView2.height / 2 - height / 2,
            GameView2.width,
            height);
        if (Game.hasPaymentMethod(2)) {
            setBoxText(textBox,
                new StringBuffer().append(Strings.get("BUY_ACTION")).append("?").toString());
            return;
        }
        setBoxText(textBox,
            BitmapFont.format(Strings.get("SMS_ACTION_Q"), new Object[] {
                new Integer(5)
            }));
    }

    /**
     * Draws the credits lines from textScrollY, skipping those off screen.
     */
    private static void drawTextBlock(Graphics graphics) {
        int y = textScrollY;
        graphics.setClip(0,
            0,
            screenWidth,
            screenHeight - headerHeight);
        for (int i = 0; i < listBox.itemCount; i++) {
            if (y + listBox.itemHeight >= 0 && y <= screenHeight - headerHeight) {
                smallFont.drawString(graphics,
                    (String) listBox.items.elementAt(i),
                    screenWidth / 2,
                    y,
                    17);
            }
            y += listBox.itemHeight;
        }
        graphics.setClip(0,
            0,
            screenWidth,
            screenHeight);
    }

    /**
     * Sizes textBox for the table: 10 + non-empty rows, since each row takes a line and scored
     * rows one more.
     */
    private static void layoutScoreList(boolean useCompleted) {
        int count = 0;
        if (useCompleted) {
            for (int i = 0; i < completedCounts.length && i < 10; i++) {
                if (completedCounts[i] != 0) {
                    count++;
                }
            }
        } else {
            for (int i = 0; i < scores.length && i < 10; i++) {
                if (scores[i] > 0) {
                    count++;
                }
            }
        }
        addLabel(textBox,
            labelX,
            scoreListTop,
            scoreValueX - labelX,
            scoreListHeight,
            count + 10,
            false,
            smallFont);
    }

    // The global score table after a download: ten rows as the score menu shows them.
    private static void showLeaderboard() {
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
            for (int row = 0; row < 10; row++) {
                if (row < table.length) {
                    rankIds[row] = Integer.parseInt(table[row][0]);
                    rankNames[row] = table[row][1];
                    completedCounts[row] = Integer.parseInt(table[row][2]);
                    if (table[row][3].equals("*")) {
                        completedCounts[row] = -completedCounts[row];
                    }
                } else {
                    rankIds[row] = 0;
                    rankNames[row] = " ";
                    completedCounts[row] = 0;
                }
            }
            layoutScoreList(true);
            nextScreen = 68;
        } catch (ErrorCodeException ex) {
            showSyncError();
        }
    }

    // The server could not be reached: back to the score menu without a global table.
    private static void showSyncError() {
        rankIds = null;
        rankNames = null;
        completedCounts = null;
        layoutScoreList(false);
        nextScreen = 15;
    }

    /**
     * Configures listBox as the two-line EPISODE<n> header of the map; nothing is drawn here.
     */
    private static void drawEpisodeHeader() {
        listBox.configure(0,
            0,
            screenWidth,
            largeFont.getHeight() << 1,
            Strings.get(new StringBuffer().append("EPISODE").append(boardIndex).toString()),
            1,
            largeFont,
            largeFont);
    }

    /**
     * Fills the screen with tile frames.
     */
    private static void drawTiledBackground(Graphics graphics) {
        for (int y = 0; y < screenHeight; y += Animation.getFrameHeight(23, 18)) {
            for (int x = 0; x < screenWidth; x += Animation.getFrameWidth(23, 18)) {
                Animation.drawFrame(graphics,
                    x, y, 23, 18,
                    1);
            }
        }
    }

    /**
     * AFTER<n> text for the end of episode n.
     */
    private static void setAfterText(int index) {
        listBox.configure(arrowInset / 4,
            0,
            screenWidth - arrowInset / 2,
            screenHeight - headerHeight,
            Strings.get(new StringBuffer().append("AFTER").append(index).toString()),
            1,
            smallFont,
            smallFont);
    }

    /**
     * Loads base strings and flags; it must run before initGame, which uses defaultName and
     * abcKey.
     */
    public static void loadSettings() {
        try {
            Strings.load("/translate",
                true);
        } catch (Exception error) {
            error.printStackTrace();
        }
        Input.cheatMode = Strings.getInt("CHEAT",
            0) == 1;
        cheatEnabled = Strings.getInt("NESMT",
            0) == 1;
        allLevelsUnlocked = Strings.getInt("NEALL",
            0) == 1;
        defaultName = Strings.get("DEFNAME",
            "PLAYER");
        lmemEnabled = Strings.getInt("LMEM",
            1) == 1;
        multiSound = Strings.getInt("MULTISOUND",
            0) == 1;
        showExtraMenu = true;
        menuMusicOnly = Strings.getInt("ONMU",
            0) == 1;
        abcKey = Strings.get("ABC");
    }

    /**
     * Start-up: orientation check, up to three splashes, common data, the intro, platform, input
     * and audio setup, saved settings and layout data.
     */
    public static void initGame() {
        orientation = Strings.getInt("ORIENT",
            0);
        GameView2.width = Main.canvas.getWidth();
        GameView2.height = Main.canvas.getHeight();
        if (orientation == 1 && GameView2.width > GameView2.height || orientation == 2 && GameView2.width < GameView2.height) {
            noFlipMode = true;
        }
        pendingHeight = -1;
        pendingWidth = -1;
        try {
            provImage = Image.createImage("/prov.png");
        } catch (IOException error) {
            try {
                provImage = Image.createImage("/prov.jpg");
            } catch (IOException nested) {
                System.out.println("prov - image not found");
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
                System.out.println("prov2 - image not found");
            }
        }
        if (provImage != null) {
            nextScreen = 7;
            Main.canvas.render();
            CryptoUtil.sleep(1000L);
        }
        provImage = null;
        nextScreen = 0;
        // Waits for rotation when an orientation is required.
        if (orientation != 0) {
            while (noFlipMode) {
                try {
                    Main.canvas.render();
                    CryptoUtil.sleep(10L);
                } catch (Throwable error) {}
            }
            if (pendingWidth != -1 && pendingHeight != -1) {
                restoreViewport();
            }
        }
        try {
            provImage = Image.createImage("/graphics/logo.png");
        } catch (IOException error) {
            System.out.println("logo - image not found");
        }
        if (provImage != null) {
            Strings.put("ProvColor", "0");
            nextScreen = 7;
            Main.canvas.render();
            CryptoUtil.sleep(2000L);
        }
        provImage = null;
        System.gc();
        frame = 0;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            DataInputStream stream;
            SpriteList.load(stream = new DataInputStream(CryptoUtil.openResource("/graphics/common.dat")));
            Animation2.load(stream);
            CryptoUtil.load(stream);
            stream.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
        animation = new Animation2(335);
        nextScreen = 57;
        Animation.load("/graphics/anims",
            0);
        try {
            Animation.load("/graphics/anims",
                6);
            (lifeIndicator = new Animation(6144)).playOnce = true;
            nextScreen = 44;
            // Plays the intro at about 30 ms per frame.
            while (lifeIndicator.playing) {
                Main.canvas.render();
                currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;
                try {
                    if (currentTimeMillis < 30L) {
                        Thread.sleep(30L - currentTimeMillis);
                    }
                } catch (Exception error) {}
                currentTimeMillis = System.currentTimeMillis();
            }
            lifeIndicator = null;
            Animation.unload(6);
        } catch (Exception error) {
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
        // Without a shop the last two achievements are left out.
        if (Game.isShopEnabled() && Game.canBuy(0)) {
            achievementCount = 41;
        } else {
            achievementCount = 39;
        }
        touchMode = Constants.getFlag("TS",
            false);
        aboutDone = Constants.getFlag("SPRT",
            false);
        Main.nameAndVersion = Platform.getName();
        Main.nameAndVersion = new StringBuffer().append(Main.nameAndVersion).append(" (").append(Platform.getVersion()).append(")").toString();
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
        // CMDLSTNR replaces the soft keys with two commands.
        if (Constants.getInt("CMDLSTNR",
            0) == 1) {
            Input.leftSoftKey1 = -6;
            Input.rightSoftKey1 = -7;
            Input.middleSoftKey = 0;
            GameView2 canvas = Main.canvas;
            Input.okCommand = new Command("",
                4,
                1);
            Input.backCommand = new Command("",
                1,
                2);
            canvas.addCommand(Input.okCommand);
            canvas.addCommand(Input.backCommand);
            canvas.setCommandListener(canvas);
        }
        initScoreTable();
        (audio = new Audio(Main.instance,
            Main.canvas,
            soundPaths,
            Strings.getInt("SMTYPE",
                0),
            false)).setPriority(Strings.get("SOUND_PRIORITY"));
        Audio.enabled = true;
        soundPaths = null;
        clickVibraMs = Strings.getInt("VCLCK",
            50);
        // VIBRA 0 hides vibration.
        if (Strings.getInt("VIBRA",
            0) == 0) {
            vibraState = -1;
            Audio.vibration = false;
        } else if (vibraState == 1) {
            Audio.vibration = true;
        }
        try {
            loadSavedSettings();
        } catch (Exception error) {
            error.printStackTrace();
        }
        long elapsedMs;
        // Start-up lasts at least 1.5 seconds after the intro.
        if ((elapsedMs = System.currentTimeMillis() - currentTimeMillis) < 1500L) {
            try {
                Thread.sleep(1500L - elapsedMs);
            } catch (InterruptedException error) {}
        }
        System.gc();
        itemHeight = smallFont.getHeight() * 3 / 2;
        listBox = new ScrollList();
        textBox = new ScrollList();
        zoneRects = new long[31];
        superChargeIcon = new Animation(0);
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

    /**
     * Reloads constants with painting off, recomputes the layout, and builds the menu columns:
     * extras only when a service exists, options in column 4 - friendMode.
     */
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
        if ((friendMode = Platform.hasFriends() && Strings.getInt("FRIEND", 0) == 1 || Game.getLink(2) != null
                || Game.getLink(1) != null || Game.hasFeature(256L) ? 0 : 1) == 0) {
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
        // Touch uses corner buttons (zones 29 and 30) instead of a cell.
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
            packZone(29,
                0,
                0,
                bounds[2],
                bounds[3]);
            if (hasFriendEntry) {
                int[] bounds1 = Animation.getBounds(8193,
                    15);
                packZone(30,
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
            if (Game.isOnline() && Game.getLink(2) != null) {
                ColumnGrid.addCell(3,
                    10,
                    10);
            }
            if (Game.isOnline() && Game.getLink(1) != null) {
                ColumnGrid.addCell(3,
                    11,
                    11);
            }
            if (Game.isOnline() && Game.hasFeature(256L)) {
                ColumnGrid.addCell(3,
                    12,
                    12);
            }
        }
        int menu;
        ColumnGrid.addCell(menu = friendMode == 0 ? 4 : 3,
            15,
            16);
        if (vibraState != -1) {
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

    /**
     * DFVAL shares one system font; otherwise standard, bold and dialog fonts.
     */
    public static void initFonts() {
        if (Strings.getInt("DFVAL", 0) == 1) {
            smallFont = new BitmapFont("/fonts/fontstd_");
            smallFont.useSystemFont = true;
            font = smallFont;
            fontBold = smallFont;
            largeFont = smallFont;
            return;
        }
        smallFont = new BitmapFont("/fonts/fontstd_",
            0);
        fontBold = new BitmapFont("/fonts/fontstd_",
            1);
        font = largeFont = new BitmapFont("/fonts/fontdlg_");
    }

    /**
     * Sets up languages; with several it adds the language cell and, without a choice, opens the
     * list; otherwise the sound question.
     */
    public final void chooseLanguage() {
        if (!Constants.hasLanguages()) {
            Main.languageCount = 1;
            loadTranslation(-1);
        } else {
            if (showLogo) {
                try {
                    logoImageRu = Image.createImage("/graphics/title2.png");
                } catch (IOException error) {}
            }
            Main.languageCount = (Main.languageCodes = Constants.getCodes()).length;
            Main.languageNameKeys = Constants.getNameKeys();
            if (Main.languageIndex >= 0) {
                loadTranslation(1);
            }
        }
        if (Main.languageCount > 1) {
            ColumnGrid.addCell(4 - friendMode,
                19,
                22);
        }
        if (Main.languageCount > 1 && Main.languageIndex == -1) {
            showLanguageList();
            nextScreen = 71;
            return;
        }
        showSoundQuestion();
    }

    private static void showSoundQuestion() {
        setLayout(GameView2.height >> 2,
            GameView2.width,
            GameView2.height >> 1);
        setBoxText(listBox,
            Strings.get("SOUNDQ"));
        nextScreen = -1;
        nextScreen = 43;
    }

    /**
     * The current language is selected and disabled.
     */
    private static void showLanguageList() {
        layoutProfileList(Main.languageCount);
        for (int i = 0; i < Main.languageCount; i++) {
            listBox.addItem(Strings.get(Main.languageNameKeys[i]),
                i);
            if (Main.languageIndex == i) {
                listBox.setSelectedIndex(i);
                listBox.disableItem(i,
                    false);
            }
        }
        listBox.fitToVisibleArea();
    }

    /**
     * Loads localized strings (type -1 for a single language) and rebuilds column 3; errors are
     * ignored.
     */
    private static void loadTranslation(int type) {
        try {
            String res = "/translateloc";
            if (Main.languageCount == 1 && type == -1) {
                Strings.loadStrings(res, true);
                Strings.selectTranslation(0);
                translation = new String(Strings.getTranslations()[0]);
            } else if (Main.languageCount != 1) {
                Strings.loadStrings(res, Main.languageIndex, true);
                String[] trans = Strings.getTranslations();
                int i = 0;
                while (i < trans.length) {
                    if (trans[i].equals(Main.languageCodes[Main.languageIndex])) {
                        Strings.selectTranslation(i);
                        translation = new String(trans[i]);
                        break;
                    }
                    i++;
                }
            }
            if (friendMode == 0) {
                friendMenuShown = Platform.hasFriends() && Strings.getInt("FRIEND", 0) == 1;
                ColumnGrid.trimColumnThree(3);
                if (friendMenuShown) {
                    ColumnGrid.addCell(3, 9, 9);
                }
                if (Game.getLink(2) != null) {
                    ColumnGrid.addCell(3, 10, 10);
                }
                if (Game.getLink(1) != null) {
                    ColumnGrid.addCell(3, 11, 11);
                }
                if (Game.hasFeature(256L)) {
                    ColumnGrid.addCell(3, 12, 12);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Unpauses and restarts the track after 5 ticks.
     */
    public final void restart() {
        GameScreen.paused = false;
        delay = 5;
        this.musicResumePending = true;
    }

    /**
     * Ten "EMPTY" rows with score 0.
     */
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

    /**
     * Clears the first matching row and re-sorts so it sinks.
     */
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

    /**
     * With sound on, stops a different track and loops this one unless paused; always records it.
     */
    static void playMusic(int sound, int n) {
        if (GameScreen.soundEnabled) {
            if (GameScreen.currentSound >= 0 && GameScreen.currentSound != sound) {
                audio.stop(GameScreen.currentSound);
            }
            if (!GameScreen.paused) {
                audio.play(sound, -1);
            }
            GameScreen.musicActive = true;
        }
        GameScreen.currentSound = sound;
    }

    /**
     * Plays a sound once, with sound on.
     */
    public static void playSound(int sound) {
        if (GameScreen.soundEnabled) {
            audio.play(sound, 1);
        }
    }

    /**
     * Stops everything, forgets the track and waits 50 ms.
     */
    private static void stopAllSounds() {
        if (allLevelsUnlocked) {
            audio.stopAll();
        } else {
            audio.stopAll(true);
        }
        GameScreen.currentSound = -1;
        GameScreen.musicActive = false;
        try {
            Thread.sleep(50L);
        }
        catch (Exception exception) {}
    }

    /**
     * Click sound, only with multiSound.
     */
    private static void playAlertSound() {
        if (GameScreen.multiSound) {
            GameScreen.playSound(12);
        }
    }

    /**
     * Level track (or the menu track with ONMU), only with multiSound or ONMU.
     */
    private static void playLevelMusic() {
        int c = levelMusic[level - 1];
        if (GameScreen.menuMusicOnly) {
            c = 20;
        }
        if (GameScreen.multiSound || GameScreen.menuMusicOnly) {
            audio.selectSoundSet(c);
            GameScreen.playMusic(c, -1);
        }
    }

    /**
     * Loops index 15 while sound is on.
     */
    private static void loopTextSound(int sound, int n) {
        if (GameScreen.soundEnabled) {
            audio.play(15, -1);
        }
    }

    /**
     * Stops a track and forgets it; negative ids are ignored.
     */
    private static void stopSound(int sound) {
        if (sound < 0) {
            return;
        }
        audio.stop(sound);
        GameScreen.currentSound = -1;
        GameScreen.musicActive = false;
    }

    /**
     * Stores the about details and opens screen 4 with them.
     */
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
        String text = aboutText != null ? aboutText : Strings.get("ABOUTTEXT");
        GameScreen.setLayout(0, GameView2.width, GameView2.height - headerHeight);
        String fullText = BitmapFont.format(text, new Object[]{new StringBuffer().append(Platform.isLiteVersion() ? "." : "").append(Main.nameAndVersion).append(".").toString()});
        GameScreen.setBoxText(GameScreen.textBox, fullText);
        nextScreen = 4;
    }

    /**
     * Language list with bar and arrows.
     */
    private static void paintAll(Graphics g) {
        GameScreen.listBox.paint(g);
        GameScreen.drawPanel(g);
        GameScreen.drawSelectionBar(g, GameScreen.listBox);
        GameScreen.listBox.paint(g);
        GameScreen.drawScrollArrows(g, GameScreen.listBox);
    }

    /**
     * Sets per-level flags, then grants achievements whose conditions across levels hold, flagging
     * each new one in achieved.
     */
    private static void checkAchievements() {
        int n;
        if (coins == coinsTotal) {
            Progress.current.levelStats[level - 1][2] = 1;
        }
        if (bonusEarned == bonusPossible) {
            Progress.current.levelStats[level - 1][3] = 1;
        }
        if (counts[0] + counts[1] == goalA) {
            Progress.current.levelStats[level - 1][4] = 1;
        }
        if (counts[2] + counts[3] == goalTwo) {
            Progress.current.levelStats[level - 1][5] = 1;
        }
        if (counts[4] + counts[5] == goalFour) {
            Progress.current.levelStats[level - 1][6] = 1;
        }
        if (counts[6] == goalSix) {
            Progress.current.levelStats[level - 1][10] = 1;
        }
        if (counts[9] + counts[10] == goalNine) {
            Progress.current.levelStats[level - 1][12] = 1;
        }
        if (counts[15] + counts[16] == goalC) {
            Progress.current.levelStats[level - 1][17] = 1;
        }
        if (counts[11] + counts[12] == goalEleven) {
            Progress.current.levelStats[level - 1][16] = 1;
        }
        if (counts[13] == goalThirteen) {
            Progress.current.levelStats[level - 1][18] = 1;
        }
        if (counts[17] == goalSeventeen) {
            Progress.current.levelStats[level - 1][7] = 1;
        }
        if (counts[7] + counts[8] == goalB) {
            Progress.current.levelStats[level - 1][11] = 1;
        }
        if (counts[20] == goalTwenty) {
            Progress.current.levelStats[level - 1][21] = 1;
        }
        if (counts[19] == goalNineteen) {
            Progress.current.levelStats[level - 1][13] = 1;
        }
        if (bridgesUp == bridgeTotal) {
            Progress.current.levelStats[level - 1][20] = 1;
        }
        if (coinsCollected == 0) {
            Progress.current.levelStats[level - 1][19] = 1;
        }
        if (!hitByKind15) {
            Progress.current.levelStats[level - 1][8] = 1;
        }
        if (!hitByKind5) {
            Progress.current.levelStats[level - 1][22] = 1;
        }
        if (!hitByKind14) {
            Progress.current.levelStats[level - 1][14] = 1;
        }
        Progress.current.levelStats[level - 1][9] += superUses;
        if (lifeCount > Progress.current.levelStats[level - 1][15]) {
            Progress.current.levelStats[level - 1][15] = lifeCount;
        }
        // Episode checks use level rows 0 to 6, 7 to 12 and 13 to 18.
        if (!Progress.current.isDone(0) && Progress.current.levelStats[0][2] == 1 && Progress.current.levelStats[1][2] == 1 && Progress.current.levelStats[2][2] == 1 && Progress.current.levelStats[3][2] == 1 && Progress.current.levelStats[4][2] == 1 && Progress.current.levelStats[5][2] == 1 && Progress.current.levelStats[6][2] == 1) {
            Progress.current.markDone(0);
            achieved[0] = 1;
        }
        if (!Progress.current.isDone(1) && Progress.current.levelStats[0][3] == 1 && Progress.current.levelStats[1][3] == 1 && Progress.current.levelStats[2][3] == 1 && Progress.current.levelStats[3][3] == 1 && Progress.current.levelStats[4][3] == 1 && Progress.current.levelStats[5][3] == 1 && Progress.current.levelStats[6][3] == 1) {
            Progress.current.markDone(1);
            achieved[1] = 1;
        }
        if (!Progress.current.isDone(2) && Progress.current.levelStats[7][2] == 1 && Progress.current.levelStats[8][2] == 1 && Progress.current.levelStats[9][2] == 1 && Progress.current.levelStats[10][2] == 1 && Progress.current.levelStats[11][2] == 1 && Progress.current.levelStats[12][2] == 1) {
            Progress.current.markDone(2);
            achieved[2] = 1;
        }
        if (!Progress.current.isDone(3) && Progress.current.levelStats[7][3] == 1 && Progress.current.levelStats[8][3] == 1 && Progress.current.levelStats[9][3] == 1 && Progress.current.levelStats[10][3] == 1 && Progress.current.levelStats[11][3] == 1 && Progress.current.levelStats[12][3] == 1) {
            Progress.current.markDone(3);
            achieved[3] = 1;
        }
        if (!Progress.current.isDone(4) && Progress.current.levelStats[13][2] == 1 && Progress.current.levelStats[14][2] == 1 && Progress.current.levelStats[15][2] == 1 && Progress.current.levelStats[16][2] == 1 && Progress.current.levelStats[17][2] == 1 && Progress.current.levelStats[18][2] == 1) {
            Progress.current.markDone(4);
            achieved[4] = 1;
        }
        if (!Progress.current.isDone(5) && Progress.current.levelStats[13][3] == 1 && Progress.current.levelStats[14][3] == 1 && Progress.current.levelStats[15][3] == 1 && Progress.current.levelStats[16][3] == 1 && Progress.current.levelStats[17][3] == 1 && Progress.current.levelStats[18][3] == 1) {
            Progress.current.markDone(5);
            achieved[5] = 1;
        }
        if (!Progress.current.isDone(6) && Progress.current.levelStats[1][4] == 1 && Progress.current.levelStats[2][4] == 1 && Progress.current.levelStats[3][4] == 1 && Progress.current.levelStats[4][4] == 1 && Progress.current.levelStats[5][4] == 1) {
            Progress.current.markDone(6);
            achieved[6] = 1;
        }
        if (!Progress.current.isDone(7) && Progress.current.levelStats[1][5] == 1 && Progress.current.levelStats[2][5] == 1 && Progress.current.levelStats[3][5] == 1 && Progress.current.levelStats[4][5] == 1 && Progress.current.levelStats[5][5] == 1 && Progress.current.levelStats[6][5] == 1) {
            Progress.current.markDone(7);
            achieved[7] = 1;
        }
        if (!Progress.current.isDone(8) && Progress.current.levelStats[4][6] == 1 && Progress.current.levelStats[5][6] == 1 && Progress.current.levelStats[6][6] == 1) {
            Progress.current.markDone(8);
            achieved[8] = 1;
        }
        if (!Progress.current.isDone(9) && Progress.current.levelStats[0][7] == 1 && Progress.current.levelStats[1][7] == 1 && Progress.current.levelStats[2][7] == 1 && Progress.current.levelStats[3][7] == 1 && Progress.current.levelStats[4][7] == 1 && Progress.current.levelStats[5][7] == 1 && Progress.current.levelStats[6][7] == 1) {
            Progress.current.markDone(9);
            achieved[9] = 1;
        }
        // Time limits: 8250 ticks is 330 seconds, 7500 is 300 and 12000 is 480.
        if (!Progress.current.isDone(10) && level == 4 && GameScreen.starRating(efficiency) == 3 && levelTicks < 8250) {
            Progress.current.markDone(10);
            achieved[10] = 1;
        }
        if (!Progress.current.isDone(20) && level == 9 && GameScreen.starRating(efficiency) == 3 && levelTicks < 7500) {
            Progress.current.markDone(20);
            achieved[20] = 1;
        }
        if (!Progress.current.isDone(21) && level == 12 && GameScreen.starRating(efficiency) == 3 && levelTicks < 12000) {
            Progress.current.markDone(21);
            achieved[21] = 1;
        }
        if (!Progress.current.isDone(29) && level == 15 && GameScreen.starRating(efficiency) == 3 && levelTicks < 7500) {
            Progress.current.markDone(29);
            achieved[29] = 1;
        }
        if (!Progress.current.isDone(11) && Progress.current.levelStats[2][8] == 1 && Progress.current.levelStats[3][8] == 1 && Progress.current.levelStats[4][8] == 1 && Progress.current.levelStats[5][8] == 1) {
            Progress.current.markDone(11);
            achieved[11] = 1;
        }
        if (!Progress.current.isDone(12) && level == 7 && normalKills == 0) {
            Progress.current.markDone(12);
            achieved[12] = 1;
        }
        if (!Progress.current.isDone(14) && Progress.current.levelStats[9][10] == 1 && Progress.current.levelStats[10][10] == 1 && Progress.current.levelStats[11][10] == 1 && Progress.current.levelStats[12][10] == 1) {
            Progress.current.markDone(14);
            achieved[14] = 1;
        }
        if (!Progress.current.isDone(15) && Progress.current.levelStats[7][11] == 1 && Progress.current.levelStats[8][11] == 1 && Progress.current.levelStats[9][11] == 1 && Progress.current.levelStats[10][11] == 1) {
            Progress.current.markDone(15);
            achieved[15] = 1;
        }
        if (!Progress.current.isDone(16) && Progress.current.levelStats[8][12] == 1 && Progress.current.levelStats[9][12] == 1 && Progress.current.levelStats[10][12] == 1 && Progress.current.levelStats[11][12] == 1 && Progress.current.levelStats[12][12] == 1) {
            Progress.current.markDone(16);
            achieved[16] = 1;
        }
        if (!Progress.current.isDone(17) && Progress.current.levelStats[7][13] == 1 && Progress.current.levelStats[8][13] == 1 && Progress.current.levelStats[9][13] == 1 && Progress.current.levelStats[10][13] == 1 && Progress.current.levelStats[11][13] == 1) {
            Progress.current.markDone(17);
            achieved[17] = 1;
        }
        if (!Progress.current.isDone(18) && Progress.current.levelStats[7][14] == 1 && Progress.current.levelStats[8][14] == 1 && Progress.current.levelStats[9][14] == 1 && Progress.current.levelStats[11][14] == 1) {
            Progress.current.markDone(18);
            achieved[18] = 1;
        }
        if (!Progress.current.isDone(19) && Progress.current.levelStats[7][15] + Progress.current.levelStats[8][15] + Progress.current.levelStats[9][15] + Progress.current.levelStats[10][15] + Progress.current.levelStats[11][15] + Progress.current.levelStats[12][15] >= 10) {
            Progress.current.markDone(19);
            achieved[19] = 1;
        }
        // Needs every level of the episode completed (rating at least 0) plus enough super uses.
        if (!Progress.current.isDone(13) && Progress.current.levelStats[0][1] >= 0 && Progress.current.levelStats[1][1] >= 0 && Progress.current.levelStats[2][1] >= 0 && Progress.current.levelStats[3][1] >= 0 && Progress.current.levelStats[4][1] >= 0 && Progress.current.levelStats[5][1] >= 0 && Progress.current.levelStats[6][1] >= 0 && Progress.current.levelStats[0][9] + Progress.current.levelStats[1][9] + Progress.current.levelStats[2][9] + Progress.current.levelStats[3][9] + Progress.current.levelStats[4][9] + Progress.current.levelStats[5][9] + Progress.current.levelStats[6][9] >= 10) {
            Progress.current.markDone(13);
            achieved[13] = 1;
        }
        if (!Progress.current.isDone(22) && Progress.current.levelStats[7][1] >= 0 && Progress.current.levelStats[8][1] >= 0 && Progress.current.levelStats[9][1] >= 0 && Progress.current.levelStats[10][1] >= 0 && Progress.current.levelStats[11][1] >= 0 && Progress.current.levelStats[12][1] >= 0 && Progress.current.levelStats[7][9] + Progress.current.levelStats[8][9] + Progress.current.levelStats[9][9] + Progress.current.levelStats[10][9] + Progress.current.levelStats[11][9] + Progress.current.levelStats[12][9] >= 15) {
            Progress.current.markDone(22);
            achieved[22] = 1;
        }
        if (!Progress.current.isDone(31) && Progress.current.levelStats[13][1] >= 0 && Progress.current.levelStats[14][1] >= 0 && Progress.current.levelStats[15][1] >= 0 && Progress.current.levelStats[16][1] >= 0 && Progress.current.levelStats[17][1] >= 0 && Progress.current.levelStats[18][1] >= 0 && Progress.current.levelStats[13][9] + Progress.current.levelStats[14][9] + Progress.current.levelStats[15][9] + Progress.current.levelStats[16][9] + Progress.current.levelStats[17][9] + Progress.current.levelStats[18][9] >= 20) {
            Progress.current.markDone(31);
            achieved[31] = 1;
        }
        if (!Progress.current.isDone(23) && Progress.current.levelStats[13][16] == 1 && Progress.current.levelStats[14][16] == 1 && Progress.current.levelStats[15][16] == 1 && Progress.current.levelStats[16][16] == 1) {
            Progress.current.markDone(23);
            achieved[23] = 1;
        }
        if (!Progress.current.isDone(24) && Progress.current.levelStats[15][17] == 1 && Progress.current.levelStats[16][17] == 1 && Progress.current.levelStats[17][17] == 1 && Progress.current.levelStats[18][17] == 1) {
            Progress.current.markDone(24);
            achieved[24] = 1;
        }
        if (!Progress.current.isDone(25) && Progress.current.levelStats[16][18] == 1 && Progress.current.levelStats[17][18] == 1 && Progress.current.levelStats[18][18] == 1) {
            Progress.current.markDone(25);
            achieved[25] = 1;
        }
        if (!Progress.current.isDone(26) && Progress.current.levelsDone == 19 && Progress.current.levelStats[13][19] == 1 && Progress.current.levelStats[14][19] == 1 && Progress.current.levelStats[15][19] == 1 && Progress.current.levelStats[16][19] == 1 && Progress.current.levelStats[17][19] == 1) {
            Progress.current.markDone(26);
            achieved[26] = 1;
        }
        if (!Progress.current.isDone(27) && Progress.current.levelStats[13][20] == 1 && Progress.current.levelStats[14][20] == 1 && Progress.current.levelStats[15][20] == 1 && Progress.current.levelStats[16][20] == 1 && Progress.current.levelStats[17][20] == 1) {
            Progress.current.markDone(27);
            achieved[27] = 1;
        }
        if (!Progress.current.isDone(28) && Progress.current.levelStats[14][21] == 1 && Progress.current.levelStats[15][21] == 1 && Progress.current.levelStats[16][21] == 1 && Progress.current.levelStats[17][21] == 1) {
            Progress.current.markDone(28);
            achieved[28] = 1;
        }
        if (!Progress.current.isDone(30) && Progress.current.levelStats[13][22] == 1 && Progress.current.levelStats[14][22] == 1 && Progress.current.levelStats[15][22] == 1 && Progress.current.levelStats[17][22] == 1) {
            Progress.current.markDone(30);
            achieved[30] = 1;
        }
        if (!Progress.current.isDone(33) && level > 1 && GameScreen.starRating(Progress.current.levelStats[level - 1][1]) == 3) {
            Progress.current.markDone(33);
            achieved[33] = 1;
        }
        if (!Progress.current.isDone(35) && GameScreen.starRating(Progress.current.levelStats[0][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[1][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[2][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[3][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[4][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[5][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[6][1]) == 3) {
            Progress.current.markDone(35);
            achieved[35] = 1;
        }
        if (!Progress.current.isDone(36) && GameScreen.starRating(Progress.current.levelStats[7][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[8][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[9][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[10][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[11][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[12][1]) == 3) {
            Progress.current.markDone(36);
            achieved[36] = 1;
        }
        if (!Progress.current.isDone(37) && GameScreen.starRating(Progress.current.levelStats[13][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[14][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[15][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[16][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[17][1]) == 3 && GameScreen.starRating(Progress.current.levelStats[18][1]) == 3) {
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
                if (GameScreen.starRating(Progress.current.levelStats[i2][1]) == 3) {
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

    /**
     * Tips question before level 1.
     */
    private static void showTips() {
        GameScreen.setLayout(screenHeight / 4, screenWidth, screenHeight / 2);
        String tipsText = Strings.get("TIPS_DIAG");
        GameScreen.setBoxText(textBox, tipsText);
        nextScreen = 101;
    }
}
