/**
 * Checked exception that carries a nonzero numeric code. Its message is Game.errorMessage for that
 * code, or the code's digits when that lookup gives null or empty text. A code of zero throws
 * IllegalArgumentException instead.
 */
public final class ErrorCodeException extends Exception {
	private String message=null;
	int code=0;
	public ErrorCodeException(int code) {
		super(""+code);
		this.code=code;
		if (this.code==0) {
			throw new IllegalArgumentException("");
		}
		message=Game.errorMessage(code);
		if (message==null || message.length()<=0) {
			message=""+this.code;
		}
	}
	public final String getMessage() {
		return message;
	}
	public final String toString() {
		return getMessage();
	}
}
