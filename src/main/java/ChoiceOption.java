// One option of a library choice item (GameView.addChoice).
final class ChoiceOption {
}
