import javax.microedition.lcdui.Graphics;

/**
 * A level 3 snow flake: starts at a random place on the 320×240 screen, falls a few pixels a
 * frame and starts again at the top once past the bottom.
 */
final class SnowFlake {
	private RaceCanvas owner;
	private int x, y, fall;

	SnowFlake(RaceCanvas owner) {
		this.owner = owner;
		x = Math.abs(owner.random.nextInt() % 320);
		y = Math.abs(owner.random.nextInt() % 240);
		fall = 2 + Math.abs(owner.random.nextInt() % 3);
	}

	final void draw(Graphics g) {
		y += fall;
		if (y > 240) {
			y = 0;
			x = Math.abs(owner.random.nextInt() % 320);
		}
		// The faster flakes use the first image, so they read as nearer.
		g.drawImage(fall > 3 ? owner.snowImgA : owner.snowImgB, x, y, 20);
	}
}
