package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the player's figure on the character panel, and the small emoticon icons of the chat
 * rows. `facing` is the direction (1 to 4) the panel turns the figure to.
 */
public class AvatarView {
    /** Direction the panel shows the figure facing; the panel passes it to the player's setPose. */
    public static int facing;

    /** Top of the text box under the figure on the character panel. */
    private static final int PANEL_TOP = 157;

    /** The figure stands centred, with its feet 12 pixels above the panel's text box. */
    public void draw(Graphics g, RoleInfo player) {
        if (player != null) {
            player.draw(g, GameConfig.screenWidth >> 1, PANEL_TOP - 12);
        }
    }

    /**
     * Draws emoticon `icon` centred on (x, y) as a 14-pixel face with the icon number in it (the
     * icon images are not part of the project); frame is 0 in every caller.
     */
    public void drawFrame(Graphics g, int icon, int frame, int x, int y) {
        g.setColor(0xFFD200);
        g.fillArc(x - 7, y - 7, 14, 14, 0, 360);
        g.setColor(0x7C3F2C);
        g.drawArc(x - 7, y - 7, 13, 13, 0, 360);
        g.setFont(GameConfig.defaultFont);
        g.drawString(String.valueOf(icon), x, y - (GameConfig.fontHeight >> 1), Graphics.TOP | Graphics.HCENTER);
    }
}
