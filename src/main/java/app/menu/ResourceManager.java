package app.menu;


import javax.microedition.lcdui.Image;

/**
 * Holds the pictures the screens load (icon sets, frames, panels, popups) so that a screen can
 * free them all when it closes, the messages that arrived while a screen was open, and the
 * selected entity index. One shared instance.
 */
public class ResourceManager {

    private static ResourceManager instance;

    public static ImageLoader loader = new ImageLoader();

    public Image[] itemIcons;

    public Image[] skillIcons;

    public Image[] petIcons;

    public Image[] mapIcons;

    public Image[] headIcons;

    public Image[] equipIcons;

    public Image[] faceIcons;

    public Image[] sceneImages;

    public Image[] tabImages;

    public Image[] buttonImages;

    public Image frameImage;

    public Image panelImage;

    public Image popupImage;

    public Image popupImage2;

    public int selection;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public ResourceManager() {
    }
}
