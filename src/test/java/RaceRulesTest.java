/*
 * Checks the race's per-frame rules on a canvas built here and reset to level 1, painting it by
 * hand so each frame count in the asserts is exact.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Race rules on a race canvas that is not the current screen, painted by hand a frame at a time. */
public class RaceRulesTest {
	private RaceCanvas race;
	private Image screen;
	private Graphics g;

	@Before
	public void race() throws Exception {
		race = new RaceCanvas(Host.midlet());
		screen = Image.createImage(320, 240);
		g = screen.getGraphics();
		race.level = 1;
		race.resetState();
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			race.paint(g);
		}
	}

	@Test
	public void rectsOverlapTestsTheSecondRectanglesCornersAndCentreStrictly() {
		assertTrue(RaceCanvas.rectsOverlap(0, 0, 10, 10, 5, 5, 20, 20));
		assertFalse(RaceCanvas.rectsOverlap(0, 0, 10, 10, 10, 0, 5, 5));
		assertFalse(RaceCanvas.rectsOverlap(0, 0, 10, 10, -5, 10, 5, 5));
		// Reading the last four arguments as x, y, width and height, (-5, -5, 20, 20) has no
		// corner inside 0 to 10, yet its centre (5, 5) is, so it overlaps; an edge at x 10 does
		// not count.
		assertTrue(RaceCanvas.rectsOverlap(0, 0, 10, 10, -5, -5, 20, 20));
		assertTrue(RaceCanvas.rectsOverlap(0, 0, 10, 10, 2, 2, 3, 3));
		// Swapped, neither the big rectangle's corners nor its centre (5, 5) lie strictly inside 2
		// to 5, so the test is one-sided.
		assertFalse(RaceCanvas.rectsOverlap(2, 2, 3, 3, 0, 0, 10, 10));
	}

	@Test
	public void speedClimbsBelowTwentyDecaysAboveAndIsHeldAtSixWithoutBoosters() {
		frames(16);
		assertEquals(8, race.speed);
		race.speed = 24;
		// From 24 the speed falls by 2 over eight frames; with no boosters a single frame sets it
		// to 6.
		frames(8);
		assertEquals(22, race.speed);
		race.boosters = 0;
		frames(1);
		assertEquals(6, race.speed);
	}

	@Test
	public void pickupLetsFireRunTheNitroWhileItLasts() throws Exception {
		race.speed = 20;
		Host.set(race, "pickupActive", true);
		Host.set(race, "pickupX", race.playerX);
		Host.set(race, "pickupY", race.playerY - 10);
		frames(1);
		race.keyPressed(53);
		assertTrue(race.nitroActive);
		frames(1);
		assertEquals(28, race.speed);
		// The nitro holds 20 + 8 = 28 for 37 frames, the next frame restores 20, and with the
		// pickup spent Fire starts nothing more.
		frames(36);
		assertEquals(28, race.speed);
		frames(1);
		assertFalse(race.nitroActive);
		assertEquals(20, race.speed);
		race.keyPressed(53);
		assertFalse(race.nitroActive);
	}

	@Test
	public void anObstacleGroupSlowsThePlayerAndTakesOneBooster() {
		for (int i = 0; i < race.obstacles.length; i++) {
			race.obstacles[i].x = race.playerX;
			race.obstacles[i].y = race.playerY - 12 + i * 2;
		}
		frames(1);
		assertTrue(race.obstacles[2].hit);
		assertEquals(2, race.speed);
		assertEquals(3, race.boosters);
		frames(5);
		assertEquals(3, race.boosters);
		// Staying in the group costs no further booster; leaving it for one frame and coming back
		// takes another.
		race.obstacles[0].x = -race.playerX * 10;
		frames(1);
		race.obstacles[0].x = race.playerX;
		race.obstacles[0].y = race.playerY - 12;
		frames(1);
		assertEquals(2, race.boosters);
	}

	@Test
	public void trafficBumpsFromBehindAndBlocksSteering() throws Exception {
		TrafficCar car = ((TrafficCar[]) Host.field(race, "trafficCars"))[0];
		// A car 24 right of the player and 6 below bumps the speed to 8; with the car moved away,
		// the next frame gives 20.
		car.x = car.targetX = race.playerX + 24;
		car.y = race.playerY + 6;
		frames(1);
		assertTrue(race.bumpFlag);
		assertEquals(8, race.speed);
		car.y = 400;
		frames(1);
		assertEquals(20, race.speed);

		car.x = car.targetX = race.playerX + 10;
		car.y = race.playerY + 15;
		// With steerDir 4 and a car 15 below, one frame leaves the player exactly 20 above the
		// car.
		race.steerDir = 4;
		frames(1);
		assertEquals(car.y - 20, race.playerY);
	}

	@Test
	public void trafficSlotsAreNeverSharedAndFreedWhenACarLeaves() throws Exception {
		TrafficCar car = ((TrafficCar[]) Host.field(race, "trafficCars"))[0];
		for (int i = 0; i < 20; i++) {
			race.lanePenalty = new int[] {1, 0, 1, 1};
			assertEquals(1, car.pickSlot());
			assertEquals(1, race.lanePenalty[1]);
		}
		race.resetState();
		// At x -121 the car is off screen, so it frees its slot and takes a new one, and the two
		// cars hold exactly two slots.
		car.x = -121;
		frames(1);
		int taken = 0;
		for (int slot : race.lanePenalty) {
			taken += slot;
		}
		assertEquals(2, taken);
		assertEquals(1, race.lanePenalty[car.occupiedSlot]);
	}

	@Test
	public void onlyRivalOneBustsAndOnlyWhileTheRaceRuns() {
		Rival rival = new Rival(1, race);
		// Drawn with 0 the rival does not bust; drawn with 1 it busts only while gameOver is
		// false, and then it stops the race at speed 0.
		rival.x = race.playerX - 32;
		rival.draw(0, g);
		assertFalse(race.gameOver);
		race.gameOver = true;
		rival.draw(1, g);
		assertFalse(race.busted);
		race.gameOver = false;
		rival.draw(1, g);
		assertTrue(race.busted);
		assertTrue(race.gameOver);
		assertEquals(0, race.speed);
	}

	@Test
	public void rivalsCloseInBelowTwelveAndDropBackToTheirStart() {
		Rival rival = new Rival(0, race);
		// Below 12 a rival gains 2 per draw, reaching startX + 4 after two draws; at 12 it drops
		// back 1 per draw and stops at startX.
		race.speed = 11;
		rival.draw(0, g);
		rival.draw(0, g);
		assertEquals(rival.startX + 4, rival.x);
		race.speed = 12;
		rival.draw(0, g);
		assertEquals(rival.startX + 3, rival.x);
		for (int i = 0; i < 5; i++) {
			rival.draw(0, g);
		}
		assertEquals(rival.startX, rival.x);
	}

	@Test
	public void levelThreeDrawsSnowAndItsPatchStartsABoost() throws Exception {
		frames(1);
		assertEquals(0, snowPixels());
		race.level = 3;
		RoadPatch patch = ((RoadPatch[]) Host.field(race, "roadPatches"))[0];
		patch.x = race.playerX - 20 + race.speed;
		patch.y = race.playerY - 25;
		frames(1);
		assertTrue(snowPixels() > 0);
		assertTrue(race.boosting);
	}

	private int snowPixels() {
		int[] pixels = new int[320 * 240];
		screen.getRGB(pixels, 0, 320, 0, 0, 320, 240);
		int count = 0;
		for (int pixel : pixels) {
			if ((pixel & 0xFFFFFF) == 0xE6E6FF) {
				count++;
			}
		}
		return count;
	}
}
