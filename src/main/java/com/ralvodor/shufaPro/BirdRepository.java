/*
 * Stores the chosen author in app-private shared preferences and looks up records in the birds
 * table of the encrypted database. queryBirds opens a new database through EncryptedDatabaseOpener
 * on every call and filters by name, shuti and author. It closes both the cursor and the database
 * before it returns. Each row becomes a map keyed by id, url, author, name and shuti.
 */
package com.ralvodor.shufaPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.boyashuhuazidiandaquan.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public final class BirdRepository extends BaseRepository{
    public static String authorKey = "save_author_key";
    protected static String[] birdColumns = {"id", "url", "author", "name", "shuti"};
    public static String[] calligraphyTypes = {"楷书", "篆书", "草书", "行书", "隶书", "ALL"};
    BirdRepository(Context context){
        super(context);
    }
    public final void setSavedAuthor(String author) {

        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(authorKey, author);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }
    public final String getSavedAuthor() {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Returns an empty string when no author has been saved yet.
        return sharedPref.getString(authorKey, "");
    }
    public final ArrayList<HashMap<String, String>> queryBirds(String word, String shuti, String author){
        ArrayList<HashMap<String, String>> rtn = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = EncryptedDatabaseOpener.openEncryptedDatabase(context);
        // shuti must be non-null here; "ALL" becomes an empty string so the shuti filter drops
        // out.
        if (shuti.equals(  "ALL")){
            shuti = "";
        }
        // Each filter value is bound twice, and an empty value makes length(?)=0 true, which
        // disables that condition. For example, word "永" with empty shuti and author matches every
        // row named 永. limit 0,500 returns at most the first 500 rows.
        Cursor dbc = db.rawQuery("select id,name,shuti,url,category as author from birds "
                        + "where (name=? or length(?)=0) "
                        + "and (shuti=? or length(?)=0) "
                        + "and (author=? or length(?)=0) limit ?,? "
                        ,
                new String[]{word, word,
                        shuti, shuti,
                        author, author,
                        "0","500"});

        Log.d("DB", "select id,name,shuti,url,category as author from birds "
                + "where (name=? or length(?)=0) "
                + "and (shuti=? or length(?)=0) "
                + "and (author=? or length(?)=0) limit ?,? "
                + "word:" + word
                + "shuti:" + shuti
                + "author" + author
        );
        while (dbc.moveToNext()){
            HashMap<String, String> item = new HashMap<String, String>();
            String url = dbc.getString(dbc.getColumnIndex("url"));
            String bid = dbc.getString(dbc.getColumnIndex("id"));
            // The author value comes from the category column through the alias in the query.
            String fauthor = dbc.getString(dbc.getColumnIndex("author"));
            item.put("id", bid);
            item.put("url", url);
            item.put("author", fauthor);
            item.put("name", dbc.getString(dbc.getColumnIndex("name")));
            item.put("shuti", dbc.getString(dbc.getColumnIndex("shuti")));
            rtn.add(item);
        }
        dbc.close();
        db.close();
        return rtn;
    }
}
