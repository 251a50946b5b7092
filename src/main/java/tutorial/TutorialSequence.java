/*
 * Walks the built tips by index, each tip's dismissal calling back to show the next.
 */
package tutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its tips one after another, in the order added: each tip stays until the user taps it,
 * then its listener is told and the next one is shown.
 */
public class TutorialSequence {
    private final List<TutorialTip> tips = new ArrayList<>();
    /**
     * Starts at -1 so the first showNext lands on index 0; start resets it, replaying from the
     * first tip, and past the last tip nothing is shown.
     */
    private int current = -1;

    public TutorialSequence add(TutorialTipBuilder builder) {
        tips.add(builder.build());
        return this;
    }

    public void start() {
        current = -1;
        showNext();
    }

    private void showNext() {
        current++;
        if (current < tips.size()) {
            tips.get(current).show(this::showNext);
        }
    }
}
