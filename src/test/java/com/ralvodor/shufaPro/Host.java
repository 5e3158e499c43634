package com.ralvodor.shufaPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.boyashuhuazidiandaquan.R;

import imagehost.ImageHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.time.Duration;

/** The host's part for the start and the tests: image host, storage, looper and launches. */
final class Host {
    private Host() {
    }

    /** Starts the image host and registers the device's storage, so that the disk cache has room. */
    static void start() throws IOException {
        ImageHost.start();
        // 1 048 576 blocks, 524 288 of them free and available: enough for the cache to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The stack is static, so it is emptied lest one test's fragments reach the next.
        WelcomeActivity.fragmentStack.clear();
    }

    /** Runs the main looper while the background threads and tasks finish. */
    static void settle() throws InterruptedException {
        // 2 s of looper time and about 1 s of real time for background threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        // setup() runs create, start and resume and makes the activity visible before settling.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static Intent welcomeOn(int navId) {
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("arg_nav_id", navId);
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.shufaCollectionView);
    }

    /** The colour at the centre of the bitmap that an image view shows. */
    static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The middle pixel; the tests compare it to the colours of the served and placeholder
        // images.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Intent nextStarted() {
        // Takes the intent off the queue; null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
