package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * The upload of the captured screenshot (screen -89, form 23) to GameConfig.uploadUrl, or to the
 * address the system property Upload-Url names (read once). The POST body: UTF title, UTF content,
 * UTF account and UTF password (empty for 快速上传), UTF role name, short width, short height, then
 * the ARGB pixels; the reply text is shown. ServerConnection.enabled is false while it runs.
 */
public class ScreenshotUpload implements Runnable {
    private static String url;
    private final byte[] body;

    private ScreenshotUpload(byte[] body) {
        this.body = body;
    }

    public static void start(String title, String content, String account, String password) throws IOException {
        Image shot = Labels.capturedImage;
        int w = shot.getWidth();
        int h = shot.getHeight();
        int[] pixels = new int[w * h];
        shot.getRGB(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(title);
        out.writeUTF(content);
        out.writeUTF(account);
        out.writeUTF(password);
        out.writeUTF(Account.current == null ? "" : Account.current.name);
        out.writeShort(w);
        out.writeShort(h);
        for (int i = 0; i < pixels.length; i++) {
            out.writeInt(pixels[i]);
        }
        ServerConnection.enabled = false;
        NetworkManager.getInstance().showMessage("\u6b63\u5728\u4e0a\u4f20...");
        new Thread(new ScreenshotUpload(bytes.toByteArray())).start();
    }

    private static String url() {
        if (url == null) {
            String property = System.getProperty("Upload-Url");
            url = property != null && property.length() > 0 ? property : GameConfig.uploadUrl;
        }
        return url;
    }

    public void run() {
        String reply = "\u4e0a\u4f20\u5931\u8d25";
        try {
            HttpConnection connection = (HttpConnection) Connector.open(url());
            try {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Length", String.valueOf(this.body.length));
                OutputStream out = connection.openOutputStream();
                try {
                    out.write(this.body);
                } finally {
                    out.close();
                }
                if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                    reply = new String(ConnectThread.readAll(connection.openDataInputStream()), "UTF-8");
                }
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnection.enabled = true;
        NetworkManager.getInstance().showMessage(reply);
    }
}
