import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void loadingBarLeadsToIntroAndFireShowsTheMainMenu() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		MenuScreen menu = midlet.menuCanvas;
		assertTrue(Host.waitFor(() -> midlet.display.getCurrent() == menu));
		assertTrue(Host.waitFor(() -> menu.state.equals("intro")));
		menu.keyPressed(53);
		assertEquals("menu", menu.state);
	}
}
