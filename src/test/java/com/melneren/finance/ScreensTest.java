/*
 * Robolectric tests that set up MainActivity fresh before each test, pick a drawer item through
 * ScreenSupport, and check the screen that item shows: the expandable FAQ list and its answers,
 * the more-FAQs page, the MyToyota store and browser choices, and the web screen's drawer lock,
 * progress dialog, links and back history. The helpers read the activity's static drawer and
 * navigation view, so they depend on the activity set up in start(). The main looper is idled
 * after each step so that queued work has run before the asserts.
 */
package com.melneren.finance;

import static com.melneren.finance.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melneren.util.TransparentProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FAQs, more FAQs, the MyToyota screen and the web screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity takes the activity through create, start and resume; the idle that follows
        // runs whatever those steps queued, so the first screen is in place before a test picks
        // from the drawer.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private WebView webView(int id) {
        return activity.findViewById(id);
    }

    /** Taps the header of the group, as the user does. */
    private void tapGroup(ExpandableListView list, int group) {
        // The packed group position is mapped to the list's flat row, and the first visible
        // position is subtracted because the list holds child views only for visible rows. For
        // example, with the list at its top and no group above it expanded, group 2 is flat row 2
        // and child 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        idle();
    }

    private int indicatorOf(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        ImageView indicator = list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.expand_arrow);
        // The indicator is checked by the drawable resource its image was created from, so
        // expanded and collapsed states compare as R.drawable ids.
        return shadowOf(indicator.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void faqsListQuestionsAndOpenOneAnswerAtATime() {
        ScreenSupport.pick(R.id.faqs);
        assertEquals(activity.getString(R.string.myfinancefaqs), ScreenSupport.title(activity));
        ExpandableListView list = activity.findViewById(R.id.morefaqlist);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 11; i++) {
            // Group i is looked up by name as question(i+1), so the eleven groups must match
            // question1 to question11 in order.
            int question = activity.getResources().getIdentifier("question" + (i + 1), "string", activity.getPackageName());
            assertEquals(activity.getString(question), list.getExpandableListAdapter().getGroup(i));
        }

        tapGroup(list, 0);
        tapGroup(list, 2);
        // Opening group 2 after group 0 must leave group 0 collapsed: only one answer is open at a
        // time.
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        assertEquals(R.drawable.plus, indicatorOf(list, 0));
        assertEquals(R.drawable.minus, indicatorOf(list, 2));
        WebView answer = webView(R.id.subitemtext);
        // Answers are numbered from one, so group 2 loads faq-answer3.html.
        assertEquals("file:///android_asset/faq-answer3.html", shadowOf(answer).getLastLoadedUrl());

        ScreenSupport.assertLinksLeaveTheApp(activity, answer);
    }

    @Test
    public void moreFaqsOpensTheFaqPage() {
        ScreenSupport.pick(R.id.faqs);
        activity.findViewById(R.id.morefaq).performClick();
        idle();
        assertTrue(ScreenSupport.shown(activity) instanceof WebViewFragment);
        assertEquals(activity.getString(R.string.morefaqs), ScreenSupport.title(activity));
        assertEquals(activity.getString(R.string.customerportalfaqurl), shadowOf(webView(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void myToyotaDownloadsFromTheStoreOrContinuesInTheWebScreen() {
        ScreenSupport.pick(R.id.mytoyota);
        assertEquals(activity.getString(R.string.mytoyota), ScreenSupport.title(activity));
        // The first tap runs with activity checking on and must show the noappview toast; the
        // second tap, with checking off again, records the store intent.
        ScreenSupport.assertNoAppOpens(activity, () -> activity.findViewById(R.id.downloadmytoyota).performClick());
        activity.findViewById(R.id.downloadmytoyota).performClick();
        ScreenSupport.assertStarted(activity, Intent.ACTION_VIEW,
                "market://details?id=" + activity.getString(R.string.tmcapackagename));
        activity.findViewById(R.id.continuetobrowser).performClick();
        idle();
        assertTrue(ScreenSupport.shown(activity) instanceof WebViewFragment);
        // The web screen opened from MyToyota shows an empty toolbar title.
        assertEquals("", ScreenSupport.title(activity));
        assertEquals(activity.getString(R.string.tmcaurl), shadowOf(webView(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webScreenLocksDrawerKeepsLinksAndGoesBackInItsHistory() {
        ScreenSupport.pick(R.id.mytoyota);
        activity.findViewById(R.id.continuetobrowser).performClick();
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, MainActivity.drawer.getDrawerLockMode(GravityCompat.END));
        WebView page = webView(R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The client's callbacks are called by hand: starting a page shows the progress dialog and
        // finishing it dismisses that dialog.
        client.onPageStarted(page, activity.getString(R.string.tmcaurl), null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof TransparentProgressDialog);
        assertTrue(progress.isShowing());
        client.onPageFinished(page, activity.getString(R.string.tmcaurl));
        assertFalse(progress.isShowing());

        ScreenSupport.assertDialsAndMails(activity, page, "tel:0800000000");
        String next = activity.getString(R.string.tmcaurl) + "next";
        // A link under the tmcaurl page stays in the WebView: it is loaded there and no activity
        // is started.
        client.shouldOverrideUrlLoading(page, next);
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // Robolectric's WebView keeps no history of its own: the two pages are entered by hand.
        shadowOf(page).pushEntryToHistory(activity.getString(R.string.tmcaurl));
        shadowOf(page).pushEntryToHistory(next);
        assertTrue(ScreenSupport.pressBack(page));
        idle();
        // Exactly one goBack runs. After that the page cannot go back, so a second back press is
        // not consumed.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(page.canGoBack());
        assertFalse(ScreenSupport.pressBack(page));

        // Leaving while a page loads takes its progress dialog away.
        client.onPageStarted(page, next, null);
        // Back is pressed while the page is still loading, after onPageStarted and before
        // onPageFinished.
        activity.onBackPressed();
        idle();
        assertFalse(progress.isShowing());
    }
}
