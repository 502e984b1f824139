/*
 * Shows the home screen. It inflates app_bar_main, installs its toolbar as the activity's action
 * bar with a drawer toggle bound to MainActivity's static drawer, and fills a ViewPager from the
 * pagertext string array. A one-thread scheduler auto-advances that pager. Two button taps go to
 * the host activity through OnTabClickEventsListener, which onAttach captures before any view
 * exists. The scheduler starts in onCreateView, is shut down in onPause and is recreated in
 * onResume, while onConfigurationChanged rebuilds the whole layout inside the existing root
 * through populateViewForOrientation.
 */
package com.melneren.finance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melneren.adapter.CustomPagerAdapter;
import com.melneren.util.Constant;
import com.melneren.util.Helper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment {
    /**
     * Set to the host activity in onAttach; both click handlers call it directly, so the host must
     * implement the interface.
     */
    OnTabClickEventsListener mCallback;
    private LinearLayout myaccount, mytoyota;
    private CustomPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private List<String> textList;
    /**
     * A shut-down executor cannot be restarted, so onResume replaces this field with a fresh
     * instance after onPause has stopped the old one.
     */
    private ScheduledExecutorService scheduler;
    /** The toolbar's drawer toggle, taken off the drawer with the view it belongs to */
    private EndDrawerToggle toggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its fields, across activity recreation; its views
        // are still destroyed and rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_bar_main, null);
        // Marks the first drawer entry as checked on every build, reading the static
        // navigationView that MainActivity.onCreate assigns.
        MainActivity.navigationView.getMenu().getItem(0).setChecked(true);

        Toolbar toolbar = view
                .findViewById(R.id.toolbar);
        final AppCompatActivity compatActivity = ((AppCompatActivity) getActivity());
        compatActivity.setSupportActionBar(toolbar);
        // The toggle is registered on the static drawer, which outlives this view, so
        // onDestroyView removes it again.
        toggle = new EndDrawerToggle(getActivity(), MainActivity.drawer, toolbar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(toggle);
        // The built-in title is hidden because the toolbar_title TextView inside the toolbar shows
        // the screen name instead.
        compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.home));

        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen)
                , getString(R.string.home_screen), getString(R.string.params_screenname));

        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        // Arrays.asList returns a fixed-size list backed by the resource array, one pager page per
        // string.
        textList = Arrays.asList(getResources().getStringArray(R.array.pagertext));
        pagerAdapter = new CustomPagerAdapter(getActivity(), textList);

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        myaccount = view.findViewById(R.id.myaccount);
        mytoyota = view.findViewById(R.id.mytoyota);

        // Advance the pager to the next page every 5 seconds
        scheduler = Executors.newScheduledThreadPool(1);
        // Starts after 5 seconds and then repeats every 5 seconds on the pool thread, so each step
        // is posted to the UI thread, the only thread allowed to touch views.
        scheduler.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable(){
                            public void run(){
                                // Wraps to the first page after the last one, for example with 3
                                // pages a current index of 2 gives (2+1)%3 = 0, and the move is
                                // animated.
                                viewPager.setCurrentItem((viewPager.getCurrentItem()+ 1) % viewPager.getAdapter().getCount(), true);
                            }
                        });

                    }
                }, 5, 5, TimeUnit.SECONDS);

        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.home_screen_button_mytoyotafinanceaccount),
                        getString(R.string.params_buttonname));
                Bundle bundle = new Bundle();
                // MainActivity.onClickMyAccount passes this to openWebView with true, and that
                // branch opens the customerportalurl string itself rather than reading the bundle.
                bundle.putString(Constant.CUSTOMERPORTALWEBURL,
                        getString(R.string.customerportalurl));
                mCallback.onClickMyAccount(bundle);
            }
        });

        mytoyota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.home_screen_button_mytoyota),
                        getString(R.string.params_buttonname));
                // MainActivity launches the other installed app, shows MyToyotaFragment when
                // online, or shows a network alert.
                mCallback.onClickMyToyota(new Bundle());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume finds the executor from onCreateView still running, so the task is
        // only scheduled again after onPause has shut it down, never twice.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount(), true);
                                }
                            });

                        }
                    }, 5, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // shutdown cancels the periodic task under the default executor policy, so the pager stops
        // advancing while the fragment is paused.
        scheduler.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes whichever toggle onCreateView or populateViewForOrientation registered last.
        MainActivity.drawer.removeDrawerListener(toggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Captures the host as the listener; a host that does not implement the interface
            // fails here at attach time instead of on the first tap.
            mCallback = (OnTabClickEventsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + "must implement OnTabClickEventsListener");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater =
                LayoutInflater.from(getActivity());
        // getView returns the root inflated earlier, which must be a ViewGroup for this cast and
        // for the rebuild that follows.
        ViewGroup parent = (ViewGroup) getView();
        populateViewForOrientation(inflater, parent);
    }

    // Initialize and update the view
    public void populateViewForOrientation(LayoutInflater inflater,
                                           ViewGroup parent) {
        // Clears the old children without requesting a layout pass; inflate with a root attaches
        // app_bar_main to parent and returns parent, so the lookups below search the new content.
        parent.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.app_bar_main,
                parent);

        MainActivity.navigationView.getMenu().getItem(0).setChecked(true);

        Toolbar toolbar = view
                .findViewById(R.id.toolbar);
        final AppCompatActivity compatActivity = ((AppCompatActivity) getActivity());
        compatActivity.setSupportActionBar(toolbar);
        // The old toggle goes first so the drawer keeps only the one bound to the newly inflated
        // toolbar.
        MainActivity.drawer.removeDrawerListener(toggle);
        toggle = new EndDrawerToggle(getActivity(), MainActivity.drawer, toolbar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(toggle);
        compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Unlike onCreateView, this rebuild also turns on the up indicator.
        compatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.home));

        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen)
                , getString(R.string.home_screen), getString(R.string.params_screenname));

        // The scheduled runnable reads this field on every tick, so the scheduler already running
        // keeps driving the new pager.
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        textList = Arrays.asList(getResources().getStringArray(R.array.pagertext));
        pagerAdapter = new CustomPagerAdapter(getActivity(), textList);

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        myaccount = view.findViewById(R.id.myaccount);
        mytoyota = view.findViewById(R.id.mytoyota);

        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"T Home Fragment setOnClickListener 2",Toast.LENGTH_LONG).show();
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.home_screen_button_mytoyotafinanceaccount),
                        getString(R.string.params_buttonname));
                Bundle bundle = new Bundle();
                bundle.putString(Constant.CUSTOMERPORTALWEBURL,
                        getString(R.string.customerportalurl));
                // Same path as the handler in onCreateView: the bundle reaches openWebView, which
                // opens the portal URL externally.
                mCallback.onClickMyAccount(bundle);
            }
        });

        mytoyota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.home_screen_button_mytoyota),
                        getString(R.string.params_buttonname));
                mCallback.onClickMyToyota(new Bundle());
            }
        });
    }

    /**
     * Implemented by the host activity; each method receives the argument bundle for the screen it
     * opens.
     */
    public interface OnTabClickEventsListener {
        void onClickMyAccount(Bundle bundle);

        void onClickMyToyota(Bundle bundle);
    }
}
