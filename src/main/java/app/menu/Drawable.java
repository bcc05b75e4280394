package app.menu;

/**
 * The screen interface: the menu screen (SocialScreen), the popup menu and the action menu are
 * Drawables. They share no method, so it only marks them.
 */
public interface Drawable {
}
