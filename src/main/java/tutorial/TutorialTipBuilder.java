/*
 * Holds one tip's settings until TutorialSequence.add calls build, so changes made to the builder
 * after that reach no tip.
 */
package tutorial;

import android.app.Activity;
import android.view.View;

/**
 * Collects one tip of a TutorialSequence: its text, the view it points at, where the text stands
 * and who is told when the tip is dismissed.
 */
public class TutorialTipBuilder {
    private final Activity activity;
    private String text;
    /**
     * Position and Mode default to their only values, TOP and VIEW_SURFACE.
     */
    private TutorialTip.Position position = TutorialTip.Position.TOP;
    private TutorialTip.Mode mode = TutorialTip.Mode.VIEW_SURFACE;
    /**
     * Must be set before the tip is shown, because the overlay's layout reads its location and
     * size; text may stay null, which leaves the TextView empty.
     */
    private View target;
    /**
     * Optional; a null listener is skipped on dismissal.
     */
    private TutorialTipListener listener;

    public TutorialTipBuilder(Activity activity) {
        this.activity = activity;
    }

    public TutorialTipBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public TutorialTipBuilder withPosition(TutorialTip.Position position) {
        this.position = position;
        return this;
    }

    public TutorialTipBuilder withMode(TutorialTip.Mode mode) {
        this.mode = mode;
        return this;
    }

    public TutorialTipBuilder withTarget(View target) {
        this.target = target;
        return this;
    }

    public TutorialTipBuilder withListener(TutorialTipListener listener) {
        this.listener = listener;
        return this;
    }

    TutorialTip build() {
        return new TutorialTip(activity, text, position, mode, target, listener);
    }
}
