/*
 * Holds the auto-click settings screens and saves them. The constructor complements every byte of
 * a resource to read a string table, builds the settings, key-entry and light forms, and restores
 * saved values from the "AutoClick" record store. It then derives speed and gcPeriod and starts a
 * thread on run. commandAction routes the shared Save and Cancel commands by form: on the key
 * form, Save appends a "code:seconds" pair to the key list; on the settings form, Save checks the
 * toggle key and writes six records. The forms and the static fields m and speed are public, so
 * other classes can reach them.
 */
package b.ixtatec;

import app.menu.Static;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MiDlet extends MIDlet implements Runnable, CommandListener, ItemCommandListener {
	/**
	 * Does nothing; all setup happens in the constructor.
	 */
	public void startApp() {
	}

	/**
	 * Also called from run when free memory is low; it asks for garbage collection before
	 * reporting the pause.
	 */
	public void pauseApp() {
		Runtime.getRuntime().gc();
		System.gc();
		notifyPaused();
	}

	public void destroyApp(boolean unconditional) {
	}

	/* others */

	public String tn;

	public Display display;
	public Form settingsForm;
	public TextField tfkey;
	public TextField tfdur;
	public TextField tfsetdur;
	public TextField tftime;
	public TextField tfsetkey;
	public TextField setkey;
	public ChoiceGroup notifyChoice;
	public Command selectKey, save, cancel, ok, lightCommand;
	public static MiDlet m;

	public long lastGc;
	public long gcPeriod;

	public byte[] n = { '/', 'j', 'a', 'v', 'a', 'k', '/', 'v', 'd' };

	/**
	 * Runs on the thread the constructor starts, then every frame from the game loop (CCanvas.run).
	 * It warns and pauses when under 50000 bytes are free.
	 */
	public void run() {
		// Free and total memory in whole kilobytes, for example "120KB/512KB", used as the alert
		// text.
		String memory = new String(Runtime.getRuntime().freeMemory() / 1024 + new String(new char[] { 'K', 'B' })
								   + new String(new char[] { '/' }) + String.valueOf(Runtime.getRuntime().totalMemory() / 1024 + new String(new char[] { 'K', 'B' })));
		if (Runtime.getRuntime().freeMemory() < 50000) {
			Alert a = new Alert(new String(new char[] { 'R', 'A', 'M', ' ', 'đ',
													'ầ', 'y', '!', ' ' }), "Còn " + memory, null,
								AlertType.WARNING);
			Display.getDisplay(this).setCurrent(a);
			pauseApp();
		}

		// Collects garbage when more than gcPeriod ms have passed since lastGc. lastGc starts at 0,
		// so the first call always collects.
		if (lastGc < System.currentTimeMillis() - gcPeriod) {
			Runtime.getRuntime().gc();
			System.gc();
			lastGc = System.currentTimeMillis();
		}
	}

	public void commandAction(Command c, Displayable displayable) {
		// Save and Cancel are the same Command objects on all three forms, so the displayable
		// decides what they mean.
		if (displayable == settingsForm) {
			if (c == lightCommand) {
				display.setCurrent(lightForm);
			}
			if (c == save) {

				int setkeyint = 0;
				try {
					// On a parse failure setkeyint stays 0, which also fails the check below, so
					// that alert replaces this one.
					setkeyint = Integer.parseInt(setkey.getString());
				} catch (Exception e) {
					display
							.setCurrent(new Alert(null, "Mã phím bật auto không đúng", null,
												  AlertType.WARNING));
				}
				// Only -10, 42 and 35 are accepted, and each has a case in the switch below, so
				// keyname is never null there.
				if (!(setkeyint == -10 || setkeyint == 42 || setkeyint == 35)) {
					display
							.setCurrent(new Alert(null, "Mã phím bật auto không đúng", null,
												  AlertType.WARNING));
				} else {
					speedGauge.setValue(speedGauge.getValue());
					// A higher gauge means a lower speed value: a gauge value of 80 gives a speed
					// of 20.
					speed = 100 - speedGauge.getValue();
					RecordStore r = null;
					try {
						r = RecordStore.openRecordStore("AutoClick",
								true);

						byte[] keys = tfkey.getString().getBytes();
						byte[] duration = tfdur.getString().getBytes();
						byte[] setkeys = setkey.getString().getBytes();
						byte[] notify = String.valueOf(
								notifyChoice.getSelectedIndex()).getBytes();
						byte[] gcInterval = tftime.getString().getBytes();
						byte[] speed = String.valueOf(speedGauge.getValue()).getBytes();

						// A new store has no records, so six are added first to get ids 1 to 6;
						// after that, all six are overwritten in place.
						if (r.getNumRecords() < 1) {
							r.addRecord(keys, 0, keys.length);
							r.addRecord(duration, 0, duration.length);
							r.addRecord(setkeys, 0, setkeys.length);
							r.addRecord(notify, 0, notify.length);
							r.addRecord(gcInterval, 0,
										gcInterval.length);
							r.addRecord(speed, 0, speed.length);
						}
						// Record order is keys, pause, toggle key, notify index, GC interval,
						// speed; recoverSetting reads the records in the same order.
						r.setRecord(1, keys, 0, keys.length);
						r.setRecord(2, duration, 0, duration.length);
						r.setRecord(3, setkeys, 0, setkeys.length);
						r.setRecord(4, notify, 0, notify.length);
						r.setRecord(5, gcInterval, 0, gcInterval.length);
						r.setRecord(6, speed, 0, speed.length);
					} catch (Exception e) {
						display.setCurrent(new Alert(null, "Không lưu được cài đặt", null,
											   AlertType.ERROR));
						// Skips the confirmation, but the finally block still closes the store.
						return;
					} finally {
						if (r != null) {
							try {
								r.closeRecordStore();
							} catch (Exception e) {
							}
						}
					}
					String keyname = null;
					switch (setkeyint) {
					case 42:
						keyname = "phím sao";
						break;
					case 35:
						keyname = "phím thăng";
						break;
					case -10:
						keyname = "phím gọi";
						break;
					}
					Alert l = new Alert("Đã lưu", "Auto sẽ đc bật bằng " + keyname, null,
										AlertType.CONFIRMATION);
					// After the confirmation, the display returns to the screen that was passed to
					// showSetting.
					display.setCurrent(l, lastDisp);
				}
			}
			if (c == cancel) {
				display.setCurrent(lastDisp);
			}
		}
		if (displayable == keyForm) {
			if (c == save) {
				// A code of "53" and a wait of "2" give "53:2"; if the list already holds "50:0",
				// it becomes "50:0,53:2".
				String entry = String.valueOf(tfsetkey.getString()).concat(":").concat(
						String.valueOf(tfsetdur.getString()));
				if (tfkey.getString().length() < 1) {
					tfkey.setString(entry);
				} else {
					tfkey
							.setString(String.valueOf(tfkey.getString()).concat(",").concat(String.valueOf(entry)));
				}
				display.setCurrent(settingsForm);
			}
			if (c == cancel) {
				display.setCurrent(settingsForm);
			}
		}
		if (displayable == lightForm) {
			// Both commands only leave the form, since the light level is applied while the gauges
			// move.
			if (c == save | c == cancel) {
				display.setCurrent(lastDisp);
			}
		}

	}

	/**
	 *
	 * Phương thức đảo dấu các bit trong một mảng bytes
	 *
	 */
	public static String bv(byte[] source) {

		try {

			// Each byte is complemented, so 0x3C becomes 0xC3, and the result is decoded as UTF-8;
			// any exception gives null.
			byte[] zuo = new byte[source.length];

			for (int i = 0; i < source.length; i++) {
				zuo[i] = (byte) ((~source[i]) & 0xFF);
			}
			return new String(zuo, 0, zuo.length, "UTF-8");

		} catch (Exception ex) {
			return null;
		}

	}

	/**
	 * The screen to return to from settings, set by showSetting.
	 */
	public Displayable lastDisp;

	public Form keyForm;

	public Light lightForm;
	/**
	 * Added to the settings form only when mode.txt holds 1, but it is always saved and restored.
	 */
	public Gauge speedGauge;

	public void commandAction(Command c, Item item) {

		// The key selector puts the pressed key's code into tfsetkey and then shows keyForm.
		if (c == selectKey) {
			display.setCurrent(new MiDletKeySelector(this));
		}
	}

	public void showSetting(Displayable setup) {

		lastDisp = setup;
		display.setCurrent(settingsForm);

	}

	/**
	 * Opens the store without creating it, so a missing store throws and the field defaults stay.
	 * A failure partway through leaves the fields that were already restored.
	 */
	public void recoverSetting() {
		try {
			RecordStore r = RecordStore.openRecordStore("AutoClick", false);
			if (r.getNumRecords() < 1) {
				r.closeRecordStore();
			} else {
				byte[] keys = r.getRecord(1);
				byte[] duration = r.getRecord(2);
				byte[] setkeys = r.getRecord(3);
				byte[] notify = r.getRecord(4);
				byte[] tftime = r.getRecord(5);
				byte[] speed = r.getRecord(6);

				// An empty key list is stored as a record without data, which getRecord gives as null.
				// An empty pause or interval keeps the field's default, since it holds no number.
				tfkey.setString(keys == null ? "" : new String(keys));
				tfdur.setString(duration == null ? tfdur.getString() : new String(duration));
				setkey.setString(new String(setkeys));

				notifyChoice.setSelectedIndex(Integer.parseInt(new String(notify)), true);
				this.tftime.setString(tftime == null ? this.tftime.getString() : new String(tftime));
				speedGauge.setValue(Integer.parseInt(new String(speed)));
				r.closeRecordStore();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Sizes the buffer from available() and reads it in one call. Any failure, such as a missing
	 * resource, ends the MIDlet and returns null.
	 */
	public byte[] getData(String path) {
		try {
			InputStream is = getClass().getResourceAsStream(path);

			byte[] data = new byte[is.available()];
			is.read(data, 0, data.length);
			is.close();
			return data;

		} catch (Exception e) {
			notifyDestroyed();
			return null;
		}
	}

	public MiDlet() {

		try {
			StringBuffer sb = new StringBuffer();
			// Each byte is complemented, then the bytes are read as an unsigned-short count
			// followed by that many modified-UTF-8 strings.
			InputStream fileIs = getClass().getResourceAsStream("/ixtatec/G");
			int chars = 0;

			while ((chars = fileIs.read()) != -1) {
				sb.append((char) ((~((char) chars)) & 0xFF));
			}
			fileIs.close();

			ByteArrayInputStream bIs = new ByteArrayInputStream(sb.toString()
					.getBytes());
			DataInputStream dIs = new DataInputStream(bIs);

			String t[] = new String[dIs.readUnsignedShort()];

			for (int i = 0; i < t.length; i++) {
				t[i] = dIs.readUTF();
			}
			dIs.close();
			bIs.close();

			// The first string becomes the ticker text on the key and light forms and the
			// scrolling message in the key selector.
			tn = t[0];
			lightForm = new Light("Chỉnh ánh sáng");
			settingsForm = new Form("Cài đặt");

			keyForm = new Form("Đặt phím");
			tfkey = new TextField("Mã phím:Thời gian:\n(Nhiều mã cách nhau bằng dấu \",\"):", null,
									 5000, TextField.ANY);
			tfdur = new TextField("Quãng nghỉ (mili giây):", "100", 10, TextField.NUMERIC);
			{
				// The toggle key's default text is the content of the config.txt resource.
				setkey = new TextField(
						"Phím cài đặt: \n (35 là phím thăng, -10 là phím gọi)",
						new String(getData("/ixtatec/config.txt")), 3, TextField.ANY);

				tftime = new TextField("Thời gian resetRam (mili giây):", Integer
										.toString(500), 10, TextField.NUMERIC);
				tfsetkey = new TextField("Mã phím:", null, 3, TextField.NUMERIC);
				tfsetdur = new TextField("Ấn phím này sau (giây):", "0", 100, TextField.NUMERIC);
				notifyChoice = new ChoiceGroup("Thông báo bật/tắt auto:", Choice.EXCLUSIVE);
				ok = new Command("Ok", Command.OK, 2);
				selectKey = new Command("Mã phím", Command.ITEM, 2);
			}
			speedGauge = new Gauge("Chỉnh tốc độ", true, 100, 50);
			lightCommand = new Command("Chỉnh ánh sáng", Command.SCREEN, 5);
			save = new Command("Lưu", Command.OK, 6);
			cancel = new Command("Hủy", Command.CANCEL, 1);
			// Lets other code reach this instance through the static field.
			m = this;
			display = Display.getDisplay(this);

			notifyChoice.append("Không", null);
			notifyChoice.append("Có", null);

			settingsForm.setTicker(new Ticker("hihi"));
			settingsForm.append(tfkey);
			settingsForm.append(tfdur);
			// mode.txt must hold an integer; otherwise the constructor fails.
			if (Integer.parseInt(new String(getData("/ixtatec/mode.txt"))) == 1) {
				settingsForm.append(speedGauge);
			}
			settingsForm.append(setkey);
			settingsForm.append(tftime);
			settingsForm.append(notifyChoice);

			settingsForm.append("Nên để quãng nghỉ từ 100 trở lên");
			settingsForm.addCommand(save);
			settingsForm.addCommand(cancel);
			settingsForm.addCommand(lightCommand);

			settingsForm.setCommandListener(this);
			tfkey.addCommand(selectKey);
			tfkey.setItemCommandListener(this);
			keyForm.setTicker(new Ticker(tn));
			keyForm.append(tfsetkey);
			keyForm.append(tfsetdur);
			keyForm.append("Bằng 0 sẽ ấn ngay khi tới lượt phím này");
			keyForm.addCommand(save);
			keyForm.addCommand(cancel);
			keyForm.setCommandListener(this);

			lightForm.setTicker(new Ticker(tn));
			lightForm.addCommand(save);
			lightForm.addCommand(cancel);
			lightForm.setCommandListener(this);

			// Runs after every field exists, because it writes into them. speed and gcPeriod are
			// then derived from the restored values: a gauge of 30 gives a speed of 70, and "500"
			// gives a gcPeriod of 500.
			recoverSetting();
			speed = 100 - speedGauge.getValue();
			String gc = tftime.getString();
			if (tn == null) {
				notifyDestroyed();
			}
			if (gc == null) {
				gcPeriod = 500;
			} else {
				gcPeriod = Long.parseLong(gc);
			}
			Thread thread = new Thread(this);
			// The thread runs run once: it checks memory and, since lastGc is 0, collects garbage.
			thread.start();
		} catch (Throwable ex) {
			// Any failure, including number parse errors, leaves the constructor unwrapped.
			throw rethrow(ex);
		}
	}

	/**
	 * 100 minus the speed gauge value, set at construction and on each valid save; clears resets
	 * it to 0.
	 */
	public static long speed = 0;

	public static void cinitclone() {
	}

	public static void clears() {
		// Resets both statics, dropping the shared instance reference.
		speed = 0;
		m = null;
	}

	// Rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked throwable pass undeclared, and the
		// RuntimeException return type lets callers write "throw rethrow(ex)" so the compiler sees
		// the method end.
		throw (T) thrown;
	}

	static {
		// Registers the class with Static under number 48, then sets the statics through
		// cinitclone.
		Static.regClass(48);
		cinitclone();
	}
}
