/*
 * Sends simulated key presses in a round-robin loop for as long as the controller's auto flag
 * stays set. The constructor reads a pause in milliseconds and a comma-separated list of
 * code:seconds pairs from the controller's text fields, then builds one Kalvazkey per pair. run
 * then visits one key per pause and presses and releases it only if that key's own wait has passed
 * since its last press.
 */
package b.ixtatec;

import java.util.Vector;

public class KalvazAutoClick implements Runnable {

	Kalvazkey[] keys;
	long duration;
	Kalvaz controller;
	int index;

	/**
	 * Starts at 0, so the first pass through the loop fires at once.
	 */
	long lastLoop;

	public void run() {

		while (controller.auto) {
			if (System.currentTimeMillis() - lastLoop >= duration) {
				// lastPressed also starts at 0, so every key fires on its first turn, and a key
				// with duration 0 fires on every turn.
				if (System.currentTimeMillis() - keys[index].lastPressed >= keys[index].duration) {

					controller.keyPressed(keys[index].code);
					controller.keyReleased(keys[index].code);
					keys[index].lastPressed = System.currentTimeMillis();
				}
				lastLoop = System.currentTimeMillis();
				// The index advances even when the key was skipped and wraps to 0, so with 3 keys
				// the order is 0, 1, 2, 0.
				index++;
				index %= keys.length;

			}
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Empty pieces are kept: "1,,2" gives ["1", "", "2"], "1," gives ["1", ""], and a string
	 * without the separator gives a single element.
	 */
	public String[] split(String original, char separator) {
		String[] result = null;
		Vector nodes = new Vector();
		// Parse nodes into vector
		int index = original.indexOf(separator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + 1);
			index = original.indexOf(separator);
		}

		nodes.addElement(original);
		result = new String[nodes.size()];
		if (nodes.size() > 0) {
			nodes.copyInto(result);
		}

		return result;
	}

	public KalvazAutoClick(Kalvaz controller) {

		String[] entries = null;
		this.controller = controller;
		duration = Long.parseLong(this.controller.m.tfdur.getString());
		entries = split(controller.m.tfkey.getString(), ',');
		keys = new Kalvazkey[entries.length];
		for (int i = 0; i < keys.length; i++) {
			String setting = entries[i];
			// The seconds are turned into milliseconds, so "53:2" gives code 53 and a wait of 2000
			// ms; a malformed number makes the constructor throw.
			keys[i] = new Kalvazkey(controller, Integer.parseInt(split(setting, ':')[0]),
					Long.parseLong(split(setting, ':')[1]) * 1000);
		}

	}

}
