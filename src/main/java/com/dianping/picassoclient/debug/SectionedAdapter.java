/*
 * Combines several ListView adapters into one list in which each section is a header row followed
 * by that section's own rows. Sections sit in an insertion-ordered map and their titles in a
 * parallel ArrayAdapter, so the n-th map key and the n-th header entry line up. getCount, getItem,
 * getItemViewType and getView each walk the sections in that order. At each step they subtract the
 * section's size (its count plus one header) from the position until the position falls inside a
 * section. Header rows get view type 0 and are disabled.
 */
package com.dianping.picassoclient.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.dianping.picassoclient.LayoutIds;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter{

    public final ArrayAdapter<String> headerAdapter;

    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

    public SectionedAdapter(Context ctx) {
        headerAdapter = new ArrayAdapter<>(ctx, LayoutIds.debugCacheLayout);
    }

    /**
     * Appends the title to headerAdapter and stores the adapter under it. A title that is already
     * present replaces the adapter in the map but still appends a second header entry.
     */
    public void addSection(String title, Adapter adapter) {
        headerAdapter.add(title);
        sections.put(title, adapter);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // A header position returns the section title String itself, and a position past the
            // last section falls through to null.
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1; // Add the section header view type here

        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Types from 1 up are handed out in blocks of getViewTypeCount() per section, so a row's
        // type never collides with the header type 0. Example: section A has 2 types and section B
        // has 1; A's rows get 1 or 2 and B's rows get 3, which fits getViewTypeCount() of 1+2+1 =
        // 4.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return 0;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }

        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 0) are not clickable, and a position past the end gets -1 and counts
        // as enabled.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // sectionIndex is the title's index in headerAdapter, because addSection fills the map and
        // the header list in the same order.
        int sectionIndex = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return headerAdapter.getView(sectionIndex, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            position -= size;
            sectionIndex++;
        }

        return null;
    }
}
