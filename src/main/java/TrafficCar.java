/**
 * One of the two traffic cars ahead of the player. Each takes one of the owner's lanePenalty
 * slots while on screen, so no two cars respawn in the same slot.
 */
final class TrafficCar {
	private RaceCanvas owner;
	int x, y, slot, occupiedSlot, targetX, imageIndex, speed;

	TrafficCar(int index, RaceCanvas owner) {
		this.owner = owner;
		y = 180 + index * 57;
	}

	/**
	 * Takes a random free slot and marks it taken. paint frees it again when the car leaves the
	 * screen.
	 */
	final int pickSlot() {
		int pick;
		do {
			pick = Math.abs(owner.random.nextInt() % owner.lanePenalty.length);
		} while (owner.lanePenalty[pick] != 0);
		owner.lanePenalty[pick] = 1;
		return pick;
	}
}
