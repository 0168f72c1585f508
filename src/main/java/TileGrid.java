/**
 * Spatial hash of 64-pixel cells laid out from originX and originY, where each cell holds a linked
 * list of the actors whose boxes overlap it. updateCells and removeFromCells keep those lists in
 * step with each actor's cached cell range. beginScan sets a query box in the shared scan fields,
 * and repeated nextCandidate calls then report overlapping actors one at a time until null. A
 * stamp marks actors already tested, so an actor spanning several cells is tested once per scan.
 * tryMove runs a nested scan and restores every scan field afterwards, so an outer scan can
 * resume.
 */
public final class TileGrid implements Labels {
  private static int startCol;
  private static int startRow;
  private static int endCol;
  private static int endRow;
  /**
   * Side of the last reported contact as chosen in nextCandidate, using tryMove's direction codes;
   * 0 when the last tested actor was a miss.
   */
  public static int hitState;
  /**
   * Overlap depth in pixels for the last reported contact.
   */
  public static int bestDistance;
  private static Actor mover;
  public static CellNode[] cells;
  public static int originX;
  public static int originY;
  public static int cellsPerRow;
  public static int rowsCount;
  private static int firstCol;
  private static int firstRow;
  private static int lastCol;
  private static int lastRow;
  private static int curCol;
  private static int curRow;
  private static CellNode nextNode;
  /**
   * Raised for every scan; an actor whose scanStamp equals it has already been tested in the
   * current scan.
   */
  static int stamp;
  
  	/**
  	 * Direction codes: -2 left, 2 right, 1 up (y decreases), -1 down; any other code leaves the
  	 * target unchanged. With move true the actor is placed without a test. Otherwise the shifted
  	 * box is scanned, and any impassable actor found blocks the move, except that actors whose
  	 * hasValues is 1 block only moves that increase y.
  	 */
  	public static final boolean tryMove(Actor actor,int dir,int distance,boolean move) {
		int targetX=actor.posX;
		int targetY=actor.posY;
		switch (dir) {
			case -2:
				targetX-=distance;
				break;
			case -1:
				targetY+=distance;
				break;
			case 1:
				targetY-=distance;
				break;
			case 2:
				targetX+=distance;
				break;
		}
		if (move) {
			actor.setPosition(targetX,targetY);
			return true;
		}
		// the scan state is shared, so keep it to restore after the test scan
		 int savedStartCol=startCol;
		 int savedEndCol=endCol;
		 int savedStartRow=startRow;
		 int savedEndRow=endRow;
		 int savedHitState=hitState;
		 int savedBestDistance=bestDistance;
		 int savedFirstCol=firstCol;
		 int savedFirstRow=firstRow;
		 int savedLastCol=lastCol;
		 int savedLastRow=lastRow;
		 int savedCurCol=curCol;
		 int savedCurRow=curRow;
		 Actor savedMover=mover;
		 CellNode savedNode=nextNode;
		int deltaX=targetX-actor.posX;
		int deltaY=targetY-actor.posY;
		beginScan(actor,actor.getBoxLeft()+deltaX,actor.getBoxTop()+deltaY,actor.getBoxWidth(),actor.getBoxHeight());
		boolean blocked=false;
		Actor other;
		while ((other=nextCandidate())!=null) {
			if (!other.passable) {
				if (other.hasValues!=1 || targetY>actor.posY) {
					blocked=true;
					break;
				}
			}
		}
		startCol=savedStartCol;
		endCol=savedEndCol;
		startRow=savedStartRow;
		endRow=savedEndRow;
		hitState=savedHitState;
		bestDistance=savedBestDistance;
		firstCol=savedFirstCol;
		firstRow=savedFirstRow;
		lastCol=savedLastCol;
		lastRow=savedLastRow;
		curCol=savedCurCol;
		curRow=savedCurRow;
		mover=savedMover;
		nextNode=savedNode;
		// A fresh stamp means no actor counts as tested when the outer scan resumes, so actors
		// marked by this nested scan are not skipped there.
		++stamp;
		if (!blocked) {
			actor.setPosition(targetX,targetY);
			return true;
		}
		return false;
	}

	/**
	 * Moves the actor distance pixels opposite to dir with no collision test; dir 2 moves it left.
	 */
	public static final void nudge(Actor actor,Actor blocker,int dir,int distance) {
		tryMove(actor,-dir,distance,true);
	}

	/**
	 * The end edges are inclusive (start+width-1), or one pixel further when GameView2.width is
	 * 128. The walk starts at the box's top-left cell, clamped to the grid.
	 */
	public static final void beginScan(Actor actor,int left,int top,int width,int height) {
		mover=actor;
		startCol=left;
		startRow=top;
		if (GameView2.width==128) {
			endCol=startCol+width;
			endRow=startRow+height;
		} else {
			endCol=startCol+width-1;
			endRow=startRow+height-1;
		}
		firstCol=columnOf(startCol);
		firstRow=rowOf(startRow);
		lastCol=columnOf(endCol);
		lastRow=rowOf(endRow);
		curCol=firstCol;
		curRow=firstRow;
		nextNode=cells[curCol+curRow*cellsPerRow];
		hitState=0;
		// A new stamp makes every actor untested for this scan.
		++stamp;
	}
	
