/*
 * Wraps one SelectPopup for picking a city and a POI, and forwards the popup's show, dismiss and
 * select events to an optional SelectionListener. The helper registers itself on the popup at
 * construction, so the caller only sets a listener and calls show. If no listener is set, the
 * events are dropped.
 */
package com.meituan.overseamerchant.home.widgets

import android.content.Context
import android.view.View

import com.meituan.overseamerchant.data.CityPoiIndex

class CityPoiSelectorHelper(context: Context) : SelectPopup.PopupListener, SelectPopup.SelectListener {
    private var popup: SelectPopup? = null
    private var listener: SelectionListener? = null

    init {
        setPopup(SelectPopup(context))
    }

    /**
     * Registers this helper as both the popup and the select listener, so every popup event passes
     * through the overrides below.
     */
    private fun setPopup(popup: SelectPopup?) {
        this.popup = popup
        this.popup?.setPopupListener(this)
        this.popup?.setOnSelectClickListener(this)
    }

    override fun onDismiss() {
        listener?.onCancel()
    }

    override fun onShow() {
        listener?.onShow()
    }

    override fun onSelect(itemSelections: ArrayList<CityPoiIndex>) {
        listener?.onSelect(itemSelections)
    }

    fun dismiss() {
        popup?.dismissIfShowing()
    }

    /**
     * Returns this so it can be chained after the constructor. Passing null stops forwarding.
     */
    fun setListener(handler: SelectionListener?): CityPoiSelectorHelper {
        listener = handler
        return this
    }

    @JvmOverloads
    fun show(cityList: List<String>, poiMap: Map<String, List<String>>,
             cityIndex: Int, poiIndex: Int,
             anchor: View,
             xoff: Int = 0,
             multiSelection: Boolean = false) {

        // The starting selection is one (city, POI) index pair, wrapped in the list form the popup
        // expects.
        val parent = arrayListOf<CityPoiIndex>()
        parent.add(CityPoiIndex(cityIndex, poiIndex))


        popup?.setMulti(multiSelection)
        // In multi-selection mode auto-close is off, so the popup stays open across several picks.
        popup?.setAutoClose(!multiSelection)

        popup?.show(cityList, poiMap, parent, anchor, xoff)
    }

    interface SelectionListener {
        fun onCancel()

        fun onShow()

        fun onSelect(selections: ArrayList<CityPoiIndex>)
    }

}
