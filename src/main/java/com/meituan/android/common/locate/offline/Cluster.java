/*
 * Turns one group of location samples into a score and a single position. addPos sorts each sample
 * into a Wi-Fi list (type 0) or a cell list (type above 0). endJoin must run after the last
 * addPos: it sets rank from the summed sample weights, each list scaled by the age of its newest
 * timestamp. compareTo orders clusters by that rank, and getCenter copies it into the Gps it
 * returns. getCenter uses a signal-weighted Wi-Fi average when any Wi-Fi sample exists, otherwise
 * a direct or averaged cell position.
 */
package com.meituan.android.common.locate.offline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cluster implements Comparable<Cluster>{
	private static final int CGI_TYPE_COSITE = 5;
	private static final int CGI_TYPE_NB = 2;
	private static final int WIFI_MAX_ACCU = 300;
	private static final int WIFI_MIN_ACCU = 30;

	private ArrayList<Gps> lstWifi = new ArrayList<Gps>();
	private ArrayList<Gps> lstCgi = new ArrayList<Gps>();
	public double rank;

	public Cluster(){
		lstWifi = new ArrayList<Gps>();
		rank = 0;
	}

	// higher rank sorts first
	public int compareTo(Cluster cluster){
		// Compares the ranks directly instead of casting their difference, so small fractional
		// gaps still count; e.g. ranks 2.5 and 2.0 give -1 for the 2.5 cluster, which
		// Collections.sort then places first.
		return (cluster.rank - rank> 0)? 1:(((rank - cluster.rank)>0)? -1:0);		
	}

	public void endJoin(){
		long lLastestWifiTs = 0;
		long lLastestCgiTs = 0;
		double dWifiRank = 0;
		double dCgiRank = 0;
		for(Gps gps : lstWifi){
			if(lLastestWifiTs < gps.getTs())
				lLastestWifiTs = gps.getTs();
			dWifiRank += gps.getWeight();
		}
		for(Gps gps : lstCgi){
			if(lLastestCgiTs < gps.getTs())
				lLastestCgiTs = gps.getTs();
			dCgiRank += gps.getWeight();
		}	
		dCgiRank *= calCgiWeight(lLastestCgiTs);
		dWifiRank *= calWifiWeight(lLastestWifiTs);
		// The product term rewards clusters that hold both kinds of sample, and the 0.1 offsets
		// keep it above zero when one list is empty; e.g. no cell samples and dWifiRank 1 from one
		// Wi-Fi point gives 0 + 1*1 + 0.1*1.1 = 1.11.
		rank = 3* dCgiRank + Math.sqrt(lstWifi.size())* dWifiRank + (3* dCgiRank+0.1)*(0.1+dWifiRank);
	}

	public void addPos(Gps gps){
		// Samples with a negative type go into neither list and are dropped silently.
		if(gps.getType() == 0)
			lstWifi.add(gps);
		else if(gps.getType() > 0)
			lstCgi.add(gps);
	}

	public Gps getCenter(){	
		double dSumLon,dSumLat,dSumWeight;
		dSumLon=dSumLat=dSumWeight=0;
		int iTmpAccu=0;
		int iRetype=3;
		Map<String, String> keyMap = new HashMap<String, String>();
		// The result type is 3 when the cluster holds cell samples and 0 when it is Wi-Fi only.
		if(lstCgi.isEmpty())
			iRetype=0;//cluster by wifi only
		
		if(!lstWifi.isEmpty()){
			ArrayList<Integer> lstAccu = new ArrayList<Integer>();
			for(Gps gps : lstWifi){
				lstAccu.add(gps.getAccuracy());
				double dTmpWeight=getWifiSigWeight(gps.getRssi());							
				dSumLon += gps.getLon()*dTmpWeight;
				dSumLat += gps.getLat()*dTmpWeight;							
				dSumWeight += dTmpWeight;
				keyMap.put(gps.getKey(), gps.getLat() + "," + gps.getLon());
			}
			// Takes the element at size/2 of the sorted accuracies, which is the upper median for
			// even counts; e.g. [20, 40, 90, 120] gives 90. It is then clamped to [30, 300] below.
			Collections.sort(lstAccu);
			if(lstAccu.size()==1)
				iTmpAccu=lstAccu.get(0);
			else 
				iTmpAccu=lstAccu.get(lstAccu.size()/2);
		}
		if(dSumWeight > 0){
			if(iTmpAccu > WIFI_MAX_ACCU)
				iTmpAccu = WIFI_MAX_ACCU;
			else if(iTmpAccu < WIFI_MIN_ACCU)
				iTmpAccu = WIFI_MIN_ACCU;	
			return new Gps(dSumLat / dSumWeight, dSumLon / dSumWeight, iTmpAccu, rank, 0, 0, iRetype);
		}

		// Reached only without Wi-Fi samples. The first type 1 or type 5 sample is returned
		// unchanged; other types add to a weighted average and keep the largest accuracy.
		for(Gps gps : lstCgi){
			if(gps.getType()==1)
				return new Gps(gps.getLat(),gps.getLon(),gps.getAccuracy(),rank,0,0,gps.getType());
			else if(gps.getType()==CGI_TYPE_COSITE)
				return new Gps(gps.getLat(),gps.getLon(),gps.getAccuracy(),rank,0,0,gps.getType());
			else{	
				if(iTmpAccu < gps.getAccuracy())
					iTmpAccu=gps.getAccuracy();
				double dTmpWeight=getCgiSigWeight(gps.getRssi());
				dSumWeight += dTmpWeight;
				dSumLon += gps.getLon() * dTmpWeight;
				dSumLat += gps.getLat() * dTmpWeight;
			}
		}

		// Accuracy is capped at 5000. null below is reached only when both lists are empty,
		// because every averaged sample adds a weight of at least 1.
		if(dSumWeight > 0)
			return new Gps(dSumLat / dSumWeight, dSumLon / dSumWeight, iTmpAccu<5000?iTmpAccu:5000, rank, 0, 0, CGI_TYPE_NB);

		return null;
	}

	// *** weight of wifi is related to its active time*** //
	private double calWifiWeight(long lTs){
		if(lTs !=0){
			double dCoeff;
			Date date= new Date();
			// Timestamps are read as seconds, since they are compared with getTime()/1000. Age is
			// measured in 60-day units and the weight is 2^-age, e.g. 60 days old gives 0.5 and
			// 120 days gives 0.25. A future timestamp or a zero timestamp gives 0.1.
			dCoeff=(double)((date.getTime()/1000.0-lTs)/(double)(3600*24*60));// 60 days time unit
			if(dCoeff < 0)
				return 0.1;
			else
				return 1/Math.pow(2, dCoeff); //60 days half time period
		}else
			return 0.1;
	}
	// *** weight of cgi decays linearly with its age, clamped to [0.1, 0.98] *** //
	private double calCgiWeight(long lTs){
		if(lTs==0)
			return 0.1;
		else{
			double dCoeff;
			double dConst=(double)1;
			Date date= new Date();
			// 2592000 s is 30 days, so the divisor spans 300 days and the weight is 1 - age/300
			// days; e.g. 150 days old gives 0.5. The result is clamped to at most 0.98 and at
			// least 0.1.
			dCoeff=dConst+((double)(lTs-date.getTime()/1000.0))/(double)(2592000*10);
			if(dCoeff > 0.98)
				dCoeff = 0.98;
			else if(dCoeff <= 0.1)
				dCoeff = 0.1;
			return dCoeff;
		}
	}

	/**
	 * Samples whose signal magnitude is under 70 (70 itself when positive) weigh 1.5, and all
	 * others weigh 1; e.g. -60 gives 1.5, while -80 and 0 give 1.
	 */
	private double getWifiSigWeight(int iSig){
		if(iSig > 0 && iSig <= 70 || iSig < 0 && iSig > -70)
			return 1.5;
		else
			return 1;
	}
	private double getCgiSigWeight(int iSig){
		if(iSig > 0 && iSig <= 70|| iSig < 0 && iSig > -70)
			return 1.5;
		else
			return 1;
	}
}
