/*
 * Puts the main menu in a known state and drives its six entries by key: wrapping, the instruction
 * and about pages, the sound toggle, the top score table and the submenu left by pausing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private SupaRacer_N240_320 midlet;
	private MenuScreen menu;

	@Before
	public void mainMenu() throws Exception {
		midlet = Host.midlet();
		menu = midlet.menuCanvas;
		assertTrue(Host.waitFor(() -> !menu.state.equals("loading")));
		Host.onEventThread(() -> {
			menu.state = "menu";
			menu.menuIndex = 0;
		});
	}

	@Test
	public void upAndDownWrapAtBothEnds() throws Exception {
		// Key 2 (50) from the first entry wraps to index 5 and key 8 (56) wraps back; -1 and -2
		// move up and down in the same way, here from 5 to 0 to 1.
		Host.press(50);
		assertEquals(5, menu.menuIndex);
		Host.press(56);
		assertEquals(0, menu.menuIndex);
		Host.press(-1);
		assertEquals(5, menu.menuIndex);
		Host.press(-2, -2);
		assertEquals(1, menu.menuIndex);
	}

	@Test
	public void instructionsAndAboutGoBackWithPound() throws Exception {
		Host.press(56, 53);
		assertEquals("instruction", menu.state);
		Host.press(35);
		assertEquals("menu", menu.state);
		Host.press(56, 56, 56, 53);
		assertEquals("about", menu.state);
		Host.press(35);
		assertEquals("menu", menu.state);
	}

	@Test
	public void soundEntryTogglesTheRaceMusic() throws Exception {
		// Index 2 is the sound entry, and each Fire flips musicEnabled.
		Host.press(56, 56, 53);
		assertFalse(midlet.gameCanvas.musicEnabled);
		Host.press(53);
		assertTrue(midlet.gameCanvas.musicEnabled);
	}

	@Test
	public void topScoreShowsTheSavedTableReadBackAtStart() throws Exception {
		ScoreStore.saveScores(new String[] {"a", "b", "c", "d", "e", "f"}, new int[] {10, 60, 30, 50, 20, 40});
		// The in-memory arrays are overwritten, so the sorted rows asserted below can only come
		// from the store.
		ScoreStore.names = new String[] {"x", "x", "x", "x", "x", "x"};
		ScoreStore.scores = new int[6];
		// the host pauses and resumes the MIDlet, as the window does when iconified
		midlet.pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Host.onEventThread(() -> menu.state = "menu");
		Host.press(56, 56, 56, 53);
		assertEquals("topscore", menu.state);
		assertTrue(Host.waitFor(() -> ScoreStore.names[0].equals("b")));
		assertEquals("[b, d, f, c, e, a]", java.util.Arrays.toString(ScoreStore.names));
		assertEquals("[60, 50, 40, 30, 20, 10]", java.util.Arrays.toString(ScoreStore.scores));
	}

	@Test
	public void pauseAndHiddenRaceLeaveTheSubmenu() throws Exception {
		// Pausing while the menu is up puts it in submenu state, and Fire there shows the race.
		midlet.pauseApp();
		assertEquals("submenu", menu.state);
		Host.press(53);
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == midlet.gameCanvas));
		// something other than the game's own screen change hides the race
		Host.onEventThread(() -> midlet.display.setCurrent(new Form("call")));
		// Once another screen hides the race, the game brings its menu back, still in submenu
		// state.
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == menu));
		assertEquals("submenu", menu.state);
		assertSame(menu, midlet.display.getCurrent());
	}
}
