import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitInTheMainMenuEndsTheMidlet() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		assertTrue(Host.waitFor(() -> midlet.menuCanvas.state.equals("intro")));
		Host.press(53, 50);
		// the ended MIDlet's event thread stops, so the last key is not waited on
		Host.access().keyPressed(53);
		assertTrue(Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
	}
}
