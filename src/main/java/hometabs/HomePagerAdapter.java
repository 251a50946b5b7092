/*
 * Serves fixed fragment instances and their titles to the home pager by position.
 */
package hometabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The home pager's pages: one per fragment given, in that order, each titled by the title at its
 * index. The titles may be more than the pages; the pages are counted by the fragments.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages;
    private final CharSequence[] titles;

    /**
     * Suppresses the deprecation warning for FragmentPagerAdapter's one-argument constructor.
     */
    @SuppressWarnings("deprecation")
    public HomePagerAdapter(FragmentManager manager, Fragment[] pages, CharSequence[] titles) {
        super(manager);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance passed in; the adapter creates no fragments.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is looked up at the same index as the page.
        return titles[position];
    }
}
