/*
 * Launches DetailActivity with a work's id, author and image URL as extras, and lets the image
 * load from the local host. It then checks the shown author and image, the mirror menu item and
 * the share intent. The cache file it expects follows the cache naming: the URL's last segment
 * plus .cach.
 */
package com.ralvodor.shufaPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private DetailActivity activity;
    private File cached;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("ARG_SHUFA_ID", "2")
                .putExtra("ARG_SHUFA_AUTHOR", "王羲之")
                .putExtra("ARG_SHUFA_URL", "http://localhost:8089/2.png");
        activity = Host.launch(DetailActivity.class, intent);
        cached = new File(activity.getCacheDir(), "2.png.cach");
    }

    @Test
    public void showsAuthorAndImageCachedOnDisk() {
        assertEquals("王羲之", ((TextView) activity.findViewById(R.id.author)).getText().toString());
        // A BitmapDrawable shows that the loaded image reached the view, and a decodable cache
        // file shows that it was written to disk.
        assertTrue(((ImageView) activity.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(BitmapFactory.decodeFile(cached.getPath()));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void flipMirrorsAndRestores() {
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        shadowOf(activity).clickMenuItem(R.id.action_flip);
        // Mirroring is expected as a scaleX of -1, and a second click brings it back to 1. The
        // delta of 0 demands exact values.
        assertEquals(-1F, image.getScaleX(), 0F);
        shadowOf(activity).clickMenuItem(R.id.action_flip);
        assertEquals(1F, image.getScaleX(), 0F);
    }

    @Test
    public void shareSendsCachedImage() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = Host.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(activity.getString(R.string.recommend_string, "com.ralvodor.shufaPro"),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream must be a file Uri of the cached copy, so sharing relies on the cache file
        // existing.
        assertEquals(Uri.fromFile(cached), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
