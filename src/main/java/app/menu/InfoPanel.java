package app.menu;

/**
 * The information panel of the menu screen. The first commit only names its type (the menu
 * screen's infoPanel field).
 */
public class InfoPanel {
}
