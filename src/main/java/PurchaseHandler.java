// A way to pay for a product, registered with PurchaseManager (StartupTask is the SMS one).
interface PurchaseHandler {
	// prepares the handler before isAvailable is asked
	void init();

	boolean isAvailable();

	String getName();

	// buys product for game; true only when it is paid
	boolean purchase(int product, Game game) throws Exception;

	// the text of the last purchase's outcome, shown to the player
	String getMessage();

	boolean supports(int product);
}
