import javax.microedition.lcdui.Graphics;

/**
 * Static, single-instance grid of columns. Index 0 of each column is the main cell, drawn on one
 * shared base row. Indexes 1 and up are sub-cells, stacked upward above it while that column is
 * expanded. Each cell is one long: bits 0..15 hold the ID, 16..31 the image index, 32..47 the
 * width and 48..63 the height.
 */
public final class ColumnGrid {

    // All columns; each column holds packed cell data
    private static long[][] cells;
    // Horizontal gap between columns
    private static int gapX;
    // Vertical gap between sub-cells
    private static int gapY;
    // Leftmost X position
    private static int startX;

    // Layout area origin
    private static int originX;
    private static int originY;

    // Layout area width and height
    private static int areaWidth;
    private static int areaHeight;

    // Currently selected cell ID
    public static int selectedId = -1;

    // Animation whose frames are the cells
    private static int cellAnim;
    private static int cellImageSet;
    // Column whose sub-cells are shown (-1 for none)
    private static int expandedColumn = -1;
    // Y center of the main cell row
    private static int baseY;
    // Target Y of each expanded sub-cell
    private static int[] subTargetY;
    // Current Y of each expanded sub-cell
    private static int[] subCurrentY;

    // Whether the selection cursor is shown
    private static boolean hasCursor;
    // Currently selected column
    private static int selectedColumn;
    // 0 = main cell, 1+ = expanded sub-cell
    private static int selectedRow;
    // Cursor animations drawn at the corners of the selected cell
    private static Animation bottomLeft;
    private static Animation topLeft;
    private static Animation bottomRight;
    private static Animation topRight;

    // Image set used by the cursor animations
    private static int cornerStyle;

    // Initializes the grid with layout bounds and cursor style
    public static void configure(int x, int y, int w, int h, int cellCount, int cursorStyle) {
        // Assign layout origin
        ColumnGrid.originX = x;

        ColumnGrid.originY = y;

        // Store layout area
        ColumnGrid.areaWidth = w;
        ColumnGrid.areaHeight = h;

        // Animation whose frames are the cells
        cellAnim = 8193;

        // Looked up once here, so paint passes the same image set for every cell frame.
        cellImageSet = Animation.findImageSet(8193);

        // Initialize cursor if a cursor style is provided
        if (cursorStyle >= 0) {

            // Create animation layers used for the corner cursor
            bottomLeft = new Animation(cursorStyle);
            // The four corners use consecutive animation IDs starting at cursorStyle: bottom-left,
            // top-left, bottom-right, top-right. Paint places each at the matching corner of the
            // selected cell.
            topLeft = new Animation(cursorStyle + 1);
            bottomRight = new Animation(cursorStyle + 2);
            topRight = new Animation(cursorStyle + 3);

            // Store corner cursor style
            cornerStyle = Animation.findImageSet(cursorStyle);

            // Cursor is active
            hasCursor = true;
        } else {
            // No cursor for this grid
            hasCursor = false;

            // Clear animation references
            topRight = null;
            bottomRight = null;
            topLeft = null;
            bottomLeft = null;
        }
        // Cells are dropped here and every other method indexes them without a null check.
        // addColumn must therefore run at least once before paint, update or any lookup.
        ColumnGrid.cells = null;
        ColumnGrid.subTargetY = null;
        ColumnGrid.subCurrentY = null;
        // Cleared together with the sub-cell arrays, because paint and update only read those
        // arrays while a column is expanded.
        expandedColumn = -1;

        // Reset active selection
        selectedRow = 0;
        selectedColumn = 0;

        // Reset calculated layout values
        ColumnGrid.baseY = 0;
        // These stay zero until the first addColumn runs layoutColumns.
        ColumnGrid.gapY = 0;
        ColumnGrid.gapX = 0;
        ColumnGrid.startX = 0;
    }

