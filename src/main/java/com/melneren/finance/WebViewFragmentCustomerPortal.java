/*
 * Hosts the customer portal in a WebView inside a Fragment and decides where each link the portal
 * opens should go. onCreate takes the start URL and toolbar title from the arguments. onCreateView
 * sets up the toolbar and the WebView, then loads that URL with a "myFinance: true" header.
 * LinkHandlingWebViewClient sends dial, mail and off-portal links to other apps and downloads
 * PDFs. It reloads the remaining portal links itself so they carry the header. The toolbar back
 * arrow and the hardware back key both post message 1 to handler, which injects a jQuery script
 * chosen by the current URL: close an open modal, step back in history, or call Android.goBack to
 * leave the screen. The progress dialog shows while a page loads and is dismissed when it finishes
 * and in onDestroy.
 */
package com.melneren.finance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melneren.util.Constant;
import com.melneren.util.Helper;
import com.melneren.util.TransparentProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * This file is used for to add Toyota Customer Online Portal Web URL in webview.
 */

public class WebViewFragmentCustomerPortal extends Fragment {

    /**
     * Created in onCreateView; the client callbacks, handler and onDestroy read it without
     * checking for null, so they rely on that setup.
     */
    private WebView webview;
    /**
     * Static, so the value is shared by all instances of this fragment and outlives each one; the
     * link handler rewrites it to choose the page the next instance opens.
     */
    private static String webURL = null;
    private boolean callback = false;
    /**
     * Set in onCreateView and passed to Helper.downloadFile when a PDF is fetched.
     */
    Activity mContext;
    /**
     * Request code passed with the storage permission request in both PDF branches.
     */
    public static final int PERMISSION_ACCESS_STORAGE = 31312;
    /**
     * Holds the PDF URL whose download waited on the permission request; those branches start no
     * download themselves.
     */
    public static String pdfURL;
    private String headerText;
    /**
     * Created at the end of onCreateView; shown on page start and overridden loads, dismissed on
     * page finish, ViewPDF links and destroy.
     */
    private TransparentProgressDialog tdialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must return a bundle here, because the reads below dereference it without
        // a null check.
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getArguments();

        // The argument is used only when no URL is stored yet. Example: once a link has set webURL
        // to a ViewContractSummary page, a later fragment opens that page and ignores its own
        // WEBURL argument.
        if (webURL == null) {
            webURL = bundle.getString(Constant.WEBURL);
        }

