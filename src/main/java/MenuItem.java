// An item of a library menu screen, showing a value.
final class MenuItem {
	private Object value;

	void setValue(Object value) {
		this.value = value;
	}
}
