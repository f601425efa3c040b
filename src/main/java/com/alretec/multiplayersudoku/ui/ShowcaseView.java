package com.alretec.multiplayersudoku.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alretec.multiplayersudoku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup in a translucent dialog: an arrow at an anchor point, plus a container holding the
 * caller's content. Positions are recomputed on every layout pass.
 */
public class ShowcaseView {


    // Translation axes: VERTICAL animates translationX, HORIZONTAL animates translationY
    public static final int DIRECTION_VERTICAL = 0;
    /**
     * These overlap numerically with the arrow constants below (0 and 1). The receiving method
     * decides which meaning applies.
     */
    public static final int DIRECTION_HORIZONTAL = 1;
    // Arrow directions; the container is placed on the opposite side of the anchor
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_LEFT = 3;

    private List<Animator> showAnimators;
    private List<Animator> hideAnimators;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;


    private Dialog dialog;
    private Context context;
    private RelativeLayout root;
    private LinearLayout container;
    private ImageView arrowView;

    private int arrowSide;
    private int backgroundColor;
    private boolean dismissOnTouch;
    private View anchorView = null;
    private int[] anchorPosition;

    private View contentView;

    private int horizontalMargin;
    private int verticalMargin;

    private DismissCallback dismissCallback;
    private ShowCallback showCallback;
    private OnSkipListener onSkipListener;
    private int buttonTextColor = Color.WHITE;
    private int skipButtonId = View.NO_ID;

