/*
 * Wraps an OsmPopupSelectView as a city and POI picker and relays its callbacks to one
 * SelectorEventListener. Both constructors register this object as the view's display and
 * selection listener and turn on auto close. show() fills the popup from the CityPoiRepo
 * singleton's city list and POI map, starting at the given selection. When the user picks an
 * entry, the raw indexes go to CityPoiRepo.select and the resulting Selection goes to the
 * listener. While no listener is set, every callback is dropped.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.view.View;

import com.meituan.overseamerchant.home.helpers.CityPoiRepo;

public class OsmCityPoiSelector
        implements OsmPopupSelectView.OnPanelDisplayListener,
        OsmPopupSelectView.OnContentSelectListener {

    private OsmPopupSelectView mView;
    private SelectorEventListener mSelectorEventListener;

    public interface SelectorEventListener {
        void onPanelDisplay();

        void onPanelHide();

        void onCityAndPoiSelected(CityPoiRepo.Selection selection);
    }

    // constructors

    public OsmCityPoiSelector(Context context) {
        mView = new OsmPopupSelectView(context);
        mView.setAutoClose(true);
        mView.setOnPanelDisplayListener(this);
        mView.setContentSelectListener(this);
    }

    public OsmCityPoiSelector(OsmPopupSelectView view) {
        mView = view;
        mView.setAutoClose(true);
        mView.setOnPanelDisplayListener(this);
        mView.setContentSelectListener(this);
    }

    // publics

    public void show(CityPoiRepo.Selection selection, View anchor) {
        // selection is dereferenced only when the view exists; its cityIndex and poiIndex are
        // passed along with the repo data as the popup's starting position.
        if (mView != null) {
            mView.showPopup(CityPoiRepo.getInstance().getCityList(),
                    CityPoiRepo.getInstance().getPoisMap(),
                    selection.cityIndex, selection.poiIndex,
                    anchor);
        }
    } // end of #show

    public void hide() {
        if (mView != null) {
            mView.hidePopup();
        }
    }

    /**
     * Returns this so it can be chained after a constructor; a later call replaces the earlier
     * listener, and passing null silences all callbacks.
     */
    public OsmCityPoiSelector setSelectorEventListener(SelectorEventListener handler) {
        this.mSelectorEventListener = handler;
        return this;
    }

    /*---------- OsmPopupSelectView.OnContentSelectListener ----------*/

    @Override
    public void onContentSelect(int titleIndex, int contentIndex) {
        // titleIndex is the city position and contentIndex the POI position within it, matching
        // the order show() passes the lists; select() is called only when a listener exists.
        if (mSelectorEventListener != null) {
            mSelectorEventListener.onCityAndPoiSelected(
                    CityPoiRepo.getInstance().select(titleIndex, contentIndex));
        }
    }

    /*---------- OsmPopupSelectView.OnPanelDisplayListener ----------*/

    @Override
    public void onPanelDisplay() {
        if (mSelectorEventListener != null) {
            mSelectorEventListener.onPanelDisplay();
        }
    }

    @Override
    public void onPanelHide() {
        if (mSelectorEventListener != null) {
            mSelectorEventListener.onPanelHide();
        }
    }

} // end of #OsmCityPoiSelector
