package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's screenshot upload page (GameConfig.uploadUrl; the client's Upload-Url points here):
 * an HTTP POST whose body is UTF title, UTF content, UTF account, UTF password (both empty for a
 * quick upload), UTF role name, short width, short height, then the ARGB pixels. With an account,
 * its password must match the stand-in's accounts. The answer is a line of text the client shows.
 */
class Uploads {

    /** An uploaded screenshot. */
    static class Shot {
        String title;
        String content;
        String by;
        int width;
        int height;
        int[] pixels;
    }

    private final Hashtable accounts;
    private final Vector shots = new Vector();

    Uploads(Hashtable accounts) {
        this.accounts = accounts;
    }

    /** One upload request body; returns the reply text. */
    synchronized String receive(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        Shot shot = new Shot();
        shot.title = in.readUTF();
        shot.content = in.readUTF();
        String account = in.readUTF();
        String password = in.readUTF();
        String role = in.readUTF();
        if (account.length() > 0) {
            GameServer.Account a = (GameServer.Account) this.accounts.get(account);
            if (a == null || !a.password.equals(password)) {
                return "乐号或密码错误，上传失败";
            }
        }
        shot.by = account.length() > 0 ? account : role;
        shot.width = in.readShort();
        shot.height = in.readShort();
        if (shot.width <= 0 || shot.height <= 0 || in.available() != shot.width * shot.height * 4) {
            return "截图数据不完整，上传失败";
        }
        shot.pixels = new int[shot.width * shot.height];
        for (int i = 0; i < shot.pixels.length; i++) {
            shot.pixels[i] = in.readInt();
        }
        this.shots.addElement(shot);
        return "上传成功(第" + this.shots.size() + "张)：" + shot.title;
    }
}
