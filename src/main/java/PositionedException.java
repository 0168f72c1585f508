/**
 * Builds its message from an optional text, the cursor's position and the cause's text, and keeps
 * the cause so printStackTrace prints that message and then the cause's own trace.
 */
public final class PositionedException extends Exception {
	private Throwable cause;
	
	public PositionedException( String s, Cursor src, Throwable cause ) {
		super( ( s == null ? "" : ( s + ' ' ) )
				+ ( src == null ? "" : ( "(position:" + src.position() + ") " ) )
				+ ( cause == null ? "" : ( "caused by: " + cause ) ) );
		this.cause = cause;
	}

	public final void printStackTrace() {
		if (cause == null) {
			super.printStackTrace();
			return;
		}

		synchronized( System.err ) {
			System.err.println( super.getMessage() + "; nested exception is:" );
			cause.printStackTrace();
		}
	}
}
