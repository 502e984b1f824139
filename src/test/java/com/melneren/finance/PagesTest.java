/*
 * Robolectric tests of the privacy policy and conditions of use screens, and of rotation. Both
 * text screens run through assertScrollPage. It checks the title and the loaded asset, then
 * scrolls a page forced to 4000 px. On the way it checks when the back-to-top button shows, which
 * milestone flags the screen sets, and that they reset at the top. rotate() changes the
 * orientation through the kept controller and checks that the activity stays the same while its
 * views are rebuilt. The rotation test then checks that each screen still works afterwards.
 */
package com.melneren.finance;

import static com.melneren.finance.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The privacy policy and conditions of use screens, and rotation. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The controller is kept because rotate() needs it for configurationChange.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Scrolls so that the bottom edge of the visible area lies at bottom, and tells the listeners. */
    private void scrollBottomTo(ScrollView scroll, int bottom) {
        // scrollY is bottom minus the view height; for a 600 px view, a bottom of 1000 gives
        // scrollY 400.
        scroll.scrollTo(0, bottom - scroll.getHeight());
        // The scroll-changed listeners are dispatched through reflection, so they run without a
        // draw pass.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Which milestones the screen has logged in this pass down. */
    private String milestones(Fragment page) {
        String logged = "";
        for (String flag : new String[]{"scroll25", "scroll50", "scroll75", "scroll100"}) {
            // Each flag is a Boolean field on the screen. substring(6) drops "scroll", so
            // "scroll75" gives "75", and the result reads like "25 50".
            if ((Boolean) ReflectionHelpers.getField(page, flag))
                logged += flag.substring(6) + " ";
        }
        return logged.trim();
    }

    private void assertScrollPage(int item, int title, String asset) {
        ScreenSupport.pick(item);
        Fragment page = ScreenSupport.shown(activity);
        assertEquals(activity.getString(title), ScreenSupport.title(activity));
        WebView text = activity.findViewById(R.id.privacytext);
        assertEquals("file:///android_asset/" + asset, shadowOf(text).getLastLoadedUrl());
        ScrollView scroll = activity.findViewById(R.id.scrollView);
        View top = activity.findViewById(R.id.movetotop);
        assertEquals(View.GONE, top.getVisibility());

        // The page is made 4000 px high (Robolectric's WebView keeps no size of its own):
        // 25 % from 1000, 50 % from 2000, 75 % from 3000, 100 % at 4000.
        ReflectionHelpers.setField(text, "mBottom", 4000);
        // This gives scrollY 34, which keeps the button hidden; 35 on the next step shows it.
        scrollBottomTo(scroll, scroll.getHeight() + 34);
        assertEquals(View.GONE, top.getVisibility());
        scrollBottomTo(scroll, scroll.getHeight() + 35);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("", milestones(page));
        // A bottom edge of 1000 of 4000 is 25 %.
        scrollBottomTo(scroll, 1000);
        assertEquals("25", milestones(page));
        // 2999 is just under 75 % of 4000 (3000), so only 25 and 50 are set.
        scrollBottomTo(scroll, 2999);
        assertEquals("25 50", milestones(page));
        scrollBottomTo(scroll, 4000);   // past 75 % to the end in one step: both are logged
        assertEquals("25 50 75 100", milestones(page));

        top.performClick();
        // The click scrolls smoothly, so the scroll is stepped until it reaches the top. The cap
        // of 100 steps keeps a stuck scroll from hanging the test.
        for (int i = 0; i < 100 && scroll.getScrollY() > 0; i++) {
            scroll.computeScroll();
            idle();
        }
        assertEquals(0, scroll.getScrollY());
        // The listeners must see the final top position to hide the button and clear the flags.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(View.GONE, top.getVisibility());
        assertEquals("", milestones(page));
        // 2500 of 4000 is 62.5 %, past both 25 % and 50 % in one step.
        scrollBottomTo(scroll, 2500);   // a fling from the top past the 25 % band
        assertEquals("25 50", milestones(page));

        ScreenSupport.assertLinksLeaveTheApp(activity, text);
    }

    @Test
    public void privacyPolicyScrollsLogsMilestonesAndSendsLinksOut() {
        assertScrollPage(R.id.privacypolicy, R.string.privacypolicy, "privacy-policy.html");
    }

    @Test
    public void conditionsOfUseScrollsLogsMilestonesAndSendsLinksOut() {
        assertScrollPage(R.id.termsconditions, R.string.termsconditions, "condition-of-use.html");
    }

    /** Turns the device; the screen's views are built anew in the same activity. */
    private void rotate() {
        View toolbar = activity.findViewById(R.id.toolbar);
        // The current configuration is copied so that only the orientation changes.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle();
        // The same activity instance with a new toolbar view proves the views were rebuilt in
        // place rather than the activity recreated.
        assertSame(activity, controller.get());
        assertNotSame(toolbar, activity.findViewById(R.id.toolbar));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void rotationRebuildsScreensInPlace() {
        rotate();
        assertEquals(activity.getString(R.string.home), ScreenSupport.title(activity));
        activity.findViewById(R.id.myaccount).performClick();
        ScreenSupport.assertStarted(activity, Intent.ACTION_VIEW, activity.getString(R.string.customerportalurl));

        ScreenSupport.pick(R.id.mytoyota);
        rotate();
        assertEquals(activity.getString(R.string.mytoyota), ScreenSupport.title(activity));
        activity.findViewById(R.id.downloadmytoyota).performClick();
        // The store link is built from the package name resource.
        ScreenSupport.assertStarted(activity, Intent.ACTION_VIEW,
                "market://details?id=" + activity.getString(R.string.tmcapackagename));

        for (int[] page : new int[][]{{R.id.privacypolicy, R.string.privacypolicy}, {R.id.termsconditions, R.string.termsconditions}}) {
            ScreenSupport.pick(page[0]);
            // The 16sp text size reaches the WebView as 16, whatever the density.
            assertEquals(16, ((WebView) activity.findViewById(R.id.privacytext)).getSettings().getDefaultFontSize());
            rotate();
            assertEquals(activity.getString(page[1]), ScreenSupport.title(activity));
            ScrollView scroll = activity.findViewById(R.id.scrollView);
            View top = activity.findViewById(R.id.movetotop);
            // The rebuilt WebView is a new view, so its forced height has to be set again.
            ReflectionHelpers.setField(activity.findViewById(R.id.privacytext), "mBottom", 4000);
            // scrollY 100 is past the 35 px point where the top button must show.
            scrollBottomTo(scroll, scroll.getHeight() + 100);
            assertEquals(View.VISIBLE, top.getVisibility());
        }
        // Rebuilding a screen's views leaves one drawer toggle listening.
        assertEquals(1, ScreenSupport.drawerListeners());
    }
}
