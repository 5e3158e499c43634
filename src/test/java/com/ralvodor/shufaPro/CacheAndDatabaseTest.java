/*
 * Exercises the image disk cache, the image loading task and the copy of the bundled database.
 * Free space is faked with ShadowStatFs on the external storage directory. Host.start registers it
 * with room, and some tests re-register it as full. Each image load is judged by the pixel at the
 * centre of the bitmap the view ends up showing.
 */
package com.ralvodor.shufaPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CacheAndDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private File cacheFile(String name, long length, long modified) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(modified);
        return file;
    }

    private int load(String url) throws Exception {
        ImageView view = new ImageView(context);
        // get() blocks until the background part ends, and settling then lets the main looper
        // deliver the result to the view.
        new ImageLoadTask(view, context).execute(url).get();
        Host.settle();
        return Host.centre(view);
    }

    @Test
    public void cacheNameIsLastUrlSegment() {
        assertEquals("x.png.cach", ImageFileCache.toCacheFileName("http://localhost:8089/a/x.png"));
    }

    @Test
    public void cacheDeletesOldestFortyPercentOnlyWhenOverLimitOrShortOfSpace() throws Exception {
        File[] files = new File[10];
        for (int i = 0; i < 10; i++) {
            // Ten 900,000-byte entries make 9,000,000 bytes. File 0 is the oldest at 1,000,000 ms,
            // and each later one is 1,000,000 ms newer.
            files[i] = cacheFile(i + ".png.cach", 900_000, 1_000_000L * (i + 1));
        }
        new ImageFileCache(context);
        assertTrue(files[0].exists());

        // An eleventh, newest entry of 2,000,000 bytes brings the total to 11,000,000. The
        // expectations therefore place the limit between 9,000,000 and 11,000,000 bytes, and
        // expect files 0 to 4 to be deleted.
        cacheFile("10.png.cach", 2_000_000, 20_000_000L);
        new ImageFileCache(context);
        for (int i = 0; i < 10; i++) {
            assertEquals(i >= 5, files[i].exists());
        }

        // Zero free and available blocks are registered. The six entries left total 6,500,000
        // bytes, under the limit, yet the next construction is still expected to delete the
        // oldest, file 5, and keep file 9.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        new ImageFileCache(context);
        assertFalse(files[5].exists());
        assertTrue(files[9].exists());
    }

    @Test
    public void loadWritesDiskCacheOnlyWithFreeSpace() throws Exception {
        assertEquals(Color.rgb(39, 174, 96), load("http://localhost:8089/3.png"));
        assertNotNull(BitmapFactory.decodeFile(new File(context.getCacheDir(), "3.png.cach").getPath()));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        load("http://localhost:8089/4.png");
        assertFalse(new File(context.getCacheDir(), "4.png.cach").exists());
    }

    @Test
    public void diskCacheHitServesImageTheHostLacks() throws Exception {
        // The file is copied under a name the host has no file for. The host would answer 404, so
        // only the cache can supply the expected pixel.
        Files.copy(Paths.get("stubs/images/6.png"), new File(context.getCacheDir(), "gone.png.cach").toPath());
        assertEquals(Color.rgb(22, 160, 133), load("http://localhost:8089/gone.png"));
    }

    @Test
    public void corruptCacheFileIsReplacedFromNetwork() throws Exception {
        // A 100-byte entry with no image data written. The load is expected to fetch the image
        // over the network and overwrite it with a decodable image.
        File file = cacheFile("5.png.cach", 100, 1000);
        assertEquals(Color.rgb(211, 84, 0), load("http://localhost:8089/5.png"));
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void failedCopyLeavesNoDatabaseSoTheNextOpenCopiesAgain() {
        Resources base = context.getResources();
        // Wraps the real resources so that each raw resource opens normally but its single-array
        // read throws an IOException. The other read forms pass through unchanged.
        Resources failing = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new FilterInputStream(base.openRawResource(id)) {
                    @Override
                    public int read(byte[] buffer) throws IOException {
                        throw new IOException("No space left on device");
                    }
                };
            }
        };
        // Whether or not the open throws, the test then expects a fresh BirdRepository on the real
        // context to see all seven rows.
        try {
            EncryptedDatabaseOpener.openEncryptedDatabase(new ContextWrapper(context) {
                @Override
                public Resources getResources() {
                    return failing;
                }
            }).close();
        } catch (RuntimeException expected) {
        }
        assertEquals(7, new BirdRepository(context).queryBirds("", "ALL", "").size());
    }

    @Test
    public void databaseIsCopiedFromRawOnlyOnce() {
        EncryptedDatabaseOpener.openEncryptedDatabase(context).close();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("enc.db").getPath(), null, 0);
        db.execSQL("delete from birds where category = ?", new Object[]{"张旭"});
        db.close();
        // Seven rows minus the one deleted gives six, which proves the raw resource was not copied
        // over the edited file again.
        assertEquals(6, new BirdRepository(context).queryBirds("", "ALL", "").size());
    }
}
