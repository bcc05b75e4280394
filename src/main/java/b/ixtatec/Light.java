/*
 * Builds a form with two linked gauges that set the backlight level, which is kept in the static
 * iLight. One gauge runs 0–100 and the other runs 0–10 in steps worth ten units each. Moving
 * either gauge updates the other one and passes the level to Nokia's DeviceControl.setLights.
 */
package b.ixtatec;

import app.menu.Static;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import javax.microedition.lcdui.Form;

public class Light extends Form implements ItemStateListener

{
  public Light(String title)
    {
      super(title);
      Item fineGauge = (new Gauge("Chỉnh Độ Sáng", true, 100, iLight));
	  fineGauge.setLayout(Item.LAYOUT_CENTER);
      append(fineGauge);
      Item coarseGauge = (new Gauge("Chỉnh Độ Sáng", true, 10, iLight / 10));
	  coarseGauge.setLayout(Item.LAYOUT_CENTER);
      append(coarseGauge);

      setItemStateListener(this);
    }

  public void itemStateChanged(Item item)
    {
      try
        {
          Gauge gauge = (Gauge)item;
          // The gauges are told apart by their maximum: the fine gauge at 47 sets the coarse gauge
          // to 4, and the coarse gauge at 7 sets iLight to 70 and the fine gauge to 70.
          if(gauge.getMaxValue() > 10)
            {
              iLight = gauge.getValue();
              ((Gauge)get(1)).setValue(iLight / 10);
            } 
          else
            {
              iLight = gauge.getValue() * 10;
              ((Gauge)get(0)).setValue(iLight);
            }
          // Exceptions from the cast or from the light call are ignored.
          DeviceControl.setLights(0, iLight);
        }
      catch(Exception ex) { }
    }

  public static int iLight;

  static
    {
      Static.regClass(47);
      cinitclone();
    }

  public static void cinitclone() {
    iLight = 50;
  }

public static void clears() {
    iLight = 0;
}
}
