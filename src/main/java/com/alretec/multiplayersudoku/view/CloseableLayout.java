/*
 * A FrameLayout that, once inflated, forwards clicks on its child with id close to a listener set
 * through setOnCloseListener; clicks before any listener is set do nothing.
 */
package com.alretec.multiplayersudoku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alretec.multiplayersudoku.R;

/**
 * A layout whose close control, the child with id close, tells its CloseListener.
 */
public class CloseableLayout extends FrameLayout {

    public interface CloseListener {
        void onClose();
    }

    private CloseListener closeListener;

    public CloseableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include one with id close, or findViewById returns null and
        // this call throws.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
