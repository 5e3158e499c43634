/*
 * Opens the app's SQLCipher database, first copying it from a raw resource into the app database
 * path when no file exists there yet. A failed copy deletes the partial file and rethrows as an
 * unchecked exception. Each call returns a newly opened database that the caller must close.
 */
package com.ralvodor.shufaPro;

import android.content.Context;

import com.boyashuhuazidiandaquan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;

public final class EncryptedDatabaseOpener {
    private static String databaseName = "enc.db";
    public static SQLiteDatabase openEncryptedDatabase(Context context) {
        File databasePath = context.getDatabasePath(databaseName);
        if(!databasePath.exists()){
            // 首次使用时从raw资源中复制数据库文件
            databasePath.mkdirs();
            // mkdirs creates the file path itself as a directory, and delete then removes only
            // that last directory. The parent folders stay, so FileOutputStream can create the
            // file.
            databasePath.delete();
            try (InputStream is = context.getResources().openRawResource(R.raw.enc);
                 OutputStream os = new FileOutputStream(databasePath)) {
                byte[] buffer = new byte[4096];
                int length;
                while((length = is.read(buffer))!=-1){
                    os.write(buffer,0,length);
                }
                os.flush();
            }catch(Exception e){
                // A partial copy is removed, so that the next open copies the database again.
                databasePath.delete();
                throw new RuntimeException(e);
            }
        }
        // The native libraries have to be loaded before the database can be opened.
        SQLiteDatabase.loadLibs(context);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databasePath, "YOUR_DATABASE_PASSWORD", null);
        return db;
    }
}
