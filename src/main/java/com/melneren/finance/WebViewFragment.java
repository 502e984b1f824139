/*
 * Shows the web page whose URL arrives in the fragment arguments, with the toolbar title from the
 * same bundle and the drawer locked closed. onCreate reads both values before onCreateView uses
 * them, so the arguments must be set when the fragment is created. LinkHandlingWebViewClient sends
 * tel and mailto links to other apps and loads every other link inside the same WebView. It also
 * shows the progress dialog during each load and runs a script after it. The back key steps back
 * through the WebView's history by posting a message to handler, which calls webViewGoBack.
 */
package com.melneren.finance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melneren.util.Constant;
import com.melneren.util.TransparentProgressDialog;

public class WebViewFragment extends Fragment {
    /** Default url **/
    private String web_URL;
    /** Header text **/
    private String headerText;
    /** webview **/
    private WebView webview;
    /** Handler to send message and execute it in UI thread **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    webViewGoBack();
                    break;
            }
        }
    };
    /** Progress dialog **/
    private TransparentProgressDialog tdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        //get the values from bundle
        web_URL = bundle.getString(Constant.WEBURL);
        headerText = bundle.getString(Constant.SCREENHEARDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview, null);

        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it opening by swipe; no drawer
        // toggle is attached to this toolbar.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //My toyota toolbar handle
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(headerText);

        //Web view handle
        webview = view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebViewChromeClient());
        webview.setWebViewClient(new LinkHandlingWebViewClient());
        //Loading the page passed in the arguments
        webview.loadUrl(web_URL);
        //Handling the android back button for revert the back action in web view back action in app
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, and only while the WebView has history;
                // otherwise false lets the event go on to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && webview.canGoBack()) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }

        });
        tdialog=new TransparentProgressDialog(getActivity(),false);
        return view;
    }
    /**
     * Web view client that opens the native dialer and mail app from web view click events
     * and loads other links inside the web view
     */
    private class LinkHandlingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null){
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),getString(R.string.noappdial),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if(url.startsWith("mailto:")){
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // Loading the URL here and returning true keeps every non-tel, non-mailto link inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            tdialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // evaluateJavascript exists from KITKAT (API 19) on, so older versions run the same
            // script as a javascript: URL. After each page finishes, the script uses jQuery to
            // click, once the document is ready, the side-menu link whose href starts with the
            // given anchor.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webview.loadUrl("javascript:$(document).ready(function() {$('.leftside-menu-mobile ul li a[href^=\"#ToyotaFinanceOnline\"]').trigger('click');});");
            } else {
                webview.evaluateJavascript("javascript:$(document).ready(function() {$('.leftside-menu-mobile ul li a[href^=\"#ToyotaFinanceOnline\"]').trigger('click');});", null);
            }

            tdialog.dismiss();
        }
    }
    /**
     * Each override returns the base class result, so JavaScript alerts, confirms and prompts get
     * WebView's default handling.
     */
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Handling the back button in web view
     */
    private void webViewGoBack() {
        webview.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading when the screen goes would leave its dialog over the next one.
        tdialog.dismiss();
    }
}
