/*
 * Shows one calligraphy image with its author, and lets the menu mirror the image or share it. The
 * extras come from ShufaListFragment's item click. ImageLoadTask fetches the image into the view
 * and its file cache. The share URI is built from the cache path right after the task starts, so
 * it names the file that the task writes, whether or not the write has finished.
 */
package com.ralvodor.shufaPro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class DetailActivity extends AppCompatActivity {

    String shufaId;
    String shufaUrl;
    String author;
    String selectedText;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_detail);

        // getExtras() is used without a null check, so the activity needs to be started with
        // extras.
        Bundle arguments = getIntent().getExtras();
        shufaId = arguments.getString("ARG_SHUFA_ID");
        shufaUrl = arguments.getString("ARG_SHUFA_URL");
        author = arguments.getString("ARG_SHUFA_AUTHOR");
        MobileAds.initialize(this, "2131623973");
        // ShufaListFragment puts no ARG_SELECTED_TEXT, so when opened from there this is null.
        selectedText = arguments.getString("ARG_SELECTED_TEXT");

        ImageView imageView = findViewById(R.id.imageView);
        ImageLoadTask task = new ImageLoadTask(imageView, this);
        task.execute(shufaUrl);
        // The file name is derived the same way ImageLoadTask derives it when saving, so the URI
        // points at the same file.
        String cacheName = ImageFileCache.toCacheFileName(shufaUrl);
        String cacheFilePath = task.fileCache.getCacheDirPath() + "/" + cacheName;
        File shareImageFile = new File(cacheFilePath);
        imageUri = Uri.fromFile(shareImageFile);

        TextView authorTxt = findViewById(R.id.author);
        authorTxt.setText(author);

        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template")
                    .build();

            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_flip) {
            ImageView imageView = findViewById(R.id.imageView);
            // Negating scaleX mirrors the image horizontally, and a second tap restores it: 1
            // becomes -1, then 1 again.
            imageView.setScaleX(-1 * imageView.getScaleX());
        }

        if (id == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, selectedText);

                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.recommend_string, "com.ralvodor.shufaPro"));

                // The image goes out as a file URI pointing at the cache file, next to the
                // recommendation text.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                startActivity(sharingIntent);
            } catch (Exception e) {
                // A failed share is only logged; the screen stays as it was.
                Log.i("DetailActivity", e.getLocalizedMessage());
            }
        }

        // Flip and share also fall through to the superclass after they run.
        return super.onOptionsItemSelected(item);
    }

}