        // Read on every create, unlike webURL, so each instance shows the title it was given.
        headerText = bundle.getString(Constant.SCREENHEARDER);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.webview, null);

        // Cached for the download calls made later from the WebViewClient.
        mContext= getActivity();

        // To set Navigation Drawer Menu Main_Screen
        MainActivity.navigationView.getMenu().getItem(1).setChecked(true);
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        // The title goes in the custom TextView, because the default action bar title is switched
        // off just above.
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(headerText);
        // Records a screen-view analytics event when the view is built.
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen), getString(R.string.mytoyotafinanceaccount_screen), getString(R.string.params_screenname));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logs the button tap, then takes the same route as the hardware back key.
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.back_button_myfinance),getString(R.string.params_buttonname));
                // Message 1 is the only value handleMessage acts on; it picks the back behaviour
                // from the current page URL.
                handler.sendEmptyMessage(1);

            }
        });
        webview = rootView.findViewById(R.id.webview);
        // JavaScript is needed for the page scripts and for the jQuery snippets this class
        // injects.
        webview.getSettings().setJavaScriptEnabled(true);
        // These two setters exist only from API 16, hence the version check; they stop file URLs
        // from reading other file or web origins.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        webview.setWebChromeClient(new WebViewChromeClient());
        webview.setWebViewClient(new LinkHandlingWebViewClient());
        // The portal receives this header on the first load; the link handler adds the same header
        // to each page it reloads.
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("myFinance","true");
        webview.loadUrl(webURL,additionalHttpHeaders);
        // Exposed under the name "Android" because the injected back scripts call
        // Android.goBack().
        webview.addJavascriptInterface(new JavaScriptInterface(), "Android");


        webview.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press triggers one back step and the
                // ACTION_DOWN event is ignored.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    // With no WebView history the method returns false and the key goes on to
                    // normal handling, which lets the user leave the screen.
                    if (webview.canGoBack()) {

                        handler.sendEmptyMessage(1);

                        return true;
                    }
                }
                return false;
            }
        });

        //Progressbar for page loading
        tdialog = new TransparentProgressDialog(getActivity(), false);
        return rootView;

    }

    /**
     * Each override returns the base class result, so alerts, confirms and prompts behave as under
     * a default WebChromeClient.
     */
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
    /**
     * Routes each link the page opens. Returning true means the method took care of it, either by
     * starting an activity or by calling loadUrl itself; returning false lets the WebView load the
     * URL without the custom header.
     */
    private class LinkHandlingWebViewClient extends WebViewClient {

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Rewrites the scheme so ACTION_DIAL gets a standard URI. For example, "telprompt:123"
            // becomes "tel:123", and the dialer opens with that number filled in but not yet
            // called.
            if (url.startsWith("telprompt:")) {

                String number = url.replace("telprompt:", "tel:");
                Intent dial_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));

                // Checking for a handler first avoids ActivityNotFoundException; with no dialer
                // installed the user gets a toast instead.
                if (dial_intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(dial_intent);
                } else {
                    Toast.makeText(getActivity(),getString(R.string.noappdial),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // Mail links open in an external app. A missing app is caught and reported in a toast,
            // and the WebView still loads nothing.
            if (url.startsWith("mailto:")) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
            additionalHttpHeaders.put("myFinance","true");
            // Portal membership is only a substring test against a string resource; any URL
            // without it opens in an external viewer.
            if (!url.contains(getString(R.string.customerportalurl_contain)))
            {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            else if (url.contains("/Shared/Pages/ToyotaFWTGuide.pdf")) {



                // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are
                // requested together. With permission already granted, the file is downloaded at
                // once.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_ACCESS_STORAGE);
                    pdfURL=url;
                }
                else {
                    Helper.downloadFile(mContext, url, getString(R.string.pdffilename));
                }
                // Returning false skips the progress dialog at the end and lets the WebView handle
                // the PDF URL itself.
                return false;
            }
            else if (url.contains("/Shared/Pages/myToyotaFinance/ViewPDF.aspx"))
            {
                // Closes any loading dialog before the download or permission prompt, because this
                // branch never reaches onPageFinished through an overridden load.
                tdialog.dismiss();
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_ACCESS_STORAGE);
                    pdfURL=url;
                }
                else {Helper.downloadFile(mContext, url, getString(R.string.pdffilename));
                }
                return false;

            }
            else if (url.contains("Errors/SystemError.aspx"))
            {
                // A system error page is never shown; the portal start page loads instead, and
                // webURL is reset so the next instance starts there too.
                webURL = getString(R.string.customerportalurl);
                view.loadUrl(webURL,additionalHttpHeaders);
            }

            else {
                if (url.contains("Contract/ViewContractSummary.aspx")) { // remembered so the portal reopens on the summary page
                    webURL = url;

                }
                // Checked after the summary test, so a URL matching both ends with webURL set to
                // the portal start page.
                if(url.contains("App/MTLogin.aspx")) {
                    webURL = getString(R.string.customerportalurl);
                }
                // Reloading here rather than returning false is what attaches the myFinance header
                // to in-portal navigation.
                view.loadUrl(url,additionalHttpHeaders);


            }

            // The page was loaded above with the portal's header, so the WebView loads nothing more;
            // the dialog shows until it finishes. Links that leave the portal load no page.
            tdialog.show();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Also covers loads that shouldOverrideUrlLoading did not intercept, such as the first
            // loadUrl and history steps.
            tdialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // evaluateJavascript needs API 19; older versions run the same snippet through a
                // javascript: URL. It clicks the mobile left-menu link whose href starts with that
                // anchor, once the DOM is ready.
                webview.evaluateJavascript("javascript:$(document).ready(function() {" + "$('.leftside-menu-mobile ul li a[href^=\"#ToyotaFinanceOnline\"]').trigger('click');});", null);
            } else
            {
                webview.loadUrl("javascript:$(document).ready(function() {$('.leftside-menu-mobile ul li a[href^=\"#ToyotaFinanceOnline\"]').trigger('click');});");
            }
            // Dismissed after the script is queued; the script's own result is ignored (null
            // callback).
            tdialog.dismiss();
        }
    }

    /**
     * Its method is called from page scripts as Android.goBack() after addJavascriptInterface
     * registers it.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void goBack(){
            // Bridge calls arrive off the UI thread, so the activity's back handling is posted to
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });



        }
    }
    /**
     * Dispatches on substrings of the current WebView URL, and the first match wins. Most branches
     * inject a script that clicks a visible modal's CLOSE, CANCEL or Cancel button, or else steps
     * back in the page history. The summary and login pages call Android.goBack() instead, which
     * leaves the screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // Every script uses evaluateJavascript on API 19 and later and falls back to
                // loadUrl with a javascript: URL below that; the fallback scripts repeat the same
                // text.
                if(webview.getUrl().contains("Contract/ViewContractSummary.aspx")) {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {Android.goBack()}});", null);
                    } else
                    {
                          webview.loadUrl("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {Android.goBack()}});");
                    }
                }
                else if (webview.getUrl().contains("Transactions/ViewTransactions.aspx")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() {\n" +
                                "\t    if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ReferralQuestions_modalPopUp_backgroundElement').is(':visible')|| $('#ctl00_ctl00_MainPageContent_ChildMainPageContent_PrintTransactionContent_modalPopUp_backgroundElement').is(':visible') || $('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {\n" +
                                "\t        $('input[value=\"CLOSE\"] ').trigger(\"click\");\n" +
                                "\t    } else {\n" +
                                "\t        window.history.back()\n" +
                                "\t    }\n" +
                                "\t});", null);
                    } else
                    {
                          webview.loadUrl("javascript:$(document).ready(function() {\n" +
                            "\t    if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ReferralQuestions_modalPopUp_backgroundElement').is(':visible')|| $('#ctl00_ctl00_MainPageContent_ChildMainPageContent_PrintTransactionContent_modalPopUp_backgroundElement').is(':visible') || $('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {\n" +
                            "\t        $('input[value=\"CLOSE\"] ').trigger(\"click\");\n" +
                            "\t    } else {\n" +
                            "\t        window.history.back()\n" +
                            "\t    }\n" +
                            "\t});");
                    }
                }
                else if (webview.getUrl().contains("PayoutQuote/CalculatePayoutQuote.aspx")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() {\n" +
                                "\t    if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ReferralQuestions_modalPopUp_backgroundElement').is(':visible')) {\n" +
                                "\t        $('input[value=\"CLOSE\"] ').trigger(\"click\");\n" +
                                "\t    } else {\n" +
                                "\t        window.history.back()\n" +
                                "\t    }\n" +
                                "\t});", null);
                    } else
                    {
                        webview.loadUrl("javascript:$(document).ready(function() {\n" +
                                "\t    if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ReferralQuestions_modalPopUp_backgroundElement').is(':visible')) {\n" +
                                "\t        $('input[value=\"CLOSE\"] ').trigger(\"click\");\n" +
                                "\t    } else {\n" +
                                "\t        window.history.back()\n" +
                                "\t    }\n" +
                                "\t});");
                    }
                }
                else if (webview.getUrl().contains("Contract/ViewContractDetails.aspx")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_AnnualInterestContent_modalPopUp_backgroundElement').is(':visible')||$('#ctl00_ctl00_MainPageContent_ChildMainPageContent_BillingSchedule_modalPopUp_backgroundElement').is(':visible')|| $('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {window.history.back()}});", null);
                    } else
                    {
                        webview.loadUrl("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_AnnualInterestContent_modalPopUp_backgroundElement').is(':visible')||$('#ctl00_ctl00_MainPageContent_ChildMainPageContent_BillingSchedule_modalPopUp_backgroundElement').is(':visible') || $('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {window.history.back()}});");
                    }
                } else if(webview.getUrl().contains("App/MTLogin.aspx") || webview.getUrl().contains("Login/TFLogin.aspx")) {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ConditionOfUse_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CANCEL\"] ').trigger(\"click\");} else {Android.goBack()}});", null);
                    } else
                    {
                           webview.loadUrl("javascript:$(document).ready(function() { if ($('#ConditionOfUse_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CANCEL\"] ').trigger(\"click\");} else {Android.goBack() }});");
                    }
                } else if (webview.getUrl().contains("Login/Registration/RegisterCustomer.aspx")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         // The registration page always clicks its Cancel button; no history step
                         // is taken.
                         webview.evaluateJavascript("javascript:$(document).ready(function() { $('input[value=\"Cancel\"] ').trigger(\"click\");});", null);
                    } else
                    {
                        webview.loadUrl("javascript:$(document).ready(function() { $('input[value=\"Cancel\"] ').trigger(\"click\");});");
                    }
                } else if (webview.getUrl().contains("ChangePaymentDetails.aspx")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_DirectDebitPopups_ddConfirmModalPopUp_backgroundElement').is(':visible')) {$('input[value=\"Cancel\"] ').trigger(\"click\");} else {window.history.back()}});", null);
                    } else
                    {
                       webview.loadUrl("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_DirectDebitPopups_ddConfirmModalPopUp_backgroundElement').is(':visible')) {$('input[value=\"Cancel\"] ').trigger(\"click\");} else {window.history.back()}});");
                    }
                } else if (webview.getUrl().contains("Customer/ChangePersonalDetails.aspx")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ChangePersonalDetailsContent_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"Cancel\"] ').trigger(\"click\");} else {window.history.back()}});", null);
                    } else
                    {
                       webview.loadUrl("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_MainPageContent_ChildMainPageContent_ChangePersonalDetailsContent_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"Cancel\"] ').trigger(\"click\");} else {window.history.back()}});");
                    }
                } else if (webview.getUrl().contains("Shared/Pages/myToyotaFinance/ViewPDF.aspx?enc=")){
                    webview.goBack();

                } else if (webview.getUrl().contains("login/Logout.aspx")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                         // On the logout page, back clicks the login button, returning to the
                         // login page rather than leaving.
                         webview.evaluateJavascript("javascript:$(document).ready(function() { $('input[value=\"LOGIN TO Toyota Finance ONLINE\"] ').trigger(\"click\");});", null);
                    } else
                    {
                           webview.loadUrl("javascript:$(document).ready(function() { $('input[value=\"LOGIN TO Toyota Finance ONLINE\"] ').trigger(\"click\");});");
                    }
                }
                else {
                    // Any URL not matched above gets the generic contact-us modal check.
                    webViewGoBack();
                }
            }
        }
    };

    /**
     * Closes the contact-us modal if it is showing, otherwise runs window.history.back() in the
     * page.
     */
    private void webViewGoBack()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
             webview.evaluateJavascript("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {window.history.back()}});", null);
        } else
        {
            webview.loadUrl("javascript:$(document).ready(function() { if ($('#ctl00_ctl00_toolNavPlaceholder_ContactUs_modalPopUp_backgroundElement').is(':visible')) {$('input[value=\"CLOSE\"] ').trigger(\"click\");} else {window.history.back()}});");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the WebView is destroyed, so no dialog window stays
        // attached to the finishing activity.
        tdialog.dismiss();
        webview.destroy();
    }
}
