package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassoclient.LayoutIds;
import com.dianping.picassoclient.ResIds;
import com.sankuai.meituan.android.ui.widget.CustomToast;

import java.util.ArrayList;

public class DebugPicassoCacheActivity extends Activity implements View.OnClickListener {

    ListView listView;
    EditText searchBox;
    /**
     * Replaced in onCreate by the lists the cache manager returns, and shared with the delete
     * receiver.
     */
    ArrayList<String> jsNames = new ArrayList<>();
    /**
     * Filled in onCreate from the keys of the cache manager's hash-to-js and group-index maps.
     */
    ArrayList<String> localJsNames = new ArrayList<>();
    ArrayList<String> groupNames = new ArrayList<>();
    ArrayList<String> localGroupNames = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired, or
     * the receiver stays registered after the activity is destroyed.
     */
    private BroadcastReceiver deleteReceiver;

    /**
     * Returns the names whose lowercase form contains keyword. Callers pass a keyword that is
     * already lowercased, which makes the match case-insensitive. Order is kept, and an empty
     * keyword matches every name. Example: the keyword "home" keeps "HomePage" and drops "Detail".
     */
    private ArrayList<String> filterByKeyword(ArrayList<String> originList, String keyword) {
        ArrayList<String> res = new ArrayList<>();
        // A null list or a null keyword gives an empty result, not an error.
        if (originList == null || keyword == null) {
            return res;
        }
        for (String name : originList) {
            if (name.toLowerCase().contains(keyword)) {
                res.add(name);
            }
        }
        return res;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Lowercased once here so that filterByKeyword can compare it directly against the
            // lowercased names.
            String keyword = searchBox.getText().toString().toLowerCase();
            SectionedAdapter adapter = (SectionedAdapter) listView.getAdapter();
            ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) adapter.sections.get("JS");
            ArrayAdapter<String> localJsAdapter = (ArrayAdapter<String>) adapter.sections.get("LocalJS");
            ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) adapter.sections.get("Group");
            ArrayAdapter<String> localGroupAdapter = (ArrayAdapter<String>) adapter.sections.get("LocalGroup");
            // Each section is cleared and then refilled from its full source list, so both
            // narrowing and widening the keyword work without keeping earlier results.
            jsAdapter.clear();
            jsAdapter.addAll(filterByKeyword(jsNames, keyword));

            localJsAdapter.clear();
            localJsAdapter.addAll(filterByKeyword(localJsNames, keyword));

            groupAdapter.clear();
            groupAdapter.addAll(filterByKeyword(groupNames, keyword));

            localGroupAdapter.clear();
            localGroupAdapter.addAll(filterByKeyword(localGroupNames, keyword));

            // One notify call after all four sections change redraws the combined list once.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onClick(View v) {
        // Only the clear button is handled; clicks on any other view do nothing.
        if (v.getId() == ResIds.clearBtn) {
            AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
            customizeDialog.setTitle("清空？");
            customizeDialog.setMessage("清空所有 Picasso Cache");
            customizeDialog.setPositiveButton("清空",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Clears the in-memory name lists and the JS and Group sections to
                            // match the emptied cache; the LocalJS and LocalGroup sections keep
                            // their entries.
                            PicassoCacheManager.INSTANCE.clearCache();
                            new CustomToast(DebugPicassoCacheActivity.this, "清除成功", -1).show();
                            jsNames.clear();
                            groupNames.clear();
                            SectionedAdapter adapter = (SectionedAdapter) listView.getAdapter();
                            ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) adapter.sections.get("JS");
                            ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) adapter.sections.get("Group");
                            jsAdapter.clear();
                            groupAdapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
            customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("dialog", "onClick: cancel");
                }
            });
            customizeDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.debugJsDetailLayout);

        PicassoCacheManager cacheManager = PicassoCacheManager.INSTANCE;
        // These assignments replace the field lists, so the receiver created below must be built
        // after them to share the same list objects.
        jsNames = cacheManager.getResourceNames();
        groupNames = cacheManager.getGroupNames();
        // Only the keys are copied; the maps themselves are not kept.
        localJsNames.addAll(cacheManager.getHashToJs().keySet());
        localGroupNames.addAll(cacheManager.getGroupIndex().keySet());

        SectionedAdapter adapter = new SectionedAdapter(this);
        // Each adapter wraps a copy, because ArrayAdapter.clear empties its backing list; passing
        // the source lists directly would let the search watcher erase them.
        adapter.addSection("JS", new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>(jsNames)));
        adapter.addSection("LocalJS", new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>(localJsNames)));
        adapter.addSection("Group", new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>(groupNames)));
        adapter.addSection("LocalGroup", new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>(localGroupNames)));

        searchBox = (EditText) findViewById(ResIds.searchEdit);
        // The watcher reads listView and its adapter, both assigned just below, each time the text
        // changes.
        searchBox.addTextChangedListener(searchWatcher);

        listView = (ListView) findViewById(ResIds.cacheList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionedAdapter adapter = (SectionedAdapter) listView.getAdapter();
                // The cast assumes the item at this position of the sectioned adapter is a name
                // string.
                String key = (String) adapter.getItem(position);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("picasso://debugpicassojsdetail"));
                intent.putExtra("name", key);
                intent.setPackage(getPackageName());
                // A name found in either JS list opens as "file"; any other name, including one
                // found in neither list, opens as "group".
                intent.putExtra("type", jsNames.contains(key) || localJsNames.contains(key)? "file" : "group");
                startActivity(intent);
            }
        });
        findViewById(ResIds.clearBtn).setOnClickListener(this);

        // Receives the current jsNames and groupNames objects, so the deletions it applies are
        // shared with the search filter here.
        deleteReceiver = new CacheDeleteReceiver(listView, jsNames, groupNames);
        IntentFilter intentFilter = new IntentFilter();
        // Matches the action that the detail screen broadcasts after a delete.
        intentFilter.addAction("delete_js");
        registerReceiver(deleteReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deleteReceiver);
    }
}
