// A read position in a parsed input, reported by PositionedException.
final class Cursor {
	private final int position;

	Cursor(int position) {
		this.position = position;
	}

	int position() {
		return position;
	}
}
