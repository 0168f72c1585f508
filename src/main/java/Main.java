/*
 * Drives the application lifecycle and one game loop thread. The first startApp creates the
 * canvas, the GameScreen and the loop thread, and later calls restart the game. run waits until
 * the app is running and the canvas is shown, then initializes settings, fonts, the game and
 * menus. It then updates and renders at about 25 frames per second until running is cleared.
 * destroyApp and the end of run both check GameScreen.exiting, so cleanup runs once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * free running engine game which refreshes itself.
 */
public final class Main extends BaseMidlet implements Runnable {

	/**
	 * the game is active.
	 */
	public static boolean running = false;

	/**
	 * time of the last frame.
	 */
	private static long lastFrameTime = 0;

	public static Main instance;
	public static GameScreen game;
	public static Thread thread;
	public static GameView2 canvas;


	/**
	 * Tells the first startApp apart from later resumes; destroyApp skips cleanup while it is
	 * still true, because nothing has been created yet.
	 */
	private static boolean firstStart = true;

	public static String[] languageCodes;
	public static String[] languageNameKeys;
	public static int languageIndex = -1;
	public static int languageCount = 0;
	public static String nameAndVersion = null;
	public static boolean shutdownRequested = false;

	/**
	 * default constructor.
	 */
	public Main() {
		super();
		Engine.register(this);
		instance = this;
	}

	/**
	 * Rendering exceptions are dropped here, so a failed frame does not reach the caller.
	 */
	protected final void refreshCanvas()
	{
		try
		{
			canvas.render();
		}
		catch(Exception ee)
		{}
	}

	/**
	 * starts the game
	 */
	protected final void startApp() {
		if (Main.firstStart) {
			Main.firstStart = false;
			Main.canvas = new GameView2();
			Main.game = new GameScreen();
			Main.thread = new Thread(this);
			Main.thread.start();
			setScreen(Main.canvas);
		} else {
			Main.game.restart();
		}
		// Set last, so run's wait loop continues only after setup is done.
		Main.running = true;
	}

	protected final void pauseApp() {
		if (!GameScreen.exiting) {
			GameScreen.pauseGame();
			notifyPaused();
		}
	}

	protected final void destroyApp(final boolean unconditional) {
		if (!GameScreen.exiting && !firstStart) {
			GameScreen.exiting = true;
			Main.running = false; // cause thread to die gracefully
			Main.shutdownRequested = true;
			// release resources
			Display.getDisplay(this).setCurrent(null);
			GameScreen.releaseEngine();
			System.gc();
		}
		notifyDestroyed();
	}

	/**
	 * free running main loop.
	 */
	public final void run() {
		// Polls every 100 ms until startApp has finished and some screen is current.
		while (Main.running==false || Display.getDisplay(this).getCurrent()==null) { // wait for app to start
			CryptoUtil.sleep(100);
		}
		Thread.yield();
		// Keeps rendering until the canvas is the current screen; its size is read only after that
		// and a further 100 ms pause.
		do {
			canvas.render();
			CryptoUtil.sleep(15);
		} while (Display.getDisplay(Main.instance).getCurrent() != canvas); // wait for display to initialize
		CryptoUtil.sleep(100);
		GameView2.width = Main.canvas.getWidth();
		GameView2.height = Main.canvas.getHeight();
		try {
			// Initialization errors are printed, but the loop still starts.
			try
			{
				GameScreen.loadSettings();
				GameScreen.initFonts();
				GameScreen.initGame();
				GameScreen.buildMainMenu();
				Main.game.chooseLanguage();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Main.lastFrameTime = System.currentTimeMillis();

			while (Main.running) {
				// main loop here
				try
				{
					Main.game.update();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if(!Main.running)
				{
					//terminate app
					break;
				}
				Thread.yield();
				Main.canvas.render();
				long intervalLength = 40; // 25 fps
				// Subtracts the time since the previous frame ended. If update and render took 25
				// ms, it sleeps 15 ms; if they took 60 ms, the result of -20 is raised to 5.
				long delayTime = intervalLength - (System.currentTimeMillis() - Main.lastFrameTime);

				if (delayTime < 5) { // minimum delay = 5ms
					delayTime = 5;
				}

				try {
					Thread.sleep(delayTime);
				} catch (InterruptedException ie) {
				}

				// a frame took over 3 sec while on screen 6: switch to screen 41
				if (System.currentTimeMillis() - lastFrameTime > 3000) {
					if (GameScreen.nextScreen == 6) {
						Input.reset();
						GameScreen.layoutMenu();
						GameScreen.nextScreen = 41;
					}
				}
				// Marks the end of this frame, so the next delay measures only the next update and
				// render.
				lastFrameTime = System.currentTimeMillis();

			}
		} catch (Exception ge) {
			ge.printStackTrace();
		}

		// When the loop stops without destroyApp having run, shutdown is completed here.
		if (!GameScreen.exiting) {
			destroyApp(true);
		}
	}

	/**
	 * Null selects the game canvas.
	 */
	public static void setScreen(Displayable d) {
		if (d == null) {
			Display.getDisplay(Main.instance).setCurrent(Main.canvas);
		} else
			Display.getDisplay(Main.instance).setCurrent(d);
	}

}
