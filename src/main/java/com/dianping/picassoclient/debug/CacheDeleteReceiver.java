/*
 * Keeps the debug cache list in step with deletions: on each broadcast it drops the named entry
 * from the shared name list and refills the matching list section.
 */
package com.dianping.picassoclient.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

class CacheDeleteReceiver extends BroadcastReceiver {

    ListView listView;
    /**
     * These are the same list objects the cache activity holds, so a removal here is also seen by
     * its search filter and its click handling.
     */
    ArrayList<String> jsNames;
    ArrayList<String> groupNames;

    public CacheDeleteReceiver(ListView listView, ArrayList<String> jsNames, ArrayList<String> groupNames) {
        this.listView = listView;
        this.jsNames = jsNames;
        this.groupNames = groupNames;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("notify", "onReceive: " + intent.getStringExtra("name"));
        String name = intent.getStringExtra("name");
        String type = intent.getStringExtra("type");

        SectionedAdapter adapter = (SectionedAdapter) listView.getAdapter();
        ArrayAdapter<String> jsAdapter;
        ArrayList<String> source;
        // Any type other than "js" is treated as a group; the detail screen sends "js" for files
        // and "group" for groups.
        if (type.equals("js")) {
            jsAdapter = (ArrayAdapter<String>) adapter.sections.get("JS");
            // Removes the first equal element; an unknown name leaves the list unchanged, but the
            // section is still rebuilt.
            jsNames.remove(name);
            jsAdapter.clear();
            source = new ArrayList<>(jsNames);
        } else {
            jsAdapter = (ArrayAdapter<String>) adapter.sections.get("Group");
            groupNames.remove(name);
            jsAdapter.clear();
            source = new ArrayList<>(groupNames);
        }

        // Refills the section with every remaining name, whatever search keyword is currently
        // typed.
        jsAdapter.addAll(source);
        adapter.notifyDataSetChanged();
    }
}
