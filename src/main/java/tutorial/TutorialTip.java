/*
 * Draws one tip as a full-window FrameLayout added to the activity's decor view. onLayout maps the
 * target's window position into the overlay, Position places the text from that rectangle, and
 * Mode turns the rectangle into the shaded path drawn under the text. The overlay exists only
 * while the tip is shown; dismiss removes it, then calls the listener and the sequence's callback
 * in that order.
 */
package tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tip of a TutorialSequence: a layer over the whole activity that shades the screen, leaves
 * the target view clear and shows the text next to it. A tap anywhere dismisses it.
 */
public class TutorialTip {

    /**
     * Where the text stands relative to the target.
     */
    public enum Position {
        /**
         * Above the target, or below it when there is no room above.
         */
        TOP;

        int textTop(Rect target, int textHeight, int gap) {
            // With gap 24 and text 100 high, a target at top 300 puts the text at 176; a target at
            // top 50 gives -74, so the text goes to target.bottom + 24.
            int above = target.top - gap - textHeight;
            return above >= 0 ? above : target.bottom + gap;
        }
    }

    /**
     * How the target is set off from the rest of the screen.
     */
    public enum Mode {
        /**
         * The screen is shaded all round the target, whose own surface stays clear.
         */
        VIEW_SURFACE;

        Path shade(int width, int height, Rect target) {
            Path path = new Path();
            // EVEN_ODD is what cuts the hole: points inside both rectangles are covered twice and
            // left unfilled, while both rectangles run CW and would fill solid under the default
            // winding rule.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, width, height, Path.Direction.CW);
            path.addRect(target.left, target.top, target.right, target.bottom, Path.Direction.CW);
            return path;
        }
    }

    private final Activity activity;
    private final String text;
    private final Position position;
    private final Mode mode;
    private final View target;
    private final TutorialTipListener listener;
    private Overlay overlay;

    TutorialTip(Activity activity, String text, Position position, Mode mode, View target,
                TutorialTipListener listener) {
        this.activity = activity;
        this.text = text;
        this.position = position;
        this.mode = mode;
        this.target = target;
        this.listener = listener;
    }

    /**
     * Puts the tip over the activity; after the tap that dismisses it, the listener is told and
     * then onDismissed runs.
     */
    void show(Runnable onDismissed) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay();
        // setOnClickListener also makes the overlay clickable, so a tap anywhere, the target
        // included, goes to the overlay rather than the views beneath.
        overlay.setOnClickListener(v -> dismiss(onDismissed));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss(Runnable onDismissed) {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (listener != null) {
            listener.onTipDismissed(this);
        }
        onDismissed.run();
    }

    @SuppressLint("ViewConstructor")
    private class Overlay extends FrameLayout {
        private final TextView textView;
        private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect targetRect = new Rect();
        private final int gap;

        Overlay() {
            super(activity);
            setWillNotDraw(false);
            shadePaint.setColor(0xCC000000);
            // 12 dp in pixels, for example 24 at a density of 2, used both as the text padding and
            // as the distance between text and target.
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setPadding(gap, gap, gap, gap);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] own = new int[2];
            int[] other = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(other);
            // Both locations are window coordinates, so subtracting the overlay's own gives the
            // target's rectangle in overlay coordinates, where the shade and text are drawn.
            targetRect.set(other[0] - own[0], other[1] - own[1],
                    other[0] - own[0] + target.getWidth(), other[1] - own[1] + target.getHeight());
            int textWidth = textView.getMeasuredWidth();
            int textHeight = textView.getMeasuredHeight();
            // Centers the text on the target and clamps it to the overlay: with width 1080, text
            // 400 and a target centre at 100, the result 100 - 200 = -100 is raised to 0.
            int textLeft = Math.max(0, Math.min(getWidth() - textWidth, targetRect.centerX() - textWidth / 2));
            int textTop = position.textTop(targetRect, textHeight, gap);
            textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The shade is drawn before the children so the text sits on top; it uses targetRect
            // from the last layout pass.
            canvas.drawPath(mode.shade(getWidth(), getHeight(), targetRect), shadePaint);
            super.dispatchDraw(canvas);
        }
    }
}
