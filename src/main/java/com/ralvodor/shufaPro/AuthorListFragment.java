/*
 * Lists the distinct categories, used as authors, from the encrypted birds table that match a
 * search keyword, and opens the calligraphy list filtered to the author the user taps. search()
 * hides the keyboard and starts a worker thread. The worker copies the search box into keyword,
 * builds an adapter through loadAuthorAdapter, and posts it to the grid on the main thread.
 * Tapping an author, or the "all" view, stores that author (or an empty one) through
 * BirdRepository.setSavedAuthor and starts WelcomeActivity with the nav_shufa id. onCreateView
 * pushes the fragment onto WelcomeActivity.fragmentStack and runs a first search.
 */
package com.ralvodor.shufaPro;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public final class AuthorListFragment extends Fragment {

    /**
     * Written by the worker thread in search() just before loadAuthorAdapter reads it, so it holds
     * the box text from when the thread ran.
     */
    protected String keyword = "";
    /**
     * Set from the segmented control, but the author query does not read it; changing the
     * selection only reruns the search.
     */
    protected int selectedIndex = 0;

    protected GridView gridView = null;

    private EditText searchInput = null;

    /**
     * Replaced with a new list on each load; the adapter returned by loadAuthorAdapter is built
     * over that new list.
     */
    protected ArrayList<HashMap<String, String>> authors = new ArrayList<>();

    /**
     * The toast and keyboard hiding run on the calling thread; only the query and the adapter
     * build run on the worker.
     */
    private void search() {
        Toast.makeText(getActivity(), R.string.reload_data, Toast.LENGTH_SHORT).show();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

        new Thread() {
            @Override
            public void run() {
                keyword = searchInput.getText().toString();

                try {
                    // Any exception from the query is printed and the grid keeps its previous
                    // adapter.
                    final SimpleAdapter adapter = loadAuthorAdapter();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // setAdapter touches a view, so it is posted to the main looper rather than
                    // run on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                gridView.setAdapter(adapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Opens the encrypted database, reads matching authors into maps, closes everything, and wraps
     * the maps in a SimpleAdapter bound to the author_list_item layout.
     */
    public SimpleAdapter loadAuthorAdapter() {
        Context context = getActivity();
        BaseRepository dbHelper = new BirdRepository(context);
        String keyword = this.keyword;
        SQLiteDatabase db = EncryptedDatabaseOpener.openEncryptedDatabase(dbHelper.context);
        // The keyword is wrapped as a LIKE pattern that matches it anywhere; keyword "ab" gives
        // "%ab%", and an empty keyword gives "%%", which matches every non-null value.
        Cursor cursor = db.rawQuery("select distinct category as author from birds where author like ?",
                new String[]{"%" + keyword + "%"});
        ArrayList<HashMap<String, String>> newAuthors = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each row becomes a one-entry map under "author", the same key the adapter binds to
            // R.id.author.
            String author = cursor.getString(cursor.getColumnIndex("author"));
            HashMap<String, String> row = new HashMap<>();
            row.put("author", author);
            newAuthors.add(row);
        }
        // The rows are already copied into maps, so the cursor and database can be closed before
        // the adapter is built.
        cursor.close();
        db.close();

        this.authors = newAuthors;

        return new SimpleAdapter(getActivity(),
                this.authors,
                R.layout.author_list_item,
                new String[]{"author"},
                new int[]{R.id.author});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView =
                inflater.inflate(R.layout.fragment_author_list, container, false);

        // WelcomeActivity.onBackPressed pops this entry to go back to the previous fragment.
        WelcomeActivity.fragmentStack.push(this);

        final SegmentedGroup segmentedGroup = rootView.findViewById(R.id.shutiSeg);
        if (segmentedGroup != null) {
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = rootView.findViewById(checkedId);
                    // The position of the checked button among the group's children becomes the
                    // index.
                    selectedIndex = segmentedGroup.indexOfChild(radioButton);

                    search();
                }
            });
        }

        gridView = rootView.findViewById(
                R.id.shufaCollectionView);

        Button searchBtn = rootView.findViewById(R.id.search_btn);
        Button searchAllBtn = rootView.findViewById(R.id.searchAll_btn);

        searchInput = rootView.findViewById(R.id.searchTxt);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Perform action on key press
                    search();

                    return true;
                }
                return false;
            }
        });

        if (searchBtn != null) {
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }

        if (searchAllBtn != null) {
            searchAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box first makes the next search use an empty keyword, which
                    // lists every author.
                    searchInput.setText("");
                    search();
                }
            });
        }

        rootView.findViewById(R.id.all_author).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Starts a new WelcomeActivity instead of swapping fragments; its onCreate reads
                // arg_nav_id and shows ShufaListFragment for nav_shufa.
                Intent intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                Bundle args = new Bundle();
                args.putInt("arg_nav_id", R.id.nav_shufa);
                BirdRepository dbHelper = new BirdRepository(getActivity());
                // An empty saved author leaves the calligraphy list without an author filter.
                dbHelper.setSavedAuthor("");
                intent.putExtras(args);

                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new
                AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        Bundle args = new Bundle();

                        // The item is one of the maps built in loadAuthorAdapter, so "author" is
                        // its only key.
                        HashMap<String, String> item =
                                (HashMap<String, String>) a.getAdapter().getItem(i);

                        args.putInt("arg_nav_id", R.id.nav_shufa);
                        BirdRepository dbHelper = new BirdRepository(getActivity());
                        dbHelper.setSavedAuthor(item.get("author"));
                        intent.putExtras(args);

                        startActivity(intent);
                    }
                }
        );

        // Runs after every listener and the grid are set, because search() uses gridView and
        // searchInput.
        search();

        // Look up the AdView as a resource and load a request.
        AdView adView = rootView.findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template")
                    .build();

            adView.loadAd(adRequest);
        }

        return rootView;
    }

}
