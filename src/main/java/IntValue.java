// A mutable boxed int that reads and writes itself as one big-endian int.
import java.io.IOException;

final class IntValue {
	private int value;

	IntValue(int value) {
		this.value = value;
	}

	static IntValue box(int value) {
		return new IntValue(value);
	}

	int getValue() {
		return value;
	}

	void set(int value) {
		this.value = value;
	}

	void load(DataReader in) throws IOException {
		// On an IOException the old value stays.
		value = in.readInt();
	}

	void writeTo(DataWriter out) throws IOException {
		out.writeInt(value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
