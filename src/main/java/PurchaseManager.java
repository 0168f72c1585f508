/*
 * Routes purchase requests to registered PurchaseHandler objects and applies their results from a
 * persisted queue. handleEvent picks a handler that supports the event, asking the user when
 * several match, and shows that handler's message. Each queued result is four IntValues, saved
 * under a record named from the platform store prefix. processQueue applies them in order to the
 * matching Game while the platform is ready, updating a masked per-product counter and calling
 * onPurchaseResult. The handler table, the queue and slotLock each guard their own data.
 */
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

abstract class PurchaseManager extends ServiceBase {
    /**
     * Serializes the read-modify-write of the per-product counters in processQueue and
     * readCounter.
     */
    private static Object slotLock = new Object();
    /**
     * Each element is an Object[4] of IntValue: packed response code, product id, game id and
     * handler id.
     */
    private static final Vector queue = new Vector();
    private static final Object queueLock = new Object();
    /**
     * Set when loadQueue first runs, even if the read fails, so the stored queue is read at most
     * once.
     */
    private static boolean loaded = false;

    private static final Hashtable handlers = new Hashtable();

    /**
     * Tries to start a purchase.
     */
    public final boolean handleEvent(final int eventId) {
        synchronized( handlers ) {
            boolean result = false;
            PurchaseHandler[] elements;
            PurchaseHandler target = null;
            int choice = -1;

            if ((elements = findHandlers(eventId)) != null && elements.length > 0) {
                if (elements.length > 1) {
                    final String[] names = new String[elements.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = elements[i].getName();
                    }

                    if ((choice = CryptoUtil.showChoice(Constants.getLabel(Constants.CHOICE_TITLE),
                            null, names, Constants.getLabel(Constants.CONFIRM_LABEL),
                            Constants.getLabel(Constants.CANCEL_LABEL))) >= 0 && choice < elements.length) {
                        target = elements[choice];
                    }
                } else {
                    target = elements[0];
                }

                String message = null;
                if (target != null) {
                    try {
                        result = target.purchase(eventId, (Game) this);
                        message = target.getMessage();
                    } catch (Exception thrown) {
                        message = new StringBuffer().append(Constants.getLabel(Constants.ERROR_TEXT)).append(
                            ": ").append(188).toString();
                    }
                }

                if (message != null) {
                    CryptoUtil.showAlert((target == null ? null : target.getName()),
                        message, Constants.getLabel(Constants.CONFIRM_LABEL));
                }
            }

            return result;
        }
    }

    public static final boolean hasHandlers() {
        synchronized( handlers ) {
            return handlers.size() > 0;
        }
    }

    public static final boolean isActivated(final int CURRENCY) {
        synchronized( handlers ) {
            return handlers.get(new StringBuffer().append("").append(2).toString()) != null;
        }
    }

    public static final boolean hasHandlerFor(final int eventId) {
        synchronized( handlers ) {
            PurchaseHandler[] elements;
            return (elements = findHandlers(eventId)) != null && elements.length > 0;
        }
    }

    protected PurchaseManager() {
        super();
    }

    /**
     * Initializes the handler first; only a handler that reports itself available is kept, and any
     * exception from init or isAvailable leaves it unregistered.
     */
    static final void register(final PurchaseHandler handler) {
        synchronized( handlers ) {
            try {
                handler.init();
                if (handler.isAvailable()) {
                    handlers.put(new StringBuffer().append("").append(1).toString(), handler);
                }
            } catch (Exception ignore) {
            }
        }
    }

    private static PurchaseHandler getHandler(final int eventId) {
        synchronized( handlers ) {
            return (PurchaseHandler) handlers.get(new StringBuffer().append("").append(eventId).toString());
        }
    }

    /**
     * An eventId of -1 matches every handler; any other id keeps only handlers whose supports
     * returns true. Always returns an array, empty when nothing matches.
     */
    private static PurchaseHandler[] findHandlers(final int eventId) {
        synchronized( handlers ) {
            final Vector elements = new Vector();

            final Enumeration values = handlers.elements();

            while (values.hasMoreElements()) {
                final PurchaseHandler current = (PurchaseHandler) values.nextElement();

                if (eventId != -1 && ((current.supports(eventId)) == false)) {
                    continue;
                }

                elements.addElement(current);
            }

            final PurchaseHandler[] result = new PurchaseHandler[elements.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (PurchaseHandler) elements.elementAt(i);
            }

            return result;
        }
    }

