package server;

import app.menu.Actions;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The stand-in's forum and GM desk: the boards' posts with their replies (five posts a page,
 * newest first), the questions players send to the GM and the GM replies. Seed lines
 * (tab-separated, in seed.txt):
 *   post  &lt;postId&gt; &lt;board&gt; &lt;author&gt; &lt;title&gt; &lt;content&gt;
 *   reply &lt;postId&gt; &lt;author&gt; &lt;content&gt;
 *   gmanswer &lt;category&gt; &lt;text&gt;
 */
class Forum {
    static final int PAGE = 5;

    /** A post, or a reply under one. */
    static class Post {
        int id;
        String board;
        String author;
        String title;
        String content;
        String time;
        Vector replies = new Vector();
    }

    private final Vector posts = new Vector();
    private final Vector questions = new Vector();
    /** The GM desk's answers by question category (seed: gmanswer &lt;category&gt; &lt;text&gt;). */
    private final java.util.Hashtable answers = new java.util.Hashtable();
    private int nextPostId = 1;

    /** Reads one seed line of this area; false when the line is not one of its kinds. */
    boolean seed(String[] f) {
        if (f[0].equals("post")) {
            Post p = new Post();
            p.id = Integer.parseInt(f[1]);
            p.board = f[2];
            p.author = f[3];
            p.title = f[4];
            p.content = f[5];
            p.time = this.stamp();
            this.posts.insertElementAt(p, 0);
            this.nextPostId = Math.max(this.nextPostId, p.id + 1);
        } else if (f[0].equals("gmanswer")) {
            this.answers.put(f[1], f[2]);
        } else if (f[0].equals("reply")) {
            Post r = new Post();
            r.author = f[2];
            r.content = f[3];
            r.time = this.stamp();
            this.find(Integer.parseInt(f[1])).replies.addElement(r);
        } else {
            return false;
        }
        return true;
    }

    // The time a post is posted (a seeded one: when the stand-in starts), MM-dd HH:mm.
    private String stamp() {
        return new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date());
    }

    private Post find(int id) {
        for (int i = 0; i < this.posts.size(); i++) {
            if (((Post) this.posts.elementAt(i)).id == id) {
                return (Post) this.posts.elementAt(i);
            }
        }
        return null;
    }

    private Vector board(String board) {
        Vector v = new Vector();
        for (int i = 0; i < this.posts.size(); i++) {
            if (((Post) this.posts.elementAt(i)).board.equals(board)) {
                v.addElement(this.posts.elementAt(i));
            }
        }
        return v;
    }

    /**
     * FORUM_OPEN (openWithChannel): one page of a board: byte result, UTF message,
     * short board, short page, short pages, byte n x (int id, UTF author, UTF title, UTF time,
     * short replies). A page past the last is refused.
     */
    void page(String board, int page, GameServer.Reply reply) throws IOException {
        Vector all = this.board(board);
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        if (page < 1 || page > pages) {
            reply.result(1, "已经是最后一页");
            return;
        }
        reply.result(0, "");
        reply.out.writeShort(parse(board));
        reply.out.writeShort(page);
        reply.out.writeShort(pages);
        int from = (page - 1) * PAGE;
        int to = Math.min(all.size(), from + PAGE);
        reply.out.writeByte(to - from);
        for (int i = from; i < to; i++) {
            Post p = (Post) all.elementAt(i);
            reply.out.writeInt(p.id);
            reply.out.writeUTF(p.author);
            reply.out.writeUTF(p.title);
            reply.out.writeUTF(p.time);
            reply.out.writeShort(p.replies.size());
        }
    }

    private static int parse(String board) {
        try {
            return Integer.parseInt(board);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** FORUM_VIEW: byte result, UTF message, [int id, UTF title, UTF author, UTF content, byte n x (UTF author, UTF content, UTF time)]. */
    void view(int postId, GameServer.Reply reply) throws IOException {
        Post p = this.find(postId);
        if (p == null) {
            reply.result(1, "该帖子不存在");
            return;
        }
        reply.result(0, "");
        reply.out.writeInt(p.id);
        reply.out.writeUTF(p.title);
        reply.out.writeUTF(p.author);
        reply.out.writeUTF(p.content);
        reply.out.writeByte(p.replies.size());
        for (int i = 0; i < p.replies.size(); i++) {
            Post r = (Post) p.replies.elementAt(i);
            reply.out.writeUTF(r.author);
            reply.out.writeUTF(r.content);
            reply.out.writeUTF(r.time);
        }
    }

    /**
     * FORUM_POST: recipient "0" starts a post on the board, a post id replies to that post. The
     * result frame is followed by the one returned: the board's first page (a new post) or the
     * post (a reply); none when refused.
     */
    GameServer.Reply post(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        String recipient = in.readUTF();
        String title = in.readUTF();
        String content = in.readUTF();
        String board = String.valueOf(in.readShort());
        if (client.character == null) {
            reply.result(1, "请先进入游戏");
            return null;
        }
        Post p = new Post();
        p.author = client.character.name;
        p.title = title;
        p.content = content;
        p.time = this.stamp();
        Post parent = null;
        if (!recipient.equals("0")) {
            parent = this.find(Integer.parseInt(recipient));
            if (parent == null) {
                reply.result(2, "该帖子不存在");
                return null;
            }
            parent.replies.addElement(p);
            reply.result(0, "回复成功");
        } else {
            p.id = this.nextPostId++;
            p.board = board;
            this.posts.insertElementAt(p, 0);
            reply.result(0, "发帖成功");
        }
        GameServer.Reply after;
        if (parent != null) {
            after = new GameServer.Reply(Actions.FORUM_VIEW);
            this.view(parent.id, after);
        } else {
            after = new GameServer.Reply(Actions.FORUM_OPEN);
            this.page(board, 1, after);
        }
        return after;
    }

    /**
     * GM_HELP: a question with its category (1-based); the GM desk keeps it. When the desk has an
     * answer for the category, the GM's answer follows as a chat message of type 11 (returned).
     */
    GameServer.Reply help(GameServer.Client client, byte category, String content, GameServer.Reply reply) throws IOException {
        if (category < 1 || category > 6 || content.trim().length() == 0) {
            reply.result(1, "请选择问题类型并填写内容");
            return null;
        }
        String asker = client.character == null ? "" : client.character.name;
        this.questions.addElement(asker + ":" + category + ":" + content);
        reply.result(0, "您的问题已提交(第" + this.questions.size() + "号)，GM会尽快回复");
        String answer = (String) this.answers.get(String.valueOf(category));
        if (answer == null) {
            return null;
        }
        GameServer.Reply gm = new GameServer.Reply(Actions.CHAT);
        gm.out.writeByte(11);
        gm.out.writeUTF("GM");
        gm.out.writeUTF(asker);
        gm.out.writeUTF("第" + this.questions.size() + "号问题：" + answer);
        gm.out.writeUTF("");
        return gm;
    }

    /** GM_REPLY: the player's answer to a GM reply is taken (the GM desk answers only questions). */
    void gmReply(GameServer.Client client, String question, String content, GameServer.Reply reply) throws IOException {
        reply.result(0, "回复已提交");
    }
}
