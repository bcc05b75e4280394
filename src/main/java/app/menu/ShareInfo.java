package app.menu;

/**
 * What the share command hands to the text form: a title, the content and a link.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String link;
}
