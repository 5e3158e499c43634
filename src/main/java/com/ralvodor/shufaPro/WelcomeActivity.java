/*
 * Hosts one list fragment at a time in content_frame and handles the drawer, the menu and the back
 * key. Navigation id nav_shufa shows ShufaListFragment, and any other id shows AuthorListFragment.
 * The fragments push themselves onto the static fragmentStack in onCreateView, and onBackPressed
 * pops it to show the previous one again. Because the stack and the transaction counter are
 * static, every instance of this activity shares them. The stack is cleared every tenth fragment
 * change and when instance state is restored.
 */
package com.ralvodor.shufaPro;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Stack;

public class WelcomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private InterstitialAd interstitialAd;
    private NavigationView navigationView;
    // Fragments in the fragment stack.
    protected static Stack<Fragment> fragmentStack = new Stack<>();
    /**
     * Counts showFragment calls across all instances; it drives the periodic stack clear.
     */
    private static int transactionCount = 0;

    private void showFragmentForNavId(int id) {
        // Any id other than nav_shufa, including the 0 used when the intent has no extras, gives
        // the author list.
        Fragment fragment = id == R.id.nav_shufa ?
                new ShufaListFragment() : new AuthorListFragment();
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        transactionCount++;
        // On the 10th, 20th, and later calls the stack is cleared before the replace, so it then
        // holds only the new fragment, which pushes itself in onCreateView.
        if (transactionCount % 10 == 0) {
            resetState();
        }
        // Nothing is added to the FragmentManager back stack; back navigation relies only on
        // fragmentStack.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
    }

    private void resetState() {
        fragmentStack.clear();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        showFragmentForNavId(item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawers();
        } else if (fragmentStack.empty()) {
            super.onBackPressed();
        } else {
            // The shown fragment is dropped and the one before it is shown again; its onCreateView
            // pushes it back. With none before it, or one still shown by an earlier screen, back
            // leaves this screen.
            fragmentStack.pop();
            Fragment fragment = fragmentStack.empty() ? null : fragmentStack.pop();
            if (fragment != null && !fragment.isAdded()) {
                showFragment(fragment);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        // The toggle's arrow starts fully open (1) or closed (0) to match the drawer.
        toggle.setPosition(toggle.drawerLayout.isDrawerOpen() ? 1.0F : 0.0F);

        // Update the toolbar's navigation icon for the current drawer state.
        if (toggle.drawerIndicatorEnabled) {
            DrawerArrowDrawable indicator = toggle.slider;
            int descriptionRes = toggle.drawerLayout.isDrawerOpen()
                    ? toggle.closeDrawerContentDescRes : toggle.openDrawerContentDescRes;
            if (!toggle.warnedForDisplayHomeAsUp && !toggle.activityImpl.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon" + " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.warnedForDisplayHomeAsUp = true;
            }
            toggle.activityImpl.setActionBarUpIndicator(indicator, descriptionRes);
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Bundle arguments = getIntent().getExtras();

        // With no extras the id is 0, and getInt also returns 0 when the key is missing.
        int id = arguments != null ? arguments.getInt("arg_nav_id") : 0;

        showFragmentForNavId(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_author) {
            // Replaces the current fragment with the author list, then falls through to the
            // superclass call.
            showFragment(new AuthorListFragment());
        }

        if (id == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // Shares plain text only: the app name as subject and the recommendation string as
                // body.
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.recommend_string, "com.ralvodor.shufaPro"));

                startActivity(sharingIntent);
            } catch (Exception e) {
                Log.i("WelcomeActivity", e.getLocalizedMessage());
            }
        }

        // Every id except action_settings also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Clears the static stack so that back does not pop entries pushed before the restore.
        resetState();
    }

}
