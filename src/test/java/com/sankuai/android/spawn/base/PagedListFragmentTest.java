package com.sankuai.android.spawn.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.android.spawn.task.LocationPagerLoader;
import com.sankuai.model.ResponseLoader;
import com.sankuai.model.pager.PageableHandler;
import com.sankuai.model.pager.Pager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paged list: the first page binds with a load-more row; loading the next page binds both and drops the row. */
@RunWith(RobolectricTestRunner.class)
public class PagedListFragmentTest {

    /** A full page of 50 words, more than the screen shows, then a last page of one. */
    static class WordPages implements PageableHandler<List<String>> {
        private int page;

        @Override
        public List<String> load(ResponseLoader.Source source) {
            if (page > 1) {
                return Collections.emptyList();
            }
            List<String> words = new ArrayList<>();
            for (int i = 0; i < (page == 0 ? 50 : 1); i++) {
                words.add("word " + page + "." + i);
            }
            return words;
        }

        @Override
        public void setCurrentPage(int page) {
            this.page = page;
        }

        @Override
        public int getCurrentPage() {
            return page;
        }

        @Override
        public void setPageSize(int pageSize) {
        }

        @Override
        public List<String> handleResponse(HttpResponse response) {
            return null;
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public boolean isLocalFirst() {
            return false;
        }

        @Override
        public HttpUriRequest createRequest() {
            return null;
        }
    }

    /** Loads as the favourites list does: its own loader from onActivityCreated. */
    public static class WordsFragment extends PagedListFragment<List<String>, String> {
        @Override
        public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            getLoaderManager().initLoader(100, null, this);
        }

        @Override
        protected LocationPagerLoader<List<String>> createDataLoader(Pager<List<String>> pager) {
            return new LocationPagerLoader<>(getActivity(), null, null, false, pager);
        }

        @Override
        protected Pager<List<String>> createPager(boolean refresh) {
            return new Pager<>(new WordPages(), ResponseLoader.Source.NET, 50);
        }

        @Override
        protected List<String> convertData(List<String> data) {
            return data;
        }

        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new BaseListAdapter<String>(getActivity()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = new TextView(context);
                    view.setText(getItem(position));
                    return view;
                }
            };
        }

        @Override
        protected void bindItems(List<String> data) {
            ((BaseListAdapter<String>) getContentAdapter()).setItems(data);
        }
    }

    private static void awaitCount(WordsFragment fragment, int count) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fragment.getContentAdapter() != null && fragment.getContentAdapter().getCount() == count) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void pagesLoadOneAfterAnother() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WordsFragment fragment = new WordsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        awaitCount(fragment, 50);
        assertEquals(50, fragment.getContentAdapter().getCount());
        assertEquals(1, fragment.getContentListView().getFooterViewsCount());

        fragment.loadNextPage();
        awaitCount(fragment, 51);
        assertEquals(51, fragment.getContentAdapter().getCount());
        assertEquals(0, fragment.getContentListView().getFooterViewsCount());
    }
}
