import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's small text. No font art exists, so it is drawn with the device's small font, in
 * white, as callers draw it over dark panels.
 */
final class SmallFont {
	static int style;

	static void init() {
		style = Font.STYLE_PLAIN;
	}

	static void drawString(Graphics g, String text, int x, int y, int anchor, int style) {
		draw(g, text, x, y, anchor, Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL));
	}

	/**
	 * Anchor 20 centres the text on x; any other anchor starts it at x. y is the top of the text.
	 */
	static void draw(Graphics g, String text, int x, int y, int anchor, Font font) {
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString(text, x, y, (anchor == 20 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
	}
}
