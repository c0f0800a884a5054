/*
 * Builds per-SIM lists of serving and neighbouring cell records and writes them into a JSON locate
 * request. getCellInfos runs getCells, which asks DualTelephonyInfoProvider for one SIM's serving
 * cell location, network type, operator code and neighbours. It filters them through the cgiUseful
 * checks and stores them in one of two lists chosen by simid. addCellInfoForLocate serialises that
 * list with Gson, renames the keys and attaches the array under a SIM-specific property. getMccMnc
 * splits the operator string and keeps a static cache of the last good pair, and cellChanged
 * compares the main cells of two lists.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.Reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * Not synchronised: getCells clears and refills both lists in place, and getCellInfos hands those
 * same list objects to callers.
 */
public class DualCellInfoProvider {

    private static final String TAG = "DualCellInfoProvider";
    /**
     * Records for simid 0. The first entry is the serving cell, followed by any usable
     * neighbouring GSM cells.
     */
    private List<CellInfo> cellInfos;
    /**
     * Records for any simid other than 0, filled the same way as cellInfos.
     */
    private List<CellInfo> anotherCellInfos;

    /**
     * elapsedRealtime of the last SIM 0 collect that stored a usable serving cell. It starts at 0,
     * so the first call collects unless the device booted less than 60 s ago.
     */
    private long lastCollectTime;
    /**
     * Same timestamp for the other SIM. The constructor leaves it at the default 0.
     */
    private long anotherLastCollectTime;

    private Context context;

    /**
     * Checks the default TelephonyManager rather than the per-SIM provider. A null mTeleManager
     * throws inside the try, leaves cellLocation null and so yields false.
     */
    public boolean hasRadioInfo() {
        CellLocation cellLocation = null;
        try {
            cellLocation = mTeleManager.getCellLocation();
        } catch (Exception e) {
            LogUtils.log(this.getClass(), e);
        }

        return cgiUseful(cellLocation);
    }


    /**
     * Rebuilds a CellLocation from the first stored record so the same cgiUseful rules apply to
     * cached data. For CDMA the latitude and longitude are passed as 0, since only the ids are
     * checked. Any other radio_type leaves cellLocation null and returns false.
     */
    public boolean hasRadioInfo(List<CellInfo> cellInfos) {
        if (cellInfos == null || cellInfos.size() == 0) {
            return false;
        }
        CellLocation cellLocation = null;
        try {
            CellInfo cellInfo = cellInfos.get(0);
            if ("gsm".equals(cellInfo.radio_type)) {
                cellLocation = new GsmCellLocation();
                ((GsmCellLocation) cellLocation).setLacAndCid((int) cellInfo.lac, (int) cellInfo.cid);
            } else if ("cdma".equals(cellInfo.radio_type)) {
                cellLocation = new CdmaCellLocation();
                ((CdmaCellLocation) cellLocation).setCellLocationData((int) cellInfo.bid, 0, 0, (int) cellInfo.sid, (int) cellInfo.nid);
            }
        } catch (Exception e) {
            LogUtils.d("get cellLocation exception: " + e.getMessage());
            return false;
        }

        if (cellLocation != null) {
            return cgiUseful(cellLocation);
        } else {
            LogUtils.d("cellLocation is null");
        }

        return false;
    }
    /**
     * Static and shared by all instances; used only to log the network type when it differs from
     * the last value seen.
     */
    private static int lastNetworkType = -1;
    /**
     * Last operator pair in which neither MCC nor MNC was "0". It is static and not keyed by
     * simid, so it can serve either SIM.
     */
    private static String[] saCacheMccMnc = null;
    private TelephonyManager mTeleManager;
    private static long mCgiAge = -1;
    private DualTelephonyInfoProvider mDualTelephonyProvider;

