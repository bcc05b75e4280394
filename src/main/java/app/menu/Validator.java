package app.menu;

/**
 * Checks the text the account forms take: accounts, passwords and phone numbers may hold only
 * letters and digits.
 */
public class Validator {

    public Validator() {
    }

    /** True when text holds any character other than A-Z, a-z or 0-9. */
    public static boolean hasInvalidChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return true;
            }
        }
        return false;
    }
}
