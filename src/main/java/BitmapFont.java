/*
 * Renders text with glyph images loaded from numbered resource pages, or with the device default
 * font when useSystemFont is set. The constructor reads each page's glyph table and images, then
 * sorts the glyphs by character so findCharIndex can binary search them. getStringWidth and
 * drawString both walk a string glyph by glyph, adding each glyph's advance. wrapText breaks text
 * into lines that fit a width, using spaces, '^' paragraph breaks and '~' or '`' break points
 * inside long words; format fills "{n}" placeholders.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	private static boolean fontLoaded = false;
	private static boolean fontCached = false;
	public boolean useSystemFont = false;
	private char[] chars;
	/**
	 * One entry per glyph in chars, same order: x offset, y offset and advance in pixels, as
	 * drawString uses them.
	 */
	private byte[][] glyphMetrics;
	private Image[] glyphImages;
	private int height;
	/**
	 * Advance for ' '; the space glyph gets no image or chars entry and is handled apart in width
	 * and drawing.
	 */
	private int spaceWidth;

	public BitmapFont(String resourceName) {
		this(resourceName, 0);
	}

	/**
	 * Loads pages resourceName+"0", "1", … until openResource returns null for a ".dat" name. Each
	 * ".dat" holds an unsigned glyph count, then per glyph a char and three metric bytes, then a
	 * height byte. A failed read prints the error and returns, leaving the glyph arrays unset.
	 */
	public BitmapFont(String resourceName, int colorIndex) {
		Vector images = new Vector();
		Vector metrics = new Vector();
		String charSet = "";
		int pageNumber = 0;

		boolean done = false;

		while (!done) {
			InputStream fontStream = CryptoUtil.openResource(resourceName + pageNumber + ".dat");

			if (fontStream == null) {
				done = true;
			} else {
				DataInputStream fontDataStream = new DataInputStream(fontStream);
				int glyphCount;
				char[] glyphChars;
				byte[][] glyphInfo;

				try {
					glyphCount = fontDataStream.readByte() & 0xff;
					glyphChars = new char[glyphCount];
					glyphInfo = new byte[glyphCount][3];

					for (int i = 0; i < glyphCount; i++) {
						glyphChars[i] = fontDataStream.readChar();
						glyphInfo[i][0] = fontDataStream.readByte();
						glyphInfo[i][1] = fontDataStream.readByte();
						glyphInfo[i][2] = fontDataStream.readByte();
					}

					// Each page overwrites height, so the last page read sets it.
					this.height = fontDataStream.readByte();
					fontDataStream.close();
				} catch (Exception error) {
					System.out.println("Font file " + resourceName + pageNumber + ".dat is corrupted.");
					error.printStackTrace();
					return;
				}

				InputStream imageStream = CryptoUtil.openResource(resourceName + pageNumber + ".pak");
				ImagePak imagePak = new ImagePak(imageStream);

				for (int i = 0; i < glyphCount; i++) {
					if (glyphChars[i] != ' ') {
						charSet = charSet + glyphChars[i];
						metrics.addElement(glyphInfo[i]);
						// Images in the ".pak" are looked up by the glyph's position in this
						// page's table plus the colour index as a string.
						String glyphName = i + "";
						String colorSuffix = colorIndex + "";
						Image glyphImage = imagePak.getImage(glyphName, colorSuffix, false);
						images.addElement(glyphImage);
					} else {
						spaceWidth = glyphInfo[i][2];
					}
				}

				pageNumber++;
			}
		}

		// The three lists were filled in step, so index i of chars, glyphImages and glyphMetrics
		// describe one glyph.
		int totalChars = charSet.length();
		chars = new char[totalChars];
		charSet.getChars(0, totalChars, chars, 0);
		glyphImages = new Image[totalChars];
		images.copyInto(glyphImages);
		glyphMetrics = new byte[totalChars][];
		int metricCount = metrics.size();

		for (int i = 0; i < metricCount; i++) {
			glyphMetrics[i] = (byte[]) metrics.elementAt(i);
		}

		// Selection sort by character so findCharIndex can binary search
		for (int i = 0; i < totalChars; i++) {
			char minChar = chars[i];
			int minIndex = i;

			for (int j = i + 1; j < totalChars; j++) {
				if (minChar > chars[j]) {
					minChar = chars[j];
					minIndex = j;
				}
			}

			if (i != minIndex) {
				char tempChar = chars[i];
				Image tempImage = glyphImages[i];
				byte[] tempMetric = glyphMetrics[i];
				chars[i] = chars[minIndex];
				glyphImages[i] = glyphImages[minIndex];
				glyphMetrics[i] = glyphMetrics[minIndex];
				chars[minIndex] = tempChar;
				glyphImages[minIndex] = tempImage;
				glyphMetrics[minIndex] = tempMetric;
			}
		}
	}

	final int getHeight() {
		if (this.useSystemFont) {
			return Font.getDefaultFont().getHeight();
		}
		return this.height;
	}

	/**
	 * Binary search over the sorted chars; returns the index of a match or -1. If a character
	 * appears on two pages, either copy may be returned.
	 */
	private int findCharIndex(char target) {
		int low = 0;
		int high = this.chars.length - 1;

		do {
			int mid = (high + low) >> 1;
			char midChar = this.chars[mid];
			if (midChar > target) {
				high = mid - 1;
			} else {
				if (midChar >= target) {
					return mid;
				}
				low = mid + 1;
			}
		} while (low <= high);

		return -1;
	}

	/**
	 * Sums advances; characters missing from the font add nothing, so "a?b" with no '?' glyph is
	 * as wide as "ab".
	 */
	final int getStringWidth(String text) {
		if (this.useSystemFont) {
			return Font.getDefaultFont().stringWidth(text);
		}

		int width = 0;

		for (int i = 0; i < text.length(); i++) {
			char currentChar = text.charAt(i);

			if (currentChar == 32) {
				width += this.spaceWidth;
			} else {
				int index = this.findCharIndex(currentChar);
				if (index != -1) {
					width += this.glyphMetrics[index][2];
				}
			}
		}

		return width;
	}

	/**
	 * For the bitmap path, anchor flags shift the start point before drawing: HCENTER moves x left
	 * by half the text width, RIGHT by the full width, BOTTOM moves y up by the height.
	 */
	final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
		if (this.useSystemFont) {
			try {
				graphics.drawString(text, x, y, anchor);
			} catch (Exception ignored) {
			}
		} else {
			if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
				x -= this.getStringWidth(text) >> 1;
			}

			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
				x -= this.getStringWidth(text);
			}

			// When bit 64 is set, y moves up by half the height.
			if ((anchor & 64) == 64) {
				y -= this.getHeight() >> 1;
			}

			if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
				y -= this.getHeight();
			}

			int cursorX = x;

			for (int i = 0; i < text.length(); i++) {
				char currentChar = text.charAt(i);

				if (currentChar == 32) {
					cursorX += this.spaceWidth;
				} else {
					int index = this.findCharIndex(currentChar);
					if (index != -1) {
						// Anchor 20 is Graphics.TOP | Graphics.LEFT, so each glyph's top-left
						// corner sits at the pen position plus its stored offsets.
						graphics.drawImage(this.glyphImages[index], cursorX + this.glyphMetrics[index][0], y + this.glyphMetrics[index][1], 20);
						cursorX += this.glyphMetrics[index][2];
					}
				}
			}
		}
	}

	/**
	 * Replaces "{n}" with args[n]; for example "Hi {0}!" with {"Bob"} gives "Hi Bob!". An index
	 * past the end of args inserts nothing, and a '{' at the very end is dropped.
	 */
	public static String format(String template, Object[] args) {
		boolean inPlaceholder = false;
		StringBuffer result = new StringBuffer();
		int length = template.length();

		for (int i = 0; i < length; i++) {
			if (inPlaceholder) {
				inPlaceholder = false;
				// i is the first character after '{'; on success, i jumps to the '}', so the
				// loop's increment resumes after it.
				int endIndex = template.indexOf('}', i);
				
				if (endIndex >= 0) {
					try {
						int argIndex = Integer.parseInt(template.substring(i, endIndex));
						
						if (argIndex < args.length) {
							result.append(args[argIndex]);
						}
						
						i = endIndex;
					} catch (Exception e) {
						// Non-numeric content: emit the '{' and this character literally and keep
						// scanning from the next one.
						result.append('{').append(template.charAt(i));
					}
				} else {
					result.append('{').append(template.charAt(i));
				}
			} else if (template.charAt(i) == '{') {
				// A '{' followed by another '{' before the next '}' is emitted as plain text, so
				// only the innermost brace opens a placeholder.
				int nextOpen = template.indexOf('{', i + 1);
				int nextClose = template.indexOf('}', i);

				if (nextOpen >= 0 && nextOpen < nextClose) {
					result.append(template.charAt(i));
				} else {
					inPlaceholder = true;
				}
			} else {
				result.append(template.charAt(i));
			}
		}

		return result.toString();
	}

	/**
	 * Returns a Vector of line strings, each no wider than maxWidth where break points allow.
	 */
	public final Vector wrapText(String text, int maxWidth) {
		Vector lines = new Vector();

		// At width 128, each occurrence of the first escaped character becomes "- " and text is
		// cut at the first occurrence of the second.
		if (GameView2.width == 128) {
			int index;
			while ((index = text.indexOf("\u043f")) != -1) {
				text = text.substring(0, index) + "- " + text.substring(index + 1);
			}

			if ((index = text.indexOf("\u0433")) != -1) {
				text = text.substring(0, index);
			}
		}

		// && binds tighter than ||, so wrapping runs when the text is too wide and has a space, or
		// whenever it holds '^', '~' or '`'; otherwise the text is one line unchanged.
		if (this.getStringWidth(text) >= maxWidth && text.indexOf(" ", 0) != -1 || text.indexOf('^', 0) != -1
				|| text.indexOf('~', 0) != -1 || text.indexOf('`', 0) != -1) {
			String paragraphs[] = CryptoUtil.split(text, '^');

			for (int i = 0; i < paragraphs.length; i++) {
				String paragraph = paragraphs[i];
				String currentLine = "";
				boolean lastWord = false;
				int wordEnd;
				wordEnd = 0;
				int lineWidth = 0;

				// Scans words between single spaces; lineWidth of 0 means the next word starts a
				// new line with no leading space.
				while (!lastWord) {
					int start = wordEnd;
					wordEnd = paragraph.indexOf(' ', wordEnd);

					if (wordEnd == -1) {
						wordEnd = paragraph.length();
						lastWord = true;
					}

					String word = paragraph.substring(start, wordEnd);
					int wordWidth;

					if (lineWidth == 0) {
						wordWidth = lineWidth + this.getStringWidth(word);
					} else {
						wordWidth = lineWidth + this.getStringWidth(" " + word);
					}

					if (wordWidth <= maxWidth) {
						if (lineWidth == 0) {
							currentLine = currentLine + word;
						} else {
							currentLine = currentLine + " " + word;
						}

						lineWidth = wordWidth;

						if (lastWord) {
							if (currentLine.endsWith("|")) {
								currentLine = currentLine.substring(0, currentLine.length() - 1) + "-";
							}

							lines.addElement(currentLine);
						}
					} else {
						// A line whose width is 0 is not emitted, so a first word that is too wide
						// does not produce an empty line.
						if (this.getStringWidth(currentLine) > 0) {
							if (currentLine.endsWith("|")) {
								currentLine = currentLine.substring(0, currentLine.length() - 1) + "-";
							}

							lines.addElement(currentLine);
						}

						// Shortens an over-wide word until it fits: a leading '~' or '`' is
						// skipped, then the cut goes to the last '`' (dropped), else the last '~'
						// (turned into '|', kept), else one character off the end.
						if ((wordWidth = this.getStringWidth(word)) > maxWidth) {
							String cutWord;
							while (wordWidth > maxWidth) {
								cutWord = paragraph.substring(start, wordEnd);

								if (cutWord.startsWith("~") || cutWord.startsWith("`")) {
									start++;
									cutWord = paragraph.substring(start, wordEnd);
								}

								if (cutWord.lastIndexOf('`') != -1) {
									wordEnd = start + cutWord.lastIndexOf('`');
								} else if (cutWord.lastIndexOf('~') != -1) {
									wordEnd = start + cutWord.lastIndexOf('~');
									// The '|' written into paragraph is kept on the line end and
									// later replaced by '-'.
									paragraph = paragraph.substring(0, wordEnd) + "|" + paragraph.substring(wordEnd + 1);
									wordEnd++;
								} else {
									wordEnd--;
								}

								word = paragraph.substring(start, wordEnd);
								wordWidth = this.getStringWidth(word);
								lastWord = false;
							}

							// Cancels the increment at the loop's end so the next scan starts
							// right at the cut point, and the rest of the word is wrapped onto
							// following lines.
							wordEnd--;
						}

						currentLine = word;
						lineWidth = this.getStringWidth(currentLine);

						if (lastWord) {
							if (currentLine.endsWith("|")) {
								currentLine = currentLine.substring(0, currentLine.length() - 1) + "-";
							}

							lines.addElement(currentLine);
						}
					}

					// Steps past the space that ended this word.
					wordEnd++;
				}
			}

			return lines;
		} else {
			lines.addElement(text);
			return lines;
		}
	}
}
