/*
 * Declares a menu-style view. It builds rows through addItem, addToggle and addChoice, each
 * returning a MenuItem tied to a MenuListener. It scrolls, paints to a Graphics and answers press,
 * release, busy and done queries.
 */
import javax.microedition.lcdui.Graphics;

public interface GameView {
   MenuItem addItem(String title, String text, TextPart[] parts, int value, MenuListener listener);

   MenuItem addToggle(String title, String text, TextPart[] parts, boolean selected, TextPart onPart, TextPart offPart, MenuListener listener);

   MenuItem addChoice(String title, String text, ChoiceOption[] options, TextPart firstPart, TextPart secondPart, MenuListener listener);

   void setScroll(int x, int y);

   void paint(Graphics g);

   void setActive(boolean active);

   boolean isBusy();

   boolean isPressedAt(int x, int y);

   boolean isReleasedAt(int x, int y);

   boolean isDone();
}
