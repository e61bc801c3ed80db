/*
 * Rides a level-one race to the finish and checks the scorecard total, the unlocked second level
 * and the level record it saves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinishTest {
	@Test
	public void finishingUnlocksAndSavesTheNextLevel() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		RaceCanvas race = Host.startRace(0);
		Host.nearFinish(race);
		// the player rides off to the right, then the result banner shows
		assertTrue(Host.waitFor(() -> race.finished && race.playerX > 400));
		Host.press(53);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == menu));
		assertEquals("scorecard", menu.state);
		// After a finish each remaining booster adds 100 on top of the distance and time terms.
		assertEquals(300 * race.distanceMark + race.timeCount * 20 + race.boosters * 100, race.totalScore);
		assertEquals(2, race.level);
		// Setting the in-memory level back to 1 first shows that loadLevel reads the 2 from the
		// store.
		ScoreStore.level = 1;
		ScoreStore.loadLevel();
		assertEquals(2, ScoreStore.level);
		Host.press(53);
		assertEquals("leveltext", menu.state);
	}
}
