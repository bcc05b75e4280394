package b.ixtatec;

/**
 * One auto-press entry: a key code and the minimum gap in milliseconds between its presses.
 * lastPressed starts at 0.
 */
public class Kalvazkey {
	public int code;

	public long duration;

	public long lastPressed;

	Kalvaz controller;

	public Kalvazkey(Kalvaz controller, int i, long l) {
		this.controller = controller;
		code = i;
		duration = l;
	}
	
}
