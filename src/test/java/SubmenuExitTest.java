import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SubmenuExitTest {
	@Test
	public void exitInTheSubmenuEndsTheMidlet() throws Exception {
		SupaRacer_N240_320 midlet = Host.midlet();
		Host.startRace(0);
		Host.press(42, 50);
		// the ended MIDlet's event thread stops, so the last key is not waited on
		Host.access().keyPressed(53);
		assertTrue(Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
	}
}
