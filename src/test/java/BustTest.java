/*
 * Plays a level-one race until the player is busted with no boosters left, then follows the
 * game-over screens into name entry and checks that the score reaches the saved table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BustTest {
	@Test
	public void caughtWithNoBoostersThenTheNameEntrySavesTheScore() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		RaceCanvas race = Host.startRace(0);
		Host.onEventThread(() -> race.boosters = 0);
		assertTrue(Host.waitFor(() -> race.busted));
		assertTrue(race.gameOver);
		Host.press(53);
		assertEquals("gameunsuccess", menu.state);
		int total = race.totalScore;
		// With no boosters there is no bonus term, so five distance marks and ten time counts
		// would give 300 × 5 + 10 × 20 = 1700.
		assertEquals(300 * race.distanceMark + race.timeCount * 20, total);

		// the total beats the empty table's zeros
		Host.press(53);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.topScoreForm));
		// OK with the name field still empty brings an Alert and writes no record to rms11; the
		// form then comes back.
		Host.command("OK");
		assertTrue(midlet.display.getCurrent() instanceof Alert);
		RecordStore table = RecordStore.openRecordStore("rms11", true);
		assertEquals(0, table.getNumRecords());
		table.closeRecordStore();
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.topScoreForm));
		((TextField) midlet.topScoreForm.get(0)).setString("Ann");
		Host.command("OK");
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == menu));
		assertEquals("menu", menu.state);
		ScoreStore.loadScores(ScoreStore.names, ScoreStore.scores);
		assertEquals("Ann", ScoreStore.names[0]);
		assertEquals(total, ScoreStore.scores[0]);
	}
}
