/**
 * Repaints whichever of the menu or race canvas is current, about every 40 ms, forever; any
 * exception is printed and the loop carries on.
 */
final class RepaintThread extends Thread {
	private SupaRacer_N240_320 game;

	RepaintThread(SupaRacer_N240_320 game) {
		this.game = game;
	}

	public final void run() {
		while (true) {
			try {
				if (game.display.getCurrent() == game.menuCanvas) {
					game.menuCanvas.repaint();
				} else if (game.display.getCurrent()==game.gameCanvas){					
					game.gameCanvas.repaint();
				}
				Thread.sleep(40);
			} catch (Exception e) {
				System.out.println("Exception caught " + e);
			}
		}
	}

}
