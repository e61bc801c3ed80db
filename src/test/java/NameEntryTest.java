/*
 * Runs checkHighScore against a saved six-row table of 50 down to 0 and checks both ways back to
 * the menu that save nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class NameEntryTest {
	private SupaRacer_N240_320 midlet;

	@Before
	public void gameOverWithATable() throws Exception {
		midlet = Host.midlet();
		ScoreStore.saveScores(new String[] {"a", "b", "c", "d", "e", "f"}, new int[] {50, 40, 30, 20, 10, 0});
	}

	@Test
	public void aTieWithTheFifthScoreReturnsToTheMenu() throws Exception {
		// A total of 10 only ties the fifth row, so the menu comes back without the name form.
		midlet.gameCanvas.totalScore = 10;
		Host.onEventThread(midlet.gameCanvas::checkHighScore);
		assertEquals("menu", midlet.menuCanvas.state);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.menuCanvas));
	}

	@Test
	public void cancelReturnsToTheMenuAndSavesNothing() throws Exception {
		// 11 beats the fifth row's 10, so the name form opens; Cancel must leave the table as it
		// was saved.
		midlet.gameCanvas.totalScore = 11;
		Host.onEventThread(midlet.gameCanvas::checkHighScore);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.topScoreForm));
		((TextField) midlet.topScoreForm.get(0)).setString("Bo");
		Host.command("Cancel");
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.menuCanvas));
		assertEquals("menu", midlet.menuCanvas.state);
		ScoreStore.loadScores(ScoreStore.names, ScoreStore.scores);
		// Index 4 still holding 10 and index 5 still holding "f" show that "Bo" was not put in.
		assertEquals(10, ScoreStore.scores[4]);
		assertEquals("f", ScoreStore.names[5]);
	}
}
