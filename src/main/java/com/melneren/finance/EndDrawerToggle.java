/*
 * Puts a button with an arrow drawable at the end of a toolbar. A tap opens or closes the end
 * drawer, and the icon's progress and the button's description follow the drawer. The constructor
 * creates and adds the button, then sets its starting state from the drawer. After that only the
 * DrawerListener callbacks move it, so the icon follows the drawer only if this object is
 * registered as the drawer's listener. setPosition is the one place that changes both the icon and
 * the description.
 */
package com.melneren.finance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer button at the END of the toolbar. A tap opens or closes the END drawer, and the icon
 * and the content description follow the drawer's state.
 */
public class EndDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final DrawerArrowDrawable arrowDrawable;
    private final ImageButton toggleButton;
    private final String openDrawerContentDesc;
    private final String closeDrawerContentDesc;

    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        // Both descriptions are resolved once here, so later state changes need no Context.
        this.openDrawerContentDesc = activity.getString(openDrawerContentDescRes);
        this.closeDrawerContentDesc = activity.getString(closeDrawerContentDescRes);

        arrowDrawable = new DrawerArrowDrawable(toolbar.getContext());
        arrowDrawable.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_END);

        // Passing toolbarNavigationButtonStyle as the default style gives the button the toolbar's
        // own navigation-button look.
        toggleButton = new ImageButton(toolbar.getContext(), null,
                androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
        toolbar.addView(toggleButton, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GravityCompat.END));
        toggleButton.setImageDrawable(arrowDrawable);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Without this the icon would start as bars even when the drawer is already open.
        setPosition(drawerLayout.isDrawerOpen(GravityCompat.END) ? 1f : 0f);
    }

    private void toggle() {
        // isDrawerVisible is also true while the drawer is partly shown, so a tap during a slide
        // closes it.
        if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /** 0 is closed (the bars), 1 is open (the arrow). */
    private void setPosition(float position) {
        arrowDrawable.setProgress(position);
        // Only exactly 1 switches to the close description. A partial position such as 0.5 during
        // a slide still offers to open.
        toggleButton.setContentDescription(position == 1f ? closeDrawerContentDesc : openDrawerContentDesc);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The offset is clamped to 0..1, so 1.2 becomes 1 and -0.1 becomes 0 before it reaches the
        // drawable.
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0f);
    }

    /**
     * State changes are ignored, because slide, opened and closed already give the position.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
