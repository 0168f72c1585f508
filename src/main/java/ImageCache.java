/*
 * Keeps downloaded image bytes in persistent records so they can be reloaded without another
 * network request. A static index maps each lookup key to a record suffix and a save time.
 * loadIndex reads the index lazily, saveIndex rewrites it in full, and every index operation
 * synchronizes on the entries table. fetchAndCache downloads an image and stores it in the slot
 * that nextFreeSlot picks. loadCached returns it while the stored version string matches, and
 * expired or mismatched records are deleted. Instances only carry per-request fields through
 * static accessors, and enqueue hands them to a single WorkerThread.
 */
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Caches downloaded images in the record store.
 */
public final class ImageCache {
    /**
     * Set once the index has been read, even after a failed read, and never reset here, so the
     * store is read for the index at most once per run.
     */
    private static boolean loaded = false;

    /**
     * Maps a lookup key to a two-element array: [0] is the suffix appended to DATA_STORE_NAME to
     * name the data record, and [1] is the save time in milliseconds as a decimal string. The
     * table is also the monitor for all index access.
     */
    private static final Hashtable entries = new Hashtable();

    private static final Object lock = new Object();
    private static final Vector pending = new Vector();

    /**
     * Non-null while a loader thread exists; enqueue starts a new one only when this is null.
     */
    private static WorkerThread worker = null;

    private String key = null;
    private int width = 0;
    private int height = 0;
    private String source = null;
    private Image image = null;

    private int useCount = 0;

    private static void removeEntry(final String key) {
        synchronized( entries ) {
            if (key == null || key.length() <= 0) {
                return;
            }
            // Loads the index first so that saveIndex does not overwrite an unread index with a
            // table holding only this change.
            ImageCache.loadIndex();

            String RMSKey = null;

            if ((RMSKey = ((String[]) entries.get(key))[0]) != null) {
                CryptoUtil.deleteRecord(DATA_STORE_NAME + RMSKey);
                entries.remove(key);
                ImageCache.saveIndex();
            }
        }
    }

