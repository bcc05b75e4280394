/*
 * Runs as a thread that, while canvas.auto stays true, cycles through configured keys and calls
 * the canvas's leyPressed and leyReleased for each one. The constructor reads the step time from
 * tfdur and reads the keys from tfkey as comma-separated code:seconds pairs.
 */
package c.ixtatec;

import java.util.Vector;

public class KalvazAutoClick implements Runnable {
	Kalvaz canvas;
	long lastLoop, duration;
	Kalvazkey[] keys;
	int index;
	public void run() {
		while (this.canvas.auto) {
			// The index advances every step, even when the key's own interval has not passed, so
			// with a step of 100 ms and three keys each key is checked about every 300 ms.
			if ((System.currentTimeMillis() - this.lastLoop) >= this.duration) {
		    	if ((System.currentTimeMillis() - this.keys[this.index].lastPressed) >= this.keys[this.index].duration) {
		    		this.canvas.leyPressed(this.keys[this.index].code);
		    		this.canvas.leyReleased(this.keys[this.index].code);
		    		this.keys[this.index].lastPressed = System.currentTimeMillis();
		    	}
		    	this.lastLoop = System.currentTimeMillis();
		    	this.index += 1;
		    	this.index %= this.keys.length;
		    }
		    try {
		    	Thread.sleep(30);
			} catch (Exception e) {}
		}
	}
	/**
	 * Keeps empty pieces, so "a,,b" gives {"a","","b"}.
	 */
	public String[] split(String original, char separator) {
		Vector nodes = new Vector();
	    int index = original.indexOf(separator);    
	    while(index >= 0) {
	        nodes.addElement( original.substring(0, index) );
	        original = original.substring(index+1);
	        index = original.indexOf(separator);
	    }
	    nodes.addElement( original );
	    String[] result = new String[ nodes.size() ];
	    nodes.copyInto(result);
	    return result;
	}
	public KalvazAutoClick(Kalvaz c) {
		this.canvas = c;
		this.duration = Long.parseLong(this.canvas.m.tfdur.getString());
		String[] key = split(c.m.tfkey.getString(), ',');
		this.keys = new Kalvazkey[key.length];
		for (int i = 0; i < this.keys.length; i++) {
			// The entry "5:2" gives key code 5, repeated at most every 2000 ms.
			this.keys[i] = new Kalvazkey(c, Integer.parseInt(split(key[i], ':')[0]), Long.parseLong(split(key[i], ':')[1]) * 1000);
		}
	}
}
