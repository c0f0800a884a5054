package com.dianping.parrot.kit.album.collection;

import android.content.Context;
import android.os.Bundle;

import com.dianping.parrot.kit.album.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The pictures picked to send, in the order they were picked; kept across a restart of the
 * chat screen.
 */
public class SelectedItemCollection {
    private static final String STATE_SELECTION = "state_selection";
    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List<Item> saved = savedInstanceState.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                items = new LinkedHashSet<>(saved);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
    }

    public boolean add(Item item) {
        return items.add(item);
    }

    public boolean remove(Item item) {
        return items.remove(item);
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }
}
