/*
 * Finds a position offline from binary files stored under the app's files directory, named by a
 * six-character geohash of a coarse latitude and longitude plus the radio type. getOfflineResult
 * looks up the serving cell and up to three Wi-Fi access points by bounded binary search over
 * fixed-size records sorted by key. Each hit becomes a Location, and it is passed, with its signal
 * level and the file's timestamp, to a FullyConnetedComponent, whose doGetPos gives the result.
 * Each lookup opens and closes its own RandomAccessFile, so no file state carries over between
 * calls.
 */
package com.meituan.android.common.locate.offline;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class OfflineSeek {

	private static final String TAG = "OfflineSeek ";

	/**
	 * Set once by getInstance and never cleared, so every caller shares one instance and its
	 * context.
	 */
	private static OfflineSeek instance = null;

	private Context context = null;

	private OfflineSeek(Context context) {
		this.context = context;
	}


	/**
	 * Synchronized so that two first calls cannot both build an instance; the context from the
	 * first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized OfflineSeek getInstance(Context context) {
		if (null == instance)
			instance = new OfflineSeek(context);
		return instance;
	}
	
	/**
	 * The latitude and longitude only choose which files to read; the returned position comes from
	 * the records found and from doGetPos, or is null when doGetPos throws.
	 */
	public Location getOfflineResult(CellInfo cellInfos, List<ScanResult> scanResults, double latitude, double longitude) {
		String geohash = Geohash.from(latitude, longitude, 6).toBase32String();
		String radio_type = cellInfos.radio_type;
		// Cell files are named by the raw radio_type string, for example abc123.gsm.bin, while
		// Wi-Fi uses one shared abc123.wifi.bin per geohash.
		String couldBinPath = context.getFilesDir().getAbsolutePath() + "/offline/" + geohash + "." + radio_type + ".bin";
		String wifiBinPath = context.getFilesDir().getAbsolutePath() + "/offline/" + geohash + ".wifi" + ".bin";
		
		FullyConnetedComponent fullyConnectedComponent = new FullyConnetedComponent();
		Location location = null;
		
		Location cellLocation = getOfflineLocation(cellInfos, couldBinPath);
		if (cellLocation != null) {
			// Cell points are tagged 1 and Wi-Fi points 0; the point string is
			// latitude|longitude|accuracy|1|timestamp, and the timestamp is empty if the header
			// can't be read.
			fullyConnectedComponent.addPoint(1, cellLocation.getLatitude() + "|" + cellLocation.getLongitude() + "|" + cellLocation.getAccuracy() + "|" + 1 + "|" + getTrainTime(couldBinPath), (int)cellInfos.rss);
		}
		
		// only the first three scan results are looked up
		int count = 0;
		// The first three entries in list order are tried, and an entry that finds no record still
		// counts toward the three.
		for (ScanResult scanResult : scanResults) {
			if (count == 3) {
				break;
			}
			Location wifiLocation = getOfflineLocation(scanResult, wifiBinPath);
			if (wifiLocation != null) {
				fullyConnectedComponent.addPoint(0, wifiLocation.getLatitude() + "|" + wifiLocation.getLongitude() + "|" + wifiLocation.getAccuracy() + "|" + 1 + "|" + getTrainTime(wifiBinPath), scanResult.level);
			}
			count++;
		}
		
		// Any exception from combining the points is logged and turns the whole result into null.
		try {
			location = fullyConnectedComponent.doGetPos();
		} catch (Exception e) {
			location = null;
			e.printStackTrace();
		}
		
		return location;
	}

	private Location getOfflineLocation(CellInfo cellInfos, String binPath) {
		Location location = null;
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(binPath, "r");
			long fileLength = randomAccessFile.length();
			// begin is 13, the offset of the first record after the 4-byte head, 1-byte version
			// and 8-byte timestamp; last is the start of the 4-byte tail.
			long begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
			long last = randomAccessFile.length()-4;

			// GSM and CDMA records are both 16 bytes, so the choice only documents the layout; any
			// radio_type other than "gsm" is read as CDMA.
			int bodyLength = GSM_BODY_LENGTH;
			if ("gsm".equals(cellInfos.radio_type)) {
				bodyLength = GSM_BODY_LENGTH;
			} else {
				bodyLength = CDMA_BODY_LENGTH;
			}

			// 17 is the header plus tail size, so the remainder must be whole records: a 273-byte
			// file holds 16 records (273 - 17 = 256), while a 280-byte file is rejected; the
			// finally block still closes the file after this early return.
			if ((fileLength-4-1-8-4) % bodyLength != 0) {
				LogUtils.d(TAG + "GSM bin content error: " + binPath);
				return null;
			}

			if ("gsm".equals(cellInfos.radio_type)) {
				location = startGsmSeek(cellInfos, begin, last, randomAccessFile, bodyLength);
			} else {
				location = startCdmaSeek(cellInfos, begin, last, randomAccessFile, bodyLength);
			}
		} catch (Exception e) {
			LogUtils.d("getOfflineLocation cellInfo exception: " + e.getMessage());
		} finally {
			closeQuietly(randomAccessFile);
		}
		return location;
	}
	
	private Location getOfflineLocation(ScanResult scanResult, String binPath) {
		Location location = null;
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(binPath, "r");
			long fileLength = randomAccessFile.length();
			long begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
			long last = randomAccessFile.length()-4;
			
			int bodyLength = WIFI_BODY_LENGTH;
			
			if ((fileLength-4-1-8-4) % bodyLength != 0) {
				LogUtils.d(TAG + "GSM bin content error: " + binPath);
				return null;
			}
			
			// The 16-byte Wi-Fi record is a 6-byte MAC, then 4-byte latitude, 4-byte longitude and
			// 2-byte accuracy.
			long endPosition = (fileLength-4-1-8-4)/bodyLength;
			int maxSeekTimes = MAX_SEEK_TIMES;
			int seekTimes = 0;
			
			// binary search over records sorted by MAC, bounded by the seek limit
			byte[] buf = new byte[bodyLength];	
			while (begin <= last) {
				seekTimes++;
				if (seekTimes > maxSeekTimes) {
					break;
				}
				endPosition=endPosition/2;
				
				// Picks the record halfway between begin and last, aligned to record size: with
				// begin 13 and last 173, (160 / 16 / 2) * 16 + 13 gives offset 93.
				long positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
				randomAccessFile.seek(positon);
				randomAccessFile.readFully(buf);
				
				byte[] macBa = new byte[MAC_LENGTH];
				System.arraycopy(buf, 0, macBa, 0, MAC_LENGTH);
				// Both MACs are stripped of colons and parsed as hexadecimal, so the order
				// compared is the numeric value of the 48-bit address; a null BSSID throws here
				// and the lookup returns null.
				String currentMac = LocationUtils.getMacFrom6Ba(macBa).replace(":", "");
				String targetMac = scanResult.BSSID.replace(":", "");
				
				// A 48-bit value would overflow an int, so long is needed.
				long currentLelve = Long.valueOf(currentMac, 16);
				long targetMacLevel = Long.valueOf(targetMac, 16);
				
				if (targetMacLevel == currentLelve) {
					location = getLocation(buf, "wifi");
				} else if (targetMacLevel < currentLelve) {
					// Moves the bound one record below or above the probe, so a probed record is
					// never read twice in this window.
					last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
				} else {
					begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
				}
			}
		} catch (Exception e) {
			LogUtils.d("getOfflineLocation wifiInfo exception: " + e.getMessage());
		} catch (Throwable throwable) {
			// errors are ignored
		} finally {
			closeQuietly(randomAccessFile);
		}
		return location;
	}

	/**
	 * Records are sorted by SID, then NID, then BID. The search narrows on SID first, then
	 * restarts on half of the file to match the remaining fields. seekTimes is shared by every
	 * phase, so all probes together stay within MAX_SEEK_TIMES.
	 */
	private Location startCdmaSeek(CellInfo cellInfos, long begin, long last, RandomAccessFile randomAccessFile, int bodyLength) throws IOException {
		Location location = null;
		int maxSeekTimes = MAX_SEEK_TIMES;
		int seekTimes = 0;
		byte[] buf = new byte[bodyLength];
		while (begin <= last) {
			seekTimes++;
			if (seekTimes > maxSeekTimes) {
				break;
			}
			long positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
			randomAccessFile.seek(positon);
			randomAccessFile.readFully(buf);
			
			byte[] sidByte = new byte[SID_LENGTH];
			System.arraycopy(buf, 0, sidByte, 0, SID_LENGTH);
			short targetSid = LocationUtils.getShortFrom2Ba(sidByte);
			// Only the SID decides the outer step; NID and BID are read only once the SID matches.
			if (cellInfos.sid == targetSid) {
				byte[] nidByte = new byte[NID_LENGTH];
				System.arraycopy(buf, SID_LENGTH, nidByte, 0, NID_LENGTH);
				short targetNid = LocationUtils.getShortFrom2Ba(nidByte);
				if (cellInfos.nid == targetNid) {
					byte[] bidByte = new byte[BID_LENGTH];
					System.arraycopy(buf, SID_LENGTH+NID_LENGTH, bidByte, 0, BID_LENGTH);
					short bid = LocationUtils.getShortFrom2Ba(bidByte);
					if (cellInfos.bid == bid) {
						location = getLocation(buf, "cdma");
						break;
					} else if (cellInfos.bid < bid) {
						// Records with the same SID and NID may sit on either side of the probe.
						// The search therefore widens to the whole half of the file, from the
						// first record or to the tail, including the probed record, and then
						// matches on SID, NID and BID.
						last = begin+(last-begin)/bodyLength/2*bodyLength;
						begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
					} else {
						begin = begin+(last-begin)/bodyLength/2*bodyLength;
						last = randomAccessFile.length()-4;
					}
					
					while (begin <= last) {
						seekTimes++;
						if (seekTimes > maxSeekTimes) {
							break;
						}
						
						positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
						randomAccessFile.seek(positon);
						randomAccessFile.readFully(buf);
						
						System.arraycopy(buf, 0, sidByte, 0, SID_LENGTH);
						targetSid = LocationUtils.getShortFrom2Ba(sidByte);
						System.arraycopy(buf, SID_LENGTH, nidByte, 0, NID_LENGTH);
						targetNid = LocationUtils.getShortFrom2Ba(nidByte);
						System.arraycopy(buf, SID_LENGTH+NID_LENGTH, bidByte, 0, BID_LENGTH);
						bid = LocationUtils.getShortFrom2Ba(bidByte);
						// The test compares the whole key lexicographically, SID before NID before
						// BID, to choose the half that can hold the target.
						if (cellInfos.sid == targetSid && cellInfos.nid == targetNid && cellInfos.bid == bid) {
							return getLocation(buf, "cdma");
						} else if (cellInfos.sid < targetSid || (cellInfos.sid == targetSid && (cellInfos.nid < targetNid || (cellInfos.nid == targetNid && cellInfos.bid < bid)))) {
							last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
						} else {
							begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
						}
					}
				} else {
					// same sid but another nid: search again in the half of the file holding the nid
					if (cellInfos.nid < targetNid) {
						last = begin+(last-begin)/bodyLength/2*bodyLength;
						begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
					} else {
						begin = begin+(last-begin)/bodyLength/2*bodyLength;
						last = randomAccessFile.length()-4;
					}
					
					// Searches the restarted range on SID and NID alone; a record matching both
					// hands over to the BID phase below.
					while (begin <= last) {
						seekTimes++;
						if (seekTimes > maxSeekTimes) {
							break;
						}
						
						positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
						randomAccessFile.seek(positon);
						randomAccessFile.readFully(buf);
						
						System.arraycopy(buf, 0, sidByte, 0, SID_LENGTH);
						targetSid = LocationUtils.getShortFrom2Ba(sidByte);
						System.arraycopy(buf, SID_LENGTH, nidByte, 0, NID_LENGTH);
						targetNid = LocationUtils.getShortFrom2Ba(nidByte);
						if (cellInfos.sid == targetSid && cellInfos.nid == targetNid) {
							byte[] bidByte = new byte[BID_LENGTH];
							System.arraycopy(buf, SID_LENGTH+NID_LENGTH, bidByte, 0, BID_LENGTH);
							short bid = LocationUtils.getShortFrom2Ba(bidByte);
							// As with the BID split above, the range becomes the file half on the
							// BID's side of the probe, with the probe included.
							if (cellInfos.bid < bid) {
								last = begin+(last-begin)/bodyLength/2*bodyLength;
								begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
							} else {
								begin = begin+(last-begin)/bodyLength/2*bodyLength;
								last = randomAccessFile.length()-4;
							}
							
							while (begin <= last) {
								seekTimes++;
								if (seekTimes > maxSeekTimes) {
									break;
								}
								
								positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
								randomAccessFile.seek(positon);
								randomAccessFile.readFully(buf);
								
								System.arraycopy(buf, 0, sidByte, 0, SID_LENGTH);
								targetSid = LocationUtils.getShortFrom2Ba(sidByte);
								System.arraycopy(buf, SID_LENGTH, nidByte, 0, NID_LENGTH);
								targetNid = LocationUtils.getShortFrom2Ba(nidByte);
								System.arraycopy(buf, SID_LENGTH+NID_LENGTH, bidByte, 0, BID_LENGTH);
								bid = LocationUtils.getShortFrom2Ba(bidByte);
								if (cellInfos.sid == targetSid && cellInfos.nid == targetNid && cellInfos.bid == bid) {
									return getLocation(buf, "cdma");
								} else if (cellInfos.sid < targetSid || (cellInfos.sid == targetSid && (cellInfos.nid < targetNid || (cellInfos.nid == targetNid && cellInfos.bid < bid)))) {
									last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
								} else {
									begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
								}
							}
						} else if (cellInfos.sid < targetSid || (cellInfos.sid == targetSid && cellInfos.nid < targetNid)) {
							last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
						} else {
							begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
						}
					}
				}
			} else if (cellInfos.sid < targetSid) {
				last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
			} else {
				begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
			}
		}
		return location;
	}

	/**
	 * Records are sorted by 2-byte LAC, then 4-byte CID. The outer loop matches the LAC, and then
	 * one inner search over the widened range compares both fields. The probe count is shared, as
	 * in the CDMA search.
	 */
	private Location startGsmSeek(CellInfo cellInfos, long begin, long last, RandomAccessFile randomAccessFile, int bodyLength) throws IOException{
		Location location = null;
		int maxSeekTimes = MAX_SEEK_TIMES;
		int seekTimes = 0;
		byte[] buf = new byte[bodyLength];
		while (begin <= last) {
			seekTimes++;
			if (seekTimes > maxSeekTimes) {
				break;
			}
			long positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
			randomAccessFile.seek(positon);
			randomAccessFile.readFully(buf);
			
			byte[] lacByte = new byte[LAC_LENGTH];
			System.arraycopy(buf, 0, lacByte, 0, LAC_LENGTH);
	        short targetLac = LocationUtils.getShortFrom2Ba(lacByte);
	        if (cellInfos.lac == targetLac) {
	        	byte[] cidByte = new byte[CID_LENGTH];
	        	System.arraycopy(buf, LAC_LENGTH, cidByte, 0, CID_LENGTH);
	            int targetCid = LocationUtils.getIntFrom4Ba(cidByte);
	            if (cellInfos.cid == targetCid) {
	            	location = getLocation(buf, "gsm");
					break;
				} else if (cellInfos.cid < targetCid) {
					// Records with the same LAC may lie beyond the current window, so the range is
					// reset to the file half on the CID's side, and the inner loop then compares
					// LAC and CID.
					last = begin+(last-begin)/bodyLength/2*bodyLength;
					begin = HEAD_LENGTH+VERSION_LENGTH+TIMESTAMP_LENGTH;
				} else {
					begin = begin+(last-begin)/bodyLength/2*bodyLength;
					last = randomAccessFile.length()-4;
				}
	            
	            
	            while (begin <= last) {
	    			seekTimes++;
	    			if (seekTimes > maxSeekTimes) {
	    				break;
	    			}
	    			
	    			positon = ((last-begin)/bodyLength/2)*bodyLength + begin;
	    			randomAccessFile.seek(positon);
	    			randomAccessFile.readFully(buf);
	    			
	    			System.arraycopy(buf, 0, lacByte, 0, LAC_LENGTH);
	    			targetLac = LocationUtils.getShortFrom2Ba(lacByte);
	    			System.arraycopy(buf, LAC_LENGTH, cidByte, 0, CID_LENGTH);
	                targetCid = LocationUtils.getIntFrom4Ba(cidByte);
	                // A record is a hit only when both LAC and CID match; otherwise (LAC, CID)
	                // order picks the side.
	                if (cellInfos.lac == targetLac && cellInfos.cid == targetCid) {
		            	return getLocation(buf, "gsm");
					} else if (cellInfos.lac < targetLac || (cellInfos.lac == targetLac && cellInfos.cid < targetCid)) {
						last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
					} else {
						begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
					}
	            }
			} else if (cellInfos.lac < targetLac) {
				last = begin+((last-begin)/bodyLength/2-1)*bodyLength;
			} else {
				begin = begin+((last-begin)/bodyLength/2+1)*bodyLength;
			}
		}
		return location;
	}
	
	/**
	 * The key fields take 6 bytes in every layout (MAC 6, LAC 2 + CID 4, SID 2 + NID 2 + BID 2),
	 * so offset MAC_LENGTH reaches the coordinates whatever radioType is passed.
	 */
	private Location getLocation(byte[] buf, String radioType) {		
		if ("wifi".equals(radioType)) {
			
		} else if ("gsm".equals(radioType)) {
			
		}
		
		byte[] latitudeByte = new byte[LAT_LENGTH];
        byte[] logitudeByte = new byte[LON_LENGTH];
        byte[] accuracyByte = new byte[RADIUS_LENGTH];
        System.arraycopy(buf, MAC_LENGTH, latitudeByte, 0, LAT_LENGTH);
        System.arraycopy(buf, MAC_LENGTH+LAT_LENGTH, logitudeByte, 0, LON_LENGTH);
        System.arraycopy(buf, MAC_LENGTH+LAT_LENGTH+LON_LENGTH, accuracyByte, 0, RADIUS_LENGTH);
        // The provider name is "gears", and the extras mark the fix with from=offline.
        Location location =new Location("gears");
        location.setAccuracy((float)LocationUtils.getShortFrom2Ba(accuracyByte));
        // Coordinates are stored as integers in units of 1/100000 degree, so a stored 3990000
        // gives latitude 39.9; accuracy is the 2-byte value as is.
        location.setLatitude((double)LocationUtils.getIntFrom4Ba(latitudeByte)/100000d);
        location.setLongitude((double)LocationUtils.getIntFrom4Ba(logitudeByte)/100000d);
        Bundle extras = new Bundle();
        extras.putString("from", "offline");
        location.setExtras(extras);
        return location;
	}

	
	/**
	 * Reads the 8-byte timestamp from the header of the given file and returns it as a decimal
	 * string, or an empty string if the file can't be opened or is too short.
	 */
	public static String getTrainTime(String fileName) {
		String time = "";
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(fileName, "r");
			// Offset 5 skips the 4-byte head and the 1-byte version.
			randomAccessFile.seek(HEAD_LENGTH + VERSION_LENGTH);
            byte[] timestampBa = new byte[TIMESTAMP_LENGTH];
			randomAccessFile.readFully(timestampBa);
			long timestamp = LocationUtils.getLongFrom8Ba(timestampBa);
			time = Long.toString(timestamp);
		} catch (Exception exception) {
			LogUtils.d(TAG + "getFileTrainTime exception: " + exception.getMessage());
			time = "";
		} finally {
			closeQuietly(randomAccessFile);
		}
		return time;
	}

	/**
	 * Accepts null so callers can use it in finally blocks even when opening the file failed;
	 * close errors are only logged.
	 */
	private static void closeQuietly(RandomAccessFile file) {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException e) {
			LogUtils.d(TAG + "close exception: " + e.getMessage());
		}
	}
	
	/**
	 * Header and tail sizes sum to 17, the overhead subtracted when checking file length.
	 */
	private static final int HEAD_LENGTH = 4;
    private static final int VERSION_LENGTH = 1;
    private static final int TIMESTAMP_LENGTH = 8;
    private static final int TAIL_LENGTH = 4;
    
    private static final int MAC_LENGTH = 6;
    private static final int LAT_LENGTH = 4;
    private static final int LON_LENGTH = 4;
    private static final int RADIUS_LENGTH = 2;
    /**
     * 6 + 4 + 4 + 2 = 16 bytes, the same size as a GSM record (2 + 4 + 4 + 4 + 2) and a CDMA
     * record (2 + 2 + 2 + 4 + 4 + 2).
     */
    private static final int WIFI_BODY_LENGTH = MAC_LENGTH + LAT_LENGTH + LON_LENGTH + RADIUS_LENGTH;
    
    private static final int LAC_LENGTH = 2;
    private static final int CID_LENGTH = 4;
    
    private static final int GSM_BODY_LENGTH = LAC_LENGTH + CID_LENGTH + LAT_LENGTH + LON_LENGTH + RADIUS_LENGTH;
    
    private static final int SID_LENGTH = 2;
    private static final int NID_LENGTH = 2;
    private static final int BID_LENGTH = 2;
    private static final int CDMA_BODY_LENGTH = SID_LENGTH + NID_LENGTH + BID_LENGTH + LAT_LENGTH + LON_LENGTH + RADIUS_LENGTH;
    
    /**
     * Caps the probes in one lookup, counted across all phases, so even a malformed or unsorted
     * file ends the search after 18 reads.
     */
    private static final int MAX_SEEK_TIMES = 18;
}
