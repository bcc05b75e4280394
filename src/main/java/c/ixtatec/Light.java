/*
 * A form with two brightness gauges, 0–100 and 0–10, that are kept in step with each other. Any
 * change stores the level in the static iLight, which starts at 50, and passes it to
 * DeviceControl.setLights.
 */
package c.ixtatec;

import app.menu.Static;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import lib.Form;

public class Light extends Form implements ItemStateListener {
	static {
  	Static.regClass(47);
  	cinitclone();
  }
	public static int iLight;
	public static void cinitclone() {
		iLight = 50;
	}
	public void itemStateChanged(Item item) {
		Form form = this;
		Gauge item1 = null;
		try {
			item1 = (Gauge) item;
			// The gauge's maximum tells the two gauges apart. A fine value of 73 sets the coarse
			// gauge to 7, and a coarse value of 4 sets the level to 40.
			if (item1.getMaxValue() > 10) {
				iLight = item1.getValue();
				item1 = (Gauge) form.get(1);
				item1.setValue(iLight / 10);
			}
			else {
				iLight = item1.getValue() * 10;
				item1 = (Gauge) form.get(0);
				item1.setValue(iLight);
			}
			DeviceControl.setLights(0, iLight);
		} catch (Exception e) {}
	}
  public Light(String text) {
  	super(text);
  	Item item = null;
  	item = new Gauge("Chỉnh Độ Sáng", true, 100, iLight);
  	item.setLayout(Item.LAYOUT_CENTER);
  	this.append(item);
  	item = new Gauge("Chỉnh Độ Sáng", true, 10, iLight / 10);
  	item.setLayout(Item.LAYOUT_CENTER);
  	this.append(item);
  	this.setItemStateListener(this);
  }
  public static void clears() {iLight=0;};
}
