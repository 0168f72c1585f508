// Input: the one key and pointer state of the game; GameView2 writes it from key and pointer events, the game reads it.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

public final class Input {
	// pointer: 0 none, 1 pressed, 2 dragged, -1 released; the game sets it to 0 (or 2) once it has used a press
	public static int pointerState = 0;
	// where the pointer went down, and where it is now (or was released)
	public static int pressX;
	public static int pressY;
	public static int pointerX;
	public static int pointerY;
	// a press that the game has not had a frame to see yet: drags don't overwrite it
	public static boolean pressPending = false;
	// 1 once the device sends pointer events: taps on the packed rectangles then count as buttons
	public static int mode = 0;

	// soft key codes (Constants LSK1/LSK2/RSK1/RSK2, Strings MSK) and the Commands that stand for them (CMDLSTNR)
	public static int leftSoftKey1 = -6;
	public static int leftSoftKey2 = -6;
	public static int rightSoftKey1 = -7;
	public static int rightSoftKey2 = -7;
	public static int middleSoftKey = 0;
	public static Command okCommand;
	public static Command backCommand;

	// set by a press, cleared by the code that uses it (or reset)
	public static boolean okPressed;
	public static boolean backPressed;
	public static boolean keyPressed;
	public static boolean skipRequested;
	public static boolean keyFire;
	public static boolean keySelect;
	public static boolean keyLeft;
	public static boolean keyRight;
	public static boolean keyUp;
	public static boolean keyDown;
	public static boolean consumed;

	// true while the key (or on-screen zone) is held; the menus also clear them when they use them
	public static boolean selectPressed;
	public static boolean upPressed;
	public static boolean downPressed;
	public static boolean leftPressed;
	public static boolean rightPressed;
	public static boolean actionAPressed;
	public static boolean actionBPressed;
	public static boolean leftHeld;
	public static boolean rightHeld;
	public static boolean left;
	public static boolean right;
	public static boolean jump;
	public static boolean jumpLeft;
	public static boolean jumpRight;
	public static boolean down;
	public static boolean anyKey;

	// levels above the reached one may be started (CHEAT=1)
	public static boolean cheatMode = false;

	private static final int UP = 1;
	private static final int DOWN = 2;
	private static final int LEFT = 3;
	private static final int RIGHT = 4;
	private static final int FIRE = 5;
	private static final int JUMP_LEFT = 6;
	private static final int JUMP_RIGHT = 7;
	private static final int OK = 8;
	private static final int BACK = 9;
	private static final int SELECT = 10;
	private static final int OTHER = 11;

	// keys pressed since the last frame, and keys released before the game had a frame to see them
	private static int fresh = 0;
	private static int pendingRelease = 0;

	private Input() {
	}

	// a key event from GameView2
	public static void handleKey(int keyCode, boolean pressed, Canvas canvas) {
		int key = keyOf(keyCode, canvas);
		// key is 1..11, so bit 0 is never used and the masks fit in an int.
		int bit = 1 << key;
		if (pressed) {
			fresh |= bit;
			// A new press cancels a release still waiting from an earlier tap in the same frame.
			pendingRelease &= ~bit;
			press(key);
		} else if ((fresh & bit) != 0) {
			// a quick tap: the flags stay up for one frame
			pendingRelease |= bit;
		} else {
			release(key);
		}
	}

	// called once a frame (GameView2.render): the game has seen this frame's presses
	static void endFrame() {
		pressPending = false;
		fresh = 0;
		int released = pendingRelease;
		pendingRelease = 0;
		for (int key = UP; key <= OTHER; key++) {
			if ((released & (1 << key)) != 0) {
				release(key);
			}
		}
	}

	private static int keyOf(int keyCode, Canvas canvas) {
		// Soft keys are checked first, so a soft-key code that the device also maps to a game
		// action still means OK or Back.
		if (keyCode == leftSoftKey1 || keyCode == leftSoftKey2) {
			return OK;
		}
		if (keyCode == rightSoftKey1 || keyCode == rightSoftKey2) {
			return BACK;
		}
		// 0 means the device has no middle soft key.
		if (middleSoftKey != 0 && keyCode == middleSoftKey) {
			return SELECT;
		}
		// The digits come before getGameAction, so 2, 4, 6, 8 and 5 act the same on every device.
		switch (keyCode) {
			case Canvas.KEY_NUM2:
				return UP;
			case Canvas.KEY_NUM8:
				return DOWN;
			case Canvas.KEY_NUM4:
				return LEFT;
			case Canvas.KEY_NUM6:
				return RIGHT;
			case Canvas.KEY_NUM5:
				return FIRE;
			case Canvas.KEY_NUM1:
				return JUMP_LEFT;
			case Canvas.KEY_NUM3:
				return JUMP_RIGHT;
			default:
				break;
		}
		int gameAction = 0;
		try {
			if (canvas != null) {
				// An invalid key code makes getGameAction throw; the key then counts as OTHER.
				gameAction = canvas.getGameAction(keyCode);
			}
		} catch (Exception e) {
		}
		switch (gameAction) {
			case Canvas.UP:
				return UP;
			case Canvas.DOWN:
				return DOWN;
			case Canvas.LEFT:
				return LEFT;
			case Canvas.RIGHT:
				return RIGHT;
			case Canvas.FIRE:
				return FIRE;
			case Canvas.GAME_A:
				return JUMP_LEFT;
			case Canvas.GAME_B:
				return JUMP_RIGHT;
			default:
				return OTHER;
		}
	}

