/*
 * Captures the next key press on a full-screen canvas, writes its code into the key form with a
 * wait of "0", and shows that form. While it waits, it paints a prompt and scrolls the MIDlet's tn
 * string from right to left.
 */
package b.ixtatec;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public class MiDletKeySelector extends Canvas {
	MiDlet midlet;

	public MiDletKeySelector(MiDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		width = getWidth();
		scrollX = width;
		message = this.midlet.tn;
		limit = Font.getDefaultFont().stringWidth(message);
	}

	public void keyPressed(int keyCode) {
		midlet.tfsetkey.setString(String.valueOf(keyCode));
		midlet.tfsetdur.setString("0");
		midlet.display.setCurrent(midlet.keyForm);
	}

	int width;

	String message;

	int limit;

	int scrollX;

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString("Ấn phím bất kì...", getWidth() / 2, getHeight() / 2,
					 Graphics.BASELINE | Graphics.HCENTER);
		// scrollX starts at the screen width and drops by 2 on each paint; once the text has fully
		// left the screen (scrollX ≤ -limit), it restarts from the right edge.
		if (scrollX <= -limit) {
			scrollX = width;
		}
		scrollX -= 2;
		g.setColor(0xff0000);
		g.drawString(message, scrollX, 0, 0);
		// Calling repaint from paint, with a 10 ms sleep, keeps the scroll animation running until
		// a key is pressed.
		repaint();
		try {
			Thread.sleep(10);
		} catch (Exception e) {
		}
	}
}
