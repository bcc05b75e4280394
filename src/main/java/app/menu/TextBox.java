package app.menu;

/**
 * The type of the menu screen's `textBox` and `inputBox` fields, which nothing reads: the taps they
 * stood for go to the hole bar (mode 11) and the skill grid (mode -81) that the screens draw.
 */
public class TextBox {
}
