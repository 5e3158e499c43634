/*
 * Checks the author grid that WelcomeActivity shows when launched with an empty intent, against
 * the bundled database. It covers the listing, substring search by button and by Enter, clearing
 * the search, and what tapping an author or the all-authors entry saves and starts. Each test
 * begins from Host.start, which also empties WelcomeActivity's shared fragment stack. Each UI
 * action is followed by Host.settle before the grid is read.
 */
package com.ralvodor.shufaPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuthorListFragmentTest {
    private WelcomeActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Host.launch(WelcomeActivity.class, new Intent());
        grid = Host.grid(activity);
    }

    private String author(int position) {
        // Grid items are maps, and the author name sits under the key author.
        return ((Map<?, ?>) grid.getAdapter().getItem(position)).get("author").toString();
    }

    private void search(String keyword) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchTxt)).setText(keyword);
        activity.findViewById(R.id.search_btn).performClick();
        Host.settle();
    }

    @Test
    public void listsEveryAuthorOfTheDatabase() {
        assertEquals(5, grid.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void searchFiltersBySubstringAndSearchAllRestores() throws Exception {
        search("羲");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("王羲之", author(0));

        EditText field = (EditText) activity.findViewById(R.id.searchTxt);
        field.setText("公");
        // Only an ACTION_DOWN Enter key is sent, and the test expects that alone to run the
        // search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.settle();
        assertEquals("柳公权", author(0));

        activity.findViewById(R.id.searchAll_btn).performClick();
        Host.settle();
        assertEquals("", field.getText().toString());
        assertEquals(5, grid.getAdapter().getCount());

        // Toasts are counted before the switch to the seg_cao segment, so the check below expects
        // exactly one new toast from that switch.
        int toasts = ShadowToast.shownToastCount();
        ((RadioButton) activity.findViewById(R.id.seg_cao)).setChecked(true);
        Host.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAuthorSavesItAndOpensItsWorks() throws Exception {
        search("颜");
        // The search has left one author, so position 0 is that author. The click is expected to
        // save it through BirdRepository and to start the next screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("颜真卿", new BirdRepository(activity).getSavedAuthor());
        Intent next = Host.nextStarted();
        assertEquals(R.id.nav_shufa, next.getIntExtra("arg_nav_id", 0));

        // The recorded intent is launched by hand, because Robolectric only records started
        // activities and does not run them.
        WelcomeActivity works = Host.launch(WelcomeActivity.class, next);
        assertEquals("颜真卿", works.getTitle());
        assertEquals(1, Host.grid(works).getAdapter().getCount());
        works.onBackPressed();
        assertTrue(works.isFinishing());
    }

    @Test
    public void allAuthorSavesEmptyAndOpensAllWorks() throws Exception {
        // A non-empty author is saved first, so the check below proves the all-authors entry
        // overwrites it with an empty string.
        new BirdRepository(activity).setSavedAuthor("李斯");
        activity.findViewById(R.id.all_author).performClick();
        assertEquals("", new BirdRepository(activity).getSavedAuthor());
        Intent next = Host.nextStarted();
        assertEquals(R.id.nav_shufa, next.getIntExtra("arg_nav_id", 0));
        assertEquals(2, Host.grid(Host.launch(WelcomeActivity.class, next)).getAdapter().getCount());
    }
}
