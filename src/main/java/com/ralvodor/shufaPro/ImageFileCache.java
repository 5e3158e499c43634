package com.ralvodor.shufaPro;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件缓存类
 */

public final class ImageFileCache
{
    /**
     * Bytes per MB: the cache threshold is ten of these, and getAvailableSpace divides by it.
     */
    private int bytesPerMB = 1048576; //1M
    Context context;

    public ImageFileCache(Context context)
    {
        this.context = context;
        trimCache(getCacheDirPath()); // 清除超出大小的缓存文件
    }

    /** * 根据url获取本地文件名（url最后一段加上.cach后缀） * @param url * @return */
    static String toCacheFileName (final String url) {
        // A url with no slash yields itself; "a/b/x.png" gives "x.png.cach". Two urls with the
        // same last segment share one cache file.
        final String[] names = url.split("/");
        return names[names.length - 1] + ".cach";
    }

    /** *清除缓存目录 * @param dir 目录 * @return 剩余空间是否大于10M */
    private boolean trimCache (String dir) {
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        if (files == null) return true;
        // Sum is an int, so cached bytes above about 2 GB would overflow.
        int cacheSize = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].getName().contains(".cach"))
            {
                cacheSize += files[i].length();
            }
        }
        // Threshold is 10 * bytesPerMB = 10 MB of ".cach" files, or under 10 MB free on external
        // storage.
        if (cacheSize > bytesPerMB * 10 || 10 > getAvailableSpace())
        { // 超过缓存大小或可用空间小于10M
            // Counts all files, not only cached ones; with 10 files this gives 5 (4.0 + 1
            // truncated), and with one file it removes that one.
            int removeCount = (int) (0.4 * files.length + 1); // 清除约40%最旧的文件
            // Oldest first, so the loop below deletes from the least recently modified end.
            Arrays.sort(files, new LastModifiedComparator());
            Log.i("ImageFileCache", "清理缓存文件");
            for (int i = 0; i < removeCount; i++)
            {
                // Non-cache files still use up a slot in removeCount but are kept.
                if (files[i].getName().contains(".cach"))
                {
                    files[i].delete();
                }
            }
        }
        // Queried again after deletion so the result reflects freed space.
        if (getAvailableSpace() > 10)
        {
            return true;
        }
        else {
            return false;
        }
    }
    /** * 根据文件的最后修改时间进行排序 */
    private final class LastModifiedComparator implements Comparator
    {
        @Override
        public final int compare (Object arg0, Object arg1)
        {
            File file0 = (File)arg0;
            File file1 = (File)arg1;
            // Ascending by lastModified; equal times compare as 0.
            if (file0.lastModified() > file1.lastModified())
            {
                return 1;
            } else if (file0.lastModified() == file1.lastModified())
            {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /** * 获取外部存储剩余空间（单位MB） * @return */
    final int getAvailableSpace () {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes divided by 1048576 gives whole MB, e.g. 2621440 bytes gives 2.
        double sdFreeMB = ((double)stat.getAvailableBlocks() * stat.getBlockSize()) / bytesPerMB;
        return (int) sdFreeMB;
    }
    final String getCacheDirPath(){
        return context.getCacheDir().getAbsolutePath();
    }

}
