/**
 * The partner riding beside the player. paint drifts it between minX and maxX, drops it back
 * while displaced, and moves it between minY and maxY to dodge obstacles (laneChange).
 */
final class PartnerBike {
	int x, y, minX, maxX, minY, maxY, waitTicks, driftDir, laneChange;
	boolean displaced;

	PartnerBike(RaceCanvas owner) {
	}
}
