package app.menu;

/**
 * One connection to the game server, run on its own thread. While active, the thread writes the
 * frames PacketCodec has queued and queues every frame it receives. When the thread stops on its
 * own (the server closed the connection or it failed), poll, which ServerConnection.checkPending
 * calls each frame, raises ServerConnection.replyPending so the loss or a pending server switch
 * is handled on the game thread.
 */
public abstract class Session implements Runnable {
    protected String host;
    protected byte type;
    private volatile boolean active;
    private volatile boolean ended;
    private Thread thread;

    protected Session(byte type, String host) {
        this.type = type;
        this.host = host;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void start() {
        this.ended = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void poll() {
        if (this.active && this.ended) {
            this.ended = false;
            ServerConnection.getInstance().replyPending = true;
        }
    }

    public void run() {
        try {
            this.communicate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.close();
        this.ended = true;
    }

    // Runs while active; returns or throws when the connection ends.
    protected abstract void communicate() throws Exception;

    protected abstract void close();
}
