// Stand-in for the support library's drawer toggle: the toolbar's navigation button opens and
// closes the drawer, and its indicator follows the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class b implements DrawerLayout.DrawerListener {
    public final Delegate a;
    public final DrawerLayout b;
    public final android.support.v7.c.a.b c_3;
    /** Whether the indicator is shown. */
    public boolean d = true;
    /** Descriptions of the button while the drawer is closed and open; none are given here. */
    public int e;
    public int f;
    /** Set once the warning about a hidden navigation icon was logged. */
    public boolean h;

    public b(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        a = new Delegate(toolbar);
        b = drawer;
        c_3 = new android.support.v7.c.a.b(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.setOpen(!b.b());
            }
        });
    }

    public void b(float position) {
        c_3.a(position);
    }

    @Override
    public void onDrawerOpened(View drawer) {
        b(1.0F);
        if (d) {
            a.a(c_3, f);
        }
    }

    @Override
    public void onDrawerClosed(View drawer) {
        b(0.0F);
        if (d) {
            a.a(c_3, e);
        }
    }

    /** Acts on the toolbar's navigation button. */
    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** A toolbar always shows its navigation button. */
        public boolean c() {
            return true;
        }

        public void a(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }
}
