/*
 * One Robolectric test of the start screen. It checks the title, the first drawer item being
 * checked and the font span on every drawer title. It also checks that the pager's pages match the
 * pagertext array, that the pager wraps around on its own, and that the end toggle opens and
 * closes the drawer. endToggle finds the toggle by its content description, which follows the
 * drawer's state: the open description finds it while the drawer is closed, and the close
 * description finds it once the drawer is open.
 */
package com.melneren.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.melneren.util.CustomTypefaceNavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static View endToggle(Toolbar toolbar, int description) {
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, toolbar.getContext().getString(description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view must carry the description, so a second toggle or a missing one both
        // fail.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void startShowsHomeWithPagerFontAndDrawerToggle() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ScreenSupport.idle();
        assertEquals(activity.getString(R.string.home), ScreenSupport.title(activity));
        Menu menu = MainActivity.navigationView.getMenu();
        assertTrue(menu.getItem(0).isChecked());
        for (int i = 0; i < menu.size(); i++) {
            Spanned menuTitle = (Spanned) menu.getItem(i).getTitle();
            // Each drawer title must hold exactly one typeface span over its text.
            assertEquals(1, menuTitle.getSpans(0, menuTitle.length(), CustomTypefaceNavigationDrawer.class).length);
        }

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // With item 1 current and ViewPager's default offscreen limit of one page, pages 0, 1 and
        // 2 are all laid out as children.
        pager.setCurrentItem(1, false);
        HashSet<String> pages = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Header, split text and subheader joined should rebuild each pagertext entry.
            // Comparing sets ignores the order of the children.
            pages.add(((TextView) page.findViewById(R.id.headertext)).getText() + activity.getString(R.string.splittext)
                    + ((TextView) page.findViewById(R.id.subheadertext)).getText());
        }
        assertEquals(new HashSet<>(Arrays.asList(activity.getResources().getStringArray(R.array.pagertext))), pages);
        // One 5 s step from the last page wraps to the first.
        pager.setCurrentItem(2, false);
        // The extra half second beyond the 5 s step lets the step finish before idle() runs it.
        Thread.sleep(5500);
        ScreenSupport.idle();
        assertEquals(0, pager.getCurrentItem());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        endToggle(toolbar, R.string.navigation_drawer_open).performClick();
        // settle lets the drawer animation finish, so isDrawerOpen reports the final state.
        ScreenSupport.settle(MainActivity.drawer);
        assertTrue(MainActivity.drawer.isDrawerOpen(GravityCompat.END));
        // The same button is now found under the close description, proving the description
        // followed the drawer.
        endToggle(toolbar, R.string.navigation_drawer_close).performClick();
        ScreenSupport.settle(MainActivity.drawer);
        assertFalse(MainActivity.drawer.isDrawerOpen(GravityCompat.END));
    }
}
