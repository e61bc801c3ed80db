/*
 * Form that asks for a name after a race and enters the race total into the high-score table. On
 * OK an empty name brings up an alert over the form. Otherwise the score and name go into the last
 * table slot and ScoreStore.saveScores sorts and writes the table, after which the menu is shown
 * at its first item. Cancel returns to the menu without saving.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class TopScoreForm extends Form implements CommandListener {
	private SupaRacer_N240_320 game;
	private TextField nameField;
	private Command okCommand,cancelCommand;
	private Alert alert;
	TopScoreForm(SupaRacer_N240_320 game) {
		super("Top Score");
		this.game = game;
		alert = new Alert("Top Score");
		alert.setString("Please enter your name.");
		alert.setType(AlertType.ERROR);
		alert.setTimeout(1000);
	
		// Names are limited to 8 characters of any kind.
		nameField = new TextField("Enter your name","",8,TextField.ANY);
		okCommand = new Command("OK",Command.OK,1);
		cancelCommand = new Command ("Cancel",Command.CANCEL,1);
		append(nameField);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}
	
	public final void commandAction (Command c,Displayable d) {
		if (c == okCommand) {
			if (nameField.getString().equals("")) {
				game.display.setCurrent(alert,this);
				return;
			}
			// The table is kept in descending order, so slot 5 holds the lowest score; e.g.
			// {90,80,70,60,50,40} with 55 becomes {90,80,70,60,50,55}, and saving sorts it to
			// {90,80,70,60,55,50}.
			ScoreStore.scores[5] = game.gameCanvas.totalScore;
			ScoreStore.names[5] = nameField.getString();
			if (!ScoreStore.saveScores(ScoreStore.names,ScoreStore.scores)) {
				// A failed save is told over this form, which keeps only Cancel to leave it.
				removeCommand(okCommand);
				okCommand = null;
				game.display.setCurrent(new Alert("Top Score","Your score could not be saved.",null,AlertType.ERROR),this);
				return;
			}
			nameField = null;
			okCommand = null;
			game.menuCanvas.menuIndex = 0;
			game.menuCanvas.levelIndex = 0;
			game.menuCanvas.state = "menu";
			game.display.setCurrent(game.menuCanvas);
		}
		else if (c == cancelCommand) {
			okCommand = null;
			cancelCommand = null;
			nameField = null;
			game.menuCanvas.menuIndex = 0;
			game.menuCanvas.levelIndex = 0;
			game.menuCanvas.state = "menu";
			game.display.setCurrent(game.menuCanvas);
		}
	}
}
