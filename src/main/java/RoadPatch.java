/**
 * The level 3 snow patch on the road. paint moves it with the owner's speed and starts a boost
 * when the player drives onto it.
 */
final class RoadPatch {
	int x, y;
	RaceCanvas owner;

	RoadPatch(int x, int y, RaceCanvas owner) {
		this.x = x;
		this.y = y;
		this.owner = owner;
	}
}
