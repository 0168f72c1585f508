// Engine: keeps the running MIDlet and the game's canvas for the library (Display, platformRequest, dialogs, overlay).
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class Engine {
	private static MIDlet midlet;
	private static Canvas canvas;

	private Engine() {
	}

	public static void register(MIDlet app) {
		midlet = app;
	}

	public static MIDlet getMidlet() {
		return midlet;
	}

	public static void setCanvas(Canvas view) {
		canvas = view;
	}

	public static Canvas getCanvas() {
		return canvas;
	}
}
