package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A button or icon drawn from a strip of equal frames (arrows, the inlay buttons, tab images,
 * switches). The state is the frame shown: 0 is the plain (off) frame, other states are lit (on).
 * animate() steps through the frames; a direction of 3 (right) draws the image mirrored. A missing
 * image is drawn as a blank frame of the same size.
 */
public class Button {
    private Image image;
    /** Size of one frame. */
    public int width;
    public int height;
    private int frameCount;
    /** Frame shown. */
    private int state;
    /** Sprite transform from setDirection. */
    private int transform = Sprite.TRANS_NONE;
    private boolean enabled = true;

    /**
     * A button whose image holds frames of frameWidth by frameHeight side by side. A null image
     * gives a blank button of that size.
     */
    public Button(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.width = frameWidth;
        this.height = frameHeight;
        this.frameCount = image == null || frameWidth <= 0 ? 1 : Math.max(1, image.getWidth() / frameWidth);
    }

    /** Shows frame `state`. */
    public void setState(int state) {
        this.state = state;
    }

    /** True while a lit (non-zero) state is shown. */
    public boolean isChecked() {
        return state != 0;
    }

    /** Steps to the next frame, back to the first after the last. */
    public void animate() {
        state = (state + 1) % frameCount;
    }

    /** 1 left, 2 up, 3 right, 4 down: right is the image mirrored, the others as drawn. */
    public void setDirection(int direction) {
        transform = direction == 3 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
    }

    /** A disabled button is not drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Draws the current frame centred on (x, y). */
    public void draw(Graphics g, int x, int y) {
        drawRegion(g, transform, state, x, y);
    }

    /** Draws frame `frame` with the given Sprite transform centred on (x, y). */
    public void drawRegion(Graphics g, int transform, int frame, int x, int y) {
        if (!enabled) {
            return;
        }
        if (image == null) {
            g.setColor(0x7C3F2C);
            g.drawRect(x - (width >> 1), y - (height >> 1), width - 1, height - 1);
            return;
        }
        g.drawRegion(image, (frame % frameCount) * width, 0, width, height, transform, x, y,
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
