import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/** TileGrid: the spatial grid's scan (side and depth of a contact, slopes, each actor once) and tryMove. */
public class TileGridTest {
	@Before
	public void emptyGrid() {
		// as TileMap.load sets it for a level of 640x640 pixels (cells of 64)
		GameView2.width = 240;
		TileGrid.originX = 0;
		TileGrid.originY = 0;
		TileGrid.cellsPerRow = 10;
		TileGrid.rowsCount = 10;
		// A cell's index is column + row * cellsPerRow, as the checks below use.
		TileGrid.cells = new CellNode[100];
	}

	/** A solid of the level (type 60) as a level file holds it; heights make it a slope. */
	private static Actor solid(int x, int y, int w, int h, int[] heights) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// w - 1 and h - 1 are inclusive last pixels: a block 64 wide at x 100 covers 100..163.
		int[] head = { 0, 0, w - 1, h - 1, 0, 0, w - 1, h - 1, x, y, -1, -1 };
		for (int i = 0; i < head.length; i++) {
			out.writeShort(head[i]);
		}
		out.writeByte(1);
		out.writeShort(60);
		out.writeByte(heights == null ? 0 : 1);
		if (heights != null) {
			out.writeByte(heights.length);
			for (int i = 0; i < heights.length; i++) {
				out.writeShort(heights[i]);
			}
		}
		out.writeShort(0);
		Actor actor = new Actor();
		actor.resetForReuse();
		actor.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return actor;
	}

	private static Actor scan(int left, int top, int width, int height) {
		TileGrid.beginScan(null, left, top, width, height);
		return TileGrid.nextCandidate();
	}

	@Test
	public void scanGivesTheSideAndDepthOfAContact() throws Exception {
		Actor block = solid(100, 200, 64, 32, null); // 100..163 x 200..231
		// Depth counts overlapping pixels. Case 0 has bottom 190 + 13 - 1 = 202 against top 200,
		// so 3. Case 3 has left 162 against right 163, so 2.
		int[][] cases = { // left, top, width, height -> side, depth
				{ 110, 190, 20, 13, -1, 3 }, // lands on its top
				{ 90, 205, 12, 10, 2, 2 }, // runs into its left side
				{ 120, 230, 10, 10, 1, 2 }, // hits its bottom
				{ 162, 210, 10, 5, -2, 2 } }; // runs into its right side
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			assertSame("case " + i, block, scan(c[0], c[1], c[2], c[3]));
			assertEquals("case " + i, c[4], TileGrid.hitState);
			assertEquals("case " + i, c[5], TileGrid.bestDistance);
		}
		assertNull(scan(164, 200, 10, 10));
	}

	@Test
	public void scanGivesAnActorOnceThoughItSpansCells() throws Exception {
		Actor wide = solid(10, 300, 200, 20, null);
		assertSame(wide, scan(0, 290, 250, 40));
		assertNull(TileGrid.nextCandidate());
	}

	@Test
	public void slopeSurfaceIsInterpolatedBetweenItsHeights() throws Exception {
		solid(300, 400, 72, 64, new int[] { 0, 36, 36 }); // at x = 318 the surface is at y = 418
		// x 318 is the middle of 313..323, 18 px into the 36 px step from height 0 to 36. The
		// surface is therefore at 400 + 18, and the depth is 420 - 418 = 2.
		assertNotNull(scan(313, 410, 11, 11)); // bottom 420
		assertEquals(-1, TileGrid.hitState);
		assertEquals(2, TileGrid.bestDistance);
		assertNull(scan(313, 406, 11, 11)); // bottom 416
	}

	@Test
	public void tryMoveStopsAtSolidsAndRisesOutOfSlopes() throws Exception {
		solid(100, 200, 64, 32, null);
		Actor walker = solid(110, 168, 20, 32, null); // stands on the block
		assertFalse(TileGrid.tryMove(walker, -1, 1, false));
		assertEquals(168, walker.posY);
		assertTrue(TileGrid.tryMove(walker, 2, 5, false));
		assertEquals(115, walker.posX);
		solid(300, 400, 72, 64, new int[] { 0, 36, 36 });
		Actor small = solid(313, 406, 11, 11, null);
		assertFalse(TileGrid.tryMove(small, -1, 4, false));
		small.setPosition(313, 420); // sunk below the surface
		assertTrue(TileGrid.tryMove(small, 1, 2, false));
		assertEquals(418, small.posY);
	}

	@Test
	public void tryMoveInsideAScanLetsTheScanGoOn() throws Exception {
		Actor first = solid(10, 580, 20, 20, null);
		Actor second = solid(40, 580, 20, 20, null); // the same cell
		Actor walker = solid(400, 100, 20, 20, null);
		Actor found = scan(0, 570, 100, 40);
		// tryMove scans on its own while this scan is open. The outer scan must still give the
		// remaining block, whichever of the two came first.
		assertTrue(TileGrid.tryMove(walker, 2, 1, false));
		assertSame(found == first ? second : first, TileGrid.nextCandidate());
		assertNull(TileGrid.nextCandidate());
	}

	@Test
	public void movedOrRemovedActorLeavesItsCells() throws Exception {
		Actor block = solid(100, 200, 64, 32, null);
		block.setPosition(500, 500);
		// 100 / 64 = 1 and 163 / 64 = 2 give the columns; 200 / 64 and 231 / 64 both give row 3.
		assertNull(TileGrid.cells[1 + 3 * 10]); // its old cells (1, 3) and (2, 3) are empty
		assertNull(TileGrid.cells[2 + 3 * 10]);
		assertSame(block, scan(500, 500, 64, 32));
		TileGrid.removeFromCells(block);
		assertNull(scan(500, 500, 64, 32));
	}
}