    /**
     * Dismisses the popup on a touch of the root view, when touch dismissal is enabled
     */
    final View.OnTouchListener rootTouchListener = new View.OnTouchListener() {

        // Returns false so the touch still reaches the views beneath.
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (dismissOnTouch && dialog != null) {
                hide();
            }
            return false;
        }
    };

    /**
     * Dismisses the popup when a registered child view is touched
     */
    final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (dialog != null) {
                hide();
            }
            return false;
        }
    };

    public ShowcaseView(Context context) {
        init(context);
    }

    /**
     * Get the height available for the dialog
     */
    private int getAvailableHeight() {
        int statusBarHeight = isFullscreen() ? 0 : getStatusBarHeight();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight - statusBarHeight;
    }

    /**
     * Get screen width on runtime
     */
    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Get status bar height on runtime
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name, giving 0 if it is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Sets the initial state of the arrow and the popup
     */
    private void setDefaults() {

        // Must run after the margins are loaded in init and after the arrow views are found.
        // setArrowDirection installs the drawables that setBackgroundColor then casts and
        // recolours.
        setAnchorPosition(new int[]{0, 0});
        setArrowDirection(DIRECTION_UP);
        setTouchDismissEnabled(true);
        setRootColor(Color.TRANSPARENT);
        setBackgroundColor(Color.BLUE);
        setFullWidth(true);
        setContainerMargins(horizontalMargin, verticalMargin);
    }

    /**
     * Sets the initial state and configuration of the popup
     *
     * @param context In order to initialize the inflater
     */
    private void init(Context context) {

        this.context = context;

        // This local view is the dialog's frame layout and shadows the field. The field holds the
        // caller's content, which show adds to the container. The context must be an Activity, or
        // the cast throws.
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.sic_sdk_book_details, null);


        // Sizes are 0 before the first layout, so the arrow and container are repositioned on each
        // layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                updatePosition(anchorPosition);
            }
        });

        root = contentView.findViewById(R.id.sic__root_view);
        setTouchDismissEnabled(true);

        arrowView = contentView.findViewById(R.id.sic__arrow_view);

        container = contentView.findViewById(R.id.sic__container);

        // The window style follows the host's fullscreen flag, so the status bar offset used in
        // updatePosition matches the dialog's coordinates.
        dialog = new Dialog(context, isFullscreen() ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(contentView);


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (showCallback != null) {
                    showCallback.onShown();
                }
            }
        });

        showAnimator = new AnimatorSet();
        hideAnimator = new AnimatorSet();
        showAnimators = new ArrayList<Animator>();
        hideAnimators = new ArrayList<Animator>();

        horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.sic__arrow_size);
        verticalMargin = context.getResources().getDimensionPixelOffset(R.dimen.sic__container_top_bottom_margin);

        setDefaults();
    }


    /**
     * Hides the popup
     */
    public void hide() {

        // Calls made while the hide animation runs are ignored.
        if (hideAnimator.isRunning()) return;

        if (hideAnimator != null && hideAnimators != null && hideAnimators.size() > 0) {
            hideAnimator.playTogether(hideAnimators);
            hideAnimator.start();
            // Dismissal waits for the animation to end. On API 17 and above it is skipped if the
            // Activity is already destroyed. Below that, errors from dismiss are swallowed and the
            // dialog is cleared, so later touches do nothing. The listener of an earlier hide is
            // dropped first, so one dismissal follows each animation.
            hideAnimator.removeAllListeners();
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (context != null && context instanceof Activity) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!((Activity) context).isDestroyed()) {
                                dialog.dismiss();
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {

                            } finally {
                                dialog = null;
                            }
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // With no hide animators, the dialog closes at once.
            dialog.dismiss();
        }
    }


    private void playShowAnimators() {
        if (showAnimator != null && showAnimators != null && showAnimators.size() > 0) {
            // All registered show animators run at the same time.
            showAnimator.playTogether(showAnimators);
            showAnimator.start();
        }
    }

    /**
     * Adjust the popup and arrow position
     */
    private void updatePosition(int[] position) {

        // Offset everything by the height of the status bar if the dialog is not fullscreen
        float yOffset = isFullscreen() ? 0 : getStatusBarHeight();

        arrowView.setX(position[0] - arrowView.getWidth() / 2);
        arrowView.setY(position[1] - arrowView.getHeight() / 2 - yOffset);

        switch (arrowSide) {
            case DIRECTION_DOWN:
                // Arrow pointing down: the container sits entirely above the point.
                container.setY(position[1] - container.getHeight() - yOffset - arrowView.getHeight() / 2);
                break;
            case DIRECTION_LEFT:
                container.setX(position[0] + arrowView.getWidth() / 2);
                break;
            case DIRECTION_RIGHT:
                container.setX(position[0] - container.getWidth() - arrowView.getWidth() / 2);
                break;
            case DIRECTION_UP:
                // Arrow pointing up: the container starts just below the arrow.
                container.setY(position[1] - arrowView.getHeight() / 2 - yOffset + arrowView.getHeight());
                break;
        }

        // Along the other axis, the container is kept inside the screen, using the layout margins
        // as bounds.
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Keep the container on the screen
        switch (arrowSide) {
            case DIRECTION_DOWN:
            case DIRECTION_UP:
                int x = (int) (arrowView.getX() + arrowView.getWidth() / 2);
                int spaceLeft = x;
                int spaceRight = getScreenWidth() - x;
                int preferredWidth = container.getWidth() / 2;
                int containerLeftBound = containerLp.leftMargin;
                int containerRightBound = containerLp.rightMargin;

                // Centre on the arrow when half the width fits on both sides. Otherwise align to
                // the edge that leaves the container extending toward the roomier side.
                if ((preferredWidth <= spaceLeft - containerLeftBound) && (preferredWidth <= spaceRight - containerRightBound)) {
                    x = x - preferredWidth;
                } else if ((spaceLeft - containerLeftBound) > (spaceRight - containerRightBound)) {
                    x = getScreenWidth() - (container.getWidth() + containerLp.rightMargin);
                } else {
                    x = containerLp.leftMargin;
                }
                container.setX(x);
                break;
            case DIRECTION_RIGHT:
            case DIRECTION_LEFT:
                int y = (int) (arrowView.getY() + arrowView.getHeight() / 2);
                int spaceTop = y;
                int spaceBottom = getAvailableHeight() - y;
                int preferredHeight = container.getHeight() / 2;
                int containerTopBound = containerLp.topMargin;
                int containerBottomBound = containerLp.bottomMargin;

                if ((preferredHeight <= spaceTop - containerTopBound) && (preferredHeight <= spaceBottom - containerBottomBound)) {
                    y = y - preferredHeight;
                } else if ((spaceTop) - containerTopBound > (spaceBottom - containerBottomBound)) {
                    y = getAvailableHeight() - (container.getHeight() + containerLp.bottomMargin);
                } else {
                    y = containerTopBound;
                }
                container.setY(y);
                break;
        }


    }

    /**
     * Add a new custom alpha animator to the show or hide animation chain
     */
    private ShowcaseView addAlphaAnimator(boolean eitherShowAnim, int duration, float... values) {

        // Animations target the child root view inside the frame, not the dialog window.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(root.findViewById(R.id.sic__child_root_view), "alpha", values).setDuration(duration);

        if (eitherShowAnim) {
            showAnimators.add(alphaAnimator);
        } else {
            hideAnimators.add(alphaAnimator);
        }
        return this;
    }

    /**
     * Add a new custom translation animator to the show or hide animation chain
     */
    private ShowcaseView addTranslationAnimator(boolean eitherShowAnim, int direction, int duration, float... values) {

        // Any value other than the two axis constants falls back to DIRECTION_VERTICAL, which
        // animates translationX.
        direction = direction != DIRECTION_VERTICAL && direction != DIRECTION_HORIZONTAL ? DIRECTION_VERTICAL : direction;

        String dirStr = "";
        switch (direction) {
            case DIRECTION_VERTICAL:
                dirStr = "translationX";
                break;
            case DIRECTION_HORIZONTAL:
                dirStr = "translationY";
                break;

        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(root.findViewById(R.id.sic__child_root_view), dirStr, values).setDuration(duration);
        if (eitherShowAnim) {
            showAnimators.add(animator);
        } else {
            hideAnimators.add(animator);
        }
        return this;
    }

    /**
     * Add's the touch listeners to any of *this* popup's child View's, which will inturn
     * automatically dismiss the popup. Avoids having to do click.dismiss() for every click
     * callback.
     */
    public ShowcaseView addDismissTouchTarget(int id) {
        // Searches the caller's content view, so the layout must be set first and must contain the
        // id.
        contentView.findViewById(id).setOnTouchListener(outsideTouchListener);
        return this;
    }

    /**
     * Set the arrow direction (UP, DOWN, LEFT, RIGHT)
     */
    public ShowcaseView setArrowDirection(int direction) {
        // An unknown value becomes DIRECTION_UP. Replacing the drawables resets their colours, so
        // the anchor point is recomputed for the new side and the stored colour is reapplied.
        direction = (direction == DIRECTION_UP || direction == DIRECTION_DOWN || direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) ? direction : DIRECTION_UP;
        arrowSide = direction;
        switch (direction) {
            case DIRECTION_UP:
                arrowView.setBackgroundResource(R.drawable.sic_sdk_vector_arrow_up);
                break;
            case DIRECTION_RIGHT:
                arrowView.setBackgroundResource(R.drawable.sic_sdk_vector_arrow_right);
                break;
            case DIRECTION_DOWN:
                arrowView.setBackgroundResource(R.drawable.sic_sdk_vector_arrow_down);
                break;
            case DIRECTION_LEFT:
                arrowView.setBackgroundResource(R.drawable.sic_sdk_vector_arrow_left);
        }
        container.setBackgroundResource(R.drawable.sic_sdk_rect_round);
        if (anchorView != null) {
            setAnchorView(anchorView);
        }
        setBackgroundColor(backgroundColor);
        return this;
    }

    /**
     * Set the main content view container of the popup
     */
    public ShowcaseView setLayoutView(View view) {
        // A null view is ignored and the previous content is kept.
        if (view != null) {
            this.contentView = view;
        }
        return this;
    }

    /**
     * Set the main content view container of the popup
     */
    public ShowcaseView setLayoutResource(int resource) {
        View v = ((Activity) context).getLayoutInflater().inflate(resource, null);
        setLayoutView(v);
        return this;
    }


    /**
     * Set the desired position of the arrow. Currently, this does not enforce the arrow's position on the screen
     */
    public ShowcaseView setAnchorPosition(int[] xy) {
        // The array is stored as given. It takes effect on the next layout pass.
        this.anchorPosition = xy;
        return this;
    }

    /**
     * Set the anchorView the arrow should be layout to
     */
    public ShowcaseView setAnchorView(View view) {

        // The anchor point is the midpoint of the edge facing the popup: bottom centre for UP, top
        // centre for DOWN, right edge for LEFT, left edge for RIGHT. getLocationOnScreen is only
        // meaningful once the anchor has been laid out.
        if (view != null) {
            anchorView = view;
            int xy[] = new int[2];
            anchorView.getLocationOnScreen(xy);

            switch (arrowSide) {
                case DIRECTION_DOWN:
                    xy[0] += view.getWidth() / 2;
                    break;
                case DIRECTION_LEFT:
                    xy[0] += view.getWidth();
                    xy[1] += view.getHeight() / 2;
                    break;
                case DIRECTION_RIGHT:
                    xy[1] += view.getHeight() / 2;
                    break;
                case DIRECTION_UP:
                    xy[0] += view.getWidth() / 2;
                    xy[1] += view.getHeight();
            }

            setAnchorPosition(xy);
        }
        return this;
    }

    /**
     * Set the window margins of the container. Margin is adjusted according to the anchor position if needed
     */
    public ShowcaseView setContainerMargins(int horizontal, int vertical) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(horizontal, vertical, horizontal, vertical);
        container.setLayoutParams(lp);
        return this;
    }


    /**
     * Match the container to the screen width
     */
    public ShowcaseView setFullWidth(boolean matchScreen) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = matchScreen ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
        return this;
    }


    /**
     * Set an async callback for when the popup is dismissed
     */
    public ShowcaseView setDismissCallback(final DismissCallback callback) {
        dismissCallback = callback;
        return this;
    }

    /**
     * Set color for the background stand-in (outside view)
     */
    public ShowcaseView setRootColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    /**
     * Enable/disable dismissing the popup upon touching the background (outside view)
     */
    public ShowcaseView setTouchDismissEnabled(boolean enabled) {
        dismissOnTouch = enabled;
        if (enabled) {
            root.setOnTouchListener(rootTouchListener);
        } else {
            root.setOnTouchListener(null);
        }
        return this;
    }

    public ShowcaseView show() {


        if (dialog != null) {
            // Content must be set through setLayoutView or setLayoutResource before showing.
            if (contentView == null)
                throw new RuntimeException("Did you call the setLayout () or setLayoutResourceId () method to set the content to display?");

            // Clears earlier content, so repeated calls do not stack views.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(contentView);
            dialog.show();
            playShowAnimators();
        }

        return this;
    }


    public View getContentView() {
        return contentView;
    }

    private View getSkipButton() {
        return contentView.findViewById(skipButtonId);
    }

    public ShowcaseView setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    /**
     * The skip control, found in the content view, closes the popup and then tells the
     * OnSkipListener; set the layout and the button text colour first.
     */
    public ShowcaseView setSkipButtonId(int id) {
        skipButtonId = id;
        ((TextView) getSkipButton()).setTextColor(buttonTextColor);
        getSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (onSkipListener != null) {
                    onSkipListener.onSkip();
                }
            }
        });
        return this;
    }

    public ShowcaseView setSkipButtonVisible(boolean visible) {
        getSkipButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ShowcaseView setSkipButtonPadding(int horizontal, int vertical) {
        getSkipButton().setPadding(horizontal, vertical, horizontal, vertical);
        return this;
    }

    public ShowcaseView setOnSkipListener(OnSkipListener listener) {
        onSkipListener = listener;
        return this;
    }

    /**
     * Dismiss the popup if its showing
     */
    public void dismissIfShowing() {
        if (dialog != null && dialog.isShowing())
            hide();
    }

    /**
     * Get the current dialog, if it exists
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Check if the current context is a fullscreen or not
     */
    public boolean isFullscreen() {
        // Reads the host Activity's window flags, so the context must be an Activity.
        return (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Add a new transparency (alpha) animator to the show animation chain
     */
    public ShowcaseView addShowAlphaAnimation(int duration, float... values) {
        addAlphaAnimator(true, duration, values);
        return this;
    }

    public ShowcaseView addHideTranslation(int direction, int duration, float... values) {
        addTranslationAnimator(false, direction, duration, values);
        return this;
    }

    public ShowcaseView addShowTranslation(int direction, int duration, float... values) {
        addTranslationAnimator(true, direction, duration, values);
        return this;
    }

    public ShowcaseView setBackgroundColor(int bgColor) {
        this.backgroundColor = bgColor;
        // Assumes the arrow background is a layer list whose arrow_layer is a rotate drawable
        // around a shape, and the container background is a GradientDrawable. Any other drawable
        // makes the casts throw.
        LayerDrawable layerDrawable = (LayerDrawable) arrowView.getBackground();
        RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.arrow_layer);
        GradientDrawable shape = (GradientDrawable) rotateDrawable.getDrawable();
        if (shape != null) {
            shape.setColor(bgColor);
        } else {
            Toast.makeText(context, "shape is null", Toast.LENGTH_SHORT).show();
        }

        GradientDrawable containerDrawable = (GradientDrawable) container.getBackground();
        if (containerDrawable != null)
            containerDrawable.setColor(bgColor);

        return this;
    }


    /**
     * Invoked from the dialog's dismiss listener, including when hide completes.
     */
    public interface DismissCallback {
        void onDismissed();
    }


    /**
     * Invoked when the skip control is clicked, after the popup starts to hide.
     */
    public interface OnSkipListener {
        void onSkip();
    }

    /**
     * Invoked from the dialog's show listener after show displays it.
     */
    public interface ShowCallback {
        void onShown();
    }
}
