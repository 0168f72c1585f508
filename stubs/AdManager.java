// AdManager: stand-in for the interstitial ad service; start does nothing, no ad is ever shown.
public final class AdManager {
	private AdManager() {
	}

	public static void start(int placement, int format, long delay, long interval, int count, int limit,
			boolean test, boolean touch, int x, int y) {
	}
}
