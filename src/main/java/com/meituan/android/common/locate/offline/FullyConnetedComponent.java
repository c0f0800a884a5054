/*
 * Fuses Wi-Fi and cell samples into one Location by grouping samples that are compatible with each
 * other. addPoint parses each sample and writes compatibility edges to the earlier samples into
 * AdjTable as 1. doGetPos then runs getComponents, which grows groups of mutually linked samples
 * from unvisited edges, sets their edges to -1, and adds every edgeless sample as a group of one.
 * Each group becomes a Cluster, the clusters are sorted by rank, and the center of the
 * highest-ranked one becomes the result. All addPoint calls must come before doGetPos, which
 * changes AdjTable and appends to lstFcc without clearing either.
 */
package com.meituan.android.common.locate.offline;

import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FullyConnetedComponent {
    /**
     * Caps both the sample count and the table side, so the table takes 512*512 shorts (524,288
     * bytes) from construction.
     */
    private final int MAX_FCC_SIZE = 512; // Maximum node in a graph
    private static final int CGI_TYPE_NB = 2;
    private ArrayList<Gps> lstAtomicCluster = new ArrayList<Gps>();
    public short[][] AdjTable = new short[MAX_FCC_SIZE][MAX_FCC_SIZE];
    public ArrayList<ArrayList<Integer>> lstFcc = new ArrayList<ArrayList<Integer>>();
    public ArrayList<Gps> atomicCluster = new ArrayList<Gps>();

    public FullyConnetedComponent() {
    }

    public ArrayList<ArrayList<Integer>> getLstFcc(){
        return lstFcc;
    }

    public void setAdjTable(short[][] AdjTable){
        this.AdjTable = AdjTable;
    }

    public short[][] getAdjTable(){
        return AdjTable;
    }

    public ArrayList<Gps> getAtomicCluster(){
        return atomicCluster;
    }

    public void setAtomicCluster(ArrayList<Gps> atomicCluster){
        this.atomicCluster = atomicCluster;
    }

    /**
     * Greedily grows a group from edge (iX, iY). The candidates are nodes linked to both ends, and
     * each one added removes the candidates not linked to it, so every pair in the result is
     * linked. The diagonal is never set, so iX and iY are not their own candidates.
     */
    private void getOneComponent(int iX, int iY){
        ArrayList<Integer> lstOneTuple = new ArrayList<Integer>();
        lstOneTuple.add(iX);
        lstOneTuple.add(iY);
        AdjTable[iX][iY] = -1;//visited
        AdjTable[iY][iX] = -1;//visited

        ArrayList<Integer> lstCommon = new ArrayList<Integer>();
        for(int i=0; i<lstAtomicCluster.size(); ++i){
            // Nonzero includes visited (-1) edges, so a node can belong to several overlapping
            // groups.
            if(AdjTable[iX][i] != 0 && AdjTable[iY][i] != 0)
                lstCommon.add(i);
        }

        // Its edges to every current member are marked -1 before it joins, so no group is started
        // from them again.
        while(!lstCommon.isEmpty()){
            int iToAddNew = lstCommon.get(0);
            lstCommon.remove(0); // head delete

            for(Integer idx : lstOneTuple){
                AdjTable[iToAddNew][idx] = -1;
                AdjTable[idx][iToAddNew] = -1;
            }
            lstOneTuple.add(iToAddNew);

            // keep only candidates that are also adjacent to the new member
            for(int i=0; i<lstCommon.size(); ){
                int iNewIdx = lstCommon.get(i);
                if(AdjTable[iToAddNew][iNewIdx] == 0){
                    lstCommon.remove(i);
                }
                else
                    ++i;
            }
        }
        lstFcc.add(lstOneTuple);
    }

    public void getComponents() throws Exception{
        //collecting full connected component
        short i,j;
        for(i=0; i<lstAtomicCluster.size(); i++){
            for (j=0; j< lstAtomicCluster.size(); j++){
                // Only unvisited edges start a group. E.g. with 0, 1 and 2 all linked and 3 linked
                // only to 2, edge (0,1) yields {0,1,2}; edge (2,3) is still 1 and yields {2,3}.
                if(AdjTable[i][j] > 0){
                    getOneComponent(i,j);
                }//if visited
            }//inner for
        }//for
        //collecting independent point
        for(i=0; i<lstAtomicCluster.size(); i++){
            boolean bLeftEdge = true;
            for(j=0; j<lstAtomicCluster.size(); j++){
                // Every positive edge should be consumed by now. A row with no -1 entry has no
                // edges at all, so its node becomes a group of one.
                if(AdjTable[i][j] > 0){
                    throw new Exception("Non-Visited Edge");
                }else if(AdjTable[i][j] < 0){
                    bLeftEdge = false;
                    break;
                }
            }
            if(bLeftEdge){
                ArrayList<Integer> lstOneTuple = new ArrayList<Integer>();
                lstOneTuple.add((int) i);
                lstFcc.add(lstOneTuple);
            }
        }
    }


    public Location doGetPos() throws
            Exception {
        getComponents();
//才用wifi与蜂窝融合算法，得到最终位置
        ArrayList<Gps> lstGps = new ArrayList<Gps>();
        ArrayList<Cluster> lstSuperCluster = new ArrayList<Cluster>();

        for(ArrayList<Integer> lstOneTuple : getLstFcc()){
            Cluster clusterNew = new Cluster();
            for(Integer i : lstOneTuple)
                clusterNew.addPos(lstAtomicCluster.get(i));
            // endJoin must run here because the sort below uses the rank it sets.
            clusterNew.endJoin();
            lstSuperCluster.add(clusterNew);
        }
        if(lstSuperCluster.isEmpty())
            return null;

        Collections.sort(lstSuperCluster);

        final int iMaxResultNum = 100;
        // Up to 100 centers are collected in rank order, but only the first is read below.
        for(int i=0; i<lstSuperCluster.size() && lstGps.size() < iMaxResultNum; i++){

            Gps gpsResult = lstSuperCluster.get(i).getCenter();
            lstGps.add(gpsResult);

        }
        if(lstGps == null || lstGps.isEmpty())
            return null;
        // Rounds to six decimals with HALF_UP, e.g. 31.23041649 gives 31.230416.
        BigDecimal latitude = new BigDecimal(lstGps.get(0).getLat());
        latitude = latitude.setScale(6, RoundingMode.HALF_UP);
        BigDecimal longitude = new BigDecimal(lstGps.get(0).getLon());
        longitude = longitude.setScale(6, RoundingMode.HALF_UP);
        Location location;
        location = new Location("gears");
        location.setLatitude(latitude.doubleValue());
        location.setLongitude(longitude.doubleValue());
        location.setAccuracy(Math.round(lstGps.get(0).getAccuracy()));
        // Returns null when the helper rejects the location.
        if (!LocationUtils.isValidLocation(location))
            return null;
        return location;
    }

    public void addPoint(int iType, String pos, int iRssi){
        if(TextUtils.isEmpty(pos))
            return;

        int iOldLen = lstAtomicCluster.size();

        // pos is lat|lon|accuracy|weight|timestamp; extra fields are ignored and fewer than five
        // throw. Weights of type 2 samples are scaled by 0.6, e.g. 0.8 becomes 0.48.
        String strs[]=pos.split("\\|");
        double dNewWeight=Double.valueOf(strs[3]);
        if(iType == CGI_TYPE_NB)
            dNewWeight *=0.6;    //rank decay
        Gps gps= new Gps(Double.valueOf(strs[0]),Double.valueOf(strs[1]),Integer.valueOf(strs[2]),dNewWeight,Long.valueOf(strs[4]),iRssi, iType);
        // Once 512 samples are held the new one is dropped, and the j loop below is then empty, so
        // no edges are written.
        if(lstAtomicCluster.size() < MAX_FCC_SIZE)
            lstAtomicCluster.add(gps);
        // Each earlier sample is tested against the new one only, so every pair is checked once
        // across all calls, and edges are written symmetrically.
        for(int i = 0; i < iOldLen; i++){
            for(int j = iOldLen; j < lstAtomicCluster.size(); j++){
                if(lstAtomicCluster.get(i).isCompatible(lstAtomicCluster.get(j))){
                    AdjTable[i][j] = 1;
                    AdjTable[j][i] = 1;
                }
            }
        }
    }

    private HashMap<String, String> getMacKeyValueMap(String strMacKV) {
        HashMap<String, String> keyMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(strMacKV)) {
            String[] arrKV = strMacKV.split("&");
            for (String kv : arrKV) {
                if (kv.split("=").length == 2 && !TextUtils.isEmpty(kv.split("=")[0])) {
                    keyMap.put(kv.split("=")[0], kv.split("=")[1]);
                }
            }
        } else {
            return null;
        }
        if (keyMap.isEmpty()) {
            return null;
        }
        return keyMap;
    }
}
