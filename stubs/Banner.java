// Banner: stand-in for the ad banner service; it never has an ad, so nothing is ever shown.
public final class Banner {
	private static int status = -1;

	private Banner() {
	}

	// -1 before init, 0 ready without an ad (1 would be an ad on screen)
	public static int getStatus() {
		return status;
	}

	public static void init() {
		status = 0;
	}

	public static boolean isReady() {
		return false;
	}

	public static void request() {
	}

	// [0] ads shown, [1] seconds left of the current ad
	public static int[] getCounters() {
		return new int[] {0, 0};
	}

	public static void hide() {
	}

	public static void pause() {
	}
}
