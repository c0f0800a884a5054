/*
 * Shows a two-level picker in a PopupWindow placed under an anchor view: a RecyclerView of group
 * names and a RecyclerView of the items in the displayed group, over a translucent backdrop.
 * Callers pass an ordered group list, a map from group name to items, and an ArrayList of
 * CityPoiIndex selections. The popup keeps that list and edits it in place, so the caller, the
 * content adapter and the save label all share one object. Clicks on titles, items and the root
 * all reach one SelectionHandler, which updates selection state and then either refreshes both
 * adapters through updateContent or starts closing. Showing and hiding run as paired alpha and
 * slide animations held in animatorSet and guarded by the showing and hiding flags; the window is
 * dismissed at the end of the hide animation, which then fires PopupListener.onDismiss.
 */
package com.meituan.overseamerchant.home.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.util.ArrayMap
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.ext.setVisible
import com.meituan.overseamerchant.data.CityPoiIndex
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.utils.DisplayUtils
import com.meituan.overseamerchant.utils.DividerItemDecoration

/**
 * 两级选择弹窗：左侧分组列表，右侧分组内的条目列表
 */
class SelectPopup @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {


    /**
     * Group-name list; its adapter's selectedIndex marks the group whose items are shown.
     */
    private val titleList: RecyclerView

    /**
     * Item list for the displayed group; items whose CityPoiIndex is in selections show a tick.
     */
    private val contentList: RecyclerView
    /**
     * Panel holding both lists; it slides in and out while the root view fades.
     */
    private val container: RelativeLayout
    /**
     * Save button, shown only in multi-select mode; its label carries the selection count.
     */
    private val saveText: TextView

    /**
     * Created on the first showPopup that reaches it and reused afterward, so its height comes
     * from that first call's anchor position.
     */
    private var popupWindow: PopupWindow? = null

    private val titleAdapter = TitleAdapter()

    private val contentAdapter = ContentAdapter()

    /**
     * Maps each group name to its items; a missing or null entry displays as an empty list.
     */
    private var groupData: Map<String, List<String>?> = ArrayMap()

    /**
     * Group names in display order; a group's position here is the cityIndex stored in
     * CityPoiIndex.
     */
    private var groupList: List<String> = ArrayList()

    /**
     * The caller's list, held by reference and changed in place on clicks; the same object goes to
     * ContentAdapter and to SelectListener.
     */
    private var selections: ArrayList<CityPoiIndex> = ArrayList()
    /**
     * Last chosen group and item positions, -1 when none; updateData seeds them from the first
     * selection and keeps earlier values when selections is empty.
     */
    private var selectedGroup = -1
    private var selectedItem = -1

    private var multiSelect: Boolean = false

    /**
     * When true, an item click goes to dismissIfShowing instead of refreshing the lists.
     */
    private var autoClose: Boolean = false

    private var selectListener: SelectListener? = null

    private var popupListener: PopupListener? = null

    /**
     * The running show or hide set, null once it ends; each new animation cancels it first.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Set at animation start and both cleared at animation end; hidePopup returns early while
     * hiding, showPopupAnimated while showing.
     */
    private var hiding: Boolean = false

    private var showing: Boolean = false

    /**
     * Queried by dismissIfShowing to decide whether closing is allowed.
     */
    private val selectionSource: CityPoiRepositoryImpl

    init {

        View.inflate(context, R.layout.osm_popup_select_view, this)

        // Translucent backdrop covering the popup area below the anchor.
        setBackgroundResource(R.color.black_alpha_40p)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        titleList = findViewById(R.id.rv_titles)
        contentList = findViewById(R.id.rv_contents)
        container = findViewById(R.id.container)

        // Panel height equals the screen width, which is also the slide distance used by the
        // animations, so the panel starts fully above its final place.
        container.layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DisplayUtils.getScreenWidth(context))

        saveText = findViewById(R.id.mer_save_text)

        // One handler serves title clicks, item clicks and root clicks; taps reaching the root
        // outside the children call dismissIfShowing.
        val handler = SelectionHandler()
        setOnClickListener(handler)

        titleList.layoutManager = LinearLayoutManager(context)
        contentList.layoutManager = LinearLayoutManager(context)
        contentList.adapter = contentAdapter
        contentList.addItemDecoration(DividerItemDecoration(context, R.drawable.osm_divider))
        titleList.adapter = titleAdapter

