package b.ixtatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.menu.Host;
import app.menu.game.CMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The auto-click add-on as CMidlet starts it: settings, key picker, brightness and the toggle. */
public class AddOnTest {
    
    @Test
    public void settingsAreSavedAndRestoredAndAWrongToggleKeyIsRefused() throws Exception {
        MiDlet m = Host.start();
        m.tfkey.setString("50:1");
        m.tfdur.setString("200");
        m.setkey.setString("42");
        m.sa.setSelectedIndex(1, true);
        m.tftime.setString("800");
        m.speedGauge.setValue(30);
        m.commandAction(m.save, m.f);
        assertEquals(70, MiDlet.speed);
        RecordStore r = RecordStore.openRecordStore("AutoClick", false);
        assertEquals(6, r.getNumRecords());
        assertEquals("42", new String(r.getRecord(3)));
        r.closeRecordStore();
        
        m.tfkey.setString("");
        m.setkey.setString("35");
        m.sa.setSelectedIndex(0, true);
        m.speedGauge.setValue(90);
        m.recoverSetting();
        assertEquals("50:1", m.tfkey.getString());
        assertEquals("200", m.tfdur.getString());
        assertEquals("42", m.setkey.getString());
        assertEquals(1, m.sa.getSelectedIndex());
        assertEquals("800", m.tftime.getString());
        assertEquals(30, m.speedGauge.getValue());
        
        m.setkey.setString("5");
        m.commandAction(m.save, m.f);
        assertTrue(Host.current() instanceof Alert);
        assertEquals("Mã phím bật auto không đúng", ((Alert) Host.current()).getString());
        r = RecordStore.openRecordStore("AutoClick", false);
        assertEquals("42", new String(r.getRecord(3)));
        r.closeRecordStore();
        m.setkey.setString("42");
    }
    
    @Test
    public void theKeyPickerAppendsCodeAndSeconds() throws Exception {
        MiDlet m = Host.start();
        m.tfkey.setString("50:1");
        m.commandAction(m.selectKey, m.tfkey);
        MiDletKeySelector picker = (MiDletKeySelector) Host.current();
        picker.keyPressed(53);
        assertEquals("53", m.tfsetkey.getString());
        assertEquals(m.s, Host.current());
        m.tfsetdur.setString("2");
        m.commandAction(m.save, m.s);
        assertEquals("50:1,53:2", m.tfkey.getString());
        assertEquals(m.f, Host.current());
    }
    
    @Test
    public void theBrightnessGaugesStayInStep() throws Exception {
        MiDlet m = Host.start();
        Gauge fine = (Gauge) m.cas.get(0);
        Gauge coarse = (Gauge) m.cas.get(1);
        fine.setValue(57);
        m.cas.itemStateChanged(fine);
        assertEquals(5, coarse.getValue());
        assertEquals(57, Light.iLight);
        coarse.setValue(7);
        m.cas.itemStateChanged(coarse);
        assertEquals(70, fine.getValue());
        assertEquals(70, Light.iLight);
    }
}
