import javax.microedition.lcdui.Graphics;

public final class Rival {
	private RaceCanvas canvas;
	int x,y,speedX,imageIndex,startX;
	boolean wobbling;
	int offset;
	int direction;

	/**
	 * rivalN 0 to 3 picks the start position and car image. Any other value leaves x and y at 0.
	 * startX keeps the start so the car can never be drawn behind it.
	 */
	Rival(int rivalN, RaceCanvas canv) {
		canvas = canv;
		if (rivalN == 0) {
			x = -170;
			y = 157;
			imageIndex = 0;
		} else if (rivalN == 1) {
			x = -120;
			y = 212;
			imageIndex = 0;
		} else if (rivalN == 2) {
			x = -190;
			y = 267;
			imageIndex = 1;
		} else if (rivalN == 3) {
			x = -235;
			y = 212;
			imageIndex = 1;
		}
		startX = x;
		speedX = 2;
		direction = 1;
	}

	public final void draw(int rivalN, Graphics g) {
		if (canvas.gameOver == false) {
			// Below player speed 12 a rival gains 2 pixels a frame, else it loses 1. The clamp
			// below stops it at startX, so a car 5 pixels ahead returns to the start in 5 frames
			// and stays there.
			if (canvas.speed < 12) {
				speedX = 2;
			} else {
				speedX = -1;
			}
			if (x >= startX) {
				x += speedX;
				if (x <= startX)
					x = startX;
			}

			// Only rival 1 can end the race, once it reaches 30 pixels short of playerX.
			if (rivalN == 1) {
				if (x >= canvas.playerX - 30) {
					canvas.gameOver = true;
					canvas.busted = true;
					canvas.speed = 0;
				}
			}

			if (rivalN != 1) {
				// occasionally start a sideways drift
				if (wobbling == false) {
					// Gives r in 0..19, so a drift starts in about one frame in 20.
					int r = Math.abs(canvas.random.nextInt() % 20);
					if (r == 10) {
						wobbling = true;
						// Each drift reverses the previous one. offset jumps to one end, then
						// moves 1 pixel a frame to the other end over 20 frames.
						if (direction == 0) {
							direction = 1;
							offset = 20;
						} else if (direction == 1) {
							direction = 0;
							offset = 0;
						}
					}
				} else if (wobbling == true) {
					if (direction == 0) {
						offset++;

						if (offset >= 20) {
							offset = 20;
							wobbling = false;
						}
					} else if (direction == 1) {
						offset--;

						if (offset <= 0) {
							offset = 0;
							wobbling = false;
						}
					}
				}
			}
		}
		// 33 is Graphics.HCENTER | BOTTOM, so x and y give the car's bottom centre.
		g.drawImage(canvas.policeVehImgs[imageIndex], x + offset, y, 33);

		if (canvas.gameOver == false)
			if (imageIndex == 0) {
				// frameCount % 4 < 2 alternates the two light images every two frames. The car
				// light blinks on the same cycle.
				if ((canvas.frameCount % 4) < 2)
					g.drawImage(canvas.bikeLightImgs[0], x - 14 + offset, y - 9,
							33);
				else
					g.drawImage(canvas.bikeLightImgs[1], x - 14 + offset, y - 9,
							33);
			} else {
				if ((canvas.frameCount % 4) < 2)
					g.drawImage(canvas.carLightImg, x - 2 + offset, y - 8, 33);
			}
	}
}
