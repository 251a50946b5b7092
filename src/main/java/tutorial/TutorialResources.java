/*
 * Supplies the tutorial's resource ids: matching lists of page titles and slide images, plus the
 * two dot drawables.
 */
package tutorial;

import com.seltatia.lincare.mdinr.R;

public class TutorialResources {

    /**
     * Page i uses pageTitleIds[i] together with slideImageIds[i]. Both lists hold nine entries,
     * and getPageCount counts only the titles, so the two lists must be extended together and kept
     * in the same order.
     */
    public static int[] pageTitleIds = new int[]{
            R.string.bluetooth_tutorial_page_1,
            R.string.bluetooth_tutorial_page_2,
            R.string.bluetooth_tutorial_page_3,
            R.string.bluetooth_tutorial_page_4,
            R.string.bluetooth_tutorial_page_5,
            R.string.bluetooth_tutorial_page_6,
            R.string.bluetooth_tutorial_page_7,
            R.string.bluetooth_tutorial_page_8,
            R.string.bluetooth_tutorial_page_9};

    public static int[] slideImageIds = new int[]{
            R.drawable.tutorial_slide_1,
            R.drawable.tutorial_slide_2,
            R.drawable.tutorial_slide_3,
            R.drawable.tutorial_slide_4,
            R.drawable.tutorial_slide_5,
            R.drawable.tutorial_slide_6,
            R.drawable.tutorial_slide_7,
            R.drawable.tutorial_slide_8,
            R.drawable.tutorial_slide_9};

    /**
     * Drawable ids for the selected and unselected dots.
     */
    public static int dotSelectedId = R.drawable.ic_dot_selected;
    public static int dotUnselectedId = R.drawable.ic_dot_unselected;

    public static int getPageCount() {
        return pageTitleIds.length;
    }
}
