/*
 * Declares an empty public class with no fields or methods.
 */
package app.menu;

public class PlaceholderMarker {
}
