/*
 * Recovers a grid cell position from the IME action id set on an EditText or TextView, where the
 * hundreds give the row and the remainder gives the column.
 */
package com.alretec.multiplayersudoku.ui;

import android.widget.EditText;
import android.widget.TextView;

public class CellPositions {

    public static CellPosition positionOf(EditText editText) {
        // Example: id 507 gives row 5 and column 507 % 500 = 7. An id below 100 gives row 0 and
        // column id % 9.
        int y = editText.getImeActionId() / 100;
        int x;
        if (y > 0) {
            x = editText.getImeActionId() % (y * 100);
        } else {
            x = editText.getImeActionId() % 9;
        }
        return new CellPosition(y, x);
    }

    public static CellPosition positionOf(TextView textView) {
        int y = textView.getImeActionId() / 100;
        int x;
        if (y > 0) {
            x = textView.getImeActionId() % (y * 100);
        } else {
            x = textView.getImeActionId() % 9;
        }
        return new CellPosition(y, x);
    }
}
