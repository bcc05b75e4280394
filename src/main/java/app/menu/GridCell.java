package app.menu;

/**
 * One cell of a GridLayout: a rectangle in screen pixels. GridLayout.getCell hands it out.
 */
public class GridCell {
    private short x;
    private short y;
    private short width;
    private short height;

    public GridCell(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    public short getWidth() {
        return width;
    }

    public short getHeight() {
        return height;
    }
}
