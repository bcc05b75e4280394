package b.ixtatec;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

/**
 * The canvas the add-on wraps around the game. The toggle key saved in the settings (m.setkey)
 * turns auto-click on and off; every other key goes to the game.
 */
public abstract class Kalvaz extends Canvas {
	public MiDlet m;

	public volatile boolean auto;

	public void keyPressed(int keyCode) {
		int toggle = 0;
		try {
			toggle = Integer.parseInt(m.setkey.getString());
		} catch (Exception e) {
		}
		if (keyCode != toggle) {
			gameKeyPressed(keyCode);
			return;
		}
		auto = !auto;
		if (auto) {
			new Thread(new KalvazAutoClick(this)).start();
		}
		// The notice shows only when "Thông báo bật/tắt auto" is set to "Có".
		if (m.notifyChoice.getSelectedIndex() == 1) {
			m.display.setCurrent(new Alert(null, auto ? "Bật auto" : "Tắt auto", null, AlertType.INFO), this);
		}
	}

	public void keyReleased(int keyCode) {
		gameKeyReleased(keyCode);
	}

	protected abstract void gameKeyPressed(int keyCode);

	protected abstract void gameKeyReleased(int keyCode);
}
