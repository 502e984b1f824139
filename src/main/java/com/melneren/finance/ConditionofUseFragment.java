/*
 * Shows the terms of use, a bundled HTML asset, in a WebView inside a ScrollView, under a toolbar
 * tied to the activity's shared drawer. onCreateView builds the screen and adds a scroll listener
 * that shows a back-to-top button and logs analytics events as the reader passes a quarter, half,
 * three quarters and the end of the text. onConfigurationChanged rebuilds the same layout inside
 * the existing root through populateViewForOrientation. Links tapped in the page go through
 * CustomWebClient, which logs each one and hands it to a dialer, mail or browser app rather than
 * loading it in place. The drawer toggle is replaced on each rebuild and removed in onDestroyView.
 */
package com.melneren.finance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melneren.util.Helper;
import com.melneren.util.TransparentProgressDialog;

public class ConditionofUseFragment extends Fragment {
    private WebView conditionOfUseText;
    /**
     * Made anew each time the layout is built; the web client reads this field when a page starts
     * and finishes, so it shows and dismisses whichever dialog is current.
     */
    private TransparentProgressDialog tdialog;

    private ScrollView scroll_view;
    private FloatingActionButton moveToTop;
    /**
     * One flag per scroll milestone: each is set when its event logs, and all four clear when the
     * view comes back within 35 px of the top, so every pass down from the top can log them again.
     */
    private boolean scroll25 = false;
    private boolean scroll50 = false;
    private boolean scroll75 = false;
    private boolean scroll100 = false;
    /** The toolbar's drawer toggle, taken off the drawer with the view it belongs to. */
    private EndDrawerToggle drawerToggle;

    public class CustomWebClient extends WebViewClient {

