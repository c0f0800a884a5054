/*
 * Keeps the merchant's cities, the shops in each city, and the chosen city and shop, in a single
 * instance shared by the whole process. The constructor restores the last chosen city and shop ids
 * and the last stored list from UserDataRepo. update() fetches a fresh list with caching disabled.
 * setup() rebuilds the name lists, finds the previous choice again by id, and writes the list back
 * to storage. When the fetch fails or returns a non-200 code, update() feeds setup() the copy last
 * read from storage. Registered listeners get start, error and finish events through one inner
 * dispatcher.
 */
package com.meituan.overseamerchant.home.helpers;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.model.SimpleMsg;
import com.google.gson.Gson;
import com.meituan.overseamerchant.base.OsmModuleRequestHandler;
import com.meituan.overseamerchant.model.apimodel.CitypoiOverseas;
import com.meituan.overseamerchant.model.entity.MerchantCityPoiDo;
import com.meituan.overseamerchant.model.entity.MerchantCityPoiListDo;
import com.meituan.overseamerchant.model.entity.MerchantPoiDo;
import com.meituan.overseamerchant.utils.AcctUtils;
import com.meituan.overseamerchant.utils.UserDataRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityPoiRepo {

    /**
     * Holder idiom: sREPO is built on the first getInstance() call, and class initialisation
     * guarantees a single construction.
     */
    private static class RepoHolder {
        private static final CityPoiRepo sREPO = new CityPoiRepo();
    }

    /**
     * UserDataRepo keys. The ids are stored as decimal strings and the list as JSON.
     */
    private static final String SP_KEY_CACHED_CITY_ID = "HOME_CACHED_CITY_ID";
    private static final String SP_KEY_CACHED_POI_ID = "HOME_CACHED_POI_ID";
    private static final String SP_KEY_CACHED_DATA = "HOME_CACHED_CITY_POI_DATA";

    /**
     * City names in the order of data.cityPois. The cityIndex passed to select() and
     * selectGlobally() is a position in this list.
     */
    private List<String> mCityList = new ArrayList<>();
    /**
     * Keyed by city name, so if two cities share a name, the later one's shop list replaces the
     * earlier one.
     */
    private Map<String, List<String>> mPoisMap = new ArrayMap<>();
    private MerchantCityPoiListDo mCurrentData = new MerchantCityPoiListDo(false);
    /**
     * The list as last deserialised from storage. update() uses it as the fallback when the
     * network result is unusable.
     */
    private MerchantCityPoiListDo mCachedData = new MerchantCityPoiListDo(false);
    /**
     * True when there is more than one city, or when any single city has more than one shop.
     */
    private boolean mHasMoreThanOneEntry = false;
    private Selection mAppSelection = new Selection();
    private Gson mGson = new Gson();
    private List<OnCityPoiUpdateListener> mUpdateListeners = new ArrayList<>();

    /**
     * Holds the request while it is in flight. Both callbacks and reset() set it back to null.
     */
    private MApiRequest mInnerRequest = null;

    public static CityPoiRepo getInstance() {
        return RepoHolder.sREPO;
    }

    /**
     * Only the ids are restored here. Indices and names keep their defaults, and mCityList and
     * mPoisMap stay empty until setup() matches the ids against a list.
     */
    private CityPoiRepo() {
        String cachedCityId = UserDataRepo.Companion.getInstance().getString(SP_KEY_CACHED_CITY_ID);
        if(!TextUtils.isEmpty(cachedCityId)) {
            mAppSelection.cityId = Integer.valueOf(cachedCityId);
        }
        String cachedPoiId = UserDataRepo.Companion.getInstance().getString(SP_KEY_CACHED_POI_ID);
        if(!TextUtils.isEmpty(cachedPoiId)) {
            mAppSelection.poiId = Integer.valueOf(cachedPoiId);
        }
        mCachedData = readLocalCachedData();
        mCurrentData = mCachedData;
    }

    /**
     * 设置CityPoi信息，会进行选择结果失效判断，如果原有选择无效，重新指向第一个城市的第一个店铺
     * @param data 数据
     * @return true上次的选择有效 false该数据中不包含上次的选择
     */
    public boolean setup(MerchantCityPoiListDo data) {
        final boolean matchesPreviousChoice;
        if(data != null && data.isPresent && data.code == 200) {
            // The old ids are saved first because the fresh Selection below resets both ids to -1.
            int formerCityId = mAppSelection.cityId;
            int formerPoiId = mAppSelection.poiId;
            this.mAppSelection = new Selection();
            this.mCityList.clear();
            this.mPoisMap.clear();
            this.mCurrentData = data;
            this.mHasMoreThanOneEntry = false;
            for(MerchantCityPoiDo city : data.cityPois) {
                this.mCityList.add(city.cityName);
                // Example: the previous city id is 12, and the data lists A(id 5) then B(id 12). B
                // is the second name added, so cityIndex becomes 1.
                if(city.cityId == formerCityId) {
                    this.mAppSelection.cityIndex = mCityList.size() - 1;
                    this.mAppSelection.cityName = city.cityName;
                    this.mAppSelection.cityId = city.cityId;
                }
                final List<String> pois = new ArrayList<>();
                for(MerchantPoiDo poi : city.pois) {
                    pois.add(poi.poiName);
                    // Shop ids are matched in every city, not only the matched one, so poiIndex is
                    // the shop's position inside whichever city holds that id.
                    if(poi.poiId == formerPoiId) {
                        this.mAppSelection.poiIndex = pois.size() - 1;
                        this.mAppSelection.poiName = poi.poiName;
                        this.mAppSelection.poiId = poi.poiId;
                    }
                }
                this.mPoisMap.put(city.cityName, pois);
                if(pois.size() > 1) this.mHasMoreThanOneEntry = true;
            }
            if(this.mCityList.size() > 1) this.mHasMoreThanOneEntry = true;
            // If either the previous city or the previous shop is missing from the new data, the
            // choice falls back to the first shop of the first city. This needs at least one city
            // with at least one shop.
            if(this.mAppSelection.cityId == -1 || this.mAppSelection.poiId == -1) {
                selectGlobally(0, 0);
                matchesPreviousChoice = false;
            } else {
                matchesPreviousChoice = true;
            }
            // Persisting and then reading back makes mCachedData a separately deserialised object
            // rather than the same object as mCurrentData.
            UserDataRepo.Companion.getInstance().putString(SP_KEY_CACHED_DATA, this.mCurrentData.toJson());
            this.mCachedData = readLocalCachedData();
        } else {
            // For absent or non-200 data, everything in memory is cleared and the ids return to
            // -1. The stored list and stored ids are not touched.
            this.mAppSelection = new Selection();
            this.mCityList.clear();
            this.mPoisMap.clear();
            this.mCurrentData = new MerchantCityPoiListDo(false);
            this.mHasMoreThanOneEntry = false;
            matchesPreviousChoice = false;
        }
        return matchesPreviousChoice;
    }

    /**
     * 重新选择店铺
     * @param cityIndex city index
     * @param poiIndex poi index
     * @return 返回新的选择结果
     */
    public Selection selectGlobally(int cityIndex, int poiIndex) {
        mAppSelection.cityIndex = cityIndex;
        mAppSelection.poiIndex = poiIndex;
        for(MerchantCityPoiDo data : this.mCurrentData.cityPois) {
            if(TextUtils.equals(data.cityName, this.mCityList.get(cityIndex))) {
                mAppSelection.cityId = data.cityId;
                mAppSelection.cityName = data.cityName;
                mAppSelection.poiId = data.pois[poiIndex].poiId;
                mAppSelection.poiName = data.pois[poiIndex].poiName;
                break;
            }
        }
        UserDataRepo.Companion.getInstance().putString(SP_KEY_CACHED_CITY_ID, String.valueOf(mAppSelection.cityId));
        UserDataRepo.Companion.getInstance().putString(SP_KEY_CACHED_POI_ID, String.valueOf(mAppSelection.poiId));
        return mAppSelection;
    }

    /**
     * Builds the same lookup as selectGlobally() without changing the app choice or storage. If no
     * city name matches, it returns a default Selection with ids of -1. Both indices must be in
     * range.
     */
    public Selection select(int cityIndex, int poiIndex) {
        for(MerchantCityPoiDo data : this.mCurrentData.cityPois) {
            if(TextUtils.equals(data.cityName, this.mCityList.get(cityIndex))) {
                Selection s = new Selection();
                s.cityIndex = cityIndex;
                s.poiIndex = poiIndex;
                s.cityName = data.cityName;
                s.cityId = data.cityId;
                s.poiName = data.pois[poiIndex].poiName;
                s.poiId = data.pois[poiIndex].poiId;
                return s;
            }
        }
        return new Selection();
    }

    /**
     * A null mapi does nothing, and no events are sent.
     */
    public void update(final MApiService mapi) {
        if(mapi != null) {
            mInnerUpdateListener.onUpdateStart();
            CitypoiOverseas api = new CitypoiOverseas();
            api.bizacctid = AcctUtils.INSTANCE.getAcctId();
            api.cacheType = CacheType.DISABLED;
            mInnerRequest = api.getRequest();
            mapi.exec(mInnerRequest, new OsmModuleRequestHandler<MerchantCityPoiListDo>() {
                @Override
                public void onRequestFinish(MApiRequest<MerchantCityPoiListDo> req, MerchantCityPoiListDo result) {
                    mInnerRequest = null;
                    if(result.isPresent && result.code == 200) {
                        // Java evaluates arguments from left to right, so setup() replaces
                        // mAppSelection before getAppSelection() reads it.
                        mInnerUpdateListener.onUpdateFinished(setup(result), getAppSelection());
                    } else {
                        mInnerUpdateListener.onUpdateError(result.msg);
                        // The error event is sent first, then the cached list is reapplied.
                        // setup() returns true here if the cached list still holds the previous
                        // choice, and it writes that same list back to storage.
                        mInnerUpdateListener.onUpdateFinished(setup(getLocalCachedData()), getAppSelection()); //采用本地缓存数据
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest<MerchantCityPoiListDo> req, SimpleMsg error) {
                    mInnerRequest = null;
                    mInnerUpdateListener.onUpdateError(error.content());
                    mInnerUpdateListener.onUpdateFinished(setup(getLocalCachedData()), getAppSelection());
                }
            });
        }
    }

    /**
     * A missing or empty stored string gives a new MerchantCityPoiListDo(false), the same value
     * reset() uses.
     */
    public MerchantCityPoiListDo readLocalCachedData() {
        String ss = UserDataRepo.Companion.getInstance().getString(SP_KEY_CACHED_DATA);
        return !TextUtils.isEmpty(ss) ? mGson.fromJson(ss, MerchantCityPoiListDo.class) : new MerchantCityPoiListDo(false);
    }

    /**
     * Returns what was last read. It does not read storage again.
     */
    public MerchantCityPoiListDo getLocalCachedData() {
        return mCachedData;
    }

    /**
     * Returns the live list. setup() and reset() clear and refill this same object, so any caller
     * holding it sees the changes.
     */
    public List<String> getCityList() {
        return mCityList;
    }

    public Map<String, List<String>> getPoisMap() {
        return mPoisMap;
    }

    public boolean hasMorePoiEntries() {
        return mHasMoreThanOneEntry;
    }

    public Selection getAppSelection() {
        return mAppSelection;
    }

    public String getAppPoiName() {
        return mAppSelection.poiName;
    }

    public String getAppCityName() {
        return mAppSelection.cityName;
    }

    public int getAppPoiId() {
        return mAppSelection.poiId;
    }

    public int getAppCityId() {
        return mAppSelection.cityId;
    }

    public int getAppPoiIndex() {
        return mAppSelection.poiIndex;
    }

    public int getAppCityIndex() {
        return mAppSelection.cityIndex;
    }

    public interface OnCityPoiUpdateListener {
        void onUpdateStart();
        void onUpdateError(String msg);
        void onUpdateFinished(boolean matchesPreviousSelection, Selection currentAppSelection);
    }

    /**
     * Sends each event to every registered listener and skips null entries. The loop walks the
     * live list, so listeners must not register or remove listeners from inside a callback.
     */
    private OnCityPoiUpdateListener mInnerUpdateListener = new OnCityPoiUpdateListener() {
        @Override
        public void onUpdateStart() {
            for(OnCityPoiUpdateListener l : mUpdateListeners) {
                if(l != null) l.onUpdateStart();
            }
        }

        @Override
        public void onUpdateError(String msg) {
            for(OnCityPoiUpdateListener l : mUpdateListeners) {
                if(l != null) l.onUpdateError(msg);
            }
        }

        @Override
        public void onUpdateFinished(boolean matchesPreviousSelection, Selection currentAppSelection) {
            // The Selection passed in is ignored. Each listener receives getAppSelection(), which
            // is the same object at every call site.
            for(OnCityPoiUpdateListener l : mUpdateListeners) {
                if(l != null) l.onUpdateFinished(matchesPreviousSelection, getAppSelection());
            }
        }
    };

    /**
     * Removing before adding keeps a single entry for a listener registered twice and moves it to
     * the end of the notification order.
     */
    public void registerUpdateListener(OnCityPoiUpdateListener l) {
        if(l != null) {
            mUpdateListeners.remove(l);
            mUpdateListeners.add(l);
        }
    }

    public void removeUpdateListener(OnCityPoiUpdateListener l) {
        if(l != null) mUpdateListeners.remove(l);
    }

    /**
     * Clears memory only. The stored ids and list remain. mCachedData is not read again here, so
     * until a successful setup() reloads it, update()'s fallback uses this emptied object.
     */
    public void reset() {
        mCityList.clear();
        mAppSelection = new Selection();
        mCachedData = new MerchantCityPoiListDo(false);
        mCurrentData = new MerchantCityPoiListDo(false);
        mPoisMap.clear();
        mHasMoreThanOneEntry = false;
        mInnerRequest = null;
    }

    /**
     * An id of -1 means nothing is chosen. setup() tests for exactly this value.
     */
    public static class Selection {
        public int cityIndex = 0;
        public int poiIndex = 0;
        public int cityId = -1;
        public int poiId = -1;
        public String cityName = "";
        public String poiName = "";
    }

}
