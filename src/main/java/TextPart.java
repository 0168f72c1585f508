// A piece of text that a library menu item (GameView) shows.
final class TextPart {
}
