/**
 * One obstacle of the group that paint moves along a lane. hit starts its knock-over animation,
 * whose step is frame.
 */
final class Obstacle {
	int x, y, frame;
	boolean hit;

	Obstacle(int index, int x, int y, RaceCanvas owner) {
		this.x = x;
		this.y = y;
	}
}
