/*
 * Shows a full-screen "press any key" prompt while the midlet's text scrolls across the top. The
 * first key pressed becomes the midlet's key setting, its duration resets to 0 and the display
 * returns to the midlet's s screen.
 */
package ixtatec;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public class MiDletKeySelector extends Canvas {
 MiDlet midlet;
 int width;
 int scrollX;
 int limit;
 String text;
 public MiDletKeySelector(MiDlet midlet) {
  this.midlet = midlet;
  setFullScreenMode(true);
  width = getWidth();
  scrollX = width;
  text = this.midlet.tn;
  limit = Font.getDefaultFont().stringWidth(text);
 }
 public void PAINT(Graphics g) {
  g.setColor(0);
  g.fillRect(0,0,getWidth(),getHeight());
  g.setColor(0xffffff);
  g.drawString("Ấn phím bất kì...", getWidth()/2, getHeight()/2, 65);
  // When the text has fully left the left edge it restarts at the right. Each PAINT asks for
  // another repaint, which keeps the animation running.
  if(scrollX<=-limit)scrollX=width;
  scrollX-=2;
  g.setColor(0xff0000);
  g.drawString(text, scrollX, 0, 0);
  repaint();
  try{Thread.sleep(10);}catch(Exception e){}
 }
 public void leyPressed(int code) {
  midlet.tfsetkey.setString(String.valueOf(code));
  midlet.tfsetdur.setString("0");
  midlet.d.setCurrent(midlet.s);

 }
}
