/*
 * One auto-clicked key: its code, repeat interval in milliseconds and last press time.
 */
package c.ixtatec;

public class Kalvazkey {
	Kalvaz canvas;
	public int code;
	public long duration;
	public long lastPressed;
	public Kalvazkey(Kalvaz c, int code, long duration) {
		this.canvas = c;
		this.code = code;
		this.duration = duration;
	}
}
