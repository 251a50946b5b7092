/*
 * Builds a pager of tutorial pages and a row of indicator dots that follows it. onCreate first
 * creates one ImageView dot per page inside the dots layout. It then gives the pager a
 * PagesAdapter, which inflates each page by its position from the TutorialResources arrays. Every
 * page change goes through showDots, which re-marks the dots. The dots array and the adapter both
 * take their size from TutorialResources.getPageCount, so the slide and title arrays must hold at
 * least that many entries.
 */
package com.seltatia.mdinr.bluetooth_tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import tutorial.TutorialResources;

/**
 * How to pair the meter, opened from the Settings pairing dialog: one swipeable page per entry
 * of TutorialResources (slide and text), a dot per page marking the current one, and Close.
 */
public class BluetoothTutorialActivity extends AppCompatActivity {

    /**
     * Sized once, when the activity object is built, so the page count must not change while it
     * lives. onCreate fills every slot before showDots reads them.
     */
    private final ImageView[] dots = new ImageView[TutorialResources.getPageCount()];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages are read in the app's language, as on the other screens.
        mdInrApplication.getInstance().updateLocale(this, mdInrApplication.getLanguage());
        // Must come after updateLocale, so that the layout's strings resolve in the switched
        // locale.
        setContentView(R.layout.bluetooth_tutorial_layout);
        findViewById(R.id.bluetooth_tutorial_close).setOnClickListener(v -> finish());

        LinearLayout dotsView = findViewById(R.id.bluetooth_tutorial_dots);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // The padding is in raw pixels, 8 on each side, which spaces the dots apart
            // horizontally.
            dots[i].setPadding(8, 0, 8, 0);
            dotsView.addView(dots[i]);
        }

        ViewPager pager = findViewById(R.id.bluetooth_tutorial_pager);
        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
        // The pager does not report its starting page through onPageSelected, so the first dot is
        // marked here by hand. With zero pages, nothing is marked.
        showDots(0);
    }

    /**
     * Gives exactly one dot the selected image. An index outside 0 to length-1 leaves every dot
     * unselected.
     */
    private void showDots(int current) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == current ? TutorialResources.dotSelectedId : TutorialResources.dotUnselectedId);
        }
    }

    /**
     * Builds each page on demand by its position and removes it when the pager lets it go. The
     * page View itself is the key object that the pager passes back to destroyItem and
     * isViewFromObject.
     */
    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TutorialResources.getPageCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false, so that it can be added explicitly below and then
            // returned as its own key.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.bluetooth_tutorial_page, container, false);
            ((ImageView) page.findViewById(R.id.bluetooth_tutorial_image)).setImageResource(TutorialResources.slideImageIds[position]);
            ((TextView) page.findViewById(R.id.bluetooth_tutorial_text)).setText(TutorialResources.pageTitleIds[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            // Identity comparison is enough, because instantiateItem returns the page View as the
            // key.
            return view == page;
        }
    }
}
