package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dismisses the dialog if the touch was outside of it.
 * Allows user-interaction to passthrough to background.
 */
public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    /**
     * Creates a new cancellable-touch listener.
     *
     * @param dialog     the dialog the listener is attached to
     * @param parentRect position for the parent view
     */
    public OutsideTouchListener(Dialog dialog, Rect parentRect) {
        this.dialog = dialog;
        this.left = parentRect.left;
        this.top = parentRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The content view's position inside v is shifted by the parent's left/top. For example,
        // parent left 40, content left 16 and width 300 give a span of 56 to 356.
        View decorView = v.findViewById(android.R.id.content);
        int decorLeft = left + decorView.getLeft();
        int decorRight = decorLeft + decorView.getWidth();
        int decorTop = top + decorView.getTop();
        int decorBottom = decorTop + decorView.getHeight();

        // Determine touch coordinates for the dialog's decor container
        if (new RectF(decorLeft, decorTop, decorRight, decorBottom).contains(event.getX(), event.getY())) {
            // Give the dialog priority over the parent for touch events within its bounds
            return false;
        } else {
            // Give the parent 'outside' of the dialog for the touch events
            MotionEvent outsideEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Report the release as a touch outside of the dialog
                outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Before P, ACTION_DOWN always replaces the action, including an ACTION_OUTSIDE set
            // above. The point moves one pixel past the window slop, above and left of the origin:
            // slop 8 gives (-9, -9).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                outsideEvent.setAction(MotionEvent.ACTION_DOWN);
                // Move the touch coordinates outside the parent's bounds
                outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
            }
            v.performClick();
            // Only touches outside the content span reach the dialog; touches inside return false
            // so the view handles them.
            return dialog.onTouchEvent(outsideEvent);
        }
    }
}
