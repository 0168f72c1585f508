// 64-bit string hash: h = 31 * h + c over the string's chars, in a long (String.hashCode widened to 64 bits).
final class Hash {
	private Hash() {
	}

	static long compute(String text) {
		long hash = 0L;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				hash = 31L * hash + text.charAt(i);
			}
		}
		return hash;
	}
}