    /**
     * Appends a column holding only its main cell, then lays out the whole grid again. The outer
     * array grows by one. Existing column arrays are reused by reference, not copied.
     */
    public static void addColumn(int cellId, int imageIndex) {
        // Grid is empty
        if (cells == null) {
            // Create first column
            cells = new long[1][1];

        } else {
            // Current column count
            int columnCount = cells.length;

            // Create larger column array
            long[][] newColumns = new long[columnCount + 1][];

            // Copy existing columns
            for (int i = 0; i < columnCount; i++) {
                newColumns[i] = cells[i];
            }

            // Create the new column
            newColumns[columnCount] = new long[1];

            // Replace current columns with expanded array
            cells = newColumns;
        }

        // Set first cell ID
        setCellId(cells.length - 1, 0, cellId);

        // Set first cell image
        setCellImage(cells.length - 1, 0, imageIndex);

        // Recalculate grid layout
        layoutColumns();
    }

    /**
     * Appends a sub-cell at the end of a column; index 0 stays the main cell. The sub-cell
     * position arrays are sized by expandColumn, so they match the sub-cell count only as of the
     * last expansion.
     */
    public static void addCell(int columnIndex, int cellId, int imageIndex) {
        // Create larger array for this column
        long[] newColumn = new long[cells[columnIndex].length + 1];

        // Copy existing cells
        System.arraycopy(cells[columnIndex], 0, newColumn, 0, cells[columnIndex].length);

        // Replace old column array
        cells[columnIndex] = newColumn;

        // Index of newly added cell
        int cellIndex = cells[columnIndex].length - 1;

        // Set ID of newly added cell
        setCellId(columnIndex, cellIndex, cellId);

        // Set image of newly added cell
        setCellImage(columnIndex, cellIndex, imageIndex);

        // Recalculate layout after adding a cell
        layoutColumns();
    }

    /**
     * IDs come back in the range 0..65535.
     */
    private static int getCellId(int columnIndex, int cellIndex) {
        // 0x000000000000FFFF
        return (int) (cells[columnIndex][cellIndex] & 0xFFFF);
    }

    // Stores cell ID in the lowest 16 bits
    private static void setCellId(int columnIndex, int cellIndex, int cellId) {
        // Insert ID into packed cell data
        cells[columnIndex][cellIndex] |= cellId;
    }

    private static int getCellImage(int columnIndex, int cellIndex) {
        // 0x0000FFFF0000
        return (int) (cells[columnIndex][cellIndex] >>> 16 & 0xFFFF);
    }

    /**
     * Masking down to the ID also clears the old width and height, so the two ORs below start from
     * zero bits. This lets updateCellsById swap in an image of a different size. imageIndex must
     * be 0..65535: a negative int sign-extends into the width and height bits.
     */
    private static void setCellImage(int columnIndex, int cellIndex, int imageIndex) {
        // Keep the ID and replace the rest; image index goes in bits 16..31
        cells[columnIndex][cellIndex] = cells[columnIndex][cellIndex] & 0xFFFF | (long) imageIndex << 16;

        // Load image dimensions
        int[] imageData = Animation.getBounds(cellAnim, imageIndex);

        // Store image width in bits 32..47
        cells[columnIndex][cellIndex] |= (long) imageData[2] << 32;

        // Store image height in bits 48..63
        cells[columnIndex][cellIndex] |= (long) imageData[3] << 48;
    }

    private static int getCellWidth(int columnIndex, int cellIndex) {
        // 0x0000FFFF00000000
        return (int) (cells[columnIndex][cellIndex] >>> 32 & 0xFFFF);
    }

    private static int getCellHeight(int columnIndex, int cellIndex) {
        // 0xFFFF000000000000
        return (int) (cells[columnIndex][cellIndex] >>> 48 & 0xFFFF);
    }

