/*
 * Robolectric tests of navigation in MainActivity. They cover the finance account and the
 * installed-app-or-screen choice for the other item, both online and offline. They also cover
 * drawer picks, the back key and toolbar up, and the answer to the storage permission request.
 * start() launches the activity before each test. goOffline() clears the active network, so every
 * later connectivity check in that test reports offline. assertNetworkAlert() checks the offline
 * alert's text and that its positive button starts the settings screen.
 */
package com.melneren.finance;

import static com.melneren.finance.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

/** My finance account, my toyota, the drawer, back, and the storage permission answer. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private Fragment shown() {
        return ScreenSupport.shown(activity);
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the connectivity check reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void assertStarted(String action, String uri) {
        ScreenSupport.assertStarted(activity, action, uri);
    }

    /** The network alert shows and its positive button opens the settings. */
    private void assertNetworkAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.networkerror), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started from the button's click, so the looper runs before it is
        // checked.
        idle();
        assertStarted(Settings.ACTION_SETTINGS, null);
    }

    @Test
    public void myFinanceAccountOpensPortalOnlineAndAlertsOffline() {
        // Online, both the home button and the drawer item open the portal URL in an external
        // viewer rather than in an app screen.
        activity.findViewById(R.id.myaccount).performClick();
        assertStarted(Intent.ACTION_VIEW, activity.getString(R.string.customerportalurl));
        ScreenSupport.pick(R.id.myfinance);
        assertStarted(Intent.ACTION_VIEW, activity.getString(R.string.customerportalurl));

        goOffline();
        activity.findViewById(R.id.myaccount).performClick();
        assertNetworkAlert();
        ScreenSupport.pick(R.id.myfinance);
        assertNetworkAlert();
    }

    @Test
    public void myToyotaStartsInstalledAppElseScreenOnlineElseAlert() {
        // With no app installed and a network, the in-app screen is shown. Back returns to Home so
        // the next steps start there.
        activity.findViewById(R.id.mytoyota).performClick();
        idle();
        assertTrue(shown() instanceof MyToyotaFragment);
        activity.onBackPressed();
        idle();

        goOffline();
        activity.findViewById(R.id.mytoyota).performClick();
        assertNetworkAlert();
        ScreenSupport.pick(R.id.mytoyota);
        assertNetworkAlert();

        // A package with a MAIN/LAUNCHER activity is installed, so both the installed check and
        // the launch intent resolve to it.
        String other = activity.getString(R.string.tmcapackagename);
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(other, other + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        activity.findViewById(R.id.mytoyota).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion checks the
        // drawer pick's own launch.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        ScreenSupport.pick(R.id.mytoyota);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        // Each row holds the menu item id, the screen class expected, and the index of the menu
        // item expected to be checked. Home comes last so the loop ends on the start screen.
        Object[][] items = {
                {R.id.faqs, FAQsFragment.class, 3},
                {R.id.mytoyota, MyToyotaFragment.class, 2},
                {R.id.privacypolicy, PrivacyPolicyFragment.class, 4},
                {R.id.termsconditions, ConditionofUseFragment.class, 5},
                {R.id.home, HomeFragment.class, 0},
        };
        for (Object[] item : items) {
            // The drawer is opened and settled before each pick, then settled again so the close
            // animation is done before isDrawerOpen is read.
            MainActivity.drawer.openDrawer(GravityCompat.END);
            ScreenSupport.settle(MainActivity.drawer);
            ScreenSupport.pick((Integer) item[0]);
            ScreenSupport.settle(MainActivity.drawer);
            assertEquals(item[1], shown().getClass());
            assertTrue(MainActivity.navigationView.getMenu().getItem((Integer) item[2]).isChecked());
            assertFalse(MainActivity.drawer.isDrawerOpen(GravityCompat.END));
        }
        // Only the shown screen's drawer toggle listens to the drawer.
        assertEquals(1, ScreenSupport.drawerListeners());
    }

    private void assertBackShows(Class<? extends Fragment> screen) {
        activity.onBackPressed();
        idle();
        assertTrue(screen.isInstance(shown()));
    }

    @Test
    public void backClosesDrawerThenStepsBackThenFinishes() {
        MainActivity.drawer.openDrawer(GravityCompat.END);
        ScreenSupport.settle(MainActivity.drawer);
        // With the drawer open, back only closes it; it neither steps back nor finishes the
        // activity.
        activity.onBackPressed();
        ScreenSupport.settle(MainActivity.drawer);
        assertFalse(MainActivity.drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(activity.isFinishing());

        ScreenSupport.pick(R.id.faqs);
        // The morefaq button on the FAQ screen opens a web screen, and back then steps through FAQ
        // to Home.
        activity.findViewById(R.id.morefaq).performClick();
        idle();
        assertTrue(shown() instanceof WebViewFragment);
        assertBackShows(FAQsFragment.class);
        assertBackShows(HomeFragment.class);

        // Home picked again from the drawer: back steps to the screen before it.
        ScreenSupport.pick(R.id.faqs);
        ScreenSupport.pick(R.id.home);
        assertBackShows(FAQsFragment.class);
        assertBackShows(HomeFragment.class);
        // Back on Home with no earlier screen left finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarUpButtonGoesBack() {
        ScreenSupport.pick(R.id.privacypolicy);
        // The toolbar's navigation tap acts like back, from privacy policy to Home.
        ScreenSupport.tapNavigation(activity.findViewById(R.id.toolbar));
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void storagePermissionGrantedDownloadsPdfDeniedAsksAgain() {
        // The permission answer reads this static, so it is set directly instead of following a
        // link.
        WebViewFragmentCustomerPortal.pdfURL = "https://portal.example.com/Shared/Pages/ToyotaFWTGuide.pdf";
        // Both permissions granted under the expected request code should queue exactly one
        // download of pdfURL.
        activity.onRequestPermissionsResult(31312, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(WebViewFragmentCustomerPortal.pdfURL), shadowOf(request).getUri());
        // The file is expected to be saved under the pdffilename resource in the destination
        // folder.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/" + activity.getString(R.string.pdffilename)));

        // Empty arrays count as a denial: the access alert shows, and its positive button asks
        // again for both permissions.
        activity.onRequestPermissionsResult(31312, new String[0], new int[0]);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.accesserror), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The count stays 1, because a denial queues no download.
        assertEquals(1, downloads.getRequestCount());
    }
}
