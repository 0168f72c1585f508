// The SMS billing handler that NoticeHelper.start registers: a purchase sends the billing SMS and is paid only once the billing service confirms it.
final class StartupTask implements PurchaseHandler {
	// the products: 0 five super-ability charges, 1 respawns on a level
	private static final int PRODUCTS = 2;

	// the billing number (setting BILLING_NUMBER)
	private String number = null;
	private String message = null;

	StartupTask() {
	}

	public void init() {
		number = Game.setting("BILLING_NUMBER");
	}

	public boolean isAvailable() {
		return number != null;
	}

	public String getName() {
		return Strings.get("PAY_SMS");
	}

	// sends "<product> <profile id>" to the billing number, then asks the billing service whether it is paid
	public boolean purchase(int product, Game game) throws Exception {
		message = null;
		String text = new StringBuffer().append(product).append(' ').append(game.getId()).toString();
		if (!CryptoUtil.sendSms(number, text)) {
			message = Strings.get("SMS_ERR");
			return false;
		}
		if (isPaid(product, game.getId())) {
			PurchaseManager.enqueue(product, game.getId());
			message = Constants.getMessage(Constants.SUCCESS_TEXT);
			return true;
		}
		message = Game.setting("BILLING_UNPAID");
		if (message == null) {
			message = Constants.getLabel(Constants.ERROR_TEXT);
		}
		return false;
	}

	public String getMessage() {
		return message;
	}

	public boolean supports(int product) {
		return product >= 0 && product < PRODUCTS;
	}

	// the confirmation of the billing service (setting BILLING_URL): GET <url>/billing?product=P&id=ID answers PAID or UNPAID
	private static boolean isPaid(int product, int id) {
		String url = Game.serverUrl("BILLING_URL");
		if (url == null) {
			return false;
		}
		try {
			byte[] answer = CryptoUtil.httpRequest(new StringBuffer().append(url).append("/billing?product=").append(product)
					.append("&id=").append(id).toString(), "GET", null);
			return CryptoUtil.decode(answer, true).trim().equals("PAID");
		} catch (Exception e) {
			return false;
		}
	}
}
