/*
 * Builds a screen with two buttons. One opens an app store details page for the package named in a
 * string resource. The other hands a URL bundle to the host activity through
 * OnContinueClickEventsListener, so onAttach must succeed before either click path can work. The
 * toolbar is tied to the shared MainActivity.drawer through an EndDrawerToggle kept in
 * drawerToggle. populateViewForOrientation rebuilds the whole view on a configuration change and
 * swaps that toggle, and onDestroyView detaches whichever toggle is current.
 */
package com.melneren.finance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melneren.util.Constant;
import com.melneren.util.Helper;

public class MyToyotaFragment extends Fragment {
    /** The call back for the activity **/
    private OnContinueClickEventsListener mCallback;
    /** View in the screen **/
    Button downloadApp;
    Button continueToBrowser;
    /** The toolbar's drawer toggle, taken off the drawer with the view it belongs to **/
    private EndDrawerToggle drawerToggle;
    /** Interface for the continue to browser click **/
    public interface OnContinueClickEventsListener{
        /**
         * Receives a bundle holding the web address under Constant.WEBURL; the implementing host
         * decides what to open with it.
         */
        void onClickContinue(Bundle bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not resolved against the container;
        // the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.mytoyota, null);

        //Firebase log event
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen),getString(R.string.mytoyota_screen)
                ,getString(R.string.params_screenname));

        //Current item in the navigation Drawer
        MainActivity.navigationView.getMenu().getItem(2).setChecked(true);

        // My toyota finance account toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast requires the host to be an AppCompatActivity, and setSupportActionBar makes
        // this layout's toolbar the action bar that the getSupportActionBar calls below act on.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // The toggle joins this toolbar to the shared drawer and is kept in a field so
        // populateViewForOrientation and onDestroyView can remove exactly this listener later.
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getString(R.string.mytoyota));

        //link the buttons in the layout
        downloadApp = view.findViewById(R.id.downloadmytoyota);
        continueToBrowser = view.findViewById(R.id.continuetobrowser);

        //Button events for download my toyota finance account app and continue to browser button
        downloadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.mytoyotafinanceaccount_button_downloadfromplaystore)
                        ,getString(R.string.params_buttonname));
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market scheme asks for the store's details page of the package id from
                // tmcapackagename; with no app to handle it, startActivity throws
                // ActivityNotFoundException and a long toast is shown instead.
                i.setData(Uri.parse("market://details?id="+getString(R.string.tmcapackagename)));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
            }
        });

        continueToBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.mytoyotafinanceaccount_button_continuetobrowser)
                        ,getString(R.string.params_buttonname));

                // The bundle uses the same keys WebViewFragment reads from its arguments: the URL
                // under Constant.WEBURL and the title under Constant.SCREENHEARDER.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.WEBURL,getString(R.string.tmcaurl));
                bundle.putString(Constant.SCREENHEARDER,"");
                // mCallback is assigned in onAttach, so this click relies on the fragment still
                // being attached.
                mCallback.onClickContinue(bundle);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise the cast fails at attach time and is
            // rethrown with a message naming the activity, instead of failing on the first click.
            mCallback = (OnContinueClickEventsListener) activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnContinueClickEventsListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Runs when the configuration changes without the activity being recreated; the fragment's
        // current root view is reused as the parent for the new layout.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup)getView());

    }

    /**
     * Clears the existing root and repeats the screen event, toolbar, drawer and button setup of
     * onCreateView against the freshly inflated children.
     */
    public void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();

        //Firebase log event
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen),getString(R.string.mytoyota_screen)
                ,getString(R.string.params_screenname));

        // Inflating with a root attaches the layout to viewGroup and returns viewGroup itself, so
        // the lookups below search the newly added children.
        View view = inflater.inflate(R.layout.mytoyota, viewGroup);

        //Current item in the navigation Drawer
        MainActivity.navigationView.getMenu().getItem(2).setChecked(true);

        // My toyota finance account toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // The previous toggle belongs to the discarded toolbar; removing it before adding the new
        // one keeps the drawer from notifying both.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getString(R.string.mytoyota));

        //link the buttons in the layout
        downloadApp = view.findViewById(R.id.downloadmytoyota);
        continueToBrowser = view.findViewById(R.id.continuetobrowser);

        downloadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.mytoyotafinanceaccount_button_downloadfromplaystore)
                        ,getString(R.string.params_buttonname));

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id="+getString(R.string.tmcapackagename)));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),getString(R.string.noappview),Toast.LENGTH_LONG).show();
                }
            }
        });

        continueToBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase log event
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.mytoyotafinanceaccount_button_continuetobrowser)
                        ,getString(R.string.params_buttonname));

                // This bundle carries only the URL, so a receiver reading Constant.SCREENHEARDER
                // finds no entry for it.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.WEBURL,getString(R.string.tmcaurl));
                mCallback.onClickContinue(bundle);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The drawer is a static field of MainActivity and stays after this view goes, so the
        // current toggle is removed here.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
    }
}
