/*
 * Steers a level-one race to both edges, pauses and resumes it with pound, and leaves it for the
 * in-game submenu and back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest {
	@Test
	public void steerPauseAndTheInGameSubmenu() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		RaceCanvas race = Host.startRace(0);
		Host.press(50);
		// Key 2 steers up to y 115 and -2 steers down to 270.
		assertTrue(Host.waitFor(() -> race.playerY == 115));
		Host.release(50);
		Host.press(-2);
		assertTrue(Host.waitFor(() -> race.playerY == 270));
		Host.release(-2);

		Host.press(35);
		int frame = race.frameCount;
		Thread.sleep(300);
		// While the race is paused, frameCount does not move for 300 ms.
		assertEquals(frame, race.frameCount);
		Host.press(35);
		assertTrue(Host.waitFor(() -> race.frameCount > frame + 5));

		Host.press(42);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == menu));
		assertEquals("submenu", menu.state);
		int mark = race.distanceMark;
		Host.press(53);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == race));
		// Resuming from the submenu keeps the player's lane and does not lower distanceMark.
		assertTrue(race.distanceMark >= mark);
		assertEquals(270, race.playerY);

		Host.press(42, 56, 53);
		assertEquals("levelselection", menu.state);
		assertEquals(0, menu.levelIndex);
	}
}