	/**
	 * Walks the cell lists row by row across the box's cell range. It returns the next untested
	 * actor, other than the mover, that makes contact, with hitState and bestDistance set; null
	 * once the last cell is exhausted.
	 */
	public static final Actor nextCandidate() {
		CellNode node;
		while (true) {
			node=nextNode;
			if (node==null) {
				++curCol;
				if (curCol>lastCol) {
					curCol=firstCol;
					++curRow;
					if (curRow>lastRow) {
						return null;
					}
				}
				nextNode=cells[curCol+curRow*cellsPerRow];
			} else {
				Actor other=node.actor;
				nextNode=node.next;
				// Skips actors already tested in this scan, such as ones met in an earlier cell.
				if (other.scanStamp!=stamp) {
					if (other!=mover) {
						int hit=0;
						if (other.getBoxTop()<=endRow && other.getBoxLeft()<=endCol
							&& startRow<=other.getBottom() && startCol<=other.getRight()) {
							// Plain box: keeps the smallest of four overlap depths, with ties
							// going to the earlier side in the order -1, 1, 2, -2. For example,
							// mover rows ending at 131 against a box top of 125 give depth 7 and
							// hit -1, unless a side depth is smaller.
							if (other.hasValues==0) {
								int dist=endRow-other.getBoxTop()+1;
								hit=-1;
								int d;
								if ((d=other.getBottom()-startRow+1)<dist) {
									dist=d;
									hit=1;
								}
								if ((d=endCol-other.getBoxLeft()+1)<dist) {
									dist=d;
									hit=2;
								}
								if ((d=other.getRight()-startCol+1)<dist) {
									dist=d;
									hit=-2;
								}
								bestDistance=dist;
							} else {
								// sloped surface: heights are given every 36 pixels and interpolated
								int testX=startCol+(endCol-startCol)/2;
								int testY=endRow;
								if (testX>other.getBoxLeft() && testX<other.getRight()
									&& testY>other.getBoxTop() && testY<other.getBottom()) {
									int cell=(testX-other.getBoxLeft())/36;
									int localX=testX-(other.getBoxLeft()+(cell*36));
									int offset=testY-(other.getBoxTop()+other.values[cell]);
									offset-=localX*(other.values[cell+1]-other.values[cell])/36;
									if (offset>0) {
										hit=-1;
										bestDistance=offset;
									}
								}
							}
						}
						// Overwritten for every tested actor, misses included, and the actor is
						// marked tested either way.
						hitState=hit;
						other.scanStamp=stamp;
						if (hitState!=0) {
							return other;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds the actor to newly covered cells, unlinks it from cells it no longer covers, then
	 * caches the new range. Inactive actors are left untouched, and nothing happens when the range
	 * is unchanged.
	 */
	public static final void updateCells(Actor actor) {
		if (!actor.active) {
			return;
		}
		int left=columnOf(actor.getBoxLeft());
		int top=rowOf(actor.getBoxTop());
		int right=columnOf(actor.getRight());
		int bottom=rowOf(actor.getBottom());
		if (left!=actor.cellLeft || right!=actor.cellRight || top!=actor.cellTop || bottom!=actor.cellBottom) {
			for (int c=left;c<=right;++c) {
				for (int r=top;r<=bottom;++r) {
					// Cells inside the cached range already hold the actor; with the cached range
					// at -1, every cell counts as new.
					if (c<actor.cellLeft || c>actor.cellRight || r<actor.cellTop || r>actor.cellBottom) {
						int index=c+r*cellsPerRow;
						cells[index]=new CellNode(actor,cells[index]);
					}
				}
			}
			// -1 marks an actor that is in no cell, so there is nothing to unlink.
			if (actor.cellLeft!=-1) {
				for (int c=actor.cellLeft;c<=actor.cellRight;++c) {
					for (int r=actor.cellTop;r<=actor.cellBottom;++r) {
						if (c<left || c>right || r<top || r>bottom) {
							int index=c+r*cellsPerRow;
							CellNode prev=null;
							CellNode node;
							// Tracks the node before the actor's node, so it can be unlinked both
							// at the head and in the middle.
							for (node=cells[index];node!=null && node.actor!=actor;node=node.next) {
								prev=node;
							}
							if (node!=null) {
								if (prev==null) {
									cells[index]=node.next;
								} else {
									prev.next=node.next;
								}
							}
						}
					}
				}
			}
			actor.cellLeft=left;
			actor.cellRight=right;
			actor.cellTop=top;
			actor.cellBottom=bottom;
		}
	}
	
	/**
	 * Clamps to the grid: positions left of originX give column 0 and far-right ones give the last
	 * column. With originX 0, x 130 gives column 2.
	 */
	private static final int columnOf(int x) {
		int col=(x-originX)/64;
		if (col<0) {
			col=0;
		}
		if (col>cellsPerRow-1) {
			col=cellsPerRow-1;
		}
		return col;
	}
	private static final int rowOf(int y) {
		int row=(y-originY)/64;
		if (row<0) {
			row=0;
		}
		if (row>rowsCount-1) {
			row=rowsCount-1;
		}
		return row;
	}
	
	/**
	 * Walks the cells of the actor's current box rather than its cached range, so it relies on
	 * updateCells having run since the box last moved. Afterwards the -1 range marks the actor as
	 * in no cell.
	 */
	public static final void removeFromCells(Actor actor) {
		if (actor.cellLeft==-1) {
			return;
		}
		for (int c=columnOf(actor.getBoxLeft());c<=columnOf(actor.getRight());++c) {
			for (int r=rowOf(actor.getBoxTop());r<=rowOf(actor.getBottom());++r) {
				int i=c+r*cellsPerRow;
				CellNode prev=null;
				CellNode node;
				for (node=cells[i];node!=null && node.actor!=actor;node=node.next) {
					prev=node;
				}
				if (node!=null) {
					if (prev==null) {
						cells[i]=node.next;
					} else {
						prev.next=node.next;
					}
				}
			}
		}
		actor.cellBottom=-1;
		actor.cellRight=-1;
		actor.cellTop=-1;
		actor.cellLeft=-1;
	}
}
