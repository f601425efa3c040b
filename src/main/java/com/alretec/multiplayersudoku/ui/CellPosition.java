package com.alretec.multiplayersudoku.ui;

/**
 * A cell of the 9x9 board by row and column, both 0..8.
 */
public class CellPosition {
    private final int row;
    private final int column;

    /**
     * Nothing checks the range: a value outside 0..8 is kept as given.
     */
    public CellPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int row() {
        return row;
    }

    public int column() {
        return column;
    }
}
