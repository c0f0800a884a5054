/*
 * Shows a dimmed, full-width popup that slides down below an anchor view and lets the user pick
 * items from string lists grouped under titles. show() places this view in a PopupWindow and binds
 * data through updateData and bindSelection, which fill the title adapter and the content adapter
 * for the shown group. Taps come back through ItemClickHandler, which edits the shared selections
 * list and then reports it, rebinds or dismisses. animateIn and animateOut share one AnimatorSet
 * and the showing/hiding flags, so a new animation cancels the running one and continues from the
 * current alpha and offset.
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
import com.meituan.overseamerchant.util.DensityUtils
import com.meituan.overseamerchant.util.DividerDecoration
import com.meituan.overseamerchant.base.util.ViewUtils
import com.meituan.overseamerchant.data.CityPoiChecker
import com.meituan.overseamerchant.data.ItemSelection
import com.meituan.overseamerchant.data.repository.CityPoiRepository
import com.meituan.overseamerchant.data.repository.RepositoryProvider

internal class OsmPopupSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Holds the one show or hide animation in progress; each animation's end callback sets it back
     * to null.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Maps a group title to its item labels; bindSelection finds a group's items through the title
     * at groupList[group].
     */
    private var groupData: Map<String, List<String>> = ArrayMap<String, List<String>>()

    private var groupList: List<String> = ArrayList<String>()

    /**
     * After show() this is the caller's own list, not a copy, so the toggles and clears made on
     * item taps change that list, and the content adapter reads the same object.
     */
    private var selections: ArrayList<ItemSelection> = ArrayList<ItemSelection>()

    private val titleAdapter = TitleAdapter()

    private val contentAdapter = ContentAdapter()

    private val contentList: RecyclerView

    /**
     * The committed selection, taken from the first entry passed to show() or set by an item tap,
     * with -1 meaning none. Tapping a title only browses another group and leaves these unchanged.
     */
    private var selectedGroupIndex = -1
    private var selectedItemIndex = -1

    private var popupWindow: PopupWindow? = null
    private var selectListener: OnSelectListener? = null
    private var visibilityListener: VisibilityListener? = null
    /**
     * When true, an item tap closes the popup instead of rebinding the lists.
     */
    private var dismissOnSelect = false


    private val container: RelativeLayout // content container, slid in and out by translationY
    private val saveText: TextView
    /**
     * In multi mode taps toggle entries and the result is reported only from the save text; in
     * single mode each tap reports at once.
     */
    private var multi = false

    private val dataStore: CityPoiRepository

    /**
     * true only while the hide animation runs; a repeated dismiss then returns without restarting
     * it.
     */
    private var hiding = false

    /**
     * true only while the show animation runs; animateIn returns at once while it is set.
     */
    private var showing = false

    init {
        inflate(context, R.layout.osm_popup_select_view, this)
        setBackgroundResource(R.color.black_alpha_40p)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val titleList = findViewById<RecyclerView>(R.id.rv_titles)
        contentList = findViewById(R.id.rv_contents)
        container = findViewById(R.id.container)
        // In single mode the container is as tall as the screen is wide, the same distance
        // animateOut slides it upward, so it ends fully above the popup's top edge.
        container.layoutParams = container.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = DensityUtils.getScreenWidth(context) }
        saveText = findViewById(R.id.mer_save_text)

        val clickListener = ItemClickHandler()
        // A tap on the dimmed backdrop around the container closes the popup.
        this.setOnClickListener(clickListener)

        titleList.layoutManager = LinearLayoutManager(context)
        titleList.adapter = titleAdapter

        contentList.layoutManager = LinearLayoutManager(context)
        contentList.adapter = contentAdapter

        val divider = DividerDecoration(context, R.drawable.osm_divider)
        contentList.addItemDecoration(divider)

        // One handler receives backdrop, title and item taps, so all of them change the same
        // selection state.
        contentAdapter.setContentListener(clickListener)
        titleAdapter.setTitleListener(clickListener)

        dataStore = RepositoryProvider.DataStoreProvider.get()
    }


    /**
     * Single mode uses a square container (screen width by screen width); multi mode fills the
     * popup's height so the save text fits.
     */
    fun setMulti(value: Boolean) {
        multi = value
        if (!multi) {
            container.layoutParams = container.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = DensityUtils.getScreenWidth(context) }
        } else {
            container.layoutParams = container.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        //多选状态下 显示 保存按钮
        ViewUtils.setVisible(saveText, multi)
    }

    /**
     * Returns without doing anything unless CityPoiChecker.check accepts the repository's current
     * city and the window is showing. Otherwise it plays the out animation, and the window is
     * dismissed only when that animation ends.
     */
    fun dismiss() {
        if (!CityPoiChecker.check(dataStore.getCity())) {
            return
        }
        if (popupWindow == null || !popupWindow!!.isShowing) {
            return
        }
        animateOut()
    }

    /**
     * Shows the popup below the anchor and displays the given data.
     */
    fun show(groups: List<String>, contents: Map<String, List<String>>, selection: ArrayList<ItemSelection>, anchor: View?, offset: Int) {
        if (anchor != null) {
            // The work is posted so that it runs after the anchor is laid out, when its height and
            // position in the window are known.
            anchor.post {
                selections = selection
                val parent = parent
                if (parent is ViewGroup) {
                    // PopupWindow takes this view as its content, and a view can have only one
                    // parent, so it is first removed from any earlier parent.
                    parent.removeView(this@OsmPopupSelectView)
                }
                val tmp = IntArray(2)
                anchor.getLocationInWindow(tmp)
                // Int.MIN_VALUE marks "no offset": with the anchor's top at 300 and height 120,
                // yOffset is 420; with offset 50 it is 350.
                val yOffset = if (offset != Int.MIN_VALUE) tmp[1] + offset else tmp[1] + anchor.height
                if (popupWindow == null) {
                    // The window is built only on the first call. Its height comes from that
                    // call's yOffset (screen height 1920 minus 420 gives 1500), and later calls
                    // reuse it.
                    popupWindow = PopupWindow(this@OsmPopupSelectView, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context) - yOffset)
                    popupWindow!!.animationStyle = 0
                    popupWindow!!.setOnDismissListener { visibilityListener?.onDismissed() }
                }
                // If the window is already open, the data is rebound and the in animation is
                // replayed; animateIn returns at once while a show animation is still running.
                if (popupWindow!!.isShowing) {
                    updateData(groups, contents, selection)
                    animateIn()
                } else if (anchor.windowToken != null) {
                    popupWindow!!.showAtLocation(anchor, Gravity.START or Gravity.TOP, 0, yOffset)
                    // Hide the view until the data is bound
                    this@OsmPopupSelectView.visibility = INVISIBLE
                    updateData(groups, contents, selection)
                    // The container starts one screen width above its resting place with alpha 0,
                    // so animateIn slides it down and fades it in from there.
                    container.translationY = -DensityUtils.getScreenWidth(context).toFloat()
                    this@OsmPopupSelectView.alpha = 0f
                    this@OsmPopupSelectView.visibility = VISIBLE
                    animateIn()
                }
            }
        }
    }


    /**
     * Fades this view to alpha 1 while sliding the container to translationY 0. Both start from
     * the current values, so calling it during a hide reverses the motion smoothly. When it ends,
     * it calls onShown and clears the shared animator and flags.
     */
    private fun animateIn() {
        if (showing){
            return
        }
        // The old set's listeners are removed before cancelling, so its onAnimationEnd does not
        // run; the new set's onAnimationStart resets the flags.
        if (animatorSet != null) {
            animatorSet!!.removeAllListeners()
            animatorSet!!.cancel()
        }

        // Scale the duration by the alpha still to fade in
        val duration: Long = (200 * (1 - alpha)).toLong()
        // Fade in the popup background
        val outAlphaAnim = ObjectAnimator.ofFloat<View>(this,
                View.ALPHA,
                *floatArrayOf(alpha, 1.0f))
        outAlphaAnim.duration = duration
        outAlphaAnim.interpolator = AccelerateDecelerateInterpolator()

        // Slide in the popup container
        val slideAnim = ObjectAnimator.ofFloat<View>(container,
                View.TRANSLATION_Y,
                *floatArrayOf(container.translationY, 0.0f))
        slideAnim.duration = duration
        slideAnim.interpolator = AccelerateDecelerateInterpolator()
        animatorSet = AnimatorSet()
        animatorSet!!.playTogether(outAlphaAnim, slideAnim)
        animatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                this@OsmPopupSelectView.visibility = VISIBLE
                showing = true
                hiding = false
            }

            override fun onAnimationEnd(animation: Animator) {
                if (visibilityListener != null){
                    visibilityListener!!.onShown()
                }
                animatorSet = null
                showing = false
                hiding = false
            }
        })
        animatorSet!!.start()
    }

    /**
     * Fades this view to alpha 0 with an accelerating curve while the container slides up by one
     * screen width. The end callback hides the view and dismisses the window.
     */
    private fun animateOut() {
        if (hiding) {
            return
        }
        if (animatorSet != null) {
            // The listeners are kept here, so the cancelled set's end callback still runs and
            // clears the flags before this set's start callback sets hiding.
            animatorSet!!.cancel()
        }

        // Scale the duration by the current alpha
        val duration: Long = (200 * alpha).toLong()

        // Fade out the popup background
        val alphaAnim = ObjectAnimator.ofFloat<View>(this, View.ALPHA,
                *floatArrayOf(alpha, 0.0f))
        alphaAnim.duration = duration
        alphaAnim.interpolator = AccelerateInterpolator()

        // Slide out the popup container
        val slideAnim = ObjectAnimator.ofFloat<View>(container,
                View.TRANSLATION_Y,
                *floatArrayOf(container.translationY,
                        -DensityUtils.getScreenWidth(context).toFloat()))
        slideAnim.duration = duration
        slideAnim.interpolator = AccelerateInterpolator()
        animatorSet = AnimatorSet()
        animatorSet!!.playTogether(slideAnim, alphaAnim)
        animatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                hiding = true
                showing = false
            }

            override fun onAnimationEnd(animation: Animator) {
                this@OsmPopupSelectView.visibility = GONE
                if (popupWindow != null && popupWindow!!.isShowing) {
                    // Dismissing the window runs the dismiss listener set in show(), which calls
                    // onDismissed.
                    popupWindow!!.dismiss()
                }
                animatorSet = null
                hiding = false
                showing = false
            }
        })
        animatorSet!!.start()
    }

    /**
     * Null contents leave all state untouched. Otherwise the titles and groups are replaced and
     * the lists are rebuilt with the titles refreshed.
     */
    private fun updateData(groups: List<String>, contents: Map<String, List<String>>?, selection: ArrayList<ItemSelection>) {
        if (contents != null) {
            groupData = contents
            groupList = groups
            // Only the first entry decides which group and item are shown, even in multi mode. An
            // empty list keeps the indices from the previous show.
            if (!selection.isEmpty()) {
                selectedGroupIndex = selection[0].groupIndex
                selectedItemIndex = selection[0].itemIndex
            }
            bindSelection(true, selectedGroupIndex, selectedItemIndex)
        }
    }

    fun setOnSelectClickListener(listener: OnSelectListener) {
        selectListener = listener
        saveText.setOnClickListener { listener.onSelect(selections) }
    }

    fun setVisibilityListener(listener: VisibilityListener): OsmPopupSelectView {
        visibilityListener = listener
        return this
    }

    fun setDismissOnSelect(value: Boolean): OsmPopupSelectView {
        dismissOnSelect = value
        return this
    }

    /**
     * Shows group `group` in the title list and its items in the content list, marks the selected
     * entries, and scrolls `item` into view. `update` also replaces the titles, which the tap
     * handlers skip because the titles do not change there.
     */
    private fun bindSelection(update: Boolean, group: Int, item: Int) {
        if (update) {
            // setTitles does not notify by itself; the notify from setSelectedIndex below redraws
            // the titles.
            titleAdapter.setTitles(groupList)
        }
        // A group outside groupList (-1 before any selection, or an empty list) or with no entry in
        // groupData shows an empty list.
        contentAdapter.setGroup(group, groupList.getOrNull(group)?.let { groupData[it] } ?: ArrayList<String>())
        titleAdapter.setSelectedIndex(group)
        // setGroup does not notify, so this call, placed after it, is what redraws the content
        // list with the new group.
        contentAdapter.setSelections(selections)
        // make sure that selected content item is visible, if not, scroll to it
        val lm = contentList.layoutManager
        // An item of -1 skips the scroll, as happens when a title tap switches to a group other
        // than the committed one.
        if (item >= 0 && lm is LinearLayoutManager) {
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            // The visible range still belongs to the previous layout, because the notify above has
            // not been laid out yet.
            if (item < first || item > last) {
                contentList.scrollToPosition(item)
            }
        }
        // The save label shows the current number of selections.
        saveText.text = "选择并保存（" + selections.size + "）"
    }


    /**
     * Sends the three kinds of tap into the outer view's state. Title taps only change which group
     * is shown, and item taps commit a selection.
     */
    inner class ItemClickHandler : View.OnClickListener, OsmPopupContentView.OnContentClickListener, OsmPopupTitleView.OnTitleClickListener {

        override fun onClick(v: View) {
            dismiss()
        }

        override fun onTitleClick(index: Int) {
            if (index == selectedGroupIndex) {
                // Going back to the committed group scrolls to its selected item; any other group
                // is shown without scrolling.
                bindSelection(false, index, selectedItemIndex)
            } else {
                bindSelection(false, index, -1)
            }
        }

        override fun onContentClick(index: Int) {
            // The group comes from the title being viewed, not the last committed one, so a tap
            // commits that group together with the tapped row.
            selectedGroupIndex = titleAdapter.getSelectedIndex()
            selectedItemIndex = index
            if (multi) {
                // contains and remove compare by ItemSelection equality, so a second tap on the
                // same group and row removes the entry again.
                if (selections.contains(ItemSelection(selectedGroupIndex, selectedItemIndex))) {
                    selections.remove(ItemSelection(selectedGroupIndex, selectedItemIndex))
                } else {
                    selections.add(ItemSelection(selectedGroupIndex, selectedItemIndex))
                }
            } else {
                // Single mode keeps exactly one entry and reports it right away. Multi mode
                // reports only through the save text.
                selections.clear()
                selections.add(ItemSelection(selectedGroupIndex, selectedItemIndex))
                selectListener?.onSelect(selections)
            }
            if (dismissOnSelect) {
                dismiss()
            } else {
                bindSelection(false, selectedGroupIndex, selectedItemIndex)
            }
        }
    }


    interface OnSelectListener {
        fun onSelect(select: ArrayList<ItemSelection>)
    }

    /**
     * Shows the items of one group; a row is marked when the selections contain its group and
     * position.
     */
    class ContentAdapter : RecyclerView.Adapter<HolderView<OsmPopupContentView>>() {
        private var selections: ArrayList<ItemSelection> = ArrayList<ItemSelection>()
        private var groupIndex = -1
        private var contents: List<String> = ArrayList<String>()
        private var contentListener: OsmPopupContentView.OnContentClickListener? = null
        private val itemListener = object : OsmPopupContentView.OnContentClickListener {
            override fun onContentClick(index: Int) {
                contentListener?.onContentClick(index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderView<OsmPopupContentView> {
            val context = parent.context
            val view = OsmPopupContentView(context).setListener(itemListener)
            return HolderView(view)
        }

        override fun onBindViewHolder(holder: HolderView<OsmPopupContentView>, position: Int) {
            holder.view.setIndex(position).setContent(contents[position])
            holder.view.isSelected = selections.contains(ItemSelection(groupIndex, position))
        }

        override fun getItemCount(): Int {
            return contents.size
        }

        fun setSelections(selections: ArrayList<ItemSelection>) {
            this.selections = selections
            notifyDataSetChanged()
        }

        fun setContentListener(listener: OsmPopupContentView.OnContentClickListener): ContentAdapter {
            contentListener = listener
            return this
        }

        /**
         * This only stores the new values. Callers must follow it with setSelections or a notify,
         * as bindSelection does, before the list changes.
         */
        fun setGroup(index: Int, data: List<String>) {
            groupIndex = index
            contents = data
        }
    }

    /**
     * Shows the group titles and marks the one at selectedIndex; -1 marks none.
     */
    class TitleAdapter : RecyclerView.Adapter<HolderView<OsmPopupTitleView>>() {
        private var selectedIndex = -1
        private var titles: List<String> = ArrayList<String>()
        private var titleListener: OsmPopupTitleView.OnTitleClickListener? = null
        private val itemListener = object : OsmPopupTitleView.OnTitleClickListener {
            override fun onTitleClick(index: Int) {
                titleListener?.onTitleClick(index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderView<OsmPopupTitleView> {
            val context = parent.context
            val view = OsmPopupTitleView(context).setListener(itemListener)
            return HolderView(view)
        }

        override fun onBindViewHolder(holder: HolderView<OsmPopupTitleView>, position: Int) {
            holder.view.setIndex(position).setText(titles[position])
            holder.view.isSelected = position == selectedIndex
        }

        override fun getItemCount(): Int {
            return titles.size
        }

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        /**
         * This only stores the titles without notifying; bindSelection calls setSelectedIndex
         * next, which redraws the list.
         */
        fun setTitles(data: List<String>) {
            titles = data
        }

        fun setTitleListener(listener: OsmPopupTitleView.OnTitleClickListener): TitleAdapter {
            titleListener = listener
            return this
        }
    }

    /**
     * Gives the adapters typed access to the row view they created.
     */
    class HolderView<T : View> internal constructor(val view: T) : RecyclerView.ViewHolder(view)

    /**
     * A fixed 45dp, single-line, centered title row that stores its adapter position in the view
     * tag.
     */
    class OsmPopupTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

        private var listener: OnTitleClickListener? = null

        init {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 45f))
            setTextColor(context.resources.getColor(R.color.black_33))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            background = null

            // Reports the position stored in the tag, or -1 if no position was set.
            this.setOnClickListener { listener?.onTitleClick(getIndex()) }
        }

        fun getIndex(): Int {
            val tag = this.tag
            return if (tag is Int) {
                tag
            } else -1
        }

        fun setListener(listener: OnTitleClickListener): OsmPopupTitleView {
            this.listener = listener
            return this
        }

        fun setIndex(index: Int): OsmPopupTitleView {
            this.tag = index
            return this
        }

        interface OnTitleClickListener {
            fun onTitleClick(index: Int)
        }

        /**
         * Selection styling is applied directly: green text on the selector background when
         * selected, and dark text with no background otherwise.
         */
        override fun setSelected(selected: Boolean) {
            var background: Drawable? = null
            if (selected) {
                setTextColor(resources.getColor(R.color.green_dark))
                background = resources.getDrawable(R.drawable.osm_bt_bg_white_selector)
            } else {
                setTextColor(resources.getColor(R.color.black_33))
            }
            setBackground(background)
        }
    }

    /**
     * An item row with a label and a tick icon; its adapter position is stored in the view tag, as
     * in the title row.
     */
    class OsmPopupContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

        private var listener: OnContentClickListener? = null
        private val tickIcon: ImageView

        private val contentText: TextView

        init {
            inflate(context, R.layout.osm_popup_content_view, this)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundResource(R.drawable.osm_bt_bg_white_selector)
            tickIcon = findViewById(R.id.iv_tick)
            contentText = findViewById(R.id.tv_content)

            // The adapter sets the listener when it creates each row, before any tap can reach it.
            this.setOnClickListener { listener!!.onContentClick(getIndex()) }
        }

        fun getIndex(): Int {
            val tag = this.tag
            return if (tag is Int) {
                tag
            } else -1
        }

        fun setContent(content: String): OsmPopupContentView {
            contentText.text = content
            return this
        }

        interface OnContentClickListener {
            fun onContentClick(index: Int)
        }


        /**
         * A selected row shows green text and the tick. INVISIBLE is used instead of GONE, so the
         * tick keeps its space and the label does not shift.
         */
        override fun setSelected(selected: Boolean) {
            if (selected) {
                contentText.setTextColor(resources.getColor(R.color.green_dark))
                tickIcon.visibility = View.VISIBLE
            } else {
                contentText.setTextColor(resources.getColor(R.color.black_33))
                tickIcon.visibility = View.INVISIBLE
            }
        }

        fun setIndex(index: Int): OsmPopupContentView {
            this.tag = index
            return this
        }

        fun setListener(listener: OnContentClickListener): OsmPopupContentView {
            this.listener = listener
            return this
        }
    }

    /**
     * onShown runs when the in animation ends; onDismissed runs whenever the popup window is
     * dismissed.
     */
    interface VisibilityListener {
        fun onShown()
        fun onDismissed()
    }

}
