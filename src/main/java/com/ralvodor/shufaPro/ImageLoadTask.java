package com.ralvodor.shufaPro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads one image URL in the background, checking the memory cache, then the disk cache, then the
 * network, and sets the result on the view.
 */
public final class ImageLoadTask extends AsyncTask<String, Void, Boolean> {

    ImageView imageView;

    String url;

    Bitmap result;

    ImageFileCache fileCache;

    /**
     * Each task owns its own memory cache, so entries are not shared between tasks.
     */
    private LruCache<String, Bitmap> memoryCache;

    public ImageLoadTask(ImageView imageView, Context context) {
        super();
        this.imageView = imageView;

        // Converted to kilobytes to match sizeOf; with a 256 MB heap this is 262144 KB and the
        // cache holds 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // cache size for memory cache is one eighth of the maximum memory
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        this.fileCache = new ImageFileCache(context);
    }

    private Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            String cacheName = ImageFileCache.toCacheFileName(url);
            String cacheFilePath = fileCache.getCacheDirPath() + "/" + cacheName;
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                // A file that exists but fails to decode is treated as corrupt and deleted, so the
                // next load refetches it.
                bitmap = BitmapFactory.decodeFile(cacheFilePath);
                if (bitmap != null) {
                    // mark the cache file as recently used
                    // Touching the modification time lets a time-based cleanup in the file cache
                    // treat this file as recently used.
                    cacheFile.setLastModified(System.currentTimeMillis());
                } else {
                    //bitmap corrupted, remove it
                    cacheFile.delete();
                    bitmap = null;
                }
            }
            if (bitmap != null) {
                Log.i("DownloadTask", "get image from disk " + url);
            }
        } else {
            Log.i("DownloadTask", "get image from memoryCache " + url);
        }
        return bitmap;
    }

    private void saveBitmap(String url, Bitmap bitmap) {
        // only write to disk when there is enough free space
        if (bitmap != null && 10 <= fileCache.getAvailableSpace()) {
            String cacheName = ImageFileCache.toCacheFileName(url);
            File cacheFile = new File(fileCache.getCacheDirPath() + "/" + cacheName);
            Log.i("ImageFileCache", cacheFile.getAbsolutePath());
            String error = "FileNotFoundException";
            try {
                // mkdirs creates the file path itself as a directory; the following delete removes
                // that empty directory before the real file is created.
                cacheFile.mkdirs();
                cacheFile.delete();
                cacheFile.createNewFile();
                try (OutputStream out = new FileOutputStream(cacheFile)) {
                    // PNG ignores the quality value, so 100 only keeps the call valid.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                return;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
                error = "IOException";
            }
            Log.w("ImageFileCache", error);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        this.url = params[0];
        try {
            System.out.println("loadBitmap" + url);
            String cacheKey = String.valueOf(url);
            Bitmap cache = getCachedBitmap(cacheKey);
            if (cache != null) {
                System.out.println(url + "Bitmap from Cache");
                result = cache;
            }
            // The network fetch happens even after a cache hit, and its result overwrites the
            // cached bitmap.
            URL fileUrl = new URL(url);
            Bitmap bitmap;
            try (InputStream in = fileUrl.openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Stores the download only when neither cache already holds this URL, so existing
            // entries are never replaced.
            if (getCachedBitmap(cacheKey) == null) {
                if (bitmap != null) {
                    memoryCache.put(cacheKey, bitmap);
                }
                saveBitmap(cacheKey, bitmap);
            }
            result = bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reports whether a bitmap was found, in a cache or on the network.
        return result != null;
    }

    @Override
    protected void onPostExecute(Boolean found) {
        super.onPostExecute(found);
        // A failed load keeps what the view shows, and so does a view since bound to another url.
        if (found && (imageView.getTag() == null || imageView.getTag().equals(url))) {
            imageView.setImageBitmap(result);
        }
    }
}