    /**
     * Deletes every data record named in the index, then empties and saves the index. A failure on
     * one record is ignored so the remaining records are still deleted.
     */
    private static void clearEntries() {
        synchronized( entries ) {
            ImageCache.loadIndex();
            final Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                try {
                    final String oldKey = (String) keys.nextElement();
                    final String oldRMSKey = ((String[]) entries.get(oldKey))[0];
                    CryptoUtil.deleteRecord(ImageCache.DATA_STORE_NAME + oldRMSKey);
                } catch (Exception ignore) {
                }
            }

            entries.clear();
            ImageCache.saveIndex();
        }
    }

    /**
     * Name of the index record; each image record uses this name followed by its slot suffix, so
     * slot 3 is this name plus "3".
     */
    private static final String DATA_STORE_NAME = "AIRS9067";

    private ImageCache() {
        super();
    }

    /**
     * Reads an int count, then the key, slot suffix and timestamp strings for each entry. Expired
     * entries are skipped and their data records deleted. If the record is missing or unreadable,
     * entries read before the failure stay in the table and the index still counts as loaded.
     */
    private static final void loadIndex() {
        synchronized( entries ) {
            if (ImageCache.loaded == true) {
                return;
            }

            ImageCache.entries.clear();

            try {
                final DataReader reader = CryptoUtil.openRecord(ImageCache.DATA_STORE_NAME);
                final long now = System.currentTimeMillis();

                final int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    final String key = reader.readString();
                    final String[] rmsKey = new String[2];
                    rmsKey[0] = reader.readString();
                    rmsKey[1] = reader.readString();

                    // A timestamp that does not parse stays 0, so now minus 0 is far above the
                    // limit and the entry is discarded with its record; because of Math.abs, a
                    // stamp more than 14 days ahead of now also expires.
                    long timestamp = 0;
                    try {
                        timestamp = Long.parseLong(rmsKey[1]);
                    } catch (Exception ignore) {
                    }

                    // entries expire after 14 days
                    if (Math.abs(now - timestamp) < 1209600000L) {
                        ImageCache.entries.put(key, rmsKey);
                    } else {
                        CryptoUtil.deleteRecord(ImageCache.DATA_STORE_NAME + rmsKey[0]);
                    }
                }

                CryptoUtil.closeReader(reader);
            } catch (Exception ignore) {
            }

            // Set outside the try, so a missing index counts as empty and is not reread on every
            // call.
            ImageCache.loaded = true;
        }
    }

    /**
     * Writes the format that loadIndex reads. Failures are swallowed, so callers cannot tell
     * whether the index was stored.
     */
    private static final void saveIndex() {
        synchronized( entries ) {
            try {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                final DataWriter writer = new DataWriter(stream);

                writer.writeInt(ImageCache.entries.size());

                final Enumeration keys = ImageCache.entries.keys();
                while (keys.hasMoreElements()) {
                    final String key = (String) keys.nextElement();
                    final String[] rmsKey = (String[]) ImageCache.entries.get(key);
                    writer.writeString(key);
                    writer.writeString(rmsKey[0]);
                    writer.writeString(rmsKey[1]);
                }

                CryptoUtil.closeWriter(writer);
                CryptoUtil.saveRecord(ImageCache.DATA_STORE_NAME, stream.toByteArray());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Any failure, including a missing resource, yields null.
     */
    private static final Image createFromResource(String source) {
        Image image = null;

        try {
            image = Image.createImage(source);
        } catch (Exception ignore) {
        }
        return image;
    }

    /**
     * Returns the image only when its record begins with the same version string; the record holds
     * that string, an int byte count and the encoded bytes. A version mismatch removes the entry
     * and its record. A null or empty key, a null version, a missing entry or any read error gives
     * null.
     */
    private static final Image loadCached(final String key, final String version) {
        synchronized( entries ) {
            if (key == null || key.length() == 0 || version == null) {
                return null;
            }

            ImageCache.loadIndex();

            Image result = null;
            String[] rmsKey = null;
            DataReader reader = null;

            try {
                if ((rmsKey = (String[]) ImageCache.entries.get(key)) != null) {
                    if (rmsKey[0] != null && (reader = CryptoUtil.openRecord(ImageCache.DATA_STORE_NAME + rmsKey[0])) != null) {
                        if (version.equals(reader.readString()) == true) {
                            final byte[] buffer = new byte[reader.readInt()];
                            reader.readFully(buffer);
                            result = Image.createImage(buffer, 0, buffer.length);
                        } else {
                            ImageCache.removeEntry(key);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            // Runs after the try so that a reader opened before a failure is still closed.
            CryptoUtil.closeReader(reader);

            return result;
        }
    }

    /**
     * Downloads source with a GET request and decodes it, and returns the image even when caching
     * is skipped or fails. The second parameter serves as the version string and the entry is
     * keyed by source, so loadCached finds it with the same source and version. A null version
     * skips caching, and any download or decode error returns null.
     */
    private static final Image fetchAndCache(final String source, final String key) {
        try {
            final byte[] rawData = CryptoUtil.httpRequest(source, "GET", null);
            final Image result;

            if ((result = Image.createImage(rawData, 0, rawData.length)) != null) {

                if (key != null) {
                    final String version = key;
                    final String name = source;
                    final byte[] data = rawData;

                    synchronized( entries ) {
                        if (data != null && data.length != 0 && name != null && name.length() != 0 && version != null) {
                            ImageCache.loadIndex();
                            DataWriter writer;
                            try {
                                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                writer = new DataWriter(stream);

                                writer.writeString(version);
                                writer.writeInt(data.length);
                                writer.write(data);

                                // Picked before the record is written; when none of the 100 slots
                                // is free, nextFreeSlot has already cleared the cache and returns
                                // "0".
                                final String rmsKey = ImageCache.nextFreeSlot();

                                CryptoUtil.closeWriter(writer);
                                CryptoUtil.saveRecord(ImageCache.DATA_STORE_NAME + rmsKey, stream.toByteArray());
                                // The index entry is added only after the record is saved, and it
                                // is stamped with the current time that loadIndex checks for
                                // expiry.
                                ImageCache.entries.put(name, new String[] { rmsKey,
                                    new StringBuffer().append("").append(System.currentTimeMillis()).toString() });
                                ImageCache.saveIndex();

                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            return result;
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Tries suffixes 0 to 99 and returns the first one that no entry uses, or one whose record can
     * no longer be opened. With entries on "0" and "1" whose records exist, it returns "2".
     */
    private static final String nextFreeSlot() {
        synchronized( entries ) {
            ImageCache.loadIndex();

            for (int i = 0; i < 100; i++) {
                final Enumeration keys = ImageCache.entries.keys();
                boolean found = false;

                while (keys.hasMoreElements()) {
                    final String[] rmsKey = (String[]) ImageCache.entries.get(keys.nextElement());

                    if ((new StringBuffer().append("").append(i).toString()).equals(rmsKey[0])) {
                        found = true;
                        break;
                    }
                }

                final DataReader reader;
                if (found == false || (reader = CryptoUtil.openRecord(ImageCache.DATA_STORE_NAME + i)) == null) {
                    return new StringBuffer().append("").append(i).toString();
                }
                CryptoUtil.closeReader(reader);
            }

            // found no free slot - clear entire cache!
            clearEntries();

            return "0";
        }
    }

    public final String toString() {
        return super.toString();
    }

    static Object getLock() {
        return lock;
    }

    static Vector getPending() {
        return pending;
    }

    static WorkerThread getWorker() {
        return worker;
    }

    /**
     * Resetting the field lets the next enqueue start a new thread.
     */
    static WorkerThread clearWorker() {
        worker = null;
        return null;
    }

    static Image getImage(final ImageCache entry) {
        return entry.image;
    }

    static String getKey(final ImageCache entry) {
        return entry.key;
    }

    static Image setImage(final ImageCache entry, final Image image) {
        entry.image = image;
        return image;
    }

    static Image loadResource(final String source) {
        return createFromResource(source);
    }

    static String getSource(final ImageCache entry) {
        return entry.source;
    }

    static Image getCached(final String key, final String version) {
        return loadCached(key, version);
    }

    static Image download(final String source, final String version) {
        return fetchAndCache(source, version);
    }

    /**
     * Pre-increments, so the first call returns 1.
     */
    static int incrementUseCount(final ImageCache entry) {
        return ++entry.useCount;
    }

    // queues the entry and starts the loader thread if none is running
    static void enqueue(final ImageCache entry) {
        // The append and the null check share the pending monitor, so two concurrent enqueue calls
        // cannot both start a thread.
        synchronized( pending ) {
            pending.addElement(entry);
            if (worker == null) {
                worker = new WorkerThread();
                worker.start();
            }
        }
    }
}
