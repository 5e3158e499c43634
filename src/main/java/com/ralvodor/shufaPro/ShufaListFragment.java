/*
 * Lists calligraphy entries from the encrypted birds table in a grid of network images, filtered
 * by keyword, by the calligraphy type picked in the segmented control and by the author saved in
 * BirdRepository. search() first counts matching rows on the calling thread and shows the count.
 * It then loads the list on a worker thread and posts the adapter to the grid. When the filtered
 * list is empty, loadShufaAdapter widens the query, dropping the author and then the type. Tapping
 * a cell opens DetailActivity with the entry's id, author and url.
 */
package com.ralvodor.shufaPro;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.boyashuhuazidiandaquan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public final class ShufaListFragment extends Fragment {

    protected String keyword = "";
    /**
     * Index into BirdRepository.calligraphyTypes; 0 selects its first entry until the user picks a
     * type.
     */
    protected int selectedIndex = 0;
    /**
     * Kept so search() can find the count view after onCreateView returns.
     */
    private View rootView;

    /**
     * Created in onCreateView; search() reads it, so it must be set before the first search.
     */
    private BirdRepository dbHelper = null;

    protected GridView gridView = null;

    private EditText searchInput = null;

    /**
     * Replaced on every load; the adapter is built over whichever list the widening steps settled
     * on.
     */
    protected ArrayList<HashMap<String, String>> shufaList = new ArrayList<>();

    private void search() {
        TextView countTxt = rootView.findViewById(R.id.countTxt);

        String shuti = BirdRepository.calligraphyTypes[selectedIndex];
        String author = dbHelper.getSavedAuthor();

        // The "ALL" entry becomes an empty string, which the length(?)=0 tests treat as no filter.
        if (shuti.equals("ALL")) {
            shuti = "";
        }

        SQLiteDatabase db = EncryptedDatabaseOpener.openEncryptedDatabase(dbHelper.context);
        // Each filter is passed twice: an empty value makes length(?)=0 true and switches that
        // filter off. Author "" with type "T" counts every row of type T, whatever its author. The
        // keyword is not part of this count.
        String sql = "select count(1) from birds where (category=? or length(?)=0 )and (shuti=? or length(?)=0)";
        String[] params = {author, author, shuti, shuti};
        Cursor cursor = db.rawQuery(sql, params);
        // count(1) always yields exactly one row, so the first move lands on it without a check.
        cursor.moveToNext();
        // This database work runs on the calling thread, before the worker thread starts.
        int count = cursor.getInt(0);
        cursor.close();
        db.close();

        if (countTxt != null) {
            String countStr = getString(R.string.countTxt, author, shuti, count);
            countTxt.setText(countStr);
        }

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
                // The keyword is read when the worker runs and is then used by loadShufaAdapter.
                keyword = searchInput.getText().toString();

                try {
                    final SimpleAdapter adapter = loadShufaAdapter();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                // setAdapter touches a view, so it runs on the main looper; query
                                // exceptions are printed and leave the old adapter in place.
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

    public SimpleAdapter loadShufaAdapter() {
        // Pairs by position with fromArr: id to authorIntro, author to author, url to imageView2.
        final int[] toArr = {R.id.authorIntro, R.id.author, R.id.imageView2};
        String[] fromArr =
                {"id", "author", "url"};

        // Kept for the toasts and the adapter, because getActivity() is null once the user has left.
        final Context context = getActivity();
        // Passed to queryBirds as it is, without the "ALL"-to-empty mapping that search() applies.
        String currShuti = BirdRepository.calligraphyTypes[selectedIndex];
        // A local repository that hides the field of the same name.
        BirdRepository dbHelper =
                new BirdRepository(context);

        int txtSrcResId = 0;
        ArrayList<HashMap<String, String>> newShufalist =
                dbHelper.queryBirds(keyword, currShuti, dbHelper.getSavedAuthor());
        shufaList = newShufalist;

        // Widening example: author A with type T finds nothing, so the query tries type T with any
        // author. If that is also empty, it tries the keyword alone; if still empty, the database
        // is reported empty. The empty_author toast is also posted 500 ms after the first empty
        // result.
        if (shufaList.size() == 0) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.empty_author, Toast.LENGTH_SHORT).show();
                }
            }, 500);
            //无作者
            shufaList = dbHelper.queryBirds(keyword, currShuti, "");
            txtSrcResId = R.string.empty_author;
            if (shufaList.size() == 0) {
                //无书体
                shufaList = dbHelper.queryBirds(keyword, "", "");
                txtSrcResId = R.string.empty_shuti;
                if (shufaList.size() == 0) {
                    //无库
                    txtSrcResId = R.string.fully_empty_data;
                }
            }
        }

        // A final copy is needed so the anonymous Runnable can read the value chosen above.
        final int finalTxtSrcResId = txtSrcResId;
        // Shows one status toast naming the widening, and none when the first query found works.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finalTxtSrcResId != 0) {
                    Toast.makeText(context, finalTxtSrcResId, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Binds each map through the same from/to pairs; the url key goes to the image view.
        return new NetImageSimpleAdapter(context,
                this.shufaList,
                fromArr,
                toArr);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_shufa_list, container, false);

        // Created before search() runs below, which reads the saved author through it.
        dbHelper = new BirdRepository(getActivity());
        // WelcomeActivity.onBackPressed pops this entry to go back.
        WelcomeActivity.fragmentStack.push(this);

        final SegmentedGroup segmentedGroup = rootView.findViewById(R.id.shutiSeg);
        if (segmentedGroup != null) {
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = rootView.findViewById(checkedId);
                    // The position of the checked button becomes the index into calligraphyTypes.
                    selectedIndex = segmentedGroup.indexOfChild(radioButton);

                    search();
                }
            });
        }

        String currentAuthor = dbHelper.getSavedAuthor();
        // The saved author becomes the title only when one is set; otherwise the current title
        // stays.
        if (!currentAuthor.isEmpty()) {
            getActivity().setTitle(dbHelper.getSavedAuthor());
        }

        gridView = rootView.findViewById(
                R.id.shufaCollectionView);

        Button searchBtn = rootView.findViewById(R.id.search_btn);
        Button searchAllBtn = rootView.findViewById(R.id.searchAll_btn);

        searchInput =
                rootView.findViewById(R.id.searchTxt);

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

        if (searchAllBtn != null) {
            searchAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box first makes the next search use an empty keyword.
                    searchInput.setText("");
                    search();
                }
            });
        }

        if (searchBtn != null) {
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("search..." + searchInput.getText());
                    search();
                }
            });
        }

        gridView.setOnItemClickListener(new
                AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> av, View v, int i, long id) {
                        ImageView shufaImg = v.findViewById(R.id.imageView2);

                        Intent intent = new Intent(getActivity().getApplicationContext(), DetailActivity.class);
                        shufaImg.buildDrawingCache();
                        Bitmap bitmap = shufaImg.getDrawingCache();
                        Bundle args = new Bundle();

                        HashMap<String, String> item =
                                (HashMap<String, String>) av.getAdapter().getItem(i);

                        // These keys are the ones DetailActivity reads from its extras.
                        args.putString("ARG_SHUFA_ID", item.get("id"));
                        args.putString("ARG_SHUFA_AUTHOR", item.get("author"));
                        args.putString("ARG_SHUFA_URL", item.get("url"));
                        intent.putExtras(args);

                        startActivity(intent);
                    }
                }
        );

        // Runs last, after rootView, dbHelper, gridView and searchInput are set, because search()
        // needs all four.
        search();

        // Look up the AdView as a resource and load a request.
        AdView adView = rootView.findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }

        return rootView;
    }

}
