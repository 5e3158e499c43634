// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button
// opens and closes the drawer, and its indicator follows the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public final Delegate activityImpl;
    public final DrawerLayout drawerLayout;
    public final DrawerArrowDrawable slider;
    /** Whether the indicator is shown. */
    public boolean drawerIndicatorEnabled = true;
    /** Descriptions of the button while the drawer is closed and open; none are given here. */
    public int openDrawerContentDescRes;
    public int closeDrawerContentDescRes;
    /** Set once the warning about a hidden navigation icon was logged. */
    public boolean warnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        activityImpl = new Delegate(toolbar);
        drawerLayout = drawer;
        slider = new DrawerArrowDrawable(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.setOpen(!drawerLayout.isDrawerOpen());
            }
        });
    }

    public void setPosition(float position) {
        slider.setProgress(position);
    }

    /**
     * The indicator only jumps between closed and open; the support library's toggle also moves it
     * as the drawer slides.
     */
    @Override
    public void onDrawerOpened(View drawer) {
        setPosition(1.0F);
        if (drawerIndicatorEnabled) {
            activityImpl.setActionBarUpIndicator(slider, closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawer) {
        setPosition(0.0F);
        if (drawerIndicatorEnabled) {
            activityImpl.setActionBarUpIndicator(slider, openDrawerContentDescRes);
        }
    }

    /** Acts on the toolbar's navigation button. */
    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** A toolbar always shows its navigation button. */
        public boolean isNavigationVisible() {
            return true;
        }

        public void setActionBarUpIndicator(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }
}
