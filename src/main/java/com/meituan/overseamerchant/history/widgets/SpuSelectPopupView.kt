/*
 * Shows a dimmed full-screen overlay with a list for picking one SpuDetailDo. It can sit in a
 * layout, where showItems and dismiss only toggle visibility, or it can be hosted in a PopupWindow
 * below an anchor through showAtAnchor. Items pass from showItems into SpuListAdapter, which
 * builds SpuItemView rows. A row click sends the row's tag index through the adapter to
 * ItemClickHandler, which records the index and notifies OnSelectListener. It then either
 * dismisses (autoClose) or highlights the row and scrolls to it. A click on the dimmed area
 * outside the list also dismisses.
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
import com.meituan.overseamerchant.data.model.entity.SpuDetailDo
import com.meituan.overseamerchant.utils.DisplayUtils
import com.meituan.overseamerchant.utils.DividerItemDecoration
import java.util.ArrayList
import kotlin.jvm.JvmOverloads

/**
 * The secondary constructors fill in a null attributeSet and a defStyle of 0, then delegate here.
 */
class SpuSelectPopupView(context: Context, attributeSet: AttributeSet?,
                         defStyle: Int) : FrameLayout(context, attributeSet, defStyle) {

    private val adapter: SpuListAdapter = SpuListAdapter()
    /**
     * One handler serves both as the row-click listener of the adapter and as the click listener
     * of the dimmed background.
     */
    private val itemClickHandler: ItemClickHandler = ItemClickHandler()
    /**
     * Stays null until showAtAnchor runs. Embedded use never creates it, so dismiss then only
     * hides the view.
     */
    private var popupWindow: PopupWindow? = null
    private var autoClose: Boolean = false
    private var selectListener: OnSelectListener? = null
    private var visibilityListener: VisibilityListener? = null
    /**
     * Starts at -1, meaning nothing is selected. Only row clicks change it; showItems passes its
     * index straight to the adapter.
     */
    private var selectedIndex: Int = -1
    /**
     * A private copy of the shown list, while the adapter keeps the caller's list reference.
     */
    private val items: ArrayList<SpuDetailDo> = ArrayList<SpuDetailDo>()
    private val recyclerView: RecyclerView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        View.inflate(context, R.layout.osm_verify_combo_popup_select_view, this)
        setBackgroundResource(R.color.black_alpha_40p)
        recyclerView = findViewById<RecyclerView>(R.id.rv_contents)
        // The list height is forced to the screen width in pixels. The rest of the frame shows the
        // translucent black background, which acts as the tap-to-close area.
        recyclerView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.getScreenWidth(context).toInt())
        setOnClickListener(itemClickHandler)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SpuSelectPopupView.adapter
            addItemDecoration(DividerItemDecoration(context, R.drawable.osm_divider))
        }
        adapter.setOnItemClickListener(itemClickHandler)
    }

    /**
     * Setting selectedPosition rebinds every row. The list scrolls only when the target is not
     * fully visible: with rows 3..9 fully visible, index 12 scrolls and index 5 does not. A
     * negative index clears the highlight without scrolling.
     */
    private fun selectAndScroll(fistTime: Boolean, index: Int) {
        adapter.selectedPosition = index
        val lm: RecyclerView.LayoutManager? = recyclerView.layoutManager
        if (index >= 0 && lm is LinearLayoutManager) {
            val tailItem: Int = lm.findLastCompletelyVisibleItemPosition()
            val headItem: kotlin.Int = lm.findFirstCompletelyVisibleItemPosition()
            if (index < headItem || index > tailItem) {
                recyclerView.scrollToPosition(index)
            }
        }
    }

    /**
     * The listener gets onDismiss exactly once. It comes through the popup's dismiss listener when
     * a popup is showing, and directly otherwise.
     */
    fun dismiss() {
        visibility = View.GONE
        val window = popupWindow
        if (window != null && window.isShowing) window.dismiss() else visibilityListener?.onDismiss()
    }

    /**
     * This setter and the next two return this so calls can be chained.
     */
    fun setAutoClose(autoClose: Boolean): SpuSelectPopupView {
        this.autoClose = autoClose
        return this
    }

    fun setSelectListener(l: OnSelectListener): SpuSelectPopupView {
        selectListener = l
        return this
    }

    fun setVisibilityListener(l: VisibilityListener): SpuSelectPopupView {
        this.visibilityListener = l
        return this
    }

    /**
     * onShow fires even when items is null. In that case the list keeps its previous contents and
     * selection.
     */
    fun showItems(items: List<SpuDetailDo>?, selectedIndex: Int) {
        visibility = View.VISIBLE
        visibilityListener?.onShow()
        items?.let {
            this.items.clear()
            this.items.addAll(it)
            adapter.setItems(it)
            selectAndScroll(true, selectedIndex)
        }

    }

    /**
     * The view is removed from any current parent first, because the PopupWindow needs a content
     * view without a parent. Popup height is the screen height minus the anchor's bottom edge in
     * window coordinates: for a 1920 px screen with an anchor at y=200 and 100 px high, it is
     * 1620.
     */
    fun showAtAnchor(data: List<SpuDetailDo>, selectedIndex: Int, anchor: View) {
        (parent as? ViewGroup)?.removeView(this)
        showItems(data, selectedIndex)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        popupWindow = PopupWindow(this@SpuSelectPopupView, DisplayUtils.getScreenWidth(context).toInt(),
                DisplayUtils.getScreenHeight(context) - (location[1] + anchor.height))
        // Reports every dismissal of the hosted popup, including those made through
        // dismiss().
        popupWindow?.setOnDismissListener { visibilityListener?.onDismiss() }
        // A style of 0 makes the popup appear and vanish without animation.
        popupWindow?.animationStyle = 0
        popupWindow?.showAsDropDown(anchor)
    }

    inner class ItemClickHandler : SpuItemView.ItemClickListener, View.OnClickListener {
        /**
         * The index always comes from the tag of the clicked row.
         */
        override fun onIndexSelected(index: Int) {
            selectedIndex = index
            selectListener?.onSelected(selectedIndex)
            if (autoClose)
                dismiss()
            else selectAndScroll(false, selectedIndex)
        }

        override fun onClick(v: View) {
            dismiss()
        }
    }

    class SpuListAdapter : RecyclerView.Adapter<ContentViewHolder<SpuItemView>>() {

        /**
         * setItems stores the given reference without copying and without notifying. The new rows
         * appear only when selectedPosition is set afterwards, as selectAndScroll does.
         */
        private var items: List<SpuDetailDo>? = ArrayList<SpuDetailDo>()
        var selectedPosition = -1
            set(value) {
                // Every change rebinds all rows, so each row re-evaluates whether it is the
                // selected one.
                field = value
                notifyDataSetChanged()
            }
        var itemClickListener: SpuItemView.ItemClickListener? = null
            private set
        /**
         * Each row gets this fixed forwarder when it is created. Rows therefore reach whatever
         * itemClickListener is current, even one set after the rows were created.
         */
        private var innerClickListener: SpuItemView.ItemClickListener = object : SpuItemView.ItemClickListener {
            override fun onIndexSelected(index: Int) {
                itemClickListener?.onIndexSelected(index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder<SpuItemView> {
            val view = SpuItemView(parent.context).setClickListener(innerClickListener)
            return ContentViewHolder(view)
        }

        fun setItems(data: List<SpuDetailDo>) {
            this.items = data
        }

        fun setOnItemClickListener(l: SpuItemView.ItemClickListener): SpuListAdapter {
            itemClickListener = l
            return this
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: ContentViewHolder<SpuItemView>, position: Int) {
            // The tag index is set before binding, so clicks report the position. items!! cannot
            // fail here, because getItemCount returns 0 when items is null.
            holder.view.setIndex(position).bind(items!![position])
            holder.view.isSelected = position == selectedPosition
        }


    }


    class SpuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
        private var clickListener: ItemClickListener? = null
        private val tickView: ImageView
        private val contentView: TextView

        init {
            View.inflate(context, R.layout.osm_popup_content_view, this)
            // RecyclerView.LayoutParams is used because the row is added directly to the
            // RecyclerView.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundResource(R.drawable.osm_bt_bg_white_selector)
            tickView = findViewById(R.id.iv_tick)
            contentView = findViewById(R.id.tv_content)
            with(contentView) {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            setOnClickListener {
                // Reports -1 if setIndex was never called.
                clickListener?.onIndexSelected((getIndex()))
            }
        }

        fun bind(content: SpuDetailDo): SpuItemView {
            // For example, title "Tea" with spuId 123 shows "Tea (ID: 123)", while spuId 0 shows
            // just "Tea".
            if(content.spuId != 0)
                contentView.text = content.spuTitle + " (ID: " + content.spuId + ")"
            else contentView.text = content.spuTitle
            return this
        }

        fun setIndex(index: Int): SpuItemView {
            tag = index
            return this
        }

        fun setClickListener(listener: ItemClickListener): SpuItemView {
            clickListener = listener
            return this
        }

        fun getIndex(): Int {
            return (tag as? Int) ?: -1
        }

        /**
         * super is not called, so the view's own selected state and selector background stay
         * unchanged. Only the text colour and the tick show the selection.
         */
        override fun setSelected(selected: Boolean) {
            if (selected) {
                contentView.setTextColor(resources.getColor(R.color.green_dark))
                tickView.visibility = View.VISIBLE
            } else {
                contentView.setTextColor(resources.getColor(R.color.black_33))
                // INVISIBLE rather than GONE keeps the tick's space, so the text does not shift
                // between states.
                tickView.visibility = View.INVISIBLE
            }
        }

        interface ItemClickListener {
            fun onIndexSelected(index: Int)
        }
    }

    /**
     * Gives the adapter typed access to the row view it created.
     */
    class ContentViewHolder<T : View>(var view: T) : RecyclerView.ViewHolder(view)

    interface VisibilityListener {
        fun onShow()
        fun onDismiss()
    }

    interface OnSelectListener {
        fun onSelected(index: Int)
    }
}
