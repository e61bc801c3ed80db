/*
 * Form that sends the race total score over HTTP once OK is pressed, then returns to the menu.
 * commandAction starts run on a new thread so the blocking Connector.open stays off the UI thread.
 * run clears the form, shows progress text and opens the connection. On success it switches back
 * to the menu; on failure it leaves "Connection Failed" on the form. The connection is closed in
 * finally either way.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class SubmitForm extends Form implements Runnable, CommandListener {
	private SupaRacer_N240_320 game;
	private Command okCommand, cancelCommand;
	private Thread submitThread;
	private HttpConnection connection;
	private Alert alert;
	
	SubmitForm(SupaRacer_N240_320 game) {
		super("Submit Points");
		this.game = game;
		alert = new Alert("Submit Points");
		alert.setString("Please enter mandatory fields marked with '*'.");
		alert.setType(AlertType.ERROR);
		alert.setTimeout(1000);
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		addCommand(okCommand);
		addCommand(cancelCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			submitThread = new Thread(this);
			submitThread.start();
			// OK is removed at once so a second press cannot start another submit thread.
			removeCommand(okCommand);
		} else if (c == cancelCommand) {
			okCommand = null;
			cancelCommand = null;
			// Cancel returns to the menu with its first item selected.
			game.menuCanvas.state = "menu";
			game.menuCanvas.menuIndex = 0;
			game.display.setCurrent(game.menuCanvas);
		}
	}

	public final void run() {
		try {
			System.out.println(size());
			while (size() > 0)
				delete(size() - 1);
			append("\nsubmitting your score...");

			append("\nNick " + (String) null + "\nScore " + game.gameCanvas.totalScore
					+ "\ne-mail Address " + (String) null + "\nCountry "
					+ (String) null + "\n");

			String url = "http://www.scores.example/hof/submitscore.asp?game=MyPingoo&name="
					+ (String) null
					+ "&score="
					+ game.gameCanvas.totalScore
					+ "&series=M3" + "&email=" + (String) null
					+ "&country="
					+ (String) null;

			connection = (HttpConnection) Connector.open(url);
			System.out.println("Connection accepted " + connection);
			// Asking for the length makes the connection send the request and read the response
			// headers; the value itself is not used.
			connection.getLength();

			while (size() > 0)
				delete(size() - 1);
			removeCommand(okCommand);
			okCommand = null;
			cancelCommand = null;
			game.menuCanvas.state = "menu";
			game.display.setCurrent(game.menuCanvas);
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
			e.printStackTrace();
			while (size() > 0)
				delete(size() - 1);
			append("Connection Failed\n");

		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
