/*
 * Shows the finance FAQs as an expandable list under a toolbar tied to the activity's shared
 * drawer, and passes taps on the more-FAQs button to the host activity. onAttach stores the
 * activity as the OnMoreFAQsClickEventsListener callback; later the button handler in onCreateView
 * calls it with a Bundle holding a web URL and a screen header. Questions and answers come from
 * FAQsListData as a map whose keys become the group titles. The expand listener keeps at most one
 * group open.
 */
package com.melneren.finance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melneren.adapter.CustomExpandableListAdapter;
import com.melneren.dto.FAQsListData;
import com.melneren.util.Constant;
import com.melneren.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQsFragment  extends Fragment {

    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;

    private List<String> expandableListTitle;
    private HashMap<String, List<String>> expandableListDetail;
    private Button moreFAQs;


    /**
     * Set in onAttach, which runs before onCreateView, so it is already set whenever the button
     * handler runs.
     */
    private OnMoreFAQsClickEventsListener mCallback;
    /** The toolbar's drawer toggle, taken off the drawer with the view it belongs to. */
    private EndDrawerToggle drawerToggle;

    /**
     * The host activity implements this; it receives the bundle and decides what to show with it.
     */
    public interface OnMoreFAQsClickEventsListener {
        public void onClickMoreFAQs(Bundle bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.faqs, null);
        MainActivity.navigationView.getMenu().getItem(3).setChecked(true); // changing menu background color
        Helper.logEventsFirebaseAnalytics(getString(R.string.category_screen),getString(R.string.faqs_screen),getString(R.string.params_screenname));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        drawerToggle = new EndDrawerToggle(getActivity(), MainActivity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        MainActivity.drawer.addDrawerListener(drawerToggle);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_android);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.myfinancefaqs));

        expandableListView = rootView.findViewById(R.id.morefaqlist);
        moreFAQs = rootView.findViewById(R.id.morefaq);
        expandableListDetail = FAQsListData.getData(getActivity());
        // The groups appear in the order the returned map's keySet gives its keys.
        expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // The group expanded last, kept across calls; -1 until the first group is expanded.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a new group collapses the one before it, so expanding group 2 after
                // group 7 collapses group 7.
                if(groupPosition != previousGroup)
                    expandableListView.collapseGroup(previousGroup);

                // Only for group index 10: one second after it expands, the list selects that
                // group's first child and scrolls to it. The Handler is bound to the looper of the
                // thread that delivers the expand event.
                if(groupPosition == 10){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expandableListView.setSelectedChild(10,0,true);
                        }
                    },1000);
                }
                previousGroup = groupPosition;
            }
        });

        moreFAQs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),getString(R.string.faqs_button_morefaqs),getString(R.string.params_buttonname));
                Bundle bundle = new Bundle();
                // The callback finds the URL and the header under the Constant.WEBURL and
                // Constant.SCREENHEARDER keys.
                bundle.putString(Constant.WEBURL, getString(R.string.customerportalfaqurl));
                bundle.putString(Constant.SCREENHEARDER, getString(R.string.morefaqs));
                mCallback.onClickMoreFAQs(bundle);

            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface fails here, at attach time, with a
            // ClassCastException naming the activity, not later on a button tap.
            mCallback = (OnMoreFAQsClickEventsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnMoreFAQsClickEventsListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes the toggle added in onCreateView off the shared drawer once the view is destroyed.
        MainActivity.drawer.removeDrawerListener(drawerToggle);
    }


}
