package app.menu;

import java.util.Hashtable;

/**
 * Loads button pictures through Resources and keeps the loaded pack pictures in cache (picture
 * key -> Image), which a screen sets to null to free them; the next load builds it again.
 */
public class ImageLoader {

    public static Hashtable cache;

    public ImageLoader() {
    }

    /** The frame name of entry index of the picture set name, e.g. "tab" and "0" give "tab0". */
    public static String getPath(String name, String index) {
        return name + index;
    }

    public static Button load(int frames, String frameName, String imageName, String dataName, String folder) {
        return Resources.createButton(frames, frameName, imageName, dataName, folder);
    }
}
