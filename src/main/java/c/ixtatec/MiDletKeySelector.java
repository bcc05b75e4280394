/*
 * A full-screen canvas that shows a prompt and scrolls the midlet's tn text leftward in red, 2
 * pixels per paint. leyPressed writes the given key code into tfsetkey, sets tfsetdur to "0" and
 * switches the display to s.
 */
package c.ixtatec;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.Canvas;

 public class MiDletKeySelector extends Canvas {
	 MiDlet midlet;
	 int width, posX, limit;
   String text;
	 public MiDletKeySelector(MiDlet midlet) {
		 this.midlet = midlet;
		 this.setFullScreenMode(true);
		 this.width = this.getWidth();
		 this.posX = width;
     this.text = this.midlet.tn;
		 this.limit = Font.getDefaultFont().stringWidth(this.text);
	 }
     public void PAINT(Graphics g)
     {
           g.setColor(0x000000);
           g.fillRect(0, 0, getWidth(), getHeight());
           g.setColor(0xffffff);
           g.drawString("Nhấn phím bất kì...", getWidth()/2, getHeight()/2,(Graphics.HCENTER | Graphics.BASELINE));
		   // Once the text has moved fully past the left edge, it restarts at the right edge.
		   if (this.posX <= -limit) {
				this.posX = this.width;
			}
		   this.posX -= 2;
		   g.setColor(0xff0000);
		   g.drawString(this.text, this.posX, 0, 0);
           repaint();
           try{
                   Thread.sleep(10);
           }
           catch(Exception e){}
     }
		 public void leyPressed(int keyCode) {
			 this.midlet.tfsetkey.setString(String.valueOf(keyCode));
			 this.midlet.tfsetdur.setString("0");
			 this.midlet.d.setCurrent(this.midlet.s);
		 }
}
