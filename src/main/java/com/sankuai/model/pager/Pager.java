package com.sankuai.model.pager;

import com.sankuai.model.Request;
import com.sankuai.model.ResponseLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list page by page through a PageableHandler and keeps what it has loaded so far. A page
 * size below 1 asks for everything at once, so there is no further page.
 */
public class Pager<D> {
    private final PageableHandler<D> handler;
    private final ResponseLoader.Source source;
    private final int pageSize;
    private int page;
    private int start;
    private boolean hasMore = true;
    private D data;

    public Pager(PageableHandler<D> handler, ResponseLoader.Source source, int pageSize) {
        this.handler = handler;
        this.source = source;
        this.pageSize = pageSize;
        handler.setPageSize(pageSize);
    }

    /** Loads the next page and returns it; getData() then holds every page loaded. */
    @SuppressWarnings("unchecked")
    public D loadNext() throws IOException {
        handler.setCurrentPage(page);
        D next = handler.load(source);
        int count = next instanceof List ? ((List<?>) next).size() : 0;
        if (next instanceof List) {
            if (data == null) {
                data = (D) new ArrayList<Object>((List<Object>) next);
            } else {
                ((List<Object>) data).addAll((List<Object>) next);
            }
        } else if (next != null) {
            data = next;
        }
        page++;
        start += count;
        hasMore = pageSize > 0 && count >= pageSize;
        return next;
    }

    public D getData() {
        return data;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Offset of the page that the next load fetches; 0 before the first page. */
    public int getStart() {
        return start;
    }

    public Request.Source getSource() {
        return source == ResponseLoader.Source.LOCAL ? Request.Source.LOCAL : Request.Source.NET;
    }
}
