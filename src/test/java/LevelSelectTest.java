/*
 * Opens level selection with two levels unlocked, checks that the cursor and the lock drawing keep
 * to that limit, and that Fire resets a spent race.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelSelectTest {
	@Test
	public void onlyUnlockedLevelsCanBeChosenAndFireStartsAFreshRace() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		RaceCanvas race = midlet.gameCanvas;
		ScoreStore.level = 2;
		assertTrue(Host.waitFor(() -> menu.state.equals("intro")));
		Host.press(53, 53);
		assertEquals("levelselection", menu.state);
		// Down twice comes back to index 0 and up from 0 lands on 1, so the cursor stays on the
		// two unlocked rows.
		Host.press(56, 56);
		assertEquals(0, menu.levelIndex);
		Host.press(50);
		assertEquals(1, menu.levelIndex);
		// the third level, locked, shows the lock; the second does not
		Image screen = Image.createImage(320, 240);
		Host.onEventThread(() -> menu.paint(screen.getGraphics()));
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 70, 120, 1, 1);
		assertEquals(0xC8AA00, pixel[0] & 0xFFFFFF);
		screen.getRGB(pixel, 0, 1, 70, 92, 1, 1);
		assertTrue((pixel[0] & 0xFFFFFF) != 0xC8AA00);

		Host.press(53);
		assertEquals("leveltext", menu.state);
		assertEquals(2, race.level);
		// A spent race is set up here; the next Fire must restore four boosters and clear
		// gameOver.
		race.boosters = 0;
		race.gameOver = true;
		Host.press(53);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == race));
		assertEquals(4, race.boosters);
		assertFalse(race.gameOver);
		assertTrue(race.bannerShowing);
	}
}
