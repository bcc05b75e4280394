package app.menu;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's pictures from the jar: "/" + folder + "/" + name + ".png". A picture the jar
 * lacks comes back as a blank (fully transparent) placeholder, so a screen that draws it still
 * opens. Also builds buttons from such pictures and holds the splash picture.
 */
public class Resources {

    private static Resources instance;

    /** Size of the placeholder for a missing picture whose size nothing else tells. */
    public static final int PLACEHOLDER_SIZE = 16;

    public static Resources getInstance() {
        if (instance == null) {
            instance = new Resources();
        }
        return instance;
    }

    public Resources() {
    }

    public static String path(String name, String folder) {
        return "/" + folder + "/" + name + ".png";
    }

    /** The picture, or null when the jar lacks it. */
    public static Image loadOptional(String name, String folder) {
        try {
            return Image.createImage(path(name, folder));
        } catch (Throwable e) {
            return null;
        }
    }

    /** The picture, or a blank placeholder of width by height when the jar lacks it. */
    public static Image loadImage(String name, String folder, int width, int height) {
        Image image = loadOptional(name, folder);
        if (image == null) {
            DebugLog.getInstance().log("missing image " + path(name, folder));
            image = placeholder(width, height);
        }
        return image;
    }

    public static Image loadImage(String name, String folder) {
        return loadImage(name, folder, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
    }

    /** A blank image that draws nothing. */
    public static Image placeholder(int width, int height) {
        return Image.createRGBImage(new int[width * height], width, height, true);
    }

    /**
     * The name of entry key of the picture pack pack: the key itself when it already carries the
     * pack name (as "0inlayui" does), otherwise key followed by the pack name.
     */
    public static String lookup(String pack, String key) {
        if (key.indexOf(pack) != -1) {
            return key;
        }
        return key + pack;
    }

    /**
     * A button from the picture frameName in folder, or from the pack picture imageName when there
     * is no picture of its own; the picture holds frames equal frames side by side. dataName names
     * the set the button belongs to (the cache key of the shared pack picture).
     */
    public static Button createButton(int frames, String frameName, String imageName, String dataName, String folder) {
        Image image = loadOptional(frameName, folder);
        if (image == null) {
            String key = folder + "/" + dataName + "/" + imageName;
            if (ImageLoader.cache == null) {
                ImageLoader.cache = new java.util.Hashtable();
            }
            image = (Image) ImageLoader.cache.get(key);
            if (image == null) {
                image = loadImage(imageName, folder);
                ImageLoader.cache.put(key, image);
            }
        }
        if (frames < 1) {
            frames = 1;
        }
        return new Button(image, image.getWidth() / frames, image.getHeight());
    }
}