    /**
     * A failed service lookup is only logged and leaves mTeleManager null. That makes
     * hasRadioInfo() return false and makes getMccMnc skip the operator query.
     */
    public DualCellInfoProvider(Context context, DualTelephonyInfoProvider provider) {
        this.context = context;
        try {
            mTeleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {

            LogUtils.d("TAGinit exception: " + e.getMessage());

        }

        cellInfos = new ArrayList<CellInfo>();
        anotherCellInfos = new ArrayList<CellInfo>();
        lastCollectTime = 0;
        mDualTelephonyProvider = provider;


    }

    public long getCgiAge() {
        return mCgiAge;
    }

    /**
     * Refreshes through getCells, logs any exception, then returns the live field list. simid 0
     * maps to cellInfos and every other value to anotherCellInfos.
     */
    public List<CellInfo> getCellInfos(int simid) {
        try {
            getCells(simid);
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
        if(simid == 0) {
            return cellInfos;
        } else {
            return anotherCellInfos;
        }
    }


    public boolean addCellInfoForLocate(JsonObject jo, int simid) {
        boolean hasRadioInfo = false;

        // Out-of-range ids are clamped to the second SIM. For example, simid 2 or -1 becomes 1, so
        // the towers land under cell_towers2.
        if(simid > 1 || simid < 0) {
            simid = 1;
        }

        List<CellInfo> mCellInfos = getCellInfos(simid);

        Gson gson = new Gson();
         // An empty list only logs and the method returns false without touching jo.
         if (mCellInfos != null && mCellInfos.size() <= 0) {
             LogUtils.d("DualCellInfoProvider"+"error:no support dual sim or no radio info has been scanned");
        } else {
            try {

                // The serving cell's codes become the home network codes for the request.
                CellInfo info = mCellInfos.get(0);
                jo.addProperty("home_mobile_country_code", info.mcc);
                jo.addProperty("home_mobile_network_code", info.mnc);
                if (info.mcc == 460) {
                    jo.addProperty("address_language", "zh_CN");
                } else {
                    jo.addProperty("address_language", "en_US");
                }
                jo.addProperty("radio_type", info.radio_type);
                String cellStr = gson.toJson(mCellInfos);
                //替换key
                cellStr = cellStr.replaceAll("\"mcc\"", "\"mobile_country_code\"");
                // The patterns include the surrounding quotes, so only whole keys are renamed. For
                // example, "lac" does not match inside the "cdmalat" key, and values are
                // untouched.
                cellStr = cellStr.replaceAll("\"mnc\"", "\"mobile_network_code\"");
                cellStr = cellStr.replaceAll("\"lac\"", "\"location_area_code\"");
                cellStr = cellStr.replaceAll("\"cid\"", "\"cell_id\"");
                cellStr = cellStr.replaceAll("\"sid\"", "\"system_id\"");
                cellStr = cellStr.replaceAll("\"nid\"", "\"network_id\"");
                cellStr = cellStr.replaceAll("\"bid\"", "\"base_station_id\"");
                cellStr = cellStr.replaceAll("\"cdmalat\"", "\"cdma_lat\"");
                cellStr = cellStr.replaceAll("\"cdmalon\"", "\"cdma_lon\"");
                cellStr = cellStr.replaceAll("\"rss\"", "\"signal_strength\"");


                // A failure anywhere in this block skips only the tower array; the radio check
                // below still runs.
                JsonArray cellJson = gson.fromJson(cellStr, JsonElement.class).getAsJsonArray();
                if(simid == 0) {
                    jo.add("cell_towers", cellJson);
                } else {
                    jo.add("cell_towers2", cellJson);
                }

            } catch (Throwable e) {
                LogUtils.d("add cellInfo error: " + e.getMessage());
            }
            // The result depends only on the validity of the first (serving) record.
            hasRadioInfo = hasRadioInfo(mCellInfos);
        }
        return hasRadioInfo;
    }


    private List<CellInfo> getCells(int simid) {

        CellInfo cell;
        CellLocation cellLocation;
        // Math.random() is in [0,1), so the value lies in (-100,-50] before the cast. For example,
        // r=0.999 gives -99.95, which truncates to -99.
        int rss = (int) (-50 - 50 * Math.random());  //fake signal strength


        List<CellInfo> cellInfoList ;

        if(simid == 0) {
            cellInfoList = cellInfos;
        } else {
            cellInfoList = anotherCellInfos;
        }

        // Each SIM has its own timestamp, set only when a usable cell is stored, so a successful
        // collect keeps that SIM's list unchanged for the next 60 s.
        if (SystemClock.elapsedRealtime() - (simid == 0 ? lastCollectTime : anotherLastCollectTime) < 60000L) {
            LogUtils.d("cellid gson time not out");
        } else {
            // Clearing happens before the fetch. A failed fetch therefore leaves the list empty
            // and the timestamp unchanged, so the next call tries again instead of waiting 60 s.
            cellInfoList.clear();
            if(mDualTelephonyProvider == null) {
                LogUtils.d("cellid gson mDualTelephonyProvider null");
            }
            cellLocation = mDualTelephonyProvider.getCellLocation(simid);
            if (cgiUseful(cellLocation)) {

                cell = new CellInfo();
                cellInfoList.add(cell);
                // The timestamp is set only after a usable serving cell has been added, which
                // starts that SIM's 60 s reuse window.
                if (simid == 0) {
                    lastCollectTime = SystemClock.elapsedRealtime();
                } else {
                    anotherLastCollectTime = SystemClock.elapsedRealtime();
                }
                cell.rss = rss;    //fake signal strength

                // Read once here for the change log and for the GSM neighbour decision below.
                int networktype = mDualTelephonyProvider.getNetworkType(simid);
                if (lastNetworkType != networktype) {
                    lastNetworkType = networktype;
                    LogUtils.d("cellid gson cellLocation mTeleManager.getNetworkType() "
                            + networktype);
                }
                // getMccMnc returns "0" strings rather than throwing when the operator is
                // unusable, so those cases store 0/0. Only an exception reaches the 999 fallback,
                // whose MNC depends on the network type.
                try {
                    String[] mcc_mnc = getMccMnc(simid);
                    cell.mcc = Integer.parseInt(mcc_mnc[0]);
                    cell.mnc = Integer.parseInt(mcc_mnc[1]);
                } catch (Exception e) {
                    cell.mcc = 999;
                    int fallbackNetworkType = mDualTelephonyProvider.getNetworkType(simid);
                    if (fallbackNetworkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                            fallbackNetworkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        cell.mnc = 0;
                    } else {
                        cell.mnc = 1;
                    }
                }

                LogUtils.d( "cell mcc :" + cell.mcc + " mnc:" + cell.mnc);

                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCell = (GsmCellLocation) cellLocation;
                    cell.cid = gsmCell.getCid();
                    cell.lac = gsmCell.getLac();

                    cell.radio_type = "gsm";

                    // Neighbours are collected only for GSM locations on a non-CDMA network type.
                    // Each one inherits the serving cell's MCC and MNC.
                    if (networktype != TelephonyManager.NETWORK_TYPE_CDMA ) {
                        List<NeighboringCellInfo> nearbycells = mDualTelephonyProvider.getNeighboringCellInfo(simid);
                        if (nearbycells != null) {
                            for (NeighboringCellInfo nearbycell : nearbycells) {
                                if (cgiUseful(nearbycell)) {
                                    CellInfo nearby = new CellInfo();
                                    nearby.mcc = cell.mcc;
                                    nearby.mnc = cell.mnc;
                                    nearby.cid = nearbycell.getCid();
                                    nearby.lac = nearbycell.getLac();
                                    // Converts the reported RSSI into dBm. For example, 15 becomes
                                    // 15*2-113 = -83.
                                    nearby.rss = (nearbycell.getRssi() * 2 - 113);
                                    nearby.radio_type = "gsm";
                                    cellInfoList.add(nearby);
                                }
                            }
                        }
                    }

                } else if (cellLocation instanceof CdmaCellLocation) {
                    // CDMA records get no neighbours, and their rss keeps the random value set
                    // above.
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                    cell.sid = cdmaLocation.getSystemId();//system id
                    cell.nid = cdmaLocation.getNetworkId();//network id
                    cell.bid = cdmaLocation.getBaseStationId();//base station id
                    cell.cdmalat = cdmaLocation.getBaseStationLatitude();
                    cell.cdmalon = cdmaLocation.getBaseStationLongitude();
                    cell.radio_type = "cdma";

                    LogUtils.d("cdmaCell sid:"
                            + cell.sid + " nid:" + cell.nid
                            + " bid:" + cell.bid);
                }
            } else {
                LogUtils.d("cellid gson cellLocation null or invalid");
            }
        }
        return cellInfoList;
    }

    /**
     * Accepts only an all-digit operator string longer than 4 characters: the first 3 digits are
     * the MCC and the rest the MNC. For example, "46001" gives {"460","01"}, while "4600" stays
     * {"0","0"}.
     */
    public String[] getMccMnc(int simid) {
        String strNO = null;
        // Although the null check is on mTeleManager, the operator code comes from the per-SIM
        // provider.
        if (mTeleManager != null)
            strNO = mDualTelephonyProvider.getNetworkOperator(simid);//获取MCC+MNC
        String[] saMccMnc = new String[]{"0", "0"};

        boolean bNoFine = true;
        if (TextUtils.isEmpty(strNO)) {
            bNoFine = false;
            LogUtils.d("Network Operator String is null or empty");
        } else if (!TextUtils.isDigitsOnly(strNO)) {
            LogUtils.d("Network Operator is illegal,str: " + strNO);
            bNoFine = false;
        } else if (strNO.length() <= 4) {
            LogUtils.d("Length of network operator is less than 4,str: " + strNO);
            bNoFine = false;
        }

        if (bNoFine) {
            saMccMnc[0] = strNO.substring(0, 3);
            char[] caNo = strNO.substring(3).toCharArray();
            int i = 0;
            // isDigitsOnly has already passed, so this loop runs to the end and the MNC is every
            // digit after the MCC.
            for (; i < caNo.length; i++) {
                if (!Character.isDigit(caNo[i])) {
                    break;
                }
            }
            saMccMnc[1] = strNO.substring(3, i + 3);//keep only the leading digits after the MCC
        }

        int iMcc = 0;
        try {
            iMcc = Integer.parseInt(saMccMnc[0]);
        } catch (Exception e) {

        }
        // An MCC such as "000" parses to 0 and is normalised to "0", so it counts as missing
        // below.
        if (iMcc == 0) {
            saMccMnc[0] = "0";
        }

        // The cache replaces the result only when both parts are "0". A pair with one "0" is
        // returned as is and not cached. "00" is not equal to "0", so it counts as valid.
        if (saMccMnc[0].equals("0") || saMccMnc[1].equals("0")) {
            if (saMccMnc[0].equals("0") && saMccMnc[1].equals("0") && saCacheMccMnc != null) {
                saMccMnc = saCacheMccMnc;
                LogUtils.d("Failed to obtain mcc and mnc,the cache value would be used");
            }
        } else {
            // The cached array is the same instance that is returned, so callers share it.
            saCacheMccMnc = saMccMnc;
        }
        return saMccMnc;
    }


    /**
     * Scores 10 when the main cells match on lac, cid, bid, nid and sid, and 0 otherwise. A null
     * list or null main cell scores 10 unless isInstant, in which case it scores 0.
     */
    private static int getCellScore(List<CellInfo> curr, List<CellInfo> last, boolean isInstant) {
        int cellScore = 0;
        if (curr == null || last == null) {
            LogUtils.d("DualCellInfoProvider"+"list of curr and last are null");
            if (!isInstant) {
                cellScore = 10;
            }
            return cellScore;
        }
        CellInfo ci = curr.get(0);
        CellInfo lastModel = last.get(0);
        if (ci == null || lastModel == null) {
            LogUtils.d("DualCellInfoProvider"+"main cell of curr and last are null");
            if (!isInstant) {
                cellScore = 10;
            }
            return cellScore;
        }

        if (ci.lac == lastModel.lac && ci.cid == lastModel.cid
                && ci.bid == lastModel.bid && ci.nid == lastModel.nid
                && ci.sid == lastModel.sid) {
            cellScore = 10;
        }
        return cellScore;
    }

    /**
     * Scores are only 0 or 10, so this is true when the main cell ids differ. It is also true when
     * a list or main cell is null and isInstant is set.
     */
    public static boolean cellChanged(List<CellInfo> curr, List<CellInfo> last, boolean isInstant) {
        boolean result = false;

        if (getCellScore(curr, last, isInstant) < 6) {
            result = true;
        }

        return result;
    }


    /**
     * The type comes from LocationUtils.getCellLocT. A GSM location is usable only with lac in
     * 1..65535 and a cid that is not -1, 0 or 65535 and is below 268435455; cids 8, 33 and 10 are
     * only logged. A CDMA location needs a system id above 0 and non-negative network and base
     * station ids, read by reflection. A reflection exception is logged and leaves the result
     * true, as does any other phone type.
     */
    private boolean cgiUseful(CellLocation cellLoc) {
        if (cellLoc == null) {
            return false;
        }
        boolean result = true;
        int myType = LocationUtils.getCellLocT(cellLoc, context);

        switch (myType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                GsmCellLocation gsmCellLoc = (GsmCellLocation) cellLoc;
                if (gsmCellLoc.getLac() == -1) {
                    result = false;
                } else if (gsmCellLoc.getLac() == 0) {
                    result = false;
                } else if (gsmCellLoc.getLac() > 65535) {
                    result = false;
                } else if (gsmCellLoc.getCid() == -1) {
                    result = false;
                } else if (gsmCellLoc.getCid() == 0) {
                    result = false;
                } else if (gsmCellLoc.getCid() == 65535) {
                    result = false;
                } else if (gsmCellLoc.getCid() >= 268435455) {
                    result = false;
                }

                switch (gsmCellLoc.getCid()) {
                    case 8:
                    case 33:
                    case 10:
                        LogUtils.d("cgi|fake");
                        break;
                    default:
                        break;
                }
                break;

            case TelephonyManager.PHONE_TYPE_CDMA:
                CellLocation cdmaCellLoc = cellLoc;
                try {
                    if (Reflect.invokeIntMethod(cdmaCellLoc, "getSystemId") <= 0) {
                        result = false;
                    } else if (Reflect.invokeIntMethod(cdmaCellLoc, "getNetworkId") < 0) {
                        result = false;
                    } else if (Reflect.invokeIntMethod(cdmaCellLoc, "getBaseStationId") < 0) {
                        result = false;
                        break;
                    }
                    break;
                } catch (Exception ex) {
                    LogUtils.d(ex.getMessage());
                }
        }
        return result;
    }

    /**
     * Applies the same lac and cid limits as the GSM branch above to a neighbouring cell.
     */
    public boolean cgiUseful(NeighboringCellInfo nbCellInfo) {
        if (nbCellInfo == null)
            return false;
        boolean result = true;

        if (nbCellInfo.getLac() == -1) {
            result = false;
        } else if (nbCellInfo.getLac() == 0) {
            result = false;
        } else if (nbCellInfo.getLac() > 65535) {
            result = false;
        } else if (nbCellInfo.getCid() == -1) {
            result = false;
        } else if (nbCellInfo.getCid() == 0) {
            result = false;
        } else if (nbCellInfo.getCid() == 65535) {
            result = false;
        } else if (nbCellInfo.getCid() >= 268435455) {
            result = false;
        }

        return result;
    }
}
