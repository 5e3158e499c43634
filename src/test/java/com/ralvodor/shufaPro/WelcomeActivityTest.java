/*
 * Drives WelcomeActivity's toolbar, drawer, back key and options menu, as well as its static
 * fragmentStack. That stack outlives any one activity and is emptied by Host.start before each
 * test. The drawer's open state is read from the visibility of nav_view, and drawer entries are
 * chosen by child index in that view.
 */
package com.ralvodor.shufaPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.boyashuhuazidiandaquan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private WelcomeActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Host.launch(WelcomeActivity.class, new Intent());
    }

    private View drawer() {
        return activity.findViewById(R.id.nav_view);
    }

    private void tapToggle() throws InterruptedException {
        // Clicks every ImageButton child of the toolbar, which the test expects to be the drawer
        // toggle alone.
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.settle();
    }

    private void choose(int drawerRow) throws InterruptedException {
        tapToggle();
        ((ViewGroup) drawer()).getChildAt(drawerRow).performClick();
        Host.settle();
    }

    @Test
    public void startsWithToolbarAsActionBarToggleAndAuthorList() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(activity.getActionBar() != null);
        assertTrue(toolbar.getNavigationIcon() instanceof android.support.v7.graphics.drawable.DrawerArrowDrawable);
        assertTrue(toolbar.getMenu().findItem(R.id.action_share) != null);
        assertTrue(Host.shown(activity) instanceof AuthorListFragment);
        assertEquals(View.GONE, drawer().getVisibility());
    }

    @Test
    public void drawerOpensClosesAndSwitchesLists() throws Exception {
        tapToggle();
        assertEquals(View.VISIBLE, drawer().getVisibility());
        tapToggle();
        assertEquals(View.GONE, drawer().getVisibility());

        choose(1);
        assertTrue(Host.shown(activity) instanceof ShufaListFragment);
        assertEquals(View.GONE, drawer().getVisibility());
        choose(0);
        assertTrue(Host.shown(activity) instanceof AuthorListFragment);
        assertEquals(View.GONE, drawer().getVisibility());
    }

    @Test
    public void backClosesDrawerThenShowsPreviousFragmentThenLeaves() throws Exception {
        Fragment first = Host.shown(activity);
        choose(1);
        tapToggle();
        // With the drawer open, the first back is expected only to close it, leaving the fragment
        // and the activity as they are.
        activity.onBackPressed();
        assertEquals(View.GONE, drawer().getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Host.settle();
        // assertSame requires the very fragment instance shown at launch, not a newly created
        // author list.
        assertSame(first, Host.shown(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With one fragment left, back is expected to finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuShowsAuthorsAndSharesText() throws Exception {
        choose(1);
        shadowOf(activity).clickMenuItem(R.id.action_author);
        Host.settle();
        assertTrue(Host.shown(activity) instanceof AuthorListFragment);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = Host.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.recommend_string, "com.ralvodor.shufaPro"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void resetStateClearsStackOnTenthSwitchAndOnRestore() throws Exception {
        // Ten author switches would add ten entries if nothing reset the stack. A size below
        // before plus 10 shows that a clear happened on one of them.
        int before = WelcomeActivity.fragmentStack.size();
        for (int i = 0; i < 10; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_author);
            Host.settle();
        }
        assertTrue(WelcomeActivity.fragmentStack.size() < before + 10);

        // A second activity is built and recreated. After the restore, every fragment left in the
        // shared stack must belong to the recreated instance, not to the setUp activity or the
        // destroyed one.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.recreate();
        Host.settle();
        for (Fragment fragment : WelcomeActivity.fragmentStack) {
            assertSame(controller.get(), fragment.getActivity());
        }
    }

    @Test
    public void startsOnWorksListWithNavShufaExtra() throws Exception {
        // Launching with the nav_shufa extra is expected to show the works list directly, with no
        // author tap first.
        assertTrue(Host.shown(Host.launch(WelcomeActivity.class, Host.welcomeOn(R.id.nav_shufa)))
                instanceof ShufaListFragment);
    }
}