    /**
     * Draws the main cells left to right from startX, then the expanded column's sub-cells, then
     * the four cursor corners around the cell that matches selectedColumn and selectedRow. Each
     * call also moves every sub-cell halfway to its target. From 60 toward target 0 it goes 30,
     * 15, 7, 3, 1, 0, so it must be called once per frame for the slide to finish.
     */
    public static void paint(Graphics g) {
        // Selected cell coordinates and size
        int selectedX = 0;
        int selectedY = 0;
        int selectedWidth = 0;
        int selectedHeight = 0;

        // Start drawing from leftmost column
        int drawX = startX;

        // Draw every column
        for (
                int columnIndex = 0; columnIndex < cells.length; columnIndex++) {
            // Calculate current column center
            int columnCenterX = drawX + getCellWidth(columnIndex, 0) / 2;

            // Draw main cell
            Animation.drawFrame(g, columnCenterX, baseY, cellAnim, getCellImage(columnIndex, 0), cellImageSet);

            // Selected cell?
            if (selectedColumn == columnIndex && selectedRow == 0) {
                // Store selected cell viewport
                selectedX = columnCenterX - getCellWidth(columnIndex, 0) / 2;
                selectedY = baseY - getCellHeight(columnIndex, 0) / 2;
                selectedWidth = getCellWidth(columnIndex, 0);
                selectedHeight = getCellHeight(columnIndex, 0);
            }

            // Column expanded?
            if (expandedColumn == columnIndex) {
                // Save current clipping area
                int clipX = g.getClipX();
                // The old clip is saved and restored around the sub-cells. In between, drawing is
                // cut at the main cell's top edge. Sub-cells start just below that edge, so they
                // appear to slide up out of the main cell.
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                // Limit drawing above base cell
                g.setClip(0, 0, GameView2.width, baseY - getCellHeight(columnIndex, 0) / 2);

                // Draw expanded cells
                for (int cellIndex = 1; cellIndex < cells[columnIndex].length; cellIndex++) {
                    // Expanded cell animation
                    Animation.drawFrame(g, columnCenterX, subCurrentY[cellIndex - 1], cellAnim, getCellImage(columnIndex, cellIndex),
                    cellImageSet);

                    // Is this sub-cell selected?
                    if (selectedColumn == columnIndex && selectedRow == cellIndex) {

                        // Uses the animated position, so the cursor follows a sub-cell while it is
                        // still sliding.
                        selectedX
                                = columnCenterX - getCellWidth(columnIndex, cellIndex) / 2;
                        selectedY
                                = subCurrentY[cellIndex - 1] - getCellHeight(columnIndex, cellIndex) / 2;

                        selectedWidth = getCellWidth(columnIndex, cellIndex);
                        selectedHeight = getCellHeight(columnIndex, cellIndex);
                    }

                    // Move halfway towards the target position
                    subCurrentY[cellIndex - 1] = subTargetY[cellIndex - 1]
                            + (subCurrentY[cellIndex - 1] - subTargetY[cellIndex - 1])
                            / 2;
                }

                // Restore previous clipping
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            // Move to next column start position
            drawX
                    = columnCenterX
                    + (getCellWidth(columnIndex, 0) / 2 + gapX);
        }

        // Draw selection cursor if available
        if (hasCursor) {

            // Bottom-left corner
            bottomLeft.draw(g, selectedX,
            selectedY + selectedHeight,
            cornerStyle);

            // Top-left corner
            topLeft.draw(g, selectedX,
            selectedY,
            cornerStyle);

            // Bottom-right corner
            bottomRight.draw(g,
            selectedX + selectedWidth,
            selectedY + selectedHeight,
            cornerStyle);

            // Top-right corner
            topRight.draw(g,
            selectedX + selectedWidth,
            selectedY,
            cornerStyle);
        }
    }

    /**
     * Recomputes gapX, startX, baseY and gapY from the current cells, and runs after every add or
     * remove. It needs at least one column: gapX divides by cells.length and both caps read column
     * 0.
     */
    private static void layoutColumns() {
        // Total width of all main cells
        int totalWidth = 0;
        for (int columnIndex = 0; columnIndex < cells.length; columnIndex++) {
            totalWidth += getCellWidth(columnIndex, 0);
        }

        // Compute horizontal spacing between columns
        int freeSpace = areaWidth - totalWidth;

        // No free horizontal space:
        if (freeSpace <= 0) {
            // When the cells are wider than the area there is no gap, and the row is still
            // centred, so startX falls left of originX.
            gapX = 0;
            // Distribute free space evenly between cells
        } else {
            // Free space is split by the column count, not the gap count, so the row ends up
            // narrower than the area. Example: area 240, three cells 40 wide gives free 120 and
            // gap 40. The total becomes 120 + 2*40 = 200, and startX = originX + 120 - 100 =
            // originX + 20.
            gapX = freeSpace / cells.length;

            // Horizontal gap can be at most one cell width
            int maximumGapX = getCellWidth(0, 0);
            // The cap is column 0's main-cell width, not each column's own width.
            if (gapX > maximumGapX) {
                gapX = maximumGapX;
            }

            // Reserve total horizontal gap space
            totalWidth += gapX * (cells.length - 1);
        }

        // Left X position used as drawing origin
        startX
                = originX + areaWidth / 2 - totalWidth / 2;

        // Find tallest main cell
        int maxHeight = 0;
        for (int i = 0; i < cells.length; i++) {
            if (getCellHeight(i, 0) > maxHeight) {
                maxHeight = getCellHeight(i, 0);
            }
        }

        // Position the base row near the bottom
        baseY = originY + areaHeight - maxHeight / 2;

        // Find tallest expanded column
        int largestExpandedHeight = 0;
        // The gap count comes from the column with the tallest stack, not the one with the most
        // sub-cells. Example: 200 pixels above baseY and a 120-pixel stack of 4 sub-cells gives
        // gapY 20, before the half-height cap.
        int rowsInTallestColumn = 0;
        for (int i = 0; i < cells.length; i++) {
            // Measures how far a fully stacked column reaches above baseY without gaps: half its
            // main cell plus every sub-cell.
            int expandedHeight = getCellHeight(i, 0) / 2;

            // Add heights of all sub-cells
            for (int j = 1; j < cells[i].length; j++) {
                expandedHeight += getCellHeight(i, j);
            }

            // Store tallest column
            if (expandedHeight > largestExpandedHeight) {

                largestExpandedHeight = expandedHeight;

                // Number of vertical gaps in this column
                rowsInTallestColumn = cells[i].length - 1;
            }
        }

        // Space available above the base row
        freeSpace = baseY - originY - largestExpandedHeight;

        // Calculate vertical spacing
        if (freeSpace > 0 && rowsInTallestColumn != 0) {
            // Distribute vertical free space
            gapY = freeSpace / rowsInTallestColumn;

            // Vertical gap can be at most half base cell height
            int maximumGapY = getCellHeight(0, 0) / 2;
            if (gapY > maximumGapY) {
                gapY = maximumGapY;
            }
        } else {
            // No vertical gap
            gapY = 0;
        }
    }

    // Handles pointer and keyboard/button selection for the grid
    public static void update() {
        // No cell selected yet
        selectedId = -1;

        // Start from leftmost main cell
        int drawX = startX;

        // Test every visible main cell
        for (int columnIndex = 0; columnIndex < cells.length; columnIndex++) {
            // Main cell coordinates
            int cellX = drawX;
            // The hit box is the main cell's full rectangle, with its left edge at drawX and
            // centred vertically on baseY.
            int cellHeight
                    = getCellHeight(columnIndex, 0);
            int cellY
                    = baseY - cellHeight / 2;
            int cellWidth = getCellWidth(columnIndex, 0);

            // Main cell touched
            if (Input.pointerState == 1
            && Input.pointerIn(cellX, cellY, cellWidth, cellHeight)) {
                // Consume the touch
                Input.pointerState = 0;

                // pointerState is zeroed on the first hit. Every later test in this update
                // requires state 1, so one touch picks at most one cell: the first in scan order.
                GameScreen.vibrateClick();

                // Store selected values
                selectedId = getCellId(columnIndex, 0);
                // selectedId is reset to -1 at the start of every update. Callers see a cell ID
                // only in the update that picked it.
                selectedColumn = columnIndex;
                selectedRow = 0;

                // Expand selected column if it has sub-cells
                if (cells[columnIndex].length > 1) {
                    // Touching the expanded column's main cell again collapses it. Touching
                    // another column's main cell expands that one instead, since only one column
                    // is expanded at a time.
                    if (expandedColumn == columnIndex) {
                        expandedColumn = -1;
                    } else {
                        expandColumn(columnIndex);
                    }
                }
            } else {

                // No expanded cells in this column
                if (columnIndex != expandedColumn) {
                } else {
                    // Sub-cell hit boxes follow the final stacked layout from expandColumn, not
                    // the animated subCurrentY. A sub-cell can be hit at its resting place while
                    // it is still sliding.
                    int subX = cellX + cellWidth / 2;

                    // Calculate first expanded cell Y position
                    int subY
                            = cellY - gapY;

                    // Test expanded sub-cells
                    for (int cellIndex = 1;
                            cellIndex < cells[columnIndex].length;
                            cellIndex++) {
                        // Current expanded cell dimensions
                        int subWidth
                                = getCellWidth(columnIndex, cellIndex);
                        int subHeight
                                = getCellHeight(columnIndex, cellIndex);

                        // Top-left drawing position
                        int subDrawX = subX - subWidth / 2;
                        int subDrawY = subY - subHeight;

                        // Sub-cell touched
                        if (Input.pointerState == 1
                        && Input.pointerIn(subDrawX, subDrawY, subWidth, subHeight)) {
                            // Consume the touch
                            Input.pointerState = 0;

                            GameScreen.vibrateClick();

                            // Store selected values
                            selectedId = getCellId(columnIndex, cellIndex);
                            selectedColumn = columnIndex;
                            selectedRow = cellIndex;
                        }

                        // Move upward to next expanded cell
                        subY -= subHeight + gapY;
                    }
                }
            }

            // Move to next main cell
            drawX += getCellWidth(columnIndex, 0) + gapX;
        }

        // Keyboard/button selection ignored?
        if (!hasCursor) {
        } else {
            // Confirm current selection
            if (Input.keyFire) {
                // Clear key input
                Input.keyFire = false;
                // the press is used up here: the screen it opens must not take it again while the key is still held
                Input.selectPressed = false;

                // Store selected cell ID
                selectedId = getCellId(selectedColumn, selectedRow);

                // Main cell selected
                if (selectedRow == 0) {
                    // Expand column if sub-cells are available
                    if (cells[selectedColumn].length > 1) {
                        // Fire on a main cell toggles expansion the same way a touch does. On a
                        // sub-cell it only reports the ID.
                        if (expandedColumn != selectedColumn) {
                            expandColumn(selectedColumn);
                        } else {
                            expandedColumn = -1;
                        }
                    }
                }
            } // Move selection left
            else if (Input.keyLeft) {
                // Clear key input
                Input.keyLeft = false;

                // Until reaching leftmost column
                if (selectedColumn > 0) {
                    // Previous column
                    selectedColumn--;

                    // Switching away from expanded column?
                    if (expandedColumn != selectedColumn + 1) {
                    } else {
                        // Contract expanded column
                        expandedColumn = -1;

                        // Return to main cell
                        selectedRow = 0;
                    }
                }
            } // Move selection right
            else if (Input.keyRight) {

                // Clear key input
                Input.keyRight = false;

                // Until reaching rightmost column
                if (selectedColumn < cells.length - 1) {

                    // Next column
                    selectedColumn++;

                    // Switching away from expanded column?
                    if (expandedColumn != selectedColumn - 1) {
                    } else {

                        // Contract expanded column
                        expandedColumn = -1;

                        // Return to main cell
                        selectedRow = 0;
                    }
                }
            } // Move selection up into the sub-cells
            else if (Input.keyUp) {
                // Clear key input
                Input.keyUp = false;

                // Cell has sub-cells
                if (cells[selectedColumn].length > 1) {
                    // Selected column is expanded
                    if (expandedColumn == selectedColumn) {
                        // Move to next sub-cell
                        if (selectedRow < cells[selectedColumn].length - 1) {
                            // Row numbers grow upward, because sub-cell 1 sits directly above the
                            // main cell. Up stops at the top sub-cell.
                            selectedRow++;
                        }
                    } // Expand selected column
                    else {
                        // Expand selected column
                        expandColumn(selectedColumn);

                        // The first Up on a collapsed column expands it and lands on the lowest
                        // sub-cell in one press.
                        selectedRow = 1;
                    }
                }
            } // Move selection down
            else if (Input.keyDown) {
                // Clear key input
                Input.keyDown = false;

                // Cell has sub-cells
                if (cells[selectedColumn].length > 1) {
                    // Selected column expanded
                    if (expandedColumn == selectedColumn) {
                        // Move to previous sub-cell
                        if (selectedRow > 0) {
                            // Down walks back toward the main cell. One more Down on row 0
                            // collapses the column without moving.
                            selectedRow--;
                        } else {
                            // Already on main cell: contract column
                            expandedColumn = -1;
                        }
                    }
                }
            }
        }
    }

    public static void clearExpanded() {
        // Leaves selectedColumn and selectedRow as they are.
        expandedColumn = -1;
    }

    // Computes start and target positions for expanded sub-cells
    private static void expandColumn(int columnIndex) {
        // Remember expanded column
        expandedColumn = columnIndex;

        // One position per expanded sub-cell
        subTargetY = new int[cells[columnIndex].length - 1];
        // New arrays on every expansion restart the slide from the main cell; entry k belongs to
        // sub-cell k+1. The targets use the gapY current at this moment. Example: baseTop 100,
        // gapY 4 and sub-cells 20 and 30 high give target centres 86 and 57, starting from 110 and
        // 115.
        subCurrentY = new int[cells[columnIndex].length - 1];

        // Top edge of base cell
        int baseTop = baseY
                - getCellHeight(columnIndex, 0) / 2;

        // Start above base cell
        int currentY = baseTop - gapY;

        // Place each sub-cell above previous one
        for (int cellIndex = 1;
                cellIndex < cells[columnIndex].length;
                cellIndex++) {

            // Target center Y of the sub-cell
            subTargetY[cellIndex - 1]
                    = currentY - getCellHeight(columnIndex, cellIndex) / 2;

            // Starting center Y, just below the base cell's top edge
            subCurrentY[cellIndex - 1] = baseTop
                    + getCellHeight(columnIndex, cellIndex) / 2;

            // Move upward for next sub-cell
            currentY -= getCellHeight(columnIndex, cellIndex) + gapY;
        }
    }

    // Selects and expands the cell with the given ID
    public static void selectById(int cellId) {
        // Search all columns
        for (int columnIndex = 0; columnIndex < cells.length; columnIndex++) {
            // Search main cell and all sub-cells
            for (int cellIndex = 0; cellIndex < cells[columnIndex].length; cellIndex++) {

                // Cell ID found
                if (getCellId(columnIndex, cellIndex) != cellId) {
                } else {
                    // The first match wins, scanning columns left to right and the main cell
                    // before its sub-cells. An unknown ID changes nothing. A match on a main cell
                    // still expands its column, even one with no sub-cells, which gives
                    // zero-length arrays.
                    selectedColumn = columnIndex;
                    selectedRow = cellIndex;

                    // Expand selected column
                    if (expandedColumn != columnIndex) {
                        // A column that is already expanded keeps its current slide positions.
                        expandColumn(selectedColumn);
                    }
                    // Stop searching

                    return;
                }
            }
        }
    }

    public static boolean hasCellId(int columnIndex, int cellId) {
        // Check main cell and all sub-cells
        for (int cellIndex = 0; cellIndex < cells[columnIndex].length; cellIndex++) {
            // Fixed ID of the clear-progress cell
            if (getCellId(columnIndex, cellIndex) == 18) {
                // Clear-progress cell found
                return true;
            }
        }
        return false;
    }

    public static void removeCell(int columnIndex, int cellId) {
        // New array one cell shorter
        long[] newColumn = new long[cells[columnIndex].length - 1];

        // Index used for filling new array
        int index = 0;

        // Copy all cells but the clear-progress one
        for (int i = 0; i < cells[columnIndex].length; i++) {
            // Keep only normal cells
            if (getCellId(columnIndex, i) == 18) {
            } else {
                // Copy current cell
                newColumn[index++] = cells[columnIndex][i];
            }
        }
        cells[columnIndex] = newColumn;

        // Recalculate grid layout
        layoutColumns();
    }

    /**
     * Every cell with this ID gets the new image and bounds. Gaps and baseY are not recomputed
     * here, so they still reflect the old sizes until the next layoutColumns.
     */
    public static void updateCellsById(int cellId, int imageIndex) {
        // Search every column
        for (int columnIndex = 0; columnIndex < cells.length; columnIndex++) {
            // Search every cell in column
            for (int cellIndex = 0; cellIndex < cells[columnIndex].length; cellIndex++) {
                // Update matching cells
                if (getCellId(columnIndex, cellIndex) == cellId) {
                    setCellImage(columnIndex, cellIndex, imageIndex);
                }
            }
        }
    }

    /**
     * Keeps only the main cell of column 3, so the grid must have at least four columns. The
     * layout is not recomputed here.
     */
    public static void trimColumnThree(int cellId) {
        if (cells[3] == null) {
        } else {
            // New column with only main cell
            long[] newColumn = new long[1];

            // Keep main cell only
            newColumn[0] = cells[3][0];

            cells[3] = newColumn;
        }
    }
}
