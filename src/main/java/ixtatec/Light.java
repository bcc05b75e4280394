/*
 * Holds a backlight level from 0 to 100 in a shared static, set through two linked gauges: a fine
 * one from 0 to 100 and a coarse one in tens. A change to either gauge updates the level, moves
 * the other gauge to match and applies the level to light 0.
 */
package ixtatec;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import lib.Form;

import unnamed.Static;

public class Light
extends Form
implements ItemStateListener {
 public static int iLight;
 public Light(String title) {
  super(title);
  Form f = null;
  Gauge g = null;
  g = new Gauge("Chỉnh Độ Sáng",true,100,iLight);
  g.setLayout(Gauge.LAYOUT_CENTER);
  f = this;
  f.append(g);
  g = new Gauge("Chỉnh Độ Sáng",true,10,iLight/10);
  g.setLayout(Gauge.LAYOUT_CENTER);
  f.append(g);
  f.setItemStateListener(this);

 }
 public void itemStateChanged(Item event_item) {
  Form f = null;
  Gauge g = null;
  try {
   f = this;
   g = (Gauge)event_item;
   // Only the fine gauge has a maximum above 10: fine 55 sets the coarse gauge to 5, while coarse
   // 7 sets the level to 70.
   if(g.getMaxValue()>10) {
    iLight = g.getValue();
    g = (Gauge) f.get(1);
    g.setValue(iLight/10);
   }
   else {
    iLight = g.getValue()*10;
    g = (Gauge) f.get(0);
    g.setValue(iLight);
   }
   DeviceControl.setLights(0,iLight);

  }
  catch(Exception e) {}
 }
 public static      void clears() {
iLight = 0;
 }
 static {
  Static.regClass(47);
  cinitclone();
 }
 public static void cinitclone() {
iLight =  50;


 }
}
