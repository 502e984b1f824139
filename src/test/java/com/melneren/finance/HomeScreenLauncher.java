package com.melneren.finance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and prints what the Home screen shows. Not part of the test run:
 * mvn -q test -Dtest=HomeScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.toolbar_title);
        System.out.println("Toolbar: " + title.getText());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages lie side by side, the current one at its position times the pager's width.
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                System.out.println("Page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ": "
                        + ((TextView) page.findViewById(R.id.headertext)).getText() + " / "
                        + ((TextView) page.findViewById(R.id.subheadertext)).getText());
            }
        }
        Menu menu = MainActivity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
    }
}
