package app.menu;

/**
 * An area split into rows and columns. Row heights and column widths are weights: each row gets
 * its weight's share of the sum of the row weights (so {10, 12, 66, 12} are percentages and {1}
 * is the whole width). Cells are numbered from 1: getCell(2, 1) is the second row, first column.
 */
public class GridLayout {
    private int x;
    private int y;
    private int width;
    private int height;
    private int rows;
    private int columns;
    private short[] rowWeights;
    private short[] columnWeights;

    public GridLayout(int x, int y, int width, int height, int rows, int columns, short[] rowWeights,
            short[] columnWeights) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rows = rows;
        this.columns = columns;
        this.rowWeights = rowWeights;
        this.columnWeights = columnWeights;
    }

    /**
     * The rectangle of the cell at row and column (both from 1). The last row and column take the
     * pixels left over by rounding, so the cells always fill the area.
     */
    public GridCell getCell(int row, int column) {
        int top = offset(rowWeights, rows, row - 1, height);
        int bottom = row >= rows ? height : offset(rowWeights, rows, row, height);
        int left = offset(columnWeights, columns, column - 1, width);
        int right = column >= columns ? width : offset(columnWeights, columns, column, width);
        return new GridCell(x + left, y + top, right - left, bottom - top);
    }

    /** Pixels before part `index` when `total` pixels are shared by `count` parts after weights. */
    private static int offset(short[] weights, int count, int index, int total) {
        int sum = 0;
        int before = 0;
        for (int i = 0; i < count; i++) {
            int w = weights != null && i < weights.length ? weights[i] : 1;
            sum += w;
            if (i < index) {
                before += w;
            }
        }
        if (sum == 0) {
            return 0;
        }
        return total * before / sum;
    }
}
