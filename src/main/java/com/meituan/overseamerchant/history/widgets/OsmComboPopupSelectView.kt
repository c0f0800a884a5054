/*
 * Presents a dimmed overlay listing the names of SpuDetailDo items, with a tick and green text on
 * the selected row. It is shown either in place through setData or inside a PopupWindow below an
 * anchor through showAsDropDown. Each row reports its bound position through a forwarder in
 * PopupAdapter to ClickHandler, which records the index, notifies OnSelectListener, and then
 * either dismisses or moves the highlight, as setDismissOnSelect decides. Tapping the dimmed
 * background also dismisses, and PopupListener hears onShow and onDismiss as the view is shown and
 * hidden.
 */
package com.meituan.overseamerchant.history.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.util.DensityUtils
import com.meituan.overseamerchant.util.DividerDecoration
import com.meituan.overseamerchant.data.model.entity.SpuDetailDo
import java.util.ArrayList

/**
 * 套系弹窗
 */
class OsmComboPopupSelectView(context: Context
                              , attrs: AttributeSet?
                              , defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val recyclerView: RecyclerView
    private val adapter = PopupAdapter()
    /**
     * One handler serves both the background click and the row clicks.
     */
    private val clickHandler = ClickHandler()
    /**
     * Holds -1 until the first row click; only ClickHandler changes it.
     */
    private var selectedIndex: Int = -1
    private val spuList = ArrayList<SpuDetailDo>()
    private var selectListener: OnSelectListener? = null
    private var popupWindow: PopupWindow? = null
    private var popupListener: PopupListener? = null
    /**
     * When false, a row click keeps the list open and only moves the highlight.
     */
    private var dismissOnSelect = false

    init {
        inflate(context, R.layout.osm_verify_combo_popup_select_view, this)
        setBackgroundResource(R.color.black_alpha_40p)
        recyclerView = findViewById<RecyclerView>(R.id.rv_contents)
        // The list height is set to the screen width in pixels, whatever the item count.
        recyclerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context))
        // A click that reaches the overlay itself, outside the rows, dismisses.
        setOnClickListener(clickHandler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerDecoration(context, R.drawable.osm_divider))
        adapter.setItemClickListener(clickHandler)
    }

    /**
     * When a PopupWindow is showing, its dismiss listener also calls onDismiss, so listeners can
     * receive it twice.
     */
    fun dismiss() {
        visibility = View.GONE
        popupListener?.onDismiss()
        popupWindow?.dismiss()
    }

    fun setData(data: List<SpuDetailDo>?, initSelectedIndex: Int) {
        // The view becomes visible and onShow fires even when data is null; only non-null data
        // replaces the list.
        visibility = View.VISIBLE
        popupListener?.onShow()
        data?.let {
            spuList.clear()
            spuList.addAll(it)
            // setItems does not notify the adapter. updateSelection below reaches
            // notifyDataSetChanged through setSelectedIndex, and that call redraws the new rows.
            adapter.setItems(it)
            updateSelection(true, initSelectedIndex)
        }
    }

    fun showAsDropDown(data: List<SpuDetailDo>, initSelectedIndex: Int, anchor: View) {
        // A view can have only one parent, so it is detached from any layout before PopupWindow
        // hosts it.
        if (parent != null && parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
        setData(data, initSelectedIndex)
        val positions = IntArray(2)
        anchor.getLocationInWindow(positions)
        // The popup spans the screen width and the height below the anchor's bottom edge in window
        // coordinates. For a 1920px screen and an anchor at y = 300 with height 100, the height is
        // 1920 - 400 = 1520.
        popupWindow = PopupWindow(this, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context) - (positions[1] + anchor.height))
        // A new listener is attached to each popup, so closes that do not go through dismiss() are
        // also reported.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                popupListener?.onDismiss()
            }
        })
        // 0 turns off the popup's open and close animation.
        popupWindow?.animationStyle = 0
        popupWindow?.showAsDropDown(anchor)
        popupListener?.onShow()
    }

    fun setSelectListener(selectListener: OnSelectListener): OsmComboPopupSelectView {
        this.selectListener = selectListener
        return this
    }

    fun setPopupListener(listener: PopupListener): OsmComboPopupSelectView {
        this.popupListener = listener
        return this
    }

    fun setDismissOnSelect(dismissOnSelect: Boolean): OsmComboPopupSelectView {
        this.dismissOnSelect = dismissOnSelect
        return this
    }

    interface PopupListener {
        fun onShow()
        fun onDismiss()
    }

    class ContentHolder<out T: View>(val view: T) : RecyclerView.ViewHolder(view)

    class PopupAdapter : RecyclerView.Adapter<ContentHolder<OsmPopupContentView>>() {
        private var items: List<SpuDetailDo>? = arrayListOf()
        /**
         * -1 means no row is highlighted, since no position equals it.
         */
        private var selectedPosition = -1
        private var listener: OsmPopupContentView.OnItemClickListener? = null
        /**
         * Created once and given to every row, so rows created before setItemClickListener still
         * reach the listener that is current at click time.
         */
        private val itemClickForwarder: OsmPopupContentView.OnItemClickListener = object : OsmPopupContentView.OnItemClickListener {
            override fun onItemClick(index: Int) {
                if (getItemClickListener() != null) {
                    getItemClickListener()!!.onItemClick(index)
                }
            }
        }

        override fun onBindViewHolder(holder: ContentHolder<OsmPopupContentView>, position: Int) {
            // Storing the position in the tag makes a recycled row report the index it was last
            // bound to.
            holder.view.setIndex(position)
                    .setContent(items!!.get(position))
            // Goes to the overridden setSelected, which recolors the text and toggles the tick.
            holder.view.isSelected = (position == selectedPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentHolder<OsmPopupContentView> {
            val contentView = OsmPopupContentView(parent.context)
            contentView.setListener(itemClickForwarder)
            return ContentHolder(contentView)
        }

        override fun getItemCount(): Int {
            return if (items != null) items!!.size else 0
        }

        fun getItemClickListener(): OsmPopupContentView.OnItemClickListener? {
            return listener
        }

        fun setSelectedIndex(index: Int) {
            selectedPosition = index
            // Redraws all rows, so both the old and the new highlighted rows update.
            notifyDataSetChanged()
        }

        fun setItemClickListener(listener: OsmPopupContentView.OnItemClickListener): PopupAdapter {
            this.listener = listener
            return this
        }

        fun setItems(items: List<SpuDetailDo>) {
            this.items = items
        }

    }

    class OsmPopupContentView @JvmOverloads constructor(context: Context
                                                        , attrs: AttributeSet? = null
                                                        , defStyleAttr: Int = 0)
        : RelativeLayout(context, attrs, defStyleAttr) {
        private val tickView: ImageView
        private val contentView: TextView
        private var listener: OnItemClickListener? = null

        init {
            inflate(context, R.layout.osm_popup_content_view, this)
            // Each row fills the list width and wraps its height.
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            layoutParams = params
            setBackgroundResource(R.drawable.osm_bt_bg_white_selector)
            tickView = findViewById(R.id.iv_tick)
            contentView = findViewById(R.id.tv_content)
            // Long names stay on one line and are cut with an ellipsis at the end.
            contentView.maxLines = 1
            contentView.ellipsize = TextUtils.TruncateAt.END
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(getIndex())
                }
            })
        }

        fun setIndex(index: Int): OsmPopupContentView {
            this.tag = index
            return this
        }

        fun getIndex(): Int {
            // Returns -1 before the row is first bound, because the tag does not hold an Int yet.
            return ((this.tag as? Int) ?: -1)
        }

        fun setContent(content: SpuDetailDo): OsmPopupContentView {
            contentView.text = content.name
            return this
        }

        override fun setSelected(selected: Boolean) {
            if (selected) {
                contentView.setTextColor(resources.getColor(R.color.green_dark))
                tickView.visibility = View.VISIBLE
            } else {
                contentView.setTextColor(resources.getColor(R.color.black_33))
                // INVISIBLE rather than GONE keeps the tick's space in the layout.
                tickView.visibility = View.INVISIBLE
            }
        }

        fun setListener(listener: OnItemClickListener): OsmPopupContentView {
            this.listener = listener
            return this
        }

        public interface OnItemClickListener {
            fun onItemClick(index: Int)
        }
    }

    /**
     * A negative index only clears the highlight. Otherwise recyclerView.scrollToPosition(index) is
     * called only when the index is outside the first..last visible item positions.
     */
    private fun updateSelection(invoked: Boolean, index: Int) {
        adapter.setSelectedIndex(index)

        if ((index >= 0) && (recyclerView.layoutManager is LinearLayoutManager)) {
            val lm = recyclerView.layoutManager as LinearLayoutManager
            val firstVisible = lm.findFirstVisibleItemPosition()
            val lastVisible = lm.findLastVisibleItemPosition()
            // Both find methods return RecyclerView.NO_POSITION (-1) when nothing is laid out yet,
            // so any index >= 0 then counts as outside and triggers a scroll.
            if (!((index >= firstVisible) && (index <= lastVisible))) {
                recyclerView.scrollToPosition(index)
            }
        }
    }

    inner class ClickHandler : View.OnClickListener, OsmPopupContentView.OnItemClickListener {

        override fun onClick(v: View) {
            dismiss()
        }

        override fun onItemClick(index: Int) {
            selectedIndex = index
            // The listener hears the new index before the view is dismissed or the highlight
            // moves.
            selectListener?.onSelect(selectedIndex)
            if (dismissOnSelect) {
                dismiss()
            } else {
                updateSelection(false, selectedIndex)
            }
        }
    }

    public interface OnSelectListener {
        fun onSelect(selectedIndex: Int)
    }
}
