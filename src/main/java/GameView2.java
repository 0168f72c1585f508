/*
 * Runs a full-screen MIDP game canvas that paints one frame per render call and forwards keys,
 * pointer events, soft-key commands and visibility changes to the game. Each input event goes to
 * Platform first and reaches Input's shared static fields only when Platform returns false. render
 * stamps the frame time, closes the input frame, draws GameScreen unless Platform covers the
 * screen, draws Platform's layer and flushes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView2 extends GameCanvas implements CommandListener {
	public static int width;
	public static int height;
	private static Graphics screenGraphics;
	static Class classRef;

	public GameView2() {
		super(false);
		Engine.setCanvas(this);

		// getGraphics can return null before the canvas is ready, so the constructor polls every
		// 50 ms until it gets one.
		while ((screenGraphics = this.getGraphics()) == null) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
			}
		}

		this.setFullScreenMode(true);
		// 1000 marks the size as not yet read, and render replaces it with the real canvas size.
		width = 1000;
		height = 1000;
	}

	public final void render() {
		Utils.currentTime = System.currentTimeMillis();
		Input.endFrame();
		if (width == 1000) {
			screenGraphics = this.getGraphics(); // the host makes the buffer's graphics anew once the canvas is shown
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, width, height);
			width = this.getWidth();
			height = this.getHeight();
		}

		if (Main.game != null) {
			if (!Platform.coversScreen()) {
				GameScreen.paintScreen(screenGraphics);
			}

			Platform.paint(screenGraphics);
		}

		this.flushGraphics();
	}

	protected final void keyPressed(int keyCode) {
		if (!Platform.handleKey(0, keyCode)) {
			Input.handleKey(keyCode, true, this);
		}

	}

	protected final void keyReleased(int keyCode) {
		if (!Platform.handleKey(1, keyCode)) {
			Input.handleKey(keyCode, false, this);
		}

	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == Input.okCommand) {
			// Soft-key commands become the matching key presses, so they take the same path as
			// real keys.
			this.keyPressed(Input.leftSoftKey1);
		} else if (command == Input.backCommand) {
			this.keyPressed(Input.rightSoftKey1);
		}

	}

	protected final void hideNotify() {
		if (Main.game != null) {
			GameScreen.pauseGame();
			Main.game.musicResumePending = true;
		}

	}

	protected final void pointerPressed(int x, int y) {
		if (!Platform.handlePointer(0, x, y)) {
			Input.mode = 1;
			Input.pointerState = 1;
			Input.pointerX = Input.pressX = x;
			Input.pointerY = Input.pressY = y;
			Input.pressPending = true;
		}

	}

	protected final void pointerReleased(int x, int y) {
		if (!Platform.handlePointer(1, x, y)) {
			Input.pointerState = -1;
			Input.pointerX = x;
			Input.pointerY = y;
		}

	}

	protected final void pointerDragged(int x, int y) {
		if (!Platform.handlePointer(2, x, y)) {
			// Drags are not recorded while a press is pending, so pointerX and pointerY keep the
			// press position until pressPending is cleared.
			if (!Input.pressPending) {
				Input.pointerState = 2;
				Input.pointerX = x;
				Input.pointerY = y;
			}

		}
	}

	public final void sizeChanged(int width, int height) {
	}

	protected final void showNotify() {
		Main.game.restart();
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an unchecked error with the same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