        /**
         * Each link tapped inside the page is logged and handed to another app by its scheme: tel:
         * to the dialer, anything containing mailto: to a mail app, and everything else to a
         * viewer such as a browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_mobile_click),url.replace("tel:", ""),getString(R.string.params_phonenumber));

                // The dial screen opens with the number filled in and is started only if
                // resolveActivity finds an app for ACTION_DIAL; otherwise a toast explains that
                // none is available.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);

                }else {
                    Toast.makeText(getActivity(),getString(R.string.noappdial),Toast.LENGTH_LONG).show();
                }
            } else if (url.contains("mailto:")) {
                // URLs containing mailto: anywhere land here, and the logged address is the URL
                // with every mailto: removed; a missing mail app is caught as
                // ActivityNotFoundException after the attempt rather than checked first.
                Helper.logEventsFirebaseAnalytics(getString(R.string.email_click),url.replace("mailto:",""),getString(R.string.params_email));

                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }


            } else {
                // Analytics gets at most the first 40 characters of a link; a 55-character URL is
                // logged as characters 0 to 39, while the full URL is still opened below.
                if(url.length() > 40){
                    Helper.logEventsFirebaseAnalytics(getString(R.string.link_click), url.substring(0, 40), getString(R.string.params_link));
                }else{
                    Helper.logEventsFirebaseAnalytics(getString(R.string.link_click), url, getString(R.string.params_link));
                }

                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }

            }

            // Returning true tells the WebView the URL was handled, so in every branch, even when
            // no app opens it, the WebView stays on the bundled page.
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
            tdialog.dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent passed, the root element's layout params are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.privacypolicy, null);
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen),getString(R.string.conditionofuse_screen),getString(R.string.params_screenname));

        MainActivity.navigationView.getMenu().getItem(5).setChecked(true); // changing menu background color
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Once the toolbar is the activity's action bar, the getSupportActionBar calls below act
        // on it.
        activity.setSupportActionBar(toolbar);
        // A new drawer toggle is added as a listener each time this view is built, and taken off
        // when the view goes.
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        // The built-in title is hidden so only the custom toolbar_title text shows, and the home
        // slot shows a back arrow drawable.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.termsconditions));

        conditionOfUseText = rootView.findViewById(R.id.privacytext);
        scroll_view = rootView.findViewById(R.id.scrollView);
        moveToTop = rootView.findViewById(R.id.movetotop);
        tdialog = new TransparentProgressDialog(getActivity(),true);
        conditionOfUseText.setWebViewClient(new CustomWebClient());
        conditionOfUseText.getSettings().setJavaScriptEnabled(true);
        // getDimension returns pixels as a float; divided by the density they give the size in dp
        // that the WebView expects. The cast drops the fraction, so 15.75 becomes 15.
        float fontSize = getResources().getDimension(R.dimen.fontsize) / getResources().getDisplayMetrics().density;
        conditionOfUseText.getSettings().setDefaultFontSize((int) fontSize);
        // Loading starts before the scroll listener is added; onPageStarted shows the progress
        // dialog for it.
        conditionOfUseText.loadUrl("file:///android_asset/condition-of-use.html");
        moveToTop.setVisibility(View.GONE);

        // Starts at the top, where the button is hidden and none of the milestones has been
        // reached.
        scroll_view.smoothScrollTo(0, 0);

        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scroll_view != null) {
                    // Anything under 35 px counts as the top: the button hides, and nothing else
                    // runs in this event.
                    if(scroll_view.getScrollY()<35){
                        moveToTop.setVisibility(View.GONE);

                        scroll25 = false;
                        scroll50 = false;
                        scroll75 = false;
                        scroll100 = false;
                        // A pass down starts once the page leaves the top, so nothing logs here.
                        return;
                    }else{
                        moveToTop.setVisibility(View.VISIBLE);
                    }
                    // bottom edge of the visible area and total content height
                    int scrollY= scroll_view.getHeight()+scroll_view.getScrollY();
                    // With a single child, this is the full height of the content the ScrollView
                    // can scroll through.
                    int height= scroll_view.getChildAt(0).getHeight();
                    // Milestones are tested in order, so they always log in order, and each one
                    // fires once the bottom edge reaches its share of the content; one scroll event
                    // may log several. With a height of 2000 they start at 500, 1000, 1500 and 2000.
                    if(!scroll25){
                        if(scrollY>=height/4){
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll),getString(R.string.scroll_25), getString(R.string.params_scroll),getString(R.string.conditionofuse_screen),getString(R.string.params_screenname));
                            scroll25 = true;
                        }
                    }
                    if(!scroll50){
                        if(scrollY>=height/2){
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll),getString(R.string.scroll_50), getString(R.string.params_scroll),getString(R.string.conditionofuse_screen),getString(R.string.params_screenname));
                            scroll50 = true;
                        }
                    }
                    if(!scroll75){
                        // Multiplying before dividing keeps more of the fraction: with a height of
                        // 2002 this gives 1501, while 2002 / 4 * 3 gives 1500.
                        if(scrollY>=height*3/4){
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll),getString(R.string.scroll_75), getString(R.string.params_scroll),getString(R.string.conditionofuse_screen),getString(R.string.params_screenname));
                            scroll75 = true;
                        }
                    }
                    if(!scroll100){
                        // The last milestone needs the bottom edge to reach the whole content
                        // height, not a share of it.
                        if(scrollY>=height){
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll),getString(R.string.scroll_100), getString(R.string.params_scroll),getString(R.string.conditionofuse_screen),getString(R.string.params_screenname));
                            scroll100 = true;
                        }
                    }

                }
            }
        });

        // A tap logs the event and scrolls back to the top; once the view is under 35 px the
        // scroll listener hides the button and clears the flags.
        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.conditionofuse_button_scrollontop),getString(R.string.params_buttonname));
                scroll_view.smoothScrollTo(0, 0);
            }
        });


        return rootView;
    }

    /**
     * Rebuilds the layout on a configuration change such as rotation; this runs only when the
     * activity handles that change itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView returns the root built by onCreateView; it is cast because
        // populateViewForOrientation needs a ViewGroup to hold the new layout.
        ViewGroup Group = (ViewGroup)getView();
        populateViewForOrientation(inflater,Group);
    }


    /**
     * Clears the root and inflates the same layout into it. Since a root is passed, inflate
     * returns that root, and the lookups below search the new children. Unlike onCreateView, this
     * logs no scroll milestones or top-button taps, and leaves the scroll flags unchanged.
     */
    public void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Drops the old children without asking for a layout pass; the inflate below adds the new
        // ones straight after.
        viewGroup.removeAllViewsInLayout();
        View rootView = inflater.inflate(R.layout.privacypolicy, viewGroup);

        MainActivity.navigationView.getMenu().getItem(5).setChecked(true); // changing menu background color
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // The current toggle comes off before the new one goes on, so only one toggle from this
        // fragment is registered at a time.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.termsconditions));

        conditionOfUseText = rootView.findViewById(R.id.privacytext);

        scroll_view = rootView.findViewById(R.id.scrollView);
        moveToTop = rootView.findViewById(R.id.movetotop);
        // The new WebView gets its own dialog and web client and reloads the page from its asset;
        // the new ScrollView starts at the top, so the reader's place is not kept.
        tdialog = new TransparentProgressDialog(getActivity(),true);
        conditionOfUseText.setWebViewClient(new CustomWebClient());
        conditionOfUseText.getSettings().setJavaScriptEnabled(true);
        float fontSize = getResources().getDimension(R.dimen.fontsize) / getResources().getDisplayMetrics().density;
        conditionOfUseText.getSettings().setDefaultFontSize((int) fontSize);
        conditionOfUseText.loadUrl("file:///android_asset/condition-of-use.html");
        moveToTop.setVisibility(View.GONE);

        scroll_view.smoothScrollTo(0, 0);

        // The listener reads the scroll_view and moveToTop fields on each event, and these now
        // point at the views just inflated.
        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scroll_view != null) {

                    if(scroll_view.getScrollY()<35){
                        moveToTop.setVisibility(View.GONE);

                    }else{
                        moveToTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll_view.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes off the toggle that was registered last, by onCreateView or
        // populateViewForOrientation, so the shared drawer stops calling it once this view is
        // gone.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
    }

}
