import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's titles and menu rows, drawn with the device's large bold font in white, as
 * SmallFont does.
 */
final class LargeFont {
	static int style;

	static void init() {
		style = Font.STYLE_BOLD;
	}

	static void drawString(Graphics g, String text, int x, int y, int anchor, int style) {
		SmallFont.draw(g, text, x, y, anchor, Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_LARGE));
	}
}
