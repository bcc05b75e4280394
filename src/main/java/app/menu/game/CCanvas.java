package app.menu.game;

import app.menu.Game;
import app.menu.GameConfig;
import app.menu.NetworkManager;

import b.ixtatec.Kalvaz;
import b.ixtatec.MiDlet;

import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. It hands keys and touches to the input singleton and runs the game loop: each
 * frame updates and paints the game, runs the add-on's memory watchdog and sleeps MiDlet.speed ms.
 */
public class CCanvas extends Kalvaz implements Runnable {
    
    volatile boolean running = true;
    
    private boolean started;
    
    public CCanvas(MiDlet midlet) {
        m = midlet;
        setFullScreenMode(true);
        GameConfig.screenWidth = (short) getWidth();
        GameConfig.screenHeight = (short) getHeight();
    }
    
    public void run() {
        while (running) {
            // The game starts once the add-on's settings form has given way to this canvas.
            if (!started && isShown()) {
                started = true;
                Game.getInstance().start();
            }
            if (started) {
                Game.getInstance().update();
            }
            repaint();
            serviceRepaints();
            m.run();
            try {
                Thread.sleep(MiDlet.speed);
            } catch (InterruptedException e) {
            }
        }
    }
    
    public void paint(Graphics g) {
        if (started) {
            Game.getInstance().paint(g);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
    
    protected void gameKeyPressed(int keyCode) {
        NetworkManager.getInstance().keyPressed(keyCode);
    }
    
    protected void gameKeyReleased(int keyCode) {
        NetworkManager.getInstance().keyReleased(keyCode);
    }
    
    protected void pointerPressed(int x, int y) {
        NetworkManager.getInstance().pointerPressed(x, y);
    }
    
    protected void pointerDragged(int x, int y) {
        NetworkManager.getInstance().pointerDragged(x, y);
    }
    
    protected void pointerReleased(int x, int y) {
        NetworkManager.getInstance().pointerReleased(x, y);
    }
}
