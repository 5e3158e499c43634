/*
 * Checks the works grid that WelcomeActivity shows for the nav_shufa extra. It covers the title
 * and count line, the style segments, how an empty query widens with its toasts, grid images under
 * row recycling, and opening a work. Each setUp saves the same author through BirdRepository
 * before launching, so anything an earlier test saved is overwritten. Each action is followed by
 * Host.settle before the grid or toasts are read.
 */
package com.ralvodor.shufaPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShufaListFragmentTest {
    private WelcomeActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Host.start();
        new BirdRepository(RuntimeEnvironment.getApplication()).setSavedAuthor("颜真卿");
        activity = Host.launch(WelcomeActivity.class, Host.welcomeOn(R.id.nav_shufa));
        grid = Host.grid(activity);
    }

    private String work(int position, String key) {
        // Items are maps keyed by column name, such as id and author.
        return ((Map<?, ?>) grid.getAdapter().getItem(position)).get(key).toString();
    }

    private boolean toasted(int text) {
        // ShadowToast.showedToast matches any toast shown so far in the test, not only the latest
        // one.
        return ShadowToast.showedToast(activity.getString(text));
    }

    private void segment(int id) throws InterruptedException {
        ((RadioButton) activity.findViewById(id)).setChecked(true);
        Host.settle();
    }

    @Test
    public void opensOnSavedAuthorInFirstStyle() {
        assertEquals("颜真卿", activity.getTitle());
        // The count line is expected to be countTxt formatted with the author, the style name and
        // the count. With the all segment selected, the style argument becomes an empty string.
        assertEquals(activity.getString(R.string.countTxt, "颜真卿", "楷书", 1),
                ((TextView) activity.findViewById(R.id.countTxt)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getChildAt(0);
        assertEquals("1", ((TextView) item.findViewById(R.id.authorIntro)).getText().toString());
        assertEquals("颜真卿", ((TextView) item.findViewById(R.id.author)).getText().toString());
        assertFalse(toasted(R.string.empty_author) || toasted(R.string.empty_shuti) || toasted(R.string.fully_empty_data));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void segmentsFilterByStyleAndAllDropsIt() throws Exception {
        segment(R.id.seg_li);
        assertEquals("7", work(0, "id"));
        segment(R.id.seg_all);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.countTxt, "颜真卿", "", 2),
                ((TextView) activity.findViewById(R.id.countTxt)).getText().toString());
    }

    @Test
    public void emptyResultWidensWithoutAuthorThenWithoutStyleThenNothing() throws Exception {
        segment(R.id.seg_zhuan);
        // The saved author has no work in that style, so the query is expected to drop the author,
        // toast empty_author and list another author's work.
        assertTrue(toasted(R.string.empty_author));
        assertEquals("李斯", work(0, "author"));

        segment(R.id.seg_kai);
        EditText field = (EditText) activity.findViewById(R.id.searchTxt);
        field.setText("之");
        activity.findViewById(R.id.search_btn).performClick();
        Host.settle();
        // Here the keyword has no match in the chosen style. The expected widening drops the style
        // instead, with the empty_shuti toast and work 3 first.
        assertTrue(toasted(R.string.empty_shuti));
        assertEquals("3", work(0, "id"));

        field.setText("龙");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.settle();
        // Even after both widenings there is no match, so the grid is expected to be empty and the
        // fully_empty_data toast to be shown.
        assertTrue(toasted(R.string.fully_empty_data));
        assertEquals(0, grid.getAdapter().getCount());

        activity.findViewById(R.id.searchAll_btn).performClick();
        Host.settle();
        assertEquals("", field.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheWideningNoticeDoesNotCrash() throws Exception {
        ((RadioButton) activity.findViewById(R.id.seg_zhuan)).setChecked(true);
        // A real one-second sleep without idling the looper. Any result the background query posts
        // stays queued until after the switch to the author list.
        Thread.sleep(1000);
        shadowOf(activity).clickMenuItem(R.id.action_author);
        Host.settle();
        assertTrue(Host.shown(activity) instanceof AuthorListFragment);
    }

    @Test
    public void gridImageShowsPlaceholderThenServedImageAlsoInARecycledRow() throws Exception {
        segment(R.id.seg_all);
        // getView is called directly with a null convertView, so the row is new and can be checked
        // before and after settling.
        View item = grid.getAdapter().getView(0, null, grid);
        ImageView image = (ImageView) item.findViewById(R.id.imageView2);
        assertEquals(Color.rgb(189, 189, 189), Host.centre(image));
        Host.settle();
        assertEquals(Color.rgb(192, 57, 43), Host.centre(image));

        // The same row is passed as convertView for position 1. It is expected to fall back to the
        // placeholder, so the first image does not linger while the second loads.
        grid.getAdapter().getView(1, item, grid);
        assertEquals(Color.rgb(189, 189, 189), Host.centre(image));
        Host.settle();
        assertEquals(Color.rgb(44, 62, 80), Host.centre(image));
    }

    @Test
    public void tappingWorkOpensDetail() {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = Host.nextStarted();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ARG_SHUFA_ID"));
        assertEquals("颜真卿", next.getStringExtra("ARG_SHUFA_AUTHOR"));
        assertEquals("http://localhost:8089/1.png", next.getStringExtra("ARG_SHUFA_URL"));
    }
}
