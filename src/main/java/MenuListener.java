// The listener that a library menu item (GameView) reports to.
interface MenuListener {
}
