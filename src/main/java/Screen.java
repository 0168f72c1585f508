// The library's menu screen: its items (Screen.width/height are GameView2.width/height).
final class Screen {
	final MenuItem[] items;

	Screen(MenuItem[] items) {
		this.items = items;
	}
}
