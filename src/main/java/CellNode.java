// A node of TileGrid's spatial grid: one actor in a cell's linked list.
final class CellNode {
	Actor actor;
	CellNode next;

	CellNode(Actor actor, CellNode next) {
		this.actor = actor;
		this.next = next;
	}
}
