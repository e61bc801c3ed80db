/*
 * MIDlet entry point: the constructor builds the display, the menu and race canvases and the
 * repaint thread, and startApp loads the intro images, the two MIDI players, the saved level and
 * the score table before showing the menu. pauseApp puts the menu into its "submenu" state and
 * shows it. Other classes reach the display, canvases and players through this object's package
 * fields.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SupaRacer_N240_320 extends MIDlet {
	Display display;
	MenuScreen menuCanvas;
	private RepaintThread repaintThread;
	RaceCanvas gameCanvas;
	TopScoreForm topScoreForm;
	boolean screenSwitching;

	public SupaRacer_N240_320() {
		display = Display.getDisplay(this);

		menuCanvas = new MenuScreen(this);
		menuCanvas.setFullScreenMode(true);
		repaintThread = new RepaintThread(this);

		gameCanvas = new RaceCanvas(this);
		gameCanvas.setFullScreenMode(true);
		new SubmitForm(this);
		// Started last, after both canvas fields are set, since each pass of the thread compares
		// the current screen with them.
		repaintThread.start();

	}

	Player menuMusic;
	Player levelMusic;
	Image logoImage;
	Image introImage;
	boolean introShown = false;

	/**
	 * Each load failure is only logged, so logoImage, introImage, menuMusic or levelMusic can stay
	 * null after this method, or after a resume, closed.
	 */
	public void startApp() {
		try {
			logoImage = Image.createImage("/intro/logo.png");
			introImage = Image.createImage("/intro/intro.png");
		} catch (Exception e) {
			System.out.println("Image Not Found" + e);
		}
		try {
			// A resume runs this again: the players of the earlier start are closed, not left open.
			if (menuMusic != null)
				menuMusic.close();
			if (levelMusic != null)
				levelMusic.close();
			menuMusic = Manager.createPlayer(getClass().getResourceAsStream(
					"/intros.mid"), "audio/midi");
			menuMusic.prefetch();
			menuMusic.realize();

			levelMusic = Manager.createPlayer(getClass().getResourceAsStream(
					"/level.mid"), "audio/midi");
		} catch (IOException e) {
			System.out.println("not created" + e);
		} catch (MediaException e) {
			System.out.println("not created" + e);
		} catch (Exception e) {
			System.out.println("created" + e);
		}
		// Level and scores are loaded before the menu is shown, so it opens with the saved values.
		ScoreStore.loadLevel();
		ScoreStore.loadScores(ScoreStore.names, ScoreStore.scores);
		display.setCurrent(menuCanvas);
	}

	public void pauseApp() {
		System.out.println("#############################");
		menuCanvas.state = "submenu";
		display.setCurrent(menuCanvas);
	}

	public void destroyApp(boolean unconditional) {
	}
}
