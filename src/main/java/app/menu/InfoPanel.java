package app.menu;

/**
 * The information panel of the menu screen. Only its type is used (SocialScreen's infoPanel
 * field).
 */
public class InfoPanel {
}
