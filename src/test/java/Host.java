import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game once in this JVM as MicroEmulator's Headless host does: startApp runs and the
 * RepaintThread repaints the current canvas in the background. Keys and commands reach the game
 * on the host's event thread, as they do in the window. Each test class runs in its own JVM.
 */
final class Host {
	private static SupaRacer_N240_320 midlet;

	static synchronized SupaRacer_N240_320 midlet() throws InterruptedException {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SupaRacer_N240_320"});
			midlet = (SupaRacer_N240_320) MIDletBridge.getCurrentMIDlet();
			assertTrue(waitFor(() -> midlet.display.getCurrent() == midlet.menuCanvas));
		}
		return midlet;
	}

	/** Waits up to ten seconds for the condition, as repaints come in the background. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Runs the action on the event thread, then waits for the events and screen changes it queued. */
	static void onEventThread(Runnable action) throws InterruptedException {
		serially(action);
		serially(() -> {});
		serially(() -> {});
		serially(() -> {});
	}

	private static void serially(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Presses each key on the current screen, as the host's keypad does. */
	static void press(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			onEventThread(() -> access().keyPressed(keyCode));
		}
	}

	static void release(int keyCode) throws InterruptedException {
		onEventThread(() -> access().keyReleased(keyCode));
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Gives the current screen's command with this label, as its soft key does. */
	static void command(String label) throws InterruptedException {
		DisplayAccess access = access();
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				onEventThread(() -> access.commandAction(c, access.getCurrent()));
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Reads a private field of the game, where no package member shows the state. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		return declared(owner, name).get(owner);
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Sets a private field of the game on the event thread, as paint reads it there. */
	static void set(Object owner, String name, Object value) throws Exception {
		Field f = declared(owner, name);
		onEventThread(() -> {
			try {
				f.set(owner, value);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Moves a race to just short of the finish, as if the track had been ridden. */
	static void nearFinish(RaceCanvas race) throws Exception {
		set(race, "scrollX", -47990);
	}

	/** From the intro, START GAME, the level at this index in level selection, Fire, Fire. */
	static RaceCanvas startRace(int levelIndex) throws InterruptedException {
		MenuScreen menu = midlet().menuCanvas;
		assertTrue(waitFor(() -> menu.state.equals("intro")));
		press(53, 53);
		for (int i = 0; i < levelIndex; i++) {
			press(56);
		}
		press(53, 53);
		assertTrue(waitFor(() -> midlet.display.getCurrent() == midlet.gameCanvas));
		return midlet.gameCanvas;
	}
}
