package app.menu;

/**
 * Builds sprites (animated buttons such as the little arrows of the loading screens) from the
 * pictures Resources loads. Static reaches cinitclone and clears under index 34: they drop the
 * shared picture cache.
 */
public class ResourceLoader {

    static {
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        ImageLoader.cache = null;
    }

    public static void clears() {
        ImageLoader.cache = null;
    }

    public ResourceLoader() {
    }

    /** The frame name of entry index of a sprite, e.g. "littlearrow" and "1" give "littlearrow1". */
    public static String spriteName(String name, String index) {
        return name + index;
    }

    public static Button loadSprite(int frames, String frameName, String imageName, String dataName, String folder) {
        return Resources.createButton(frames, frameName, imageName, dataName, folder);
    }
}