        contentAdapter.setClickListener(handler)
        titleAdapter.setClickListener(handler)

        selectionSource = DataSourceProvider.getRepository()
    }


    /**
     * Puts this view in the PopupWindow below anchor, loads data and starts the show animation; if
     * the window is already open it only reloads data before animating.
     */
    private fun showPopup(selections: ArrayList<CityPoiIndex>,
                          anchor: View,
                          offsetTop: Int,
                          groupList: List<String>,
                          data: Map<String, List<String>?>?) {

        this.selections = selections

        // A PopupWindow content view must not already have a parent, so any earlier parent is
        // detached first.
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }

        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val top: Int
        // Int.MIN_VALUE means no offset, so the top goes to the anchor's bottom. Example: anchor
        // top 300 in the window and height 120 give top 420; offsetTop 50 gives 350.
        if (offsetTop != Int.MIN_VALUE) {
            top = location[1] + offsetTop
        } else {
            top = location[1] + anchor.height
        }
        if (popupWindow == null) {
            // Width is the screen width and height runs from top to the screen bottom;
            // animationStyle 0 turns off window animations so only this view's animators run.
            popupWindow = PopupWindow(this, DisplayUtils.getScreenWidth(context),
                    DisplayUtils.getScreenHeight(context) - top).apply {
                animationStyle = 0
            }
            popupWindow?.setOnDismissListener { onPopupDismissed() }
        }
        if (popupWindow != null && popupWindow!!.isShowing) {
            updateData(groupList, data, selections)
        } else {
            // showAtLocation needs the anchor attached to a window; without a token nothing is
            // shown, though selections has already been replaced.
            if (anchor.windowToken == null) {
                return
            }

            popupWindow?.showAtLocation(anchor, Gravity.START or Gravity.TOP, 0, top)
            // Kept invisible while data binds and the panel moves to its start offset, so no frame
            // shows the panel resting before the slide.
            visibility = View.INVISIBLE

            updateData(groupList, data, selections)
            container.translationY = -DisplayUtils.getScreenWidth(context).toFloat()
            visibility = View.VISIBLE
        }
        // Also runs when the window was already open; a hide in progress is cancelled and reversed
        // from the current alpha.
        showPopupAnimated()
    }

    /**
     * Called from the PopupWindow's dismiss listener.
     */
    private fun onPopupDismissed() {
        if (popupListener != null) {
            popupListener!!.onDismiss()
        }
    }

    /**
     * Fades the root to 0 and slides the panel up by the screen width, then sets GONE and
     * dismisses the window when the set ends. Duration scales with the current alpha: alpha 1
     * gives 200 ms, and alpha 0.3 after an interrupted show gives 60 ms.
     */
    private fun hidePopup() {
        if (hiding) return
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        val duration = (200 * alpha).toInt()
        val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f).let {
            it.duration = duration.toLong()
            it.interpolator = AccelerateInterpolator()
            it
        }
        val translationAnimator = ObjectAnimator.ofFloat(container,
                View.TRANSLATION_Y,
                container.translationY,
                -DisplayUtils.getScreenWidth(context).toFloat()).let {
            it.duration = duration.toLong()
            it.interpolator = AccelerateInterpolator()
            it
        }

        animatorSet = AnimatorSet().apply {
            playTogether(translationAnimator, alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    // Dismissing here triggers onPopupDismissed and so PopupListener.onDismiss.
                    visibility = View.GONE
                    if (popupWindow != null && popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }

                    animatorSet = null
                    hiding = false
                    showing = hiding
                }

                override fun onAnimationStart(animation: Animator) {
                    hiding = true
                    showing = false
                }
            })
        }
        animatorSet!!.start()
    }

    /**
     * Fades the root to 1 and slides the panel to translation 0. Duration is 200 × (1 − alpha):
     * after a completed hide alpha is 0, giving 200 ms; when alpha is already 1, as before any
     * hide, duration is 0 and the set jumps to its end values.
     */
    private fun showPopupAnimated() {
        if (showing) return
        if (animatorSet != null) {
            // Listeners are removed before cancel so the cancelled hide's end callback does not
            // set GONE and dismiss the window being reopened.
            animatorSet!!.removeAllListeners()
            animatorSet!!.cancel()
        }
        val duration = (200 * (1 - alpha)).toInt()
        val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f).let {
            it.duration = duration.toLong()
            it.interpolator = AccelerateDecelerateInterpolator()
            it
        }
        val translationAnimator = ObjectAnimator.ofFloat(container,
                View.TRANSLATION_Y, container.translationY, 0f).let {
            it.duration = duration.toLong()
            it.interpolator = AccelerateDecelerateInterpolator()
            it
        }

        animatorSet = AnimatorSet().apply {
            playTogether(alphaAnimator, translationAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    this@SelectPopup.visibility = View.VISIBLE
                    showing = true
                    hiding = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Fires whenever a show set ends; both flags reset so later show or hide calls
                    // are accepted.
                    popupListener?.onShow()
                    animatorSet = null
                    showing = false
                    hiding = showing
                }
            })
        }
        animatorSet!!.start()
    }

    /**
     * Stores the new lists and chosen positions, then rebinds everything including titles; with
     * null data nothing is rebound.
     */
    private fun updateData(groupList: List<String>,
                           data: Map<String, List<String>?>?,
                           selections: ArrayList<CityPoiIndex>) {
        if (data == null) return
        this.groupData = data
        this.groupList = groupList
        // Only the first selection positions the view; in multi mode later entries still get ticks
        // through ContentAdapter.selections.
        if (selections.isNotEmpty()) {
            selectedGroup = selections[0].cityIndex
            selectedItem = selections[0].poiIndex
        }
        updateContent(true, selectedGroup, selectedItem)
    }

    /**
     * Binds the item list for group, highlights group in the titles and scrolls to item when it is
     * not fully visible. resetTitles is true only from updateData; clicks keep the current title
     * list.
     */
    private fun updateContent(resetTitles: Boolean, group: Int, item: Int) {
        if (resetTitles) {
            titleAdapter.titles = groupList
        }
        // An out-of-range group such as -1, or a name absent from groupData, yields an empty item
        // list.
        contentAdapter.setGroup(group, groupList.getOrNull(group)?.let { groupData[it] } ?: ArrayList())
        // setGroup and the titles assignment do not notify; the selectedIndex and selections
        // setters call notifyDataSetChanged, so they must run after the data they cover is set.
        titleAdapter.selectedIndex = group
        contentAdapter.selections = selections
        val layoutManager = contentList.layoutManager

        // Example: with items 0–7 fully visible, item 10 scrolls and item 3 does not. Before
        // layout both finders return RecyclerView.NO_POSITION (-1), so any item ≥ 0 is scrolled
        // to.
        if (item >= 0 && layoutManager is LinearLayoutManager) {

            val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

            if (item < firstCompletelyVisibleItemPosition || item > lastCompletelyVisibleItemPosition) {
                contentList.scrollToPosition(item)
            }
        }

        // The count covers selections across all groups, not just the displayed one.
        saveText.text = "选择并保存（" + selections.size + "）"
    }

    /**
     * Reports the whole shared selections list, whatever view was clicked.
     */
    private fun  notifySelect(listener:SelectListener,v: View) {
        listener.onSelect(this@SelectPopup.selections)
    }

    /**
     * Posts the work so the anchor has been laid out before its position is read; with a null
     * anchor nothing happens.
     */
    @JvmOverloads
    fun show(groupList: List<String>, data: Map<String, List<String>?>,
             selections: ArrayList<CityPoiIndex>,
             anchor: View? = null,
             offsetTop: Int = Int.MIN_VALUE) {
        anchor?.post { //确保View已测量
            showPopup(selections, anchor, offsetTop, groupList, data)
        }
    }

    /**
     * Single mode keeps the square panel; multi mode lets it fill the popup height and passes
     * multiSelect to setVisible on the save button.
     */
    fun setMulti(multi: Boolean) {
        multiSelect = multi
        container.layoutParams =
                if (!multi)
                    LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            DisplayUtils.getScreenWidth(context))
                else
                    LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT)
        saveText.setVisible(multiSelect)
    }


    /**
     * The listener gets single-mode picks directly from onContentClick, and multi-mode picks only
     * when the save button is tapped.
     */
    fun setOnSelectClickListener(l:SelectListener){
        selectListener = l
        saveText.setOnClickListener {
            notifySelect(l, it)
        }
    }

    /**
     * Starts the hide only if PoiSelectionHelper.isValid accepts the repository's current
     * selection and the window is open; otherwise the popup stays.
     */
    fun dismissIfShowing() {
        val valid = PoiSelectionHelper.isValid(selectionSource.getSelection())
        if (!valid) return

        val popupWindow = this.popupWindow
        if (popupWindow != null && popupWindow.isShowing) {
            hidePopup()
        }
    }

    /**
     * Returns this so setup calls can be chained.
     */
    fun setAutoClose(autoClose: Boolean): SelectPopup {
        this.autoClose = autoClose
        return this
    }

    fun setPopupListener(l: PopupListener): SelectPopup {
        popupListener = l
        return this
    }

    interface SelectListener {
        /**
         * 回调选中的索引，需要自行更新，Popup不维护列表
         * 下次显示需要将上次选中传回才能正确回显
         * @param selections 选中的COUNTRY-POI索引集合
         */
        fun onSelect(selections: ArrayList<CityPoiIndex>)
    }

    interface PopupListener {
        /**
         * 显示动画完成时回调
         */
        fun onShow()

        /**
         * 消失时回调
         */
        fun onDismiss()
    }

    /**
     * Routes clicks from title rows, item rows and the root into the popup's selection state.
     */
    inner class SelectionHandler :
            TitleView.TitleClickListener,
            ContentView.ContentClickListener,
            View.OnClickListener {

        override fun onContentClick(index: Int) {
            // Uses the group currently shown, which may differ from the last chosen one after a
            // title click. Example: with group 1 item 2 chosen, opening group 3 and tapping item 0
            // sets selectedGroup 3 and selectedItem 0.
            selectedGroup = titleAdapter.selectedIndex
            selectedItem = index

            if (multiSelect) {
                // Multi mode toggles the pair; contains and remove match through CityPoiIndex
                // equality.
                if (selections.contains(CityPoiIndex(selectedGroup, selectedItem))) {
                    selections.remove(CityPoiIndex(selectedGroup, selectedItem))
                } else {
                    selections.add(CityPoiIndex(selectedGroup, selectedItem))
                }
            } else {
                // Single mode replaces the list's contents and reports at once.
                selections.clear()
                selections.add(CityPoiIndex(selectedGroup, selectedItem))
                selectListener?.onSelect(selections)
            }

            // With autoClose the lists are not refreshed before the hide starts.
            if (autoClose) {
                dismissIfShowing()
            } else {
                updateContent(false, selectedGroup, selectedItem)
            }
        }

        override fun onTitleClick(index: Int) {
            // Keeps the remembered item only when returning to the chosen group, so updateContent
            // scrolls there; other groups pass -1. A title click does not change selectedGroup.
            val item = if (index == selectedGroup) selectedItem else -1
            updateContent(false, index, item)
        }

        override fun onClick(v: View) {
            dismissIfShowing()
        }
    }

    /**
     * Binds group names; the highlighted row is selectedIndex, and setting it redraws every row.
     */
    class TitleAdapter : RecyclerView.Adapter<ViewHolder<TitleView>>() {

        private var titleClickListener: TitleView.TitleClickListener? = null

        /**
         * Has no notifying setter; updateContent's following selectedIndex assignment does the
         * redraw.
         */
        var titles: List<String> = ArrayList()

        var selectedIndex: Int = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * One forwarder shared by all rows, so a listener set later through setClickListener still
         * reaches rows created earlier.
         */
        private val itemClickHandler = object : TitleView.TitleClickListener {
            override fun onTitleClick(index: Int) {
                titleClickListener?.onTitleClick(index)
            }
        }

        fun setClickListener(listener: TitleView.TitleClickListener): TitleAdapter {
            titleClickListener = listener
            return this
        }

        override fun onBindViewHolder(holder: ViewHolder<TitleView>, position: Int) {
            // The position is stored as the tag and read at click time, so a recycled row reports
            // its current position.
            holder.view.setIndex(position).setText(titles[position])
            holder.view.isSelected = position == selectedIndex
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TitleView> {
            val context = parent.context
            return ViewHolder(TitleView(context).setListener(itemClickHandler))
        }

        override fun getItemCount(): Int {
            return titles.size
        }
    }

    /**
     * Binds the displayed group's items and ticks those whose (groupIndex, position) pair is in
     * selections.
     */
    class ContentAdapter : RecyclerView.Adapter<ViewHolder<ContentView>>() {

        private var items: List<String> = ArrayList()

        var selections: ArrayList<CityPoiIndex> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private var contentClickListener: ContentView.ContentClickListener? = null

        /**
         * Group position of the displayed items, combined with each row position to build the
         * CityPoiIndex checked when binding.
         */
        private var groupIndex: Int = -1

        private val itemClickHandler = object : ContentView.ContentClickListener {
            override fun onContentClick(index: Int) {
                contentClickListener?.onContentClick(index)
            }
        }

        /**
         * No notify here; updateContent follows with the selections setter, which redraws.
         */
        fun setGroup(group: Int, data: List<String>) {
            groupIndex = group
            this.items = data
        }

        fun setClickListener(listener: ContentView.ContentClickListener): ContentAdapter {
            contentClickListener = listener
            return this
        }

        override fun onBindViewHolder(holder: ViewHolder<ContentView>, position: Int) {
            holder.view.setIndex(position).setContent(items[position])
            holder.view.isSelected = selections.contains(CityPoiIndex(groupIndex, position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<ContentView> {
            val context = parent.context
            return ViewHolder(ContentView(context).setListener(itemClickHandler))
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }


    /**
     * Typed holder so the adapters reach TitleView or ContentView without casts.
     */
    class ViewHolder<out T : View>(val view: T) : RecyclerView.ViewHolder(view)

    /**
     * One-line centred group label, 45dp high, ellipsized at the end.
     */
    class TitleView @JvmOverloads constructor(
            context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
    ) : AppCompatTextView(context, attrs, defStyle) {

        private var listener: TitleClickListener? = null

        init {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(context, 45f))
            setTextColor(context.resources.getColor(R.color.black_33))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            background = null

            setOnClickListener {
                listener?.onTitleClick(getIndex())
            }
        }

        fun getIndex(): Int {
            // Returns -1 when no Int tag has been set, as before the first bind.
            return tag as? Int ?: -1
        }

        fun setIndex(index: Int): TitleView {
            tag = index
            return this
        }

        fun setListener(listener: TitleClickListener): TitleView {
            this.listener = listener
            return this
        }

        /**
         * Applies the selected look directly: green text with the selector background, or dark
         * text with no background.
         */
        override fun setSelected(selected: Boolean) {
            val bg: Drawable?
            if (selected) {
                setTextColor(resources.getColor(R.color.green_dark))
                bg = resources.getDrawable(R.drawable.osm_bt_bg_white_selector)
            } else {
                setTextColor(resources.getColor(R.color.black_33))
                bg = null
            }
            background = bg
        }

        interface TitleClickListener {
            fun onTitleClick(index: Int)
        }

    }

    /**
     * Item row with a label and a tick icon taken from the inflated layout.
     */
    class ContentView @JvmOverloads constructor(
            context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
    ) : RelativeLayout(context, attrs, defStyle) {

        private val tickIcon: ImageView

        private val label: TextView

        private var listener: ContentClickListener? = null

        init {
            View.inflate(context, R.layout.osm_popup_content_view, this)

            layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundResource(R.drawable.osm_bt_bg_white_selector)

            tickIcon = findViewById(R.id.iv_tick)
            label = findViewById(R.id.tv_content)

            setOnClickListener {
                // ContentAdapter sets the listener when it creates the view, so the non-null
                // assertion holds for rows it makes.
                listener!!.onContentClick(getIndex())
            }
        }

        fun setContent(content: String): ContentView {
            label.text = content
            return this
        }

        fun getIndex(): Int {
            return tag as? Int ?: -1
        }

        fun setIndex(index: Int): ContentView {
            tag = index
            return this
        }

        fun setListener(listener: ContentClickListener): ContentView {
            this.listener = listener
            return this
        }

        /**
         * Selected rows show green text and the tick; other rows use dark text, and INVISIBLE
         * keeps the tick's space.
         */
        override fun setSelected(selected: Boolean) {
            if (selected) {
                label.setTextColor(resources.getColor(R.color.green_dark))
                tickIcon.visibility = View.VISIBLE
            } else {
                label.setTextColor(resources.getColor(R.color.black_33))
                tickIcon.visibility = View.INVISIBLE
            }
        }

        interface ContentClickListener {
            fun onContentClick(index: Int)
        }

    }

}