	private static void press(int key) {
		// A press sets both the held flags and the one-shot flags; release clears only the held
		// ones.
		keyPressed = true;
		anyKey = true;
		switch (key) {
			case UP:
				upPressed = keyUp = jump = true;
				break;
			case DOWN:
				downPressed = keyDown = down = true;
				break;
			case LEFT:
				leftPressed = keyLeft = left = leftHeld = true;
				break;
			case RIGHT:
				rightPressed = keyRight = right = rightHeld = true;
				break;
			case FIRE:
				selectPressed = keyFire = true;
				break;
			case JUMP_LEFT:
				actionAPressed = jumpLeft = true;
				break;
			case JUMP_RIGHT:
				actionBPressed = jumpRight = true;
				break;
			case OK:
				okPressed = true;
				break;
			case BACK:
				// Back also asks to skip.
				backPressed = skipRequested = true;
				break;
			case SELECT:
				selectPressed = keySelect = true;
				break;
			default:
				break;
		}
	}

	private static void release(int key) {
		// Cleared on any release, even while another key is still held.
		anyKey = false;
		switch (key) {
			case UP:
				upPressed = jump = false;
				break;
			case DOWN:
				downPressed = down = false;
				break;
			case LEFT:
				leftPressed = left = leftHeld = false;
				break;
			case RIGHT:
				rightPressed = right = rightHeld = false;
				break;
			case FIRE:
			// keyFire and keySelect stay set until the code that uses them clears them, or reset
			// runs.
			case SELECT:
				selectPressed = false;
				break;
			case JUMP_LEFT:
				actionAPressed = jumpLeft = false;
				break;
			case JUMP_RIGHT:
				actionBPressed = jumpRight = false;
				break;
			default:
				break;
		}
	}

	// forgets every key (the pointer state stays: the callers set it themselves)
	public static void reset() {
		// The pointer fields are not touched.
		okPressed = backPressed = keyPressed = skipRequested = consumed = false;
		keyFire = keySelect = keyLeft = keyRight = keyUp = keyDown = false;
		selectPressed = upPressed = downPressed = leftPressed = rightPressed = false;
		actionAPressed = actionBPressed = leftHeld = rightHeld = false;
		left = right = jump = jumpLeft = jumpRight = down = anyKey = false;
		fresh = 0;
		pendingRelease = 0;
	}

	// true while the pointer is down inside on-screen zone 17..22 (GameScreen's packed rectangles);
	// the zone also drives the player's held flags, as the keys do
	public static boolean isKeyHeld(int zone) {
		boolean held = false;
		// Pressed or dragged both count. In other states held is false, and the switch below
		// clears the zone's flags.
		if (pointerState == 1 || pointerState == 2) {
			GameScreen.unpackZone(zone);
			int[] rect = GameScreen.zoneRect;
			held = inRect(pointerX, pointerY, rect[0], rect[1], rect[2], rect[3]);
		}
		// Zones outside 17..22 only report held and leave the flags alone.
		switch (zone) {
			case 17:
				jump = held;
				break;
			case 18:
				down = held;
				break;
			case 19:
				left = leftHeld = held;
				break;
			case 20:
				right = rightHeld = held;
				break;
			case 21:
				jumpLeft = held;
				break;
			case 22:
				jumpRight = held;
				break;
			default:
				break;
		}
		return held;
	}

	// a press on the on-screen button of packed rectangle zone (0 OK, 1 Back, 23/24 abilities, ...)
	public static boolean isPressed(int zone) {
		// Only a fresh press counts; a drag into the button does not.
		if (pointerState != 1) {
			return false;
		}
		GameScreen.unpackZone(zone);
		int[] rect = GameScreen.zoneRect;
		return inRect(pointerX, pointerY, rect[0], rect[1], rect[2], rect[3]);
	}

	public static boolean pointerIn(int x, int y, int w, int h) {
		return inRect(pointerX, pointerY, x, y, w, h);
	}

	public static boolean inRect(int px, int py, int x, int y, int w, int h) {
		// The right and bottom edges are outside: x = 10, w = 5 covers 10..14.
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
