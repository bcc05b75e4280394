package server;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The stand-in's activity pages: the text the main menu's 活动 entry shows (EXTRA_PAGE, by page).
 * Seed lines (tab-separated, in seed.txt; "\n" in the text is a line break):
 *   activity &lt;page&gt; &lt;text&gt;
 */
class Activities {

    private final Hashtable pages = new Hashtable();

    boolean seed(String[] f) {
        if (!f[0].equals("activity")) {
            return false;
        }
        Integer page = new Integer(Integer.parseInt(f[1]));
        String text = f[2].replace("\\n", "\n");
        String before = (String) this.pages.get(page);
        this.pages.put(page, before == null ? text : before + "\n" + text);
        return true;
    }

    /** EXTRA_PAGE (byte page): byte result, UTF message, then the page's text (UTF) when there is one. */
    void page(byte page, GameServer.Reply reply) throws IOException {
        String text = (String) this.pages.get(new Integer(page));
        if (text == null) {
            reply.result(1, "\u6682\u65e0\u6d3b\u52a8");
            return;
        }
        reply.result(0, "");
        reply.out.writeUTF(text);
    }
}
