/*
 * Holds one board edit: whether a value was added or removed, plus its row and column. The setters
 * do no checking, and unset fields stay null or zero.
 */
package com.alretec.multiplayersudoku.ui.undo;

public class Action {
    public enum ActionType {ADD, REMOVE}

    private ActionType type;
    private int value;
    private int row;

    public ActionType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    private int column;

    public void setType(ActionType actionType) {
        type = actionType;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
