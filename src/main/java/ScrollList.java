import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical list with two modes: selectable labels with per-item int data, or read-only lines of
 * wrapped text. Scrolling is in pixels. While targetScroll >= 0, update eases toward it and
 * ignores other input.
 */
public final class ScrollList {

    /**
     * Static and shared by every list. Once any list is configured on a narrow screen it stays
     * set, and alternateToggle then halves the marquee speed.
     */
    private static boolean useAlternate = false;
    private static boolean alternateToggle = false;

    public Vector items;

    // Selectable list mode
    private static final int MODE_SELECTABLE = 0;
    // Text block mode
    private static final int MODE_TEXT = 1;

    // List rendering rectangle
    public int x;
    public int y;
    public int width;
    public int height;

    // Size of a single item
    public int itemHeight;

    // Horizontal text alignment
    private int alignment;

    // Number of items
    public int itemCount;
    // Currently selected item
    public int selectedIndex;

    // Current scroll offset
    public int scrollOffset;

    // Current visible height
    public int visibleHeight;
    // Total item height
    public int contentHeight;

    // Horizontal offset used when scrolling long labels
    private int highlightX;
    // Horizontal scroll step in pixels
    private int highlightStep;
    /**
     * Static and shared by every list: the item under the current press. It is cleared by a drag
     * and on release.
     */
    private static int lastFocusedItem = -1;
    /**
     * Rows kept between the selection and the view edge when stepping with keys. Set to a third of
     * the visible rows in addItem.
     */
    private int scrollMargin;

    // Target scroll position for smooth scrolling
    public int targetScroll;
    // Last touch Y position for dragging
    private int lastTouchY;
    // Last scroll direction during touch dragging
    private int scrollDirection;
    private boolean highlightArmed;
    // Item chosen during the last update, or -1
    public int pendingIndex;
    private BitmapFont font;
    /**
     * Used for disabled items.
     */
    private BitmapFont altFont;
    // Per-item associated data
    private Vector itemData;
    // Bitmask of items; a set bit marks an enabled item
    private int enabledMask;

    /**
     * Non-null text makes a read-only block wrapped to the width. Null starts an empty selectable
     * list to fill with addItem. flags is the horizontal Graphics anchor and applies in both
     * modes.
     */
    public final void configure(int x, int y, int width, int height, String text, int flags, BitmapFont normalFont, BitmapFont altFont) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = normalFont;
        this.altFont = altFont;

        // Initial scroll position
        this.scrollOffset = 0;
        // Target scroll position (-1 means no target)
        this.targetScroll = -1;
        // Current scroll direction
        this.scrollDirection = 0;

        if (text != null) {
            // Text block mode
            this.mode = MODE_TEXT;
            this.itemData = null;
            this.items = null;

            // Wrap text into lines
            this.items = normalFont.wrapText(text, this.width);

            // Item count equals number of lines
            this.itemCount = this.items.size();

            // Item height equals text line height
            this.itemHeight = normalFont.getHeight();

            // Total height of all lines
            this.contentHeight = this.itemCount * this.itemHeight;

            // Visible height rounded to complete lines
            this.visibleHeight = height / this.itemHeight * this.itemHeight;
            // Example: height 100 with 12-pixel lines gives 96, i.e. 8 whole lines. A 5-line text
            // shrinks it to 60, so visibleHeight never exceeds contentHeight.
            if (this.visibleHeight > this.contentHeight) {
                this.visibleHeight = this.contentHeight;
            }
        } else {
            // Selectable list mode
            this.mode = MODE_SELECTABLE;
            this.itemData = null;
            this.items = null;
            this.items = new Vector();
            this.itemData = new Vector();
            // Row height comes from the screen, not the font; paint centres the text vertically
            // inside each row.
            this.itemHeight = GameScreen.itemHeight;
            this.selectedIndex = 0;
            this.itemCount = 0;
            this.contentHeight = 0;
            this.highlightX = x;

            // Scroll step proportional to view width
            this.highlightStep = width / 85;
            // Views narrower than 85 pixels give a step of 0, which is replaced by 3.
            if (this.highlightStep == 0) {
                this.highlightStep = 3;
            }

            // Use alternate scrolling on very small screens
            if (GameView2.width < 130) {
                // On screens under 130 pixels wide the marquee moves 1 pixel every other frame.
                this.highlightStep = 1;
                useAlternate = true;
            }

            // All items start enabled
            this.enabledMask = -1;
            this.highlightArmed = false;
        }

