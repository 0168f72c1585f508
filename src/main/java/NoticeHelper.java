/*
 * Gathers static helpers for a short on-screen notice, text messaging, platform requests, resource
 * loading and an installation check. showMessage wraps text and lays out a box in shared static
 * fields, and paint draws that box until two seconds after its first paint. Both methods hold the
 * lock on key, so layout and drawing never interleave. checkDevice derives a hashed device id from
 * the platform property and font metrics and stores it in Main.deviceId. verify later uses that id
 * to name a record store, posts the install id over HTTP and stores the resulting code in
 * Settings.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class NoticeHelper {
   /**
    * This byte array serves both as the lock for the notice fields and as the encoded prefix that
    * sendText passes to CryptoUtil.decode.
    */
   private static final byte[] key = new byte[0];
   /**
    * Holds the wrapped notice text, one entry per line; null means no notice is shown, and paint
    * sets it back to null once the notice expires.
    */
   private static String[] lines = null;
   private static int lineHeight = 0;
   private static int boxX;
   private static int boxY;
   private static int boxWidth;
   private static int boxHeight;
   private static int padding;
   /**
    * Records the time of the first paint of the current notice; 0 means not yet painted, so the
    * countdown starts at the first frame that draws the notice, not at showMessage.
    */
   private static long shownAt = 0L;
   private static boolean dirty = false;
   private static Class midletClass;

   private NoticeHelper() {
   }

   /**
    * Hands a StartupTask to PurchaseManager.register, which decides what runs and when.
    */
   static final void start() {
      PurchaseManager.register(new StartupTask());
   }

   /**
    * Opens the named resource through the MIDlet class object; if that class cannot be found,
    * loadClass raises NoClassDefFoundError.
    */
   static final InputStream getResource(String name) {
      // MIDlet class is looked up lazily and cached
      return (midletClass == null ? (midletClass = loadClass("javax.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream(name);
   }

   /**
    * Opens a message connection whose address is the decoded key followed by address, then sends
    * text as one text message and returns true. Any exception yields false, and the connection is
    * closed in both cases.
    */
   static final boolean sendText(String address, String text) {
      MessageConnection connection = null;

      try {
         connection = (MessageConnection)Connector.open(new StringBuffer().append(CryptoUtil.decode(key, true)).append(address).toString());
         TextMessage message = (TextMessage)connection.newMessage("text");
         message.setPayloadText(text);
         connection.send(message);
      } catch (Exception ex) {
         return false;
      } finally {
         Utils.close(connection);
      }

      return true;
   }

   /**
    * Draws the current notice as a rounded box with one centered row per line. The expiry check
    * runs inside the lock, so showMessage cannot replace lines or the box size partway through a
    * frame. Exceptions while drawing are swallowed, so the notice cannot break the caller's
    * painting.
    */
   static final void paint(Graphics g) {
      if(lines != null) {
         synchronized(key) {
            try {
               // the notice disappears 2 seconds after it was first painted
               if(shownAt == 0L) {
                  shownAt = System.currentTimeMillis();
               } else if(Utils.currentTime - shownAt > 2000L) {
                  lines = null;
               }

               if(lines != null) {
                  g.setColor(657930);
                  // Corner arcs are half the padding, e.g. 4 for a padding of 9.
                  g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, padding >> 1, padding >> 1);
                  g.setColor(16448250);
                  int index = 0;

                  for(int lineY = boxY + padding; index < lines.length; ++index) {
                     // Anchor 17 is HCENTER | TOP, so each line is centered on the middle of the
                     // screen and hangs below lineY.
                     g.drawString(lines[index], Main.screenWidth >> 1, lineY, 17);
                     lineY += lineHeight;
                  }
               }
            } catch (Exception ex) {
            }
         }
      }
   }

   /**
    * Wraps message to the screen and computes the notice box size and position, replacing any
    * current notice.
    */
   static final void showMessage(String message) {
      synchronized(key) {
         // Null or empty messages are ignored and leave any current notice in place.
         if(message != null && message.length() > 0) {
            try {
               dirty = false;
               // Resetting shownAt restarts the two-second timer at the next paint.
               shownAt = 0L;
               Font font = Font.getDefaultFont();
               int width = Main.screenWidth;
               // The wrap width leaves a margin of a quarter of the screen when wideMargin is set,
               // else an eighth; on a 240-pixel screen that gives 180 or 210 pixels.
               lines = Utils.toLines(Utils.wrapText(message, font, width - (Main.wideMargin ? width >> 2 : width >> 3)));
               lineHeight = font.getHeight();
               // Padding scales with screen width: 240 / 25 gives 9 pixels.
               padding = Main.screenWidth / 25;
               boxWidth = 0;

               for(int index = 0; index < lines.length; ++index) {
                  int lineWidth;
                  if((lineWidth = font.stringWidth(lines[index])) > boxWidth) {
                     boxWidth = lineWidth;
                  }
               }

               // The box is the widest line plus padding on both sides: a widest line of 150 with
               // padding 9 gives 168, and 3 lines of height 14 give 42 + 18 = 60.
               boxWidth += padding << 1;
               boxHeight = lines.length * lineHeight + (padding << 1);
               boxX = (Main.screenWidth >> 1) - (boxWidth >> 1);
               // The box sits one padding above the bottom edge, but is clamped to half a padding
               // from the top when it is too tall for that.
               boxY = Math.max(Main.screenHeight - boxHeight - padding, padding >> 1);
            } catch (Exception ex) {
            }
         }
      }
   }

   /**
    * Passes url to the MIDlet's platformRequest and returns its result, which in MIDP is true when
    * the MIDlet must exit before the request can be served; any exception yields false.
    */
   static final boolean openBrowser(String url) {
      boolean opened = false;

      try {
         opened = Main.getMidlet().platformRequest(url);
      } catch (Exception ex) {
         new StringBuffer().append("openBrowser(").append(url).append(")").toString();
      }

      return opened;
   }

   /**
    * Checks the installation and returns the resulting code in an IntValue, also storing it in
    * Settings under the status key. It needs Main.deviceId, which checkDevice sets. The record
    * store named after that id holds one record, which starts as Main.initialRecord and becomes
    * Main.activatedRecord after an accepted server reply.
    */
   static final IntValue verify(byte[] urlKey) {
      int code = Main.getLicenseCode();
      RecordStore store = null;
      HttpConnection connection = null;
      DataInputStream input = null;
      DataOutputStream output = null;

      try {
         // Main.installId is set before anything can throw, so it holds the path even when the
         // check fails.
         Main.installId = readInstallPath();
         String url = (String)Settings.getTable().get(CryptoUtil.decode(urlKey, true));
         new String(Main.urlPrefix);
         // Processing continues only when the Settings table has no entry under the decoded url
         // key.
         if(url != null) {
            code = -code;
            throw new Exception();
         }

         String deviceId = Main.deviceId;
         byte[] record;
         // The store name is the last 32 characters of the device id, or the whole id when it has
         // 32 characters or fewer, because Math.max keeps the start index at 0.
         if((store = RecordStore.openRecordStore(deviceId.substring(Math.max(32, deviceId.length()) - 32), true)).getNumRecords() == 0) {
            record = Main.initialRecord;
            store.addRecord(record, 0, record.length);
         } else {
            record = store.getRecord(1);
            if(new String(record).equals(new String(Main.activatedRecord))) {
               code = -code;
               Settings.getTable().put(new String(Main.statusKey), IntValue.box(code));
               throw new Exception();
            }
         }

         String target;
         // The target address comes from running url through Utils.crypt with the key from
         // Main.keyHolder.
         if((target = new String(Utils.crypt(url, Main.keyHolder.getKey(), false))).equals(new String(Main.blockedValue))) {
            code = -code;
            Settings.getTable().put(new String(Main.statusKey), IntValue.box(code));
            throw new Exception();
         }

         // With no install path there is nothing to send, so the exception path is taken.
         if(Main.installId.equals("")) {
            throw new Exception();
         }

         // Computes the value the server must answer with: a hash of the prefix, install id and
         // suffix.
         long expected = Hash.compute(new StringBuffer().append(Main.getPrefix()).append(Main.installId).append(Main.getSuffix()).toString());
         connection = (HttpConnection)Utils.openConnection(target, 3);
         connection.setRequestMethod("POST");
         connection.setRequestProperty(new String(Main.headerName), new String(Main.headerValue));
         output = connection.openDataOutputStream();
         // The request body is two zero bytes followed by the install id in modified UTF-8 with a
         // two-byte length.
         output.writeByte(0);
         output.writeByte(0);
         output.writeUTF(Main.installId);
         // the server answers with the expected hash when the install is accepted
         if(connection.getResponseCode() == 200 && (input = connection.openDataInputStream()).readLong() == expected) {
            code = -code;
            Settings.getTable().put(new String(Main.statusKey), IntValue.box(code));
            record = Main.activatedRecord;
         }

         // Record 1 is rewritten with either the record read or created above, or the activated
         // record after an accepted reply.
         store.setRecord(1, record, 0, record.length);
         String appProperty;
         // A missing property throws and goes to the catch block.
         if((appProperty = ((MIDlet)Main.getMidlet()).getAppProperty(new String(Main.propertyName))).equals(new String(Main.expectedProperty))) {
            Settings.getTable().put(new String(Main.propertyKey), IntValue.box(code));
         } else {
            int length = appProperty.length();
            String filler = "";

            // Appends one digit group per character of the property from (index << 2) & 15, which
            // cycles through 0, 4, 8 and 12; a 3-character property gives 048.
            for(int index = 0; index < length; ++index) {
               filler = new StringBuffer().append(filler).append("").append(index << 2 & 15).toString();
            }

            Settings.getTable().put(new String(Main.initialRecord), filler);
         }
      } catch (Exception ex) {
         // Every exception, including the deliberate throws above, negates code once more here and
         // stores it under the status key.
         code = -code;
         Settings.getTable().put(new String(Main.statusKey), IntValue.box(code));
      } finally {
         Utils.close(store);
         Utils.close(connection);
         Utils.close(input);
         Utils.close(output);
      }

      return new IntValue(code);
   }

   /**
    * Computes the device id and stores it in Main.deviceId for verify's record store name. It also
    * opens that store, creating it if absent, and returns false on every path.
    */
   static final boolean checkDevice(byte[] urlKey) {
      try {
         String deviceId = computeDeviceId();
         Main.deviceId = deviceId;
         RecordStore store;
         byte[] record;
         if((store = RecordStore.openRecordStore(deviceId.substring(Math.max(32, deviceId.length()) - 32), true)).getNumRecords() != 0 && (record = store.getRecord(1)) != null) {
            new String(record).equals(new String(Main.activatedRecord));
         }

         String url = (String)Settings.getTable().get(CryptoUtil.decode(urlKey, true));
         new String(Utils.crypt(url, Main.keyHolder.getKey(), false)).equals(new String(Main.blockedValue));
      } catch (Exception ex) {
      }

      return false;
   }

   /**
    * Returns the path segment just before the last slash of the property named by
    * Main.sourceProperty, but only when the property starts with the url prefix; a value ending in
    * p/q/r yields q. Anything else, including a missing property, yields an empty string.
    */
   private static final String readInstallPath() {
      String path = "";
      String prefix = new String(Main.urlPrefix);

      try {
         String source;
         if((source = Utils.readProperty(new String(Main.sourceProperty))).startsWith(prefix)) {
            // takes the last path segment before the final slash
            int lastSlash = source.lastIndexOf('/');
            path = source.substring(source.lastIndexOf('/', lastSlash - 1) + 1, lastSlash);
         }
      } catch (Exception ex) {
      }

      return path;
   }

   /**
    * Builds a string from the platform property and, for the large plain, medium bold and small
    * plain system fonts, appends the width of the string so far, the font height and the baseline
    * position. It then returns the decimal form of its Hash.compute value.
    */
   private static final String computeDeviceId() {
      String id;

      try {
         String platform;
         id = (platform = System.getProperty("microedition.platform")) != null ? platform : "";
         int[] sizes = new int[]{16, 0, 8};

         // font metrics of the device are mixed into the id
         for(int index = 0; index < sizes.length; ++index) {
            Font font;
            if((font = Font.getFont(0, index == 1 ? 1 : 0, sizes[index])) != null) {
               id = new StringBuffer().append(id).append(font.stringWidth(id)).append(new Integer(font.getHeight()).toString()).append(new Integer(font.getBaselinePosition()).toString()).toString();
            }
         }
      } catch (Exception ex) {
         // A failure partway through discards the partial data, so the id becomes the hash of an
         // empty string.
         id = "";
      }

      return new StringBuffer().append("").append(Hash.compute(id)).toString();
   }

   /**
    * Wraps Class.forName, turning a ClassNotFoundException into a NoClassDefFoundError with the
    * same message.
    */
   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