    /**
     * Reads the persisted queue, because processQueue never loads it itself.
     */
    static final void restoreState() {
        loadQueue();
        final Screen screen = ServiceBase.getScreen();
        screen.items[3].setValue(Platform.decode(((byte[][]) Constants.BINARY_TABLE)[4]));
    }

    /**
     * Peeks at the head entry on each pass and removes it only after it has been applied, so an
     * entry stays in the store until it is handled. Entries with a negative product id are removed
     * without any effect.
     */
    static final void processQueue() {
        if (PurchaseManager.queue.size() <= 0 || Platform.isReady() == false
                || Platform.isEnabled() == false) {
            return;
        }

        synchronized( queueLock ) {
            boolean purchaseSuccess = true;

            while (Platform.isReady() == true
                    && Platform.isEnabled() == true && HistoryList.currentPlayer() != null) {
                Object[] data = null;
                synchronized( queue ) {
                    if (PurchaseManager.queue.size() > 0) {
                        data = (Object[]) PurchaseManager.queue.elementAt(0);
                    } else {
                        break;
                    }
                }

                if (data != null) {
                    final IntValue responseCode = (IntValue) data[0];
                    final IntValue productId = (IntValue) data[1];
                    final IntValue gameId = (IntValue) data[2];
                    final IntValue handlerId = (IntValue) data[3];
                    // Bits 16-31 minus 1 give the reply code shown in errors, and bits 0-15 give
                    // the status, where 0 means success. For example, 0x00050001 gives reply code
                    // 4 and status 1, a failure. An enqueued entry holds 0, which gives reply code
                    // -1 and status 0.
                    final int replyCode = (responseCode.getValue() >>> 16 & 0x0000ffff) - 1;

                    purchaseSuccess = ((responseCode.getValue() & 0x0000ffff) == 0);

                    String message = null;
                    // An error is reported only when the reply code is non-negative and the
                    // billing error flag is on, which it is by default.
                    if (purchaseSuccess == false && replyCode >= 0
                            && Constants.getFlag("lib.billing_show_errors", true)) {
                        message = buildMessage(handlerId.getValue(), new StringBuffer().append(Constants.getMessage(
                            Constants.ERROR_TEXT)).append(" ").append(replyCode).toString());
                    }

                    Game target;
                    if (productId.getValue() >= 0) {
                        if ((target = findTarget(responseCode.getValue(), productId.getValue(), gameId.getValue())) != null) {
                            if (purchaseSuccess == true && Constants.getFlag("lib.billing_show_success", true)) {
                                message = buildMessage(handlerId.getValue(), Constants.getMessage(Constants.SUCCESS_TEXT));
                            }

                            final int status = responseCode.getValue() & 0x0000ffff;
                            final int handler = handlerId.getValue();
                            final int product = productId.getValue();
                            synchronized( slotLock ) {
                                final int counter = ((PurchaseManager) target).readCounter(product);
                                // Status 0 adds one, status 2 subtracts one but not below 0, and
                                // any other status keeps the count; a counter of 0 with status 2
                                // stays 0. The value is stored XOR-masked with the same constant
                                // that readCounter removes.
                                final int newValue = (status == 0 ? counter + 1 : (status == 2 ? Math.max(counter
                                        - 1, 0) : counter));

                                ((ServiceBase) target).putInt(new StringBuffer().append(
                                    "_PP13145_").append(product).toString(), newValue ^ 0xf75aca7b,
                                    false);

                                // save runs in finally, so the new counter is stored even if
                                // onPurchaseResult throws.
                                try {
                                    target.onPurchaseResult(product, status, handler
                                    );
                                } finally {
                                    target.save();
                                }
                            }

                            // The entry is removed and the queue persisted only after the result
                            // has been saved.
                            synchronized( PurchaseManager.queue ) {
                                PurchaseManager.queue.removeElement(data);
                                PurchaseManager.saveQueue();
                            }

                            // Applying a result to a game other than the current one triggers
                            // notifyChange.
                            if (target != HistoryList.currentPlayer()) {
                                CryptoUtil.notifyChange();
                            }
                        }
                    } else {
                        synchronized( PurchaseManager.queue ) {
                            PurchaseManager.queue.removeElement(data);
                            PurchaseManager.saveQueue();
                        }
                    }

                    // show pop-up
                    if (message != null) {
                        CryptoUtil.showPopup(message);
                    }
                }
            }
        }
    }

