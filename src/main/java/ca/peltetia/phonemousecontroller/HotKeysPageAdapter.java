/*
 * Supplies the four hot key tabs to a view pager. Each position from 0 to 3 maps to one of four
 * static fragments, and the tab title is taken from a string resource array indexed by the same
 * position. The fragments are static fields created once, so every adapter instance hands out the
 * same four objects.
 */
package ca.peltetia.phonemousecontroller;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HotKeysPageAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so numOfTabs must not exceed these four entries or getPageTitle
     * reads past the array.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.hotkeys_tab_text_1, R.string.hotkeys_tab_text_2, R.string.hotkeys_tab_text_3, R.string.hotkeys_tab_text_4};
    private Context context;
    private int numOfTabs;
    /**
     * Shared by all adapter instances and reachable from other classes through the static fields,
     * so their state outlives any one adapter.
     */
    public static Bookmarks bookmarks = new Bookmarks();
    public static Applications applications = new Applications();
    public static Files files = new Files();
    public static Folders folders = new Folders();


    public HotKeysPageAdapter(FragmentManager fm,int numOfTabs, Context context) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0: {

                return bookmarks;
            }
            case 1: {
                return applications;
            }
            case 2: {
                return files;
            }
            case 3: {
                return folders;
            }

        }
        // Any position outside 0 to 3 yields null instead of a fragment.
        return null;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
    @Override
    public CharSequence getPageTitle(int position) {

        // Resolves the title resource against the context given to the constructor.
        return context.getResources().getString(TAB_TITLES[position]);
    }

}
