/*
 * Hosts the single fragment container and the end-side navigation drawer, swapping screens into
 * containerView through replaceFragment, which always adds a back-stack entry. The drawer,
 * navigation view and analytics instance are published in static fields that fragments read
 * directly. Drawer picks and fragment callbacks log analytics where shown. Each one then replaces
 * the fragment, opens the customer portal URL in an external viewer, launches another installed
 * app, or shows a network alert offering system settings. Back handling closes the drawer first,
 * finishes on the last entry and otherwise pops according to the visible fragment.
 */
package com.melneren.finance;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melneren.util.Constant;
import com.melneren.util.CustomTypefaceNavigationDrawer;
import com.melneren.util.Helper;
import com.melneren.util.TransparentProgressDialog;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeFragment.OnTabClickEventsListener,
        FAQsFragment.OnMoreFAQsClickEventsListener, MyToyotaFragment.OnContinueClickEventsListener {

    /**
     * Static so fragments can reach it without a reference to this activity; reassigned on every
     * onCreate.
     */
    public static DrawerLayout drawer;
    public static NavigationView navigationView;
    private TransparentProgressDialog tr;
    private FrameLayout containerView;
    /**
     * Created in each onCreate and kept static for code outside this class.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        containerView = findViewById(R.id.containerView);
        // Status bar colouring exists only from Lollipop; 0x00000000 is a fully transparent ARGB
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window=getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(0x00000000);
        }

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in containerView, so adding one here would stack a second HomeFragment.
        if (savedInstanceState == null) {
            replaceFragment(new HomeFragment(), (new Bundle()));
        }

        drawer = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();

        // Font set into every Navigation Menu Items
        for (int i = 0; i < menu.size(); i++)
            applyFontToMenuItem(menu.getItem(i));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button; the event logged depends on the fragment
        // shown, then onBackPressed applies the same rules as the system back key.
        if (item.getItemId() == android.R.id.home) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
            if (currentFragment instanceof PrivacyPolicyFragment) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_privacypolicy),
                        getString(R.string.params_buttonname));
            } else if (currentFragment instanceof ConditionofUseFragment) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_conditionofuse),
                        getString(R.string.params_buttonname));
            } else if (currentFragment instanceof FAQsFragment) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_faq),
                        getString(R.string.params_buttonname));
            } else if (currentFragment instanceof MyToyotaFragment) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_mytoyota),
                        getString(R.string.params_buttonname));
            } else if (currentFragment instanceof WebViewFragment) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_morefaq),
                        getString(R.string.params_buttonname));
            } else if (currentFragment instanceof WebViewFragmentCustomerPortal) {
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_buttonclick),
                        getString(R.string.back_button_myfinance),
                        getString(R.string.params_buttonname));
            }
            onBackPressed();
        }
        // The superclass result is still returned, including after the up button was handled.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each case logs its own analytics event before navigating; whatever case runs, the drawer
        // is closed after the switch.
        switch (id) {
            case R.id.home:
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                        getString(R.string.hamburger_menu_home_click),
                        getString(R.string.params_hamburgername));
                replaceFragment(new HomeFragment(), (new Bundle()));
                break;

            case R.id.myfinance:
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                        getString(R.string.hamburger_menu_myaccount_click),
                        getString(R.string.params_hamburgername));
                Bundle bundle = new Bundle();
                bundle.putString(Constant.CUSTOMERPORTALWEBURL,
                        "www.google.com");
                // With true, openWebView ignores the bundle and opens customerportalurl
                // externally.
                openWebView(bundle, true);
                break;

            case R.id.faqs:
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                        getString(R.string.hamburger_menu_faqs_click),
                        getString(R.string.params_hamburgername));
                replaceFragment(new FAQsFragment(), (new Bundle()));
                break;


            case R.id.mytoyota:
                // This entry logs analytics only when it opens the in-app fragment; launching the
                // installed app and the offline alert log nothing.
                if (Helper.appInstalledOrNot(this, getString(R.string.tmcapackagename)))
                {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.tmcapackagename));
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, so nothing starts in that case.
                    if(intent!=null)
                        startActivity(intent);
                }
                else if (Helper.isOnline(this)) {
                    Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                            getString(R.string.hamburger_menu_mytoyota_click),
                            getString(R.string.params_hamburgername));
                    replaceFragment(new MyToyotaFragment(), new Bundle());
                }
                else
                    Helper.showAlert(this, getString(R.string.networkerror),
                            getString(R.string.action_settings), getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            });

                break;

            case R.id.privacypolicy:
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                        getString(R.string.hamburger_menu_privacypolicy_click),
                        getString(R.string.params_hamburgername));
                replaceFragment(new PrivacyPolicyFragment(), (new Bundle()));
                break;

            case R.id.termsconditions:
                Helper.logEventsFirebaseAnalytics(getString(R.string.category_hamburgermenu_click),
                        getString(R.string.hamburger_menu_conditionsofuse_click),
                        getString(R.string.params_hamburgername));
                replaceFragment(new ConditionofUseFragment(), (new Bundle()));
                break;

            default:
                break;
        }

        // END matches the edge that EndDrawerToggle and onBackPressed use for this drawer.
        drawer.closeDrawer(GravityCompat.END);
        // Returning false means NavigationView does not mark the tapped item as selected;
        // HomeFragment checks the first item itself.
        return false;
    }

    public void openWebView(Bundle bundle, boolean customerpoertal) {
        // When offline neither branch runs, and the alert's positive button opens the system
        // settings screen.
        if (Helper.isOnline(this)) {
            if (customerpoertal) {
                // ACTION_VIEW hands the URL to whichever app handles it, outside this activity's
                // fragment back stack.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.customerportalurl)));
                startActivity(intent);
            } else {
                replaceFragment(new WebViewFragment(), bundle);
            }
        } else
            Helper.showAlert(this, getString(R.string.networkerror),
                    getString(R.string.action_settings), getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });

    }

    public void replaceFragment(Fragment someFragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A null bundle leaves arguments unset; every caller here passes a non-null bundle, even
        // an empty one.
        if (bundle != null)
            someFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerView, someFragment);
        // Every replacement, including the first HomeFragment, gets an entry, so a count of 1 in
        // onBackPressed means only the first screen remains.
        transaction.addToBackStack(null);
        // commit is asynchronous, so the new fragment is not found in containerView until the
        // transaction runs on the main thread.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawers();
        else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Finishing here avoids popping the only entry, which would leave the container empty.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finish();
            } else if (fragmentManager.getBackStackEntryCount() > 1) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
                // popBackStackImmediate goes back exactly one step before returning. A Home picked
                // again from the drawer steps back to the screen before it.
                if (fragment instanceof WebViewFragment || fragment instanceof HomeFragment) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    // Queues one popBackStack per non-Home fragment in the manager's list; for
                    // example, with back stack Home then FAQs, the list holds only the
                    // FAQsFragment, so one pop is queued and Home returns.
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null) {
                        for (int i = 0; i < fragments.size(); i++) {
                            if (fragments.get(i) != null)
                                if (!(fragments.get(i) instanceof HomeFragment))
                                    fragmentManager.popBackStack();
                        }

                    }
                }
            } else
                super.onBackPressed();
        }
    }


    @Override
    public void onClickMyAccount(Bundle bundle) {
        // The bundle is passed along, but the true branch of openWebView does not read it.
        openWebView(bundle, true);
    }

    @Override
    public void onClickMyToyota(Bundle bundle) {
        // Same three-way choice as the drawer's mytoyota entry, without analytics, passing the
        // caller's bundle to the fragment.
        if (Helper.appInstalledOrNot(this, getString(R.string.tmcapackagename)))
        {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.tmcapackagename));
            if(intent!=null)
                startActivity(intent);
        }
        else if (Helper.isOnline(this)) {
            replaceFragment(new MyToyotaFragment(), bundle);
        } else
            Helper.showAlert(this, getString(R.string.networkerror),
                    getString(R.string.action_settings), getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
    }


    @Override
    public void onClickMoreFAQs(Bundle bundle) {
        // With false, the bundle becomes WebViewFragment's arguments when online.
        openWebView(bundle, false);
    }

    @Override
    public void onClickContinue(Bundle bundle) {
        // Same route as onClickMoreFAQs: when online, the caller's bundle is handed to a new
        // WebViewFragment.
        openWebView(bundle, false);
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // Loads the typeface from assets on each call, which happens once per top-level menu item
        // in onCreate.
        Typeface font = Typeface.createFromAsset(this.getAssets(),
                "fonts/toyotadisplayregular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // Covers the whole title; INCLUSIVE_INCLUSIVE also extends the span to text inserted at
        // either end.
        mNewTitle.setSpan(new CustomTypefaceNavigationDrawer("", font), 0,
                mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls super; HomeFragment rebuilds its own layout in its own
        // onConfigurationChanged.
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The request code is shared with WebViewFragmentCustomerPortal, so its permission
            // result is handled here in the activity.
            case WebViewFragmentCustomerPortal.PERMISSION_ACCESS_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the static pdfURL from WebViewFragmentCustomerPortal, which must hold
                    // the file to fetch when the request is answered.
                    Helper.downloadFile(this, WebViewFragmentCustomerPortal.pdfURL, getString(R.string.pdffilename));

                } else {
                    // Any denial, including a cancelled request with empty arrays, lands here;
                    // choosing yes asks again.
                    Helper.showAlert(this, getString(R.string.accesserror), getString(android.R.string.yes), getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the same request code, so the new answer comes back to this
                            // method and can repeat the alert until the user grants or chooses no.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, WebViewFragmentCustomerPortal.PERMISSION_ACCESS_STORAGE);
                        }
                    });
                }
            }
        }
    }
}
