// The library's name for java.lang.System: each member delegates to System.
import java.io.PrintStream;

final class UnDemo {
	static final PrintStream out = System.out;
	static final PrintStream err = System.err;

	private UnDemo() {
	}

	static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	static void gc() {
		System.gc();
	}

	static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	static String getProperty(String key) {
		return System.getProperty(key);
	}
}