    /**
     * Removes the XOR mask from the stored value. The default -145044869 is the mask 0xf75aca7b
     * read as a signed int, so a product with no stored value reads as 0.
     */
    private int readCounter(final int productId) {
        synchronized( slotLock ) {
            return getInt(new StringBuffer().append("_PP13145_").append(productId).toString(), -145044869) ^ 0xf75aca7b;
        }
    }

    /**
     * Loads any stored queue first so that saveQueue does not overwrite earlier entries. It then
     * appends a successful result with handler id 1 and saves at once. For example, enqueue(7, 3)
     * later adds one to product 7's counter on game 3, or on the current game when game 3 is not
     * loaded.
     */
    static final void enqueue(final int productId, final int gameId) {
        synchronized( queue ) {
            if (PurchaseManager.loaded == false) {
                loadQueue();
            }
            PurchaseManager.queue.addElement(new Object[] { new IntValue(0),
                new IntValue(productId),
                new IntValue(gameId),
                new IntValue(1) });
            PurchaseManager.saveQueue();
        }
    }

    /**
     * Writes a count and then each entry's four IntValues in queue order. Failures are swallowed,
     * so callers cannot tell whether the queue was stored.
     */
    private static final void saveQueue() {
        synchronized( queue ) {
            try {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                final DataWriter writer = new DataWriter(stream);

                writer.writeInt(PurchaseManager.queue.size());

                for (int i = 0; i < PurchaseManager.queue.size(); i++) {
                    final Object[] entry = (Object[]) PurchaseManager.queue.elementAt(i);
                    ((IntValue) entry[0]).writeTo(writer);
                    ((IntValue) entry[1]).writeTo(writer);
                    ((IntValue) entry[2]).writeTo(writer);
                    ((IntValue) entry[3]).writeTo(writer);
                }

                CryptoUtil.closeWriter(writer);
                CryptoUtil.saveRecord(new StringBuffer().append(
                    Platform.getStorePrefix()).append(
                    "AMPSL").toString(), stream.toByteArray());
            } catch (Exception ignore) {
            }
        }
    }

    private static final void loadQueue() {
        synchronized( queue ) {
            if (PurchaseManager.loaded == true) {
                return;
            }

            // Set before reading, so a missing or corrupt record is not retried. The queue is
            // emptied only after the record opens, so entries already in memory survive a failed
            // open.
            PurchaseManager.loaded = true;

            try {
                final DataReader reader = CryptoUtil.openRecord(new StringBuffer().append(
                    Platform.getStorePrefix()).append(
                    "AMPSL").toString());

                PurchaseManager.queue.removeAllElements();

                final int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    PurchaseManager.queue.addElement(new Object[] { reader.readIntValue(),
                        reader.readIntValue(),
                        reader.readIntValue(),
                        reader.readIntValue() });
                }

                CryptoUtil.closeReader(reader);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Prefixes text with the handler's name and ":\n" when handlerId maps to a handler with a
     * non-empty name; returns null only if building the message throws.
     */
    private static final String buildMessage(final int handlerId, final String text) {
        String result = null;

        try {
            final PurchaseHandler handler = getHandler(handlerId);
            final String elementText = (handler == null ? null : handler.getName());
            final String hdr = (elementText == null || elementText.length() <= 0 ? "" : new StringBuffer().append(elementText).append(":\n").toString());

            result = new StringBuffer().append(hdr).append(text).toString();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null only when there is no current game. A non-negative gameId selects the current
     * game when the ids match, or otherwise the game loaded from HistoryList, which is tried only
     * when the list holds more than one entry. In every other case the current game is used.
     */
    private static final Game findTarget(final int responseCode, final int productId, final int gameId) {
        synchronized( HistoryList.entries ) {
            Game target = null;
            Game focused = null;

            if ((focused = HistoryList.currentPlayer()) == null) {
                return null;
            }

            if (gameId >= 0) {
                if (gameId == focused.getId()) {
                    target = focused;
                } else {
                    if (HistoryList.size() > 1) {
                        final Game out = HistoryList.loadEntry(gameId);
                        if (out != null) {
                            target = out;
                        }
                    }
                }
            }

            if (target == null) {
                target = focused;
            }
            if (target == null) {
                target = focused;
            }

            return target;
        }
    }

    /**
     * processQueue calls this while holding slotLock, after the counter is updated and before the
     * game is saved.
     */
    protected abstract void onPurchaseResult(final int productId, final int resultCode, final int handlerId);
}
