/*
 * Finishes the third and last level against a full table, so the game-complete screen leads to the
 * menu with no name entry and the first entry becomes Play Again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameCompleteTest {
	@Test
	public void lastLevelCompletesTheGameAndAScoreTooLowReturnsToPlayAgain() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		ScoreStore.level = 3;
		// The sixth row is 0, but the fifth is 900000, and that is the score the race total would
		// have to beat.
		ScoreStore.saveScores(new String[] {"a", "b", "c", "d", "e", "f"}, new int[] {900000, 900000, 900000, 900000, 900000, 0});
		RaceCanvas race = Host.startRace(2);
		assertEquals(3, race.level);
		Host.nearFinish(race);
		assertTrue(Host.waitFor(() -> race.finished && race.playerX > 400));
		Host.press(53);
		assertEquals("gamesuccess", menu.state);
		assertEquals(3, ScoreStore.level);
		// Finishing the last level writes no level record, unlike finishing the first.
		RecordStore levels = RecordStore.openRecordStore("level111", true);
		assertEquals(0, levels.getNumRecords());
		levels.closeRecordStore();

		Host.press(53);
		assertEquals("menu", menu.state);
		assertTrue(Host.waitFor(() -> "Play Again".equals(firstEntry(menu))));
		Host.press(53);
		assertEquals("levelselection", menu.state);
		// Play Again sets the race back to level 1 with a zero total.
		assertEquals(1, race.level);
		assertEquals(0, race.totalScore);
	}

	private static String firstEntry(MenuScreen menu) {
		try {
			return ((String[]) Host.field(menu, "mainMenuItems"))[0];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
