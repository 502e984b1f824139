/*
 * Robolectric tests of the customer portal web screen, driven by calling the WebView's client the
 * way the WebView would. start() clears the screen's static page field, launches MainActivity and
 * opens the portal screen with its URL and header. It then keeps the WebView and its client for
 * the tests. Each test feeds URLs to shouldOverrideUrlLoading and checks what follows: loaded URLs
 * and headers, started intents, permission requests, queued downloads and evaluated JavaScript.
 * idle() runs the main looper after each step that posts work, so the assertions see its result.
 */
package com.melneren.finance;

import static com.melneren.finance.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melneren.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The customer portal screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPortalTest {
    private MainActivity activity;
    private String portal;
    private WebView page;
    private WebViewClient client;

    @Before
    public void start() {
        // The screen keeps the last portal page in a static field; each test starts without one.
        ReflectionHelpers.setStaticField(WebViewFragmentCustomerPortal.class, "webURL", null);
        activity = Robolectric.setupActivity(MainActivity.class);
        // The start screen must finish its posted work before it is replaced.
        idle();
        portal = activity.getString(R.string.customerportalurl);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.WEBURL, portal);
        bundle.putString(Constant.SCREENHEARDER, "My finance account");
        // The bundle carries the page under WEBURL and the title under SCREENHEARDER, and the
        // title test expects this exact string.
        activity.replaceFragment(new WebViewFragmentCustomerPortal(), bundle);
        idle();
        page = activity.findViewById(R.id.webview);
        client = shadowOf(page).getWebViewClient();
    }

    private String base() {
        return "https://" + activity.getString(R.string.customerportalurl_contain) + "/";
    }

    private void assertLoaded(String url) {
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Each portal load must carry the header myFinance=true, so a URL match alone does not
        // pass.
        assertEquals("true", shadowOf(page).getLastAdditionalHttpHeaders().get("myFinance"));
    }

    @Test
    public void portalLoadsWithItsHeaderAndTitle() {
        assertTrue(ScreenSupport.shown(activity) instanceof WebViewFragmentCustomerPortal);
        assertLoaded(portal);
        assertEquals("My finance account", ScreenSupport.title(activity));
        // The portal screen is expected to mark drawer item 1 as checked.
        assertTrue(MainActivity.navigationView.getMenu().getItem(1).isChecked());
    }

    @Test
    public void linksDialMailLeaveOrStay() {
        ScreenSupport.assertDialsAndMails(activity, page, "telprompt:0800000000");
        // A host outside the portal is expected to open in an external viewer through ACTION_VIEW.
        client.shouldOverrideUrlLoading(page, "https://www.example.com/other");
        ScreenSupport.assertStarted(activity, Intent.ACTION_VIEW, "https://www.example.com/other");
        // Links that leave the page start no load, so no progress dialog covers the screen.
        assertFalse(((Dialog) ReflectionHelpers.getField(ScreenSupport.shown(activity), "tdialog")).isShowing());

        // In-portal links are loaded once, by the screen itself, with no toast.
        int toasts = ShadowToast.shownToastCount();
        // A true return means the screen loads the link itself, with the header, instead of
        // letting the WebView load it plainly.
        assertTrue(client.shouldOverrideUrlLoading(page, base() + "Transactions/ViewTransactions.aspx"));
        assertLoaded(base() + "Transactions/ViewTransactions.aspx");
        // The system error page is not shown; the portal's start URL is loaded in its place.
        assertTrue(client.shouldOverrideUrlLoading(page, base() + "Errors/SystemError.aspx"));
        assertLoaded(portal);
        // An unchanged count proves neither in-portal link showed a toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pdfLinksAskForStorageOrDownload() {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Two forms count as PDFs: a path ending in .pdf and a ViewPDF.aspx page with a query.
        String[] pdfs = {base() + "Shared/Pages/ToyotaFWTGuide.pdf", base() + "Shared/Pages/myToyotaFinance/ViewPDF.aspx?enc=1"};
        for (String pdf : pdfs) {
            // Without storage permission, each PDF link asks for read and write storage with the
            // expected request code, and stores its URL in the static pdfURL for the permission
            // answer to use.
            client.shouldOverrideUrlLoading(page, pdf);
            ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
            assertEquals(31312, request.requestCode);
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(request.requestedPermissions));
            assertEquals(pdf, WebViewFragmentCustomerPortal.pdfURL);
        }
        // No download may be queued before permission is given.
        assertEquals(0, downloads.getRequestCount());

        // Granting write access is enough for the second pass to download at once. Request i
        // matching pdfs[i] shows the downloads are queued in link order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < pdfs.length; i++) {
            client.shouldOverrideUrlLoading(page, pdfs[i]);
            assertEquals(Uri.parse(pdfs[i]), shadowOf(downloads.getRequest(i)).getUri());
        }
    }

    @Test
    public void toolbarAndBackKeyRunThePageBackScriptWhichGoesBack() {
        String summary = base() + "Contract/ViewContractSummary.aspx";
        client.shouldOverrideUrlLoading(page, summary);
        assertLoaded(summary);
        // The toolbar's navigation tap does not navigate directly; it runs a script in the page.
        ScreenSupport.tapNavigation(activity.findViewById(R.id.toolbar));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script.contains("ContactUs_modalPopUp") && script.contains("Android.goBack()"));

        // The saved script is cleared, so the next check cannot pass on the toolbar's earlier
        // script.
        ReflectionHelpers.setField(shadowOf(page), "lastEvaluatedJavascript", null);
        // Two history entries let the WebView go back, yet the back key is expected to run the
        // same script instead.
        shadowOf(page).pushEntryToHistory(portal);
        shadowOf(page).pushEntryToHistory(summary);
        assertTrue(ScreenSupport.pressBack(page));
        idle();
        assertEquals(script, shadowOf(page).getLastEvaluatedJavascript());

        ((WebViewFragmentCustomerPortal.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).goBack();
        idle();
        assertTrue(ScreenSupport.shown(activity) instanceof HomeFragment);
    }
}
