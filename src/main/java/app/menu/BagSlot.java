package app.menu;

/**
 * One entry of PendingAction.entries whose detail view shows an icon, a name, an info text and a price.
 * SocialScreen drops them when it leaves the detail view.
 */
public class BagSlot {
    public String nameText;
    public String infoText;
    public String priceText;
    /** Icon shown in the detail view. */
    public Object iconData;
    /** Other data the reply attached to the entry. */
    public Object extraData;
}
