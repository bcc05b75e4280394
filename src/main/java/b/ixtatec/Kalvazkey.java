/*
 * Holds one auto-press entry: its key code, the wait in milliseconds between presses, and the time
 * it was last pressed.
 */
package b.ixtatec;

public class Kalvazkey {
	public int code;

	public long duration;

	public long lastPressed;

	Kalvaz controller;

	public Kalvazkey(Kalvaz controller, int code, long duration) {
		this.controller = controller;
		this.code = code;
		this.duration = duration;
	}
	
}
