import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void loadingBarLeadsToIntroAndFireShowsTheMainMenu() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		assertTrue(Host.waitFor(() -> menu.state.equals("intro")));
		// the intro drops the splash image that the loading bar drew
		assertTrue(Host.waitFor(() -> midlet.logoImage == null));
		Host.press(53);
		assertEquals("menu", menu.state);
	}
}
