/*
 * Supplies a view pager with three fixed fragments kept in static fields, so a page position maps
 * to the same fragment object each time it is asked for. Page titles come from string resources
 * looked up by position.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PageAdapter extends FragmentPagerAdapter{

    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};
    private Context context;
    private int numOfTabs;

    /**
     * Created once when the class loads and shared by every adapter instance; being public static,
     * other classes can reach these pages through PageAdapter.
     */
    public static HotKeys hotKeys = new HotKeys();
    public static Controller controller = new Controller();
    public static Instructions instructions = new Instructions();

    public PageAdapter(FragmentManager fm, int numberOfTabs, Context context) {
        super(fm);
        this.numOfTabs = numberOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        switch (position) {
            case 0:
                return controller;
            case 1:
                return hotKeys;
            case 2:
                return instructions;
        }
        // Any position other than 0, 1 or 2 gets no fragment.
        return null;
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not from TAB_TITLES. Positions must stay within 0
        // to 2, or getPageTitle indexes past the array and throws.
        return numOfTabs;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }
}