        // Save text alignment
        this.alignment = flags;
        // Clear last touch position
        this.lastTouchY = -1;
    }

    /**
     * Selectable mode only; items and itemData are null in text mode.
     */
    public final void addItem(String label, int data) {
        // Add label
        this.items.addElement(label);

        // Add associated data
        this.itemData.addElement(new Integer(data));

        // Update item count
        this.itemCount++;

        // Update total height
        this.contentHeight += this.itemHeight;

        // Update visible height
        this.visibleHeight = height / this.itemHeight * this.itemHeight;
        if (this.visibleHeight > this.contentHeight) {
            this.visibleHeight = this.contentHeight;
        }

        // Example: 5 visible rows give a margin of 1, and 2 rows give 0.
        this.scrollMargin = getVisibleCount() / 3;
    }

    public final String getItem(int index) {
        return (String) this.items.elementAt(index);
    }

    /**
     * Selectable mode only, since itemData is null in text mode.
     */
    public final int getItemData(int index) {
        return ((Integer) this.itemData.elementAt(index)).intValue();
    }

    /**
     * The clip is limited to visibleHeight so partly scrolled rows are cut at both ends. Example:
     * offset 30, rows 20, font 12 starts at item 1, with drawY = y - 10 + 10 - 6 = y - 6.
     */
    public final void paint(Graphics g) {
        // Save current clipping area
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Set local clipping area
        g.setClip(this.x, this.y, this.width, this.visibleHeight);

        int drawX = 0;

        // Calculate horizontal position
        switch (this.alignment) {
            // Any value other than exactly HCENTER or RIGHT, including combined flags, draws from
            // the left edge.
            default:
                drawX = this.x;
                break;

            case Graphics.HCENTER:
                drawX = this.x + this.width / 2;
                break;

            case Graphics.RIGHT:
                drawX = this.x + this.width;
                break;
        }

        // Calculate first visible item
        int firstVisibleItem = this.scrollOffset / this.itemHeight;

        // Calculate initial vertical draw position
        int drawY = this.y - this.scrollOffset % this.itemHeight
                + this.itemHeight / 2
                - this.font.getHeight() / 2;

        // Draw visible items
        while (drawY < this.y + this.visibleHeight
                && firstVisibleItem < this.items.size()) {
            // Get current item text
            String itemText = (String) this.items.elementAt(firstVisibleItem);

            if (this.mode == MODE_SELECTABLE) {
                // Get text width
                int textWidth = this.font.getStringWidth(itemText);

                // Disabled item
                if (!this.isItemEnabled(firstVisibleItem)) {
                    // Text wider than view width
                    if (textWidth > this.width) {
                        // Long disabled labels are pinned to the left edge and clipped, not
                        // scrolled.
                        this.altFont.drawString(g, itemText, this.x, drawY,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        this.altFont.drawString(g, itemText, drawX, drawY,
                                this.alignment | Graphics.TOP);
                    }
                } else {
                    // Text wider than view width
                    if (textWidth > this.width) {
                        // Selected scrolling item
                        if (firstVisibleItem == this.selectedIndex) {

                            if (useAlternate) {
                                // Move every second frame
                                if (alternateToggle) {
                                    this.highlightX -= this.highlightStep;
                                }
                                alternateToggle = !alternateToggle;
                            } else {
                                // Move every frame
                                this.highlightX -= this.highlightStep;
                            }

                            // Loop scrolling text
                            if (this.highlightX + textWidth <= this.x) {
                                // Once the first copy has fully left the left edge, it jumps
                                // forward by one text width plus half the view, to where the
                                // second copy was. This keeps the loop seamless. Example: view
                                // 100, text 150 means a jump of 200.
                                this.highlightX += textWidth + this.width / 2;
                            }

                            // The second copy trails the first by half the view width.
                            int secondDrawX = this.highlightX
                                    + textWidth
                                    + this.width / 2;

                            // Draw first copy
                            this.font.drawString(g, itemText, this.highlightX,
                                    drawY, Graphics.LEFT | Graphics.TOP);

                            // Draw second copy
                            if (secondDrawX < this.x + this.width) {
                                this.font.drawString(g, itemText, secondDrawX,
                                        drawY, Graphics.LEFT | Graphics.TOP);
                            }
                        } else {
                            // Draw beginning of long text
                            this.font.drawString(g, itemText, this.x, drawY,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        // Text fits in view width
                        this.font.drawString(g, itemText, drawX, drawY,
                                this.alignment | Graphics.TOP);
                    }
                }
            } else {
                // Text block mode
                this.font.drawString(g, itemText, drawX, drawY,
                        this.alignment | Graphics.TOP);
            }

            // Update vertical draw position
            drawY += this.itemHeight;

            // Next item
            firstVisibleItem++;
        }

        // Restore previous clipping area
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * An active eased scroll runs first and returns, so key and touch input wait until it lands.
     * Example: offset 0 toward 40 goes 20, 30, 35, 37, 39, 40. The speed is half the distance, at
     * least 2, and clamped at the target. The target is cleared on the following update.
     */
    public final void update() {
        // -1 means no target; 0 is a valid target.
        if (this.targetScroll >= 0) {
            // Calculate scroll distance
            int distance = this.scrollOffset - this.targetScroll;

            // Calculate scroll speed
            int speed = Math.abs(distance / 2);

            // Minimum scroll speed
            if (speed < 2) {
                speed = 2;
            }

            // Increase offset towards target
            if (distance < 0) {
                this.scrollOffset += speed;

                // Target reached
                if (this.scrollOffset > this.targetScroll) {
                    this.scrollOffset = this.targetScroll;
                }
            } // Decrease offset towards target
            else if (distance > 0) {
                this.scrollOffset -= speed;

                // Target reached
                if (this.scrollOffset < this.targetScroll) {
                    this.scrollOffset = this.targetScroll;
                }
            } else {
                // Clear target scroll
                this.targetScroll = -1;
                // Clear scroll direction
                this.scrollDirection = 0;
            }

            // Skip other input handling while scrolling
            return;
        }

        // Pointer states as handled here: 1 new press, 2 held or dragging, -1 released, 0 idle.
        if (((Input.pointerState == 0)
                || (Input.pointerState == -1))) {
            // Reset last touch position
            this.lastTouchY = -1;
        }

        // A press outside the list clears lastTouchY, so a drag that starts outside never scrolls
        // it.
        if (Input.pointerState
                == 1) {
            // Touch inside list area
            if (Input.pointerIn(this.x, this.y, this.width, this.visibleHeight)) {
                GameScreen.vibrateClick();

                // Store initial touch position
                this.lastTouchY = Input.pointerY;
            } else {
                // Reset touch position
                this.lastTouchY = -1;
            }
        }

        if ((Input.pointerState
                == 2)
                && (this.lastTouchY != -1)) {
            // Calculate drag delta
            int dragDelta = Input.pointerY - this.lastTouchY;

            // Ignore tiny movements
            if (Math.abs(dragDelta) > 6) {
                // Scroll opposite to drag delta
                this.scrollOffset -= dragDelta;

                // Limit bottom scroll position
                if (this.scrollOffset + this.visibleHeight > this.contentHeight) {
                    // Because visibleHeight never exceeds contentHeight, this bound is never
                    // negative.
                    this.scrollOffset = this.contentHeight - this.visibleHeight;
                } // Limit top scroll position
                else if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }

                // Store current touch position
                this.lastTouchY = Input.pointerY;

                // Save scroll direction
                if (dragDelta > 0) {
                    // Records which way the offset last moved: -1 decreasing, 1 increasing.
                    // Release uses it to pick the snap direction.
                    this.scrollDirection = -1;
                } else {
                    this.scrollDirection = 1;
                }

                // Dragging cancels selection
                lastFocusedItem = -1;
            }
        }

        // Text block mode
        if (this.mode == MODE_TEXT) {
            // Treat a press inside the text as the start of a drag
            if ((Input.pointerState
                    == 1)
                    && Input.pointerIn(this.x, this.y, this.width, this.visibleHeight)) {
                // Text mode has nothing to select, so the press becomes a drag at once.
                Input.pointerState = 2;
            }

            // Scroll one item down
            if (Input.keyDown) {
                // Clear key input
                Input.reset();

                // Calculate new scroll target
                this.targetScroll = this.scrollOffset + this.itemHeight;

                // Limit bottom scroll position
                if (this.targetScroll + this.visibleHeight > this.contentHeight) {
                    this.targetScroll = this.contentHeight - this.visibleHeight;
                }
            } // Scroll one item up
            else if (Input.keyUp) {
                // Clear key input
                Input.reset();

                // Calculate new scroll target
                this.targetScroll = this.scrollOffset - this.itemHeight;

                // Limit top scroll position
                if (this.targetScroll < 0) {
                    this.targetScroll = 0;
                }
            }

        } else {
            // Store current selection
            int previousSelectedIndex = this.selectedIndex;

            // Clear pending selection
            this.pendingIndex = -1;

            // Move selection down
            if (Input.keyDown) {
                // Clear key input
                Input.reset();

                // Find next selectable item
                int searchCount = 0;
                // Wraps past the end and skips disabled items. searchCount caps the scan at
                // itemCount steps, so with every item disabled it stops where it began. Example: 5
                // items, selected 4, item 0 disabled lands on 1.
                do {
                    // Next item
                    this.selectedIndex++;

                    // Wrap around
                    if (this.selectedIndex == this.itemCount) {
                        this.selectedIndex = 0;
                    }

                    // Protect against infinite loop
                    searchCount++;
                } while (searchCount != this.itemCount
                && !isItemEnabled(this.selectedIndex));

                // Selected item is below visible area
                if (this.getSelectedY() >= this.y
                        + this.visibleHeight
                        - this.scrollMargin * this.itemHeight) {
                    // Scroll so selected item is visible
                    this.targetScroll
                            = (this.selectedIndex + 1 + this.scrollMargin)
                            * this.itemHeight - this.visibleHeight;

                    // Limit top scroll position
                    if (this.targetScroll < 0) {
                        // With rows of 20, visibleHeight 100 and margin 1, selecting item 5 gives
                        // (5+1+1)*20 - 100 = 40, which leaves one row below it. These clamps keep
                        // the target within 0..contentHeight-visibleHeight.
                        this.targetScroll = 0;
                    } // Limit bottom scroll position
                    else if (this.targetScroll + this.visibleHeight
                    > this.contentHeight) {
                        this.targetScroll = this.contentHeight - this.visibleHeight;
                    }
                } // Selected item is above visible area
                else if (this.getSelectedY() < this.y) {
                    // Scroll so selected item is first visible item
                    this.targetScroll
                            = this.selectedIndex * this.itemHeight;
                }
            } // Move selection up
            else if (Input.keyUp) {
                // Clear key input
                Input.reset();

                // Find previous selectable item
                int searchCount = 0;
                // Wraps from the first item to the last and skips disabled items, with the same
                // itemCount cap.
                do {
                    // Previous item
                    this.selectedIndex--;

                    // Wrap around
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.itemCount - 1;
                    }

                    // Protect against infinite loop
                    searchCount++;
                } while (searchCount != this.itemCount
                && !isItemEnabled(this.selectedIndex));

                // Selected item is below visible area
                if (this.getSelectedY() >= this.y + this.visibleHeight) {
                    // Scroll so selected item is visible at bottom
                    this.targetScroll
                            = (this.selectedIndex + 1)
                            * this.itemHeight
                            - this.visibleHeight;

                    // Limit top scroll position
                    if (this.targetScroll < 0) {
                        this.targetScroll = 0;
                    }
                } // Selected item is above visible area
                else if (this.getSelectedY() < this.y
                        + this.scrollMargin * this.itemHeight) {
                    // Scroll so selected item is first visible item
                    this.targetScroll
                            = (this.selectedIndex - this.scrollMargin)
                            * this.itemHeight;

                    // Limit top scroll position
                    if (this.targetScroll < 0) {
                        this.targetScroll = 0;
                    }
                }
            } // Confirm selection
            else if ((Input.keyFire
                    || Input.keySelect)
                    && this.isItemEnabled(this.selectedIndex)) {
                // Clear key input
                Input.reset();

                // Set pending selection
                this.pendingIndex = this.selectedIndex;

                // Read the item's data (result unused)
                this.getItemData(this.selectedIndex);

            } else {
                // Touch inside list area
                if ((Input.pointerState == 1)
                        && (this.lastTouchY != -1)) {
                    // Find selectable item under touch point
                    int touchedIndex = this.findTouchedIndex();

                    // Select item
                    if (isItemEnabled(touchedIndex)) {
                        // Store focused item
                        lastFocusedItem = touchedIndex;

                        // Select item
                        this.selectedIndex = touchedIndex;

                    }

                    // Switch the press to drag state
                    Input.pointerState = 2;
                }

                // Move selection outside upper visible area
                if ((this.getSelectedY() < y)
                        && (this.selectedIndex < this.itemCount - 1)) {
                    // Next item
                    this.selectedIndex++;

                }

                // Move selection outside lower visible area
                if ((this.getSelectedY() + this.itemHeight) > (this.y + this.visibleHeight)
                        && (this.selectedIndex > 0)) {
                    // Previous item
                    this.selectedIndex--;

                }

                // Touch released
                if (Input.pointerState == -1) {
                    // Clear touch state
                    Input.pointerState = 0;

                    // Released on the same item that was pressed
                    int releasedIndex;
                    // A tap counts only if the release is on the item that was pressed. A drag of
                    // more than 6 pixels clears lastFocusedItem, and findTouchedIndex never
                    // returns -1, so a cleared value never matches.
                    if ((releasedIndex = this.findTouchedIndex()) == lastFocusedItem) {

                        // Report the released item as chosen
                        this.pendingIndex = releasedIndex;

                        // Read the item's data (result unused)
                        this.getItemData(this.selectedIndex);

                    }

                    // Reset focused item
                    lastFocusedItem = -1;

                    // Snap to item boundary after dragging
                    if (this.scrollOffset % this.itemHeight != 0) {
                        // Offset was decreasing
                        if (this.scrollDirection < 0) {
                            // Snap to the item above
                            this.targetScroll
                                    = this.scrollOffset / this.itemHeight * this.itemHeight;
                        } // Offset was increasing
                        else if (this.scrollDirection > 0) {
                            // Snap to the item below
                            this.targetScroll
                                    = (this.scrollOffset / this.itemHeight + 1)
                                    * this.itemHeight;
                        }
                    }
                }
            }

            // Reset horizontal offset for newly selected item
            if (this.selectedIndex != previousSelectedIndex) {
                // A newly selected long label restarts its marquee from the left edge.
                this.highlightX = this.x;
            }
        }
    }

    /**
     * Screen Y of an item's top edge. Example: y 10, rows 20, offset 30 puts item 2 at 20.
     */
    public final int getItemY(int index) {
        return this.itemHeight * index - this.scrollOffset + this.y;
    }

    public final int getSelectedY() {
        return this.getItemY(this.selectedIndex);
    }

    /**
     * Returns the row under pointerY, or -9999 above the list and 9999 below it or past the last
     * item. Example: y 10, offset 30, rows 20, pointerY 55 gives (55 - 10 + 30) / 20 = 3.
     */
    private int findTouchedIndex() {
        // Touch above list area
        if (Input.pointerY
                < this.y) {
            return -9999;
        }

        // Touch below list area
        if (Input.pointerY
                >= this.y + this.visibleHeight) {
            return 9999;
        }

        // Calculate touched item index
        int touchedIndex = (Input.pointerY - this.y + this.scrollOffset) / this.itemHeight;

        // Touched index is inside item range.
        if (touchedIndex < this.itemCount) {
            return touchedIndex;
        }

        return 9999;
    }

    public final void disableItem(int index, boolean enabled) {
        // Clear the item's bit, which disables it
        this.enabledMask &= ~(1 << index);
    }

    /**
     * Java uses only the low 5 bits of a shift count, so item 32 shares item 0's bit. Only the
     * first 32 items have bits of their own.
     */
    private boolean isItemEnabled(int index) {

        // Check whether the item's bit is set (item is enabled)
        if ((this.enabledMask >> index & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Jumps at once through scrollOffset, not targetScroll, and only far enough to show the whole
     * item. It becomes the top row if it was above the view, or the bottom row if below. Unlike
     * key stepping, no scrollMargin is kept.
     */
    public final void setSelectedIndex(int newIndex) {
        // Index did not change
        if (this.selectedIndex == newIndex) {
            return;
        }

        // Reset horizontal scrolling highlight
        this.highlightX = this.x;

        // Set new selected index
        this.selectedIndex = newIndex;

        // Selected item is above visible area
        if (this.getSelectedY() < this.y) {
            // Scroll so selected item becomes first visible item
            this.scrollOffset = this.selectedIndex * this.itemHeight;
        } // Selected item is below visible area
        else if (this.getSelectedY() >= this.y + this.visibleHeight) {
            // Scroll so selected item becomes last visible item
            this.scrollOffset
                    = (this.selectedIndex + 1)
                    * this.itemHeight
                    - this.visibleHeight;
        }
    }

    /**
     * Shrinks the box to visibleHeight while keeping its centre; height 100 with visible 96 moves
     * y down by 2. Call it after the items are added: later addItem calls measure against the
     * reduced height.
     */
    public final void fitToVisibleArea() {
        this.y = this.y + this.height / 2 - this.visibleHeight / 2;
        this.height = this.visibleHeight;
    }

    public final int getFirstVisibleIndex() {
        return this.scrollOffset / this.itemHeight;
    }

    /**
     * A partly shown row counts; visible 100 with rows of 30 gives 4.
     */
    public final int getVisibleCount() {
        int count = this.visibleHeight / this.itemHeight;

        if (this.visibleHeight % this.itemHeight > 0) {
            count++;
        }

        return count;
    }

    /**
     * Moves the top row by direction rows from the current first visible row, then clamps. The
     * selection is then pulled inside the new view. Example: rows 20, target 40, 5 visible rows
     * puts a selection above at 2 and one below at 6.
     */
    public final void scrollToPage(int direction) {
        this.targetScroll = this.getFirstVisibleIndex()
                * this.itemHeight
                + direction * this.itemHeight;

        // Limit top scroll position
        if (this.targetScroll < 0) {
            this.targetScroll = 0;

            // Limit bottom scroll position
        } else if (this.targetScroll + this.visibleHeight > this.contentHeight) {
            this.targetScroll = this.contentHeight - this.visibleHeight;
        }

        // Selected item is above visible area
        if (this.selectedIndex * this.itemHeight < this.targetScroll) {
            this.selectedIndex = this.targetScroll / this.itemHeight;

            // Reset horizontal scrolling highlight
            this.highlightX = this.x;

            // Selected item is below visible area
        } else if (this.selectedIndex * this.itemHeight
                >= this.targetScroll + this.visibleHeight) {
            this.selectedIndex = this.targetScroll
                    / this.itemHeight
                    + this.getVisibleCount() - 1;

            // Reset horizontal scrolling highlight
            this.highlightX = this.x;
        }
    }

    /**
     * Set only by configure; the default 0 equals MODE_SELECTABLE.
     */
    private int mode;
}
