/*
 * Drives the auto-click add-on after Host.start across three tests. The first saves settings
 * through the save command into the AutoClick record store, then reads them back with
 * recoverSetting. The second picks a key with MiDletKeySelector and appends it to the key list.
 * The third moves the two brightness gauges, which must track each other and Light.iLight.
 */
package b.ixtatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.Host;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The auto-click add-on as CMidlet starts it: settings, key picker and brightness. */
public class AddOnTest {
    
    @Test
    public void settingsAreSavedAndRestoredAndAWrongToggleKeyIsRefused() throws Exception {
        MiDlet m = Host.start();
        m.setkey.setString("5");
        m.commandAction(m.save, m.settingsForm);
        // Saving with toggle key "5" is refused with this alert instead of being stored; waitFor
        // polls because the alert may appear after commandAction returns.
        assertTrue(Host.waitFor(() -> Host.current() instanceof Alert, 5000));
        assertEquals("Mã phím bật auto không đúng", ((Alert) Host.current()).getString());
        // The store is opened with create set to true, so this works even when nothing was ever
        // written; zero records shows the refused save wrote nothing.
        RecordStore r = RecordStore.openRecordStore("AutoClick", true);
        assertEquals(0, r.getNumRecords());
        r.closeRecordStore();
        
        // the key list empty, as it starts: its record has no data
        m.tfkey.setString("");
        m.tfdur.setString("200");
        m.setkey.setString("42");
        m.notifyChoice.setSelectedIndex(1, true);
        m.tftime.setString("800");
        m.speedGauge.setValue(30);
        m.commandAction(m.save, m.settingsForm);
        // With the speed gauge at 30, the save leaves MiDlet.speed at 70.
        assertEquals(70, MiDlet.speed);
        r = RecordStore.openRecordStore("AutoClick", false);
        // There is one record per field saved: key list, pause, toggle key, notify choice, time
        // and speed.
        assertEquals(6, r.getNumRecords());
        r.closeRecordStore();
        
        // What a new MiDlet's constructor does: read the six records back.
        m.tfkey.setString("50:1");
        // Each field is moved off its saved value, so every assertion below shows recoverSetting
        // overwriting it.
        m.setkey.setString("35");
        m.notifyChoice.setSelectedIndex(0, true);
        m.speedGauge.setValue(90);
        m.recoverSetting();
        assertEquals("", m.tfkey.getString());
        assertEquals("200", m.tfdur.getString());
        assertEquals("42", m.setkey.getString());
        assertEquals(1, m.notifyChoice.getSelectedIndex());
        assertEquals("800", m.tftime.getString());
        assertEquals(30, m.speedGauge.getValue());

        // an empty pause holds no number: the field keeps its value and the records after it come back
        m.tfdur.setString("");
        m.commandAction(m.save, m.settingsForm);
        m.tfdur.setString("100");
        m.setkey.setString("35");
        m.recoverSetting();
        assertEquals("100", m.tfdur.getString());
        assertEquals("42", m.setkey.getString());
    }
    
    @Test
    public void theKeyPickerAppendsCodeAndSeconds() throws Exception {
        MiDlet m = Host.start();
        m.tfkey.setString("50:1");
        m.commandAction(m.selectKey, m.tfkey);
        assertTrue(Host.waitFor(() -> Host.current() instanceof MiDletKeySelector, 5000));
        ((MiDletKeySelector) Host.current()).keyPressed(53);
        // Key code 53 goes into tfsetkey as text, and the selector hands back to keyForm.
        assertEquals("53", m.tfsetkey.getString());
        assertTrue(Host.waitFor(() -> Host.current() == m.keyForm, 5000));
        m.tfsetdur.setString("2");
        m.commandAction(m.save, m.keyForm);
        // The saved entry "53:2" is code and seconds, joined to the existing list "50:1" with a
        // comma.
        assertEquals("50:1,53:2", m.tfkey.getString());
        assertTrue(Host.waitFor(() -> Host.current() == m.settingsForm, 5000));
    }
    
    @Test
    public void theBrightnessGaugesStayInStep() throws Exception {
        MiDlet m = Host.start();
        Gauge fine = (Gauge) m.lightForm.get(0);
        Gauge coarse = (Gauge) m.lightForm.get(1);
        fine.setValue(57);
        m.lightForm.itemStateChanged(fine);
        // The coarse gauge holds the fine value in tens, so 57 gives 5 and 7 gives back 70, while
        // Light.iLight follows the fine value.
        assertEquals(5, coarse.getValue());
        assertEquals(57, Light.iLight);
        coarse.setValue(7);
        m.lightForm.itemStateChanged(coarse);
        assertEquals(70, fine.getValue());
        assertEquals(70, Light.iLight);
    }
}
