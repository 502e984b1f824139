/*
 * Shows a bundled privacy policy HTML page in a WebView inside a ScrollView, with a button that
 * returns to the top and analytics events for scroll depth. onCreateView registers a scroll
 * listener that shows the button once the page is 35 pixels or more from the top. The same
 * listener logs each of four depth milestones once per downward pass, clearing their flags near
 * the top. CustomWebClient shows the progress dialog while the page loads and sends each tapped
 * link out of the WebView to a dialer, mail app or other viewer. On a configuration change
 * populateViewForOrientation rebuilds the layout and drawer toggle, but its scroll listener only
 * shows or hides the button.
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

public class PrivacyPolicyFragment extends Fragment {
    /** Privacy policy text **/
    private WebView privacyPolicytext;
    /** Scroll view **/
    private ScrollView scroll_view;
    /** Scroll up button **/
    private FloatingActionButton moveToTop;
    /** Progress dialog **/
    private TransparentProgressDialog tdialog;
    /** scroll events 25% 50% 75% 100% **/
    private boolean scroll25 = false;
    private boolean scroll50 = false;
    private boolean scroll75 = false;
    private boolean scroll100 = false;
    /** The toolbar's drawer toggle, taken off the drawer with the view it belongs to **/
    private EndDrawerToggle drawerToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, so root layout_ attributes are not resolved; the returned view is
        // attached by the fragment manager.
        View view = inflater.inflate(R.layout.privacypolicy, null);

        //Firebase log event
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen),getString(R.string.privacypolicy_screen)
                ,getString(R.string.params_screenname));

        //Current item in the navigation Drawer
        MainActivity.navigationView.getMenu().getItem(4).setChecked(true);

        // Privacy toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // Kept in a field so the rebuild path and onDestroyView can take exactly this toggle off
        // the shared drawer.
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getString(R.string.privacypolicy));
        privacyPolicytext = view.findViewById(R.id.privacytext);
        scroll_view = view.findViewById(R.id.scrollView);
        moveToTop = view.findViewById(R.id.movetotop);
        // A new dialog is made for each inflated view; CustomWebClient shows and dismisses
        // whichever one this field holds at that moment.
        tdialog=new TransparentProgressDialog(getActivity(),true);

        //Enabled click event and set the custom webview client
        privacyPolicytext.setWebViewClient(new CustomWebClient());
        privacyPolicytext.getSettings().setJavaScriptEnabled(true);

        // getDimension returns pixels for the current density; divided by the density they give
        // the size in dp that the WebView expects. The cast drops the fraction, for example 15.75
        // becomes 15.
        float fontSize =  getResources().getDimension(R.dimen.fontsize) / getResources().getDisplayMetrics().density;
        privacyPolicytext.getSettings().setDefaultFontSize((int) fontSize);
        privacyPolicytext.loadUrl("file:///android_asset/" + "privacy-policy.html");

        // The button starts hidden and the view is sent to offset 0, the state in which the scroll
        // listener keeps it hidden.
        moveToTop.setVisibility(View.GONE);
        scroll_view.smoothScrollTo(0,0);
        // A view tree observer reports scrolls anywhere in the hierarchy, not only in this
        // ScrollView, so the callback reads scroll_view's own offset each time.
        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scroll_view != null) {
                    // 35 pixels is the threshold: at offset 34 the button hides and all four flags
                    // clear, at 35 it shows and the milestone checks run.
                    if(scroll_view.getScrollY() < 35){
                        moveToTop.setVisibility(View.GONE);
                        scroll25 = false;
                        scroll50 = false;
                        scroll75 = false;
                        scroll100 = false;
                        // A pass down starts once the page leaves the top, so nothing logs here.
                        return;
                    } else {
                        moveToTop.setVisibility(View.VISIBLE);
                    }

                    // Adding the viewport height to the offset gives the bottom edge of the
                    // visible area: a 1200-pixel-high view scrolled to 800 reports 2000.
                    int scrollY = scroll_view.getHeight()+ scroll_view.getScrollY(); //calculate the position of the user in the scolllview onscroll
                    // A ScrollView holds a single child, so its height is the full content height
                    // the milestones are measured against.
                    int height = scroll_view.getChildAt(0).getHeight(); //calculate the actual height of the scrollview content

                    // Milestones are checked in order, and each fires once the bottom edge reaches
                    // its share of the content, so one callback may log several. With height 4000
                    // that is 25% from 1000, 50% from 2000, 75% from 3000 and 100% at 4000.
                    // Division truncates: a height of 4003 gives 1000 as the 25% start.
                    if(!scroll25) {
                        // Below the mark nothing happens and the flag stays false, so a later
                        // callback can still log it.
                        if(scrollY < (height/4)){
                        } else {
                            //Firebase log event
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll), getString(R.string.scroll_25)
                                    , getString(R.string.params_scroll), getString(R.string.privacypolicy_screen)
                                    , getString(R.string.params_screenname));
                            scroll25 = true;
                        }
                    }
                    if(!scroll50) {
                        if(scrollY < (height/2)){
                        } else {
                            //Firebase log event
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll), getString(R.string.scroll_50)
                                    , getString(R.string.params_scroll), getString(R.string.privacypolicy_screen)
                                    , getString(R.string.params_screenname));
                            scroll50 = true;
                        }
                    }
                    if(!scroll75) {
                        // Multiplying before dividing keeps precision: height 4003 gives 12009/4 =
                        // 3002, where dividing first would give 1000*3 = 3000.
                        if(scrollY < (height*3)/4){
                        } else {
                            //Firebase log event
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll), getString(R.string.scroll_75)
                                    , getString(R.string.params_scroll), getString(R.string.privacypolicy_screen)
                                    , getString(R.string.params_screenname));
                            scroll75 = true;
                        }

                    }
                    // Milestones only run at offsets of 35 or more, so content no taller than the
                    // viewport, which cannot scroll, never logs any of them.
                    if(!scroll100 && scrollY >= (height)) {
                            //Firebase log event
                            Helper.logEventsFirebaseAnalytics(getString(R.string.category_scroll),getString(R.string.scroll_100)
                                    ,getString(R.string.params_scroll),getString(R.string.privacypolicy_screen)
                                    ,getString(R.string.params_screenname));
                            scroll100 = true;

                    }
                }
            }
        });

        // The animated scroll passes back through the top region, where the listener hides the
        // button and clears the milestone flags for the next pass.
        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.privacypolicy_button_scrollontop)
                        ,getString(R.string.params_buttonname));
                scroll_view.smoothScrollTo(0,0);
            }
        });
        return view;
    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Called when the configuration changes without the activity being recreated; the existing
        // root view becomes the parent of the new layout.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup)getView());
    }

    /**
     * Repeats the toolbar, drawer, WebView and dialog setup of onCreateView inside the existing
     * root, but logs no screen event, tracks no scroll milestones and logs nothing on the top
     * button.
     */
    public void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();
        // Inflating with a root attaches the layout and returns that root, so the lookups below
        // find the new children.
        View view = inflater.inflate(R.layout.privacypolicy, viewGroup);

        //Current item in the navigation Drawer
        MainActivity.navigationView.getMenu().getItem(4).setChecked(true);

        // Privacy toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // The old toggle belongs to the discarded toolbar, so it is taken off the drawer before
        // the new one is added.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getString(R.string.privacypolicy));
        privacyPolicytext = view.findViewById(R.id.privacytext);
        scroll_view = view.findViewById(R.id.scrollView);
        moveToTop = view.findViewById(R.id.movetotop);
        tdialog=new TransparentProgressDialog(getActivity(),true);

        //Enabled click event and set the custom webview client
        privacyPolicytext.setWebViewClient(new CustomWebClient());
        privacyPolicytext.getSettings().setJavaScriptEnabled(true);
        float fontSize =  getResources().getDimension(R.dimen.fontsize) / getResources().getDisplayMetrics().density;
        privacyPolicytext.getSettings().setDefaultFontSize((int) fontSize);

        // The page is loaded again from the asset into the new WebView, and the scroll view is
        // then sent back to the top.
        privacyPolicytext.loadUrl("file:///android_asset/" + "privacy-policy.html");

        moveToTop.setVisibility(View.GONE);
        scroll_view.smoothScrollTo(0,0);
        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scroll_view != null) {

                    // Same 35-pixel threshold as in onCreateView, but the milestone flags are left
                    // untouched here.
                    if(scroll_view.getScrollY() < 35){
                        moveToTop.setVisibility(View.GONE);
                    } else {
                        moveToTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll_view.smoothScrollTo(0,0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The drawer is static on MainActivity, so the current toggle is removed when this view is
        // destroyed.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
    }

    /**
     * Overided class to get the hyperlink in html text from privacy policy screen
     */
    public class CustomWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every branch returns true, so the WebView never navigates away from the policy page;
            // each link is handed to another app instead.
            if(url.startsWith("tel:"))
            {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_mobile_click),url.replace("tel:",""),
                        getString(R.string.params_phonenumber));
                // ACTION_DIAL fills the number into the dialer without placing a call, and
                // resolveActivity checks for a handler first, so no exception path is needed here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null){
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),getString(R.string.noappdial),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            // contains rather than startsWith, so any URL with mailto: anywhere in it takes this
            // branch; the logged value has that scheme text removed.
            if(url.contains("mailto:")){
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.email_click),url.replace("mailto:","")
                        ,getString(R.string.params_email));
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
                return true;
            }
            //Firebase log event
            if(url.length() > 40) {
                // The logged link is cut to its first 40 characters: a 55-character URL logs
                // characters 0 to 39, while one of exactly 40 is logged whole by the else branch.
                Helper.logEventsFirebaseAnalytics(getString(R.string.link_click),url.substring(0,40)
                        ,getString(R.string.params_link));
            } else {
                Helper.logEventsFirebaseAnalytics(getString(R.string.link_click),url
                        ,getString(R.string.params_link));
            }
            // Any other link, such as http or https, goes to an external app through ACTION_VIEW;
            // with none available a toast is shown.
            Uri webpage = Uri.parse(url);
            Intent browser = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                startActivity(browser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at each page start and dismissed at each finish, covering the asset load.
            tdialog.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tdialog.dismiss();
        }
    }
}
