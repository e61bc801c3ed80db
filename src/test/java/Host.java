import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once in this JVM as MicroEmulator's Headless host does: startApp runs and the
 * RepaintThread repaints the current canvas in the background.
 */
final class Host {
	private static SupaRacer_N240_320 midlet;

	static synchronized SupaRacer_N240_320 midlet() {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SupaRacer_N240_320"});
			midlet = (SupaRacer_N240_320) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** Waits up to ten seconds for the condition, as repaints and setCurrent come a moment later. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
