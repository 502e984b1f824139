package com.melneren.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the screen tests share: stepping the looper and the drawer, and checking the started intents. */
class ScreenSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric does not draw, so the drawer's animation is stepped by hand. */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Picks the drawer's item, as the NavigationView does on a tap. */
    static void pick(int itemId) {
        MainActivity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    static Intent assertStarted(Activity activity, String action, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        if (uri != null)
            assertEquals(uri, intent.getDataString());
        return intent;
    }

    /** Taps the toolbar's navigation (up) button. */
    static void tapNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon())
                child.performClick();
        }
        idle();
    }

    /**
     * Gives the back key to the view's OnKeyListener, as View.dispatchKeyEvent does; Robolectric's
     * WebView keeps key events from it.
     */
    static boolean pressBack(View view) {
        Object listenerInfo = ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        return listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Adds an app that answers ACTION_DIAL for tel: links. */
    static void installDialer(Activity activity) {
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    /**
     * A phone link (tel: or telprompt: 0800000000) goes to the dialer, or to the toast when no app
     * dials; mailto: goes to ACTION_VIEW.
     */
    static void assertDialsAndMails(Activity activity, WebView webView, String phoneLink) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, phoneLink);
        assertEquals(activity.getString(R.string.noappdial), ShadowToast.getTextOfLatestToast());
        installDialer(activity);
        client.shouldOverrideUrlLoading(webView, phoneLink);
        assertStarted(activity, Intent.ACTION_DIAL, "tel:0800000000");
        assertNoAppOpens(activity, () -> client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        client.shouldOverrideUrlLoading(webView, "mailto:help@example.com");
        assertStarted(activity, Intent.ACTION_VIEW, "mailto:help@example.com");
    }

    /** With no app on the device to open it, the tap shows the R.string.noappview toast instead. */
    static void assertNoAppOpens(Activity activity, Runnable tap) {
        shadowOf(activity.getApplication()).checkActivities(true);
        tap.run();
        assertEquals(activity.getString(R.string.noappview), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
    }

    /** How many listeners the drawer holds: the toggles of the screens' toolbars. */
    static int drawerListeners() {
        return ((List<?>) ReflectionHelpers.getField(MainActivity.drawer, "mListeners")).size();
    }

    /** The pages that send every link out of the app: the rest goes to ACTION_VIEW too. */
    static void assertLinksLeaveTheApp(Activity activity, WebView webView) {
        assertDialsAndMails(activity, webView, "tel:0800000000");
        String link = "https://www.example.com/a-link-longer-than-forty-characters";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertStarted(activity, Intent.ACTION_VIEW, link);
    }
}
