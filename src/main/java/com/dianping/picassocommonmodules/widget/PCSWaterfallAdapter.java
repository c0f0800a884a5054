/*
 * Feeds a staggered-grid RecyclerView from a WaterfallModel whose item models are fetched from the
 * JS page in batches through the view method getItems and cached in the PicassoWaterfallView found
 * by model.viewId. Adapter positions hold an optional header slot (when headerHeight > 0),
 * itemCount item slots and an optional footer slot; getItemViewType and onBindViewHolder both
 * subtract the header slot before reading items. A cache miss during type lookup or binding
 * triggers a fetch that can block the calling thread. updateModel swaps the model and notifies
 * only the range after the unchanged prefix, and sectionNames and sectionSizes back the
 * SectionIndexer methods.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.dianping.jscore.SimpleSettableFuture;
import com.dianping.jscore.Value;
import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.GroupModel;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.model.PicassoValue;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.views.PicassoWaterfallView;
import com.dianping.picassocontroller.jse.JsSyncState;
import com.dianping.picassocontroller.vc.PicassoPage;

import java.util.ArrayList;

import org.json.JSONObject;

public class PCSWaterfallAdapter extends RecyclerView.Adapter<PCSWaterfallAdapter.ViewHolder2> implements SectionIndexer {
    private static final String TAG = PCSWaterfallAdapter.class.getSimpleName();
    private final PicassoPage viewController;
    private WaterfallModel model;
    /**
     * Maps an index into sectionTitles to the index of that section in model.sectionNames, since
     * empty names are skipped.
     */
    private SparseIntArray sectionPositions = new SparseIntArray();
    private ArrayList<String> sectionTitles = new ArrayList<>();

    /**
     * Seeds the cache with the models already present in model.items at positions 0 onward; if the
     * waterfall view cannot be found yet, getCachedItem returns a throwaway array and these puts
     * are lost.
     */
    public PCSWaterfallAdapter(PicassoPage viewController, WaterfallModel model) {
        this.viewController = viewController;
        this.model = model;
        pushToItemCache(model.items, 0);
        dealSectionIndex();
    }

    /**
     * Wraps one JS view-method call; future is set only when the task is posted to the JS thread,
     * so the posting thread can wait on the result.
     */
    private class ModelFetchTask implements Runnable {
        SimpleSettableFuture<PicassoModel[]> future;
        String action;
        JSONObject args;

        ModelFetchTask(String action, JSONObject args) {
            this.action = action;
            this.args = args;
        }

        /**
         * Calls the view method, decodes the returned value into an array of models and prepares
         * each one; if preparing left the page dirty, it clears the flag and fetches again. A
         * decode failure is logged and yields an empty array.
         */
        PicassoModel[] fetchModels() {
            PicassoModel[] ret = null;
            try {
                Value value = viewController.callViewMethod(model.viewId, action, args);
                PicassoValue pv = new PicassoValue(value);
                ret = pv.array(PicassoModel.PICASSO_DECODER);
                for (PicassoModel e : ret) {
                    viewController.prepareModel(e);
                }
                if (viewController.isDirty()) {
                    viewController.clearDirty();
                    ret = fetchModels();
                }
            } catch (ArchiveException e) {
                e.printStackTrace();
            } finally {
                if (ret == null) {
                    ret = new PicassoModel[0];
                }
            }
            return ret;
        }

        /**
         * Setting the future in finally releases the waiting thread even when the fetch throws,
         * and nulling it afterwards keeps it from being set twice.
         */
        public void run() {
            PicassoModel[] ret = null;
            try {
                ret = fetchModels();
            } finally {
                if (future != null) {
                    future.set(ret);
                    future = null;
                }
            }
        }
    }

    /**
     * Slot count for any model, not only the current one, so updateModel can size the old model
     * too: headerHeight 44, a footer and itemCount 10 give 12.
     */
    private int countItems(WaterfallModel model) {
        int count = model.headerHeight > 0 ? 1 : 0;
        if (model.footer != null) {
            count++;
        }

        return count + model.itemCount;
    }

    /**
     * Removing the listener after it fires keeps later footer binds from requesting more items
     * until the view gets a new listener.
     */
    private void clearOnLoadMoreListener() {
        View loadView = viewController.findChildView(model.viewId);
        if (loadView instanceof PicassoWaterfallView) {
            ((PicassoWaterfallView) loadView).setOnLoadMoreListener(null);
        }
    }

    /**
     * Rebuilds both section tables from sectionNames; for ["A", "", "B"] the titles are [A, B] and
     * the positions map 0 to 0 and 1 to 2.
     */
    private void dealSectionIndex() {
        sectionTitles.clear();
        sectionPositions.clear();
        if (model.sectionNames == null) {
            return;
        }
        int size = model.sectionNames.length;
        for (int i = 0; i < size; i++) {
            String sectionName = model.sectionNames[i];
            if (TextUtils.isEmpty(sectionName)) {
                continue;
            }
            sectionTitles.add(sectionName);
            sectionPositions.append(sectionTitles.size() - 1, i);
        }
    }

    private PicassoWaterfallView.OnLoadMoreListener getOnLoadMoreListener() {
        View waterfallView = viewController.findChildView(model.viewId);
        if (waterfallView instanceof PicassoWaterfallView) {
            return ((PicassoWaterfallView) waterfallView).getOnLoadMoreListener();
        }
        return null;
    }

    /**
     * Inverse of positionToSection: sectionVec holds an offset within a section and the section
     * index. Each earlier section adds its size plus one title slot; with sizes [3, 4], {-1, 1}
     * gives -1 + 1 + 4 = 4, the title slot of section 1.
     */
    private int sectionToPosition(int[] sectionVec) {
        int position = 0;
        if (model.sectionSizes == null || model.sectionSizes.length == 0) {
            position = sectionVec[0] + 1;
        } else {
            position = sectionVec[0] + 1;
            for (int i = 0; i < sectionVec[1]; i++) {
                position += model.sectionSizes[i] + 1;
            }
        }
        return position;
    }

    /**
     * The cache belongs to the waterfall view, so it is looked up on every call; without that view
     * an empty, unattached array is returned.
     */
    @NonNull
    private SparseArray<PicassoModel> getCachedItem() {
        View waterfallView = viewController.findChildView(model.viewId);
        if (waterfallView == null || !(waterfallView instanceof PicassoWaterfallView)) {
            return new SparseArray<>();
        }
        return ((PicassoWaterfallView) waterfallView).getCachedItems();
    }

    private PicassoModel getItemModel(int position) {
        return getItemModel(position, model.prefetchLength, false);
    }

    /**
     * On a miss, or when forced, fetches a batch of prefetch models starting at position. If
     * position + 1 is already cached the batch instead ends at position: prefetch 15 and position
     * 20 give startPosition 6 and index 14, models[14] being position 20. The whole batch is then
     * cached from startPosition; a short or null batch leaves the result null.
     */
    private PicassoModel getItemModel(int position, int prefetch, boolean forceReload) {
        PicassoModel itemModel = getCachedItem().get(position);
        if (forceReload || itemModel == null) {
            int startPosition = position;
            int indexInSectionArray = 0;
            if (getCachedItem().get(position + 1) != null) {
                // the next item is already cached, so fetch a batch that ends at this position
                startPosition = Math.max(0, position - prefetch + 1);
                indexInSectionArray = position - startPosition + 1 - 1;
            }
            // The batch start is converted to an offset within its section before being sent to
            // the page.
            int[] sectionVec = positionToSection(startPosition);
            PicassoModel[] models = getSectionItemModel(sectionVec[0], sectionVec[1], prefetch);
            if (models != null && models.length > indexInSectionArray) {
                itemModel = models[indexInSectionArray];
            }
            pushToItemCache(models, startPosition);
        }
        return itemModel;
    }

    /**
     * Sends start, length and section to getItems. When the JS context is in sync state the fetch
     * runs on the current thread; otherwise the task is posted to the JS thread and this thread
     * waits up to 1000 ms, returning null on timeout or error.
     */
    private PicassoModel[] getSectionItemModel(int start, int section, int length) {
        JSONObject argsJstation = new JSONBuilder()
                .put("start", start)
                .put("length", length)
                .put("section", section)
                .toJSONObject();
        ModelFetchTask task = new ModelFetchTask("getItems", argsJstation);
        PicassoModel[] ret = null;
        if (JsSyncState.from(viewController.getContext()).isSync()) {
            task.future = null;
            ret = task.fetchModels();
        } else {
            @SuppressWarnings("unchecked")
            SimpleSettableFuture<PicassoModel[]> future = task.future = new SimpleSettableFuture();
            viewController.runOnJsThread(task);
            try {
                ret = future.get(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Only GroupModel instances are rendered; anything else just logs. A zero width inherits the
     * waterfall's width, the host id is copied from the waterfall model, and the wrapper
     * registered for model.type refreshes the container.
     */
    private void bindModel(ViewHolder2 holder, PicassoModel model, int position) {
        if (model == null || model.isNull() || !(model instanceof GroupModel)) {
            Log.e(TAG, "Render NullView in position:" + holder.getAdapterPosition());
        } else {
            if (model.getViewParams().width == 0) {
                model.getViewParams().width = this.model.getViewParams().width;
            }
            model.hostId = this.model.hostId;
            BaseViewWrapper wrapper = PicassoViewMap.getViewWrapper(model.type);
            if (wrapper != null) {
                wrapper.refreshView(holder.container, model, viewController.getHostView());
            }
        }
    }

    /**
     * Counts leading items treated as unchanged between two models. A footer present in only one
     * gives 0. The first item is skipped when both are zero-sized, otherwise it needs a
     * non-negative key equal on both sides; later items are compared by viewId and the first
     * mismatch index is returned. For viewIds [a, b, c] against [a, b, d] with matching first keys
     * the result is 2.
     */
    private int commonPrefixLength(WaterfallModel a, WaterfallModel b) {
        if (a == null || b == null || a.items == null || b.items == null) {
            return 0;
        }
        if (a.footer != null && b.footer == null) {
            return 0;
        }
        if (a.footer == null && b.footer != null) {
            return 0;
        }
        int length = Math.min(a.items.length, b.items.length);
        for (int i = 0; i < length; i++) {
            if (i == 0 && (a.items[0].width == 0 && a.items[0].height == 0) &&
                    (b.items[0].width == 0 && b.items[0].height == 0)) {
                continue; // a zero-sized first item on both sides is not compared
            } else if (i == 0 && (a.items[i].key < 0 || a.items[i].key != b.items[i].key)) {
                return 0;
            } else if (i != 0 && (!a.items[i].viewId.equals(b.items[i].viewId))) {
                return i;
            }
        }
        return length;
    }

    /**
     * Stores models at consecutive positions from start, overwriting any cached entries there;
     * null or empty input changes nothing.
     */
    private void pushToItemCache(PicassoModel[] models, int start) {
        if (models == null || models.length == 0) {
            return;
        }
        for (int i = 0; i < models.length; i++) {
            getCachedItem().put(start + i, models[i]);
        }
    }

    /**
     * Returns {offset within section, section}. Each section spans its size plus one title slot,
     * and the title slot maps to offset -1: with sizes [3, 4], position 4 gives {-1, 1} and
     * position 6 gives {1, 1}. position must be below the total slot count, or the loop reads past
     * sectionSizes.
     */
    public int[] positionToSection(int position) {
        if (model.sectionSizes == null || model.sectionSizes.length == 0) {
            return new int[]{position, 0};
        } else {
            int section = 0;
            int sectionEnd = model.sectionSizes[0] + 1;
            while (position >= sectionEnd) { // 一个section里面有sectionSize + 1个元素，这里1是指section title。
                ++section;
                sectionEnd = sectionEnd + model.sectionSizes[section] + 1;
            }
            return new int[]{position + model.sectionSizes[section] - sectionEnd, section};
        }
    }

    /**
     * Compares by reference, so only the exact instance held in model.items matches; the cache is
     * seeded with those instances, which lets cached lookups match too.
     */
    public boolean isFirstModel(PicassoModel model) {
        if (this.model.items == null) {
            return false;
        }
        return this.model.items[0] == model;
    }


    /**
     * Same slot count as countItems, computed on the current model.
     */
    @Keep
    @Override
    public int getItemCount() {
        int count = model.headerHeight > 0 ? 1 : 0;
        if (model.footer != null) {
            count++;
        }
        return count + model.itemCount;
    }

    // view types: 65533 header, 65535 footer, 65534 null item
    @Keep
    @Override
    public int getItemViewType(int position) {
        if (model.headerHeight > 0 && position == 0) {
            return 65533;
        }
        if (model.headerHeight > 0) {
            position--;
        }
        // After the header shift, the slot just past the items is the footer; getItemCount only
        // includes it when a footer is set.
        if (position == model.itemCount) {
            return 65535;
        } else if (position < model.itemCount) {
            // May fetch from the page on a cache miss, so asking for a view type can block. A
            // WaterfallItemModel supplies its own type, a missing or null model gets the null type
            // and any other model type 0.
            PicassoModel itemModel = getItemModel(position);
            if (itemModel != null && itemModel instanceof WaterfallItemModel) {
                return ((WaterfallItemModel) itemModel).viewType;
            } else if (itemModel == null || itemModel.isNull()) {
                return 65534;
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Keep
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Offset -1 makes sectionToPosition land on the section's title slot; an unknown
        // sectionIndex reads 0 from the SparseIntArray and so maps to section 0.
        return sectionToPosition(new int[]{-1, sectionPositions.get(sectionIndex)});
    }

    @Keep
    @Override
    public int getSectionForPosition(int position) {
        int[] sectionVec = positionToSection(position);
        return sectionVec[1];
    }

    @Keep
    @Override
    public String[] getSections() {
        String[] sections = new String[sectionTitles.size()];
        sectionTitles.toArray(sections);
        return sections;
    }

    public void refreshItems() {
        // Marks every item slot after the header as changed, leaving the header and footer alone.
        notifyItemRangeChanged(model.headerHeight > 0 ? 1 : 0, model.itemCount);
    }

    @UiThread
    public void updateModel(WaterfallModel nextModel, WaterfallModel oldModel) {
        // The model must be replaced before the cache and section tables are rebuilt, because
        // those helpers read this.model. The common prefix then limits which slots are reported:
        // with 10 old slots, 14 new and 6 unchanged, slots 6 to 9 are changed and 10 to 13
        // inserted; equal counts with no common prefix fall back to a full refresh.
        model = nextModel;
        dealSectionIndex();
        pushToItemCache(model.items, 0);
        int oldItemCount = countItems(oldModel);
        int nextItemCount = countItems(nextModel);
        int sameItemCount = commonPrefixLength(oldModel, nextModel);
        if (oldItemCount == nextItemCount) {
            if (sameItemCount <= 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeChanged(sameItemCount, oldItemCount - sameItemCount);
            }
        } else {
            if (nextItemCount > oldItemCount) {
                notifyItemRangeChanged(sameItemCount, oldItemCount - sameItemCount);
                notifyItemRangeInserted(oldItemCount, nextItemCount - oldItemCount);
            } else {
                notifyItemRangeChanged(sameItemCount, nextItemCount - sameItemCount);
                notifyItemRangeRemoved(nextItemCount, oldItemCount - nextItemCount);
            }
        }
    }

    @Keep
    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {
        // The view type is read with the unshifted adapter position, and only afterwards is the
        // header slot subtracted for item lookups.
        int viewType = getItemViewType(position);
        if (model.headerHeight > 0) {
            position--;
        }
        PicassoModel itemModel = null;
        if (viewType == 65533) {
            // The header spans all columns with headerHeight converted from dp; it binds no model,
            // hence the early return.
            if (holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
                params.setFullSpan(true);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, model.headerHeight);
                holder.container.setLayoutParams(params);
            }
            return;
        } else if (viewType == 65535) {
            itemModel = model.footer;
            // Reaching the footer fires load-more once and then clears the listener.
            PicassoWaterfallView.OnLoadMoreListener listener = getOnLoadMoreListener();
            if (listener != null) {
                listener.onLoadMore();
                clearOnLoadMoreListener();
            }

            if (holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
                params.setFullSpan(true);
            }
        } else if (viewType == 65534) {
            // Clears whatever a recycled holder showed before.
            holder.container.removeAllViews();
            if (holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
                params.setFullSpan(true);
            }
        } else if (position < model.itemCount) {
            itemModel = getItemModel(position);
            if (holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Only the first item spans every column; others take one column.
                if (!isFirstModel(itemModel)) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams()).setFullSpan(false);
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams()).setFullSpan(true);
                }
            }
        }
        // For the footer this binds model.footer; for the null type itemModel stays null and
        // bindModel only logs.
        bindModel(holder, itemModel, position);
        if (viewType != 65535 && viewType != 65534 &&
                itemModel != null && !itemModel.isNull() && (itemModel instanceof GroupModel) && itemModel.height > 0 &&
                holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The first item gets its own height in dp; other items add footerSpacing to theirs.
            if (isFirstModel(itemModel)) {
                params.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.height);
            } else {
                params.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.height + model.footerSpacing);
            }
            holder.container.setLayoutParams(params);
        }
        // A first item with height 0 is kept at 1 pixel tall and full width.
        if (viewType != 65535 && viewType != 65534 &&
                itemModel != null && !itemModel.isNull() && (itemModel instanceof GroupModel) && isFirstModel(itemModel) &&
                itemModel.height == 0 &&
                holder.container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 1;
            holder.container.setLayoutParams(params);
        }
    }

    @Keep
    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same kind of container with 0 by 0 staggered-grid params;
        // sizing happens on bind.
        PicassoGroupView v = new PicassoGroupView(parent.getContext());
        v.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(new ViewGroup.MarginLayoutParams(0, 0)));
        return new ViewHolder2(v);
    }

    /**
     * Holds the container that wrappers render into; its constructor is private, so only this
     * adapter creates holders.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private FrameLayout container;

        private ViewHolder2(FrameLayout v) {
            super(v);
            container = v;
        }
    }
}
