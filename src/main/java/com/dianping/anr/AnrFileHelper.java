/*
 * Reads text trace dumps and helps locate them on disk. extractProcessTrace scans a trace file
 * line by line and keeps one process's block, and stackTraceToString renders a throwable as text.
 * findRecentTraceFile picks the newest trace file in a directory. Extraction deletes the file once
 * the target process has been found in it, so a file can be extracted only once.
 */
package com.dianping.anr;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class AnrFileHelper {
    public static final String TAG = "b";

    /**
     * Returns the last "----…pid" header line seen, then the target process's lines from its "cmd
     * line: " line through the first "----…end" line; matching ignores case. Returns "" if a cmd
     * line of another process comes first, if the target never appears, or if reading fails.
     */
    public static String extractProcessTrace(String tracePath, String processName) {
        StringBuilder anrTraceBuilder = new StringBuilder("");
        StringBuilder subTraceBuilder = new StringBuilder("");
        File ss = new File(tracePath);
        boolean isTargetProcess = false;
        BufferedReader reader = null;
        String thisLine = "";
        String executingPid = "";

        try {
            reader = new BufferedReader(new FileReader(ss));
            while (null != (thisLine = reader.readLine())) {

                // The header precedes the cmd line, so it is remembered here even though the
                // process is not yet known.
                if (thisLine.startsWith("----") && thisLine.contains("pid")) {
                    executingPid = thisLine;
                }

                // A trace of another process: nothing is extracted and the file is kept
                if (thisLine.toLowerCase().contains("cmd line: ")) {
                    if (!thisLine.toLowerCase().contains("cmd line: " + processName.toLowerCase())) {
                        return "";
                    }
                }

                // The flag is never reset, so every following line is kept until the end marker.
                if (thisLine.toLowerCase().contains("cmd line: " + processName.toLowerCase())) {
                    isTargetProcess = true;
                }

                if (!isTargetProcess) {
                    continue;
                }

                subTraceBuilder.append(thisLine).append("\n");

                // The end marker is appended before breaking, so it closes the extracted text.
                if (thisLine.startsWith("----") && thisLine.contains("end")) {
                    break;
                }

            }

            if (isTargetProcess) {
                anrTraceBuilder.append(executingPid).append("\n");
                anrTraceBuilder.append(subTraceBuilder);
            }

            // Deletion happens only after a successful match, so a file without the target process
            // stays on disk.
            if (isTargetProcess && ss.exists()) {
                if (ss.delete()) {
                    Log.i(TAG, "-------->删除成功,anr的目标文件: " + ss.getName());
                } else {
                    Log.i(TAG, "-------->删除失败.anr的目标文件: " + ss.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return anrTraceBuilder.toString();
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Returns "traces.txt" when the path cannot be listed, otherwise the newest regular file whose
     * name contains "trace", or null if none exists or it is too old.
     */
    public static String findRecentTraceFile(String path) {
        File dir = new File(path);
        String[] names = dir.list();
        if (names == null) {
            return "traces.txt";
        }

        long maxTimeStamp = 0;
        String result = null;
        File recentFile = null;
        for (int i = 0; i < names.length; i++) {
            if (!names[i].contains("trace")) {
                continue;
            }
            File f = new File(path + "/" + names[i]);
            if (f.isFile() && f.lastModified() > maxTimeStamp) {
                maxTimeStamp = f.lastModified();
                result = names[i];
                recentFile = f;
            }
        }

        // Only a trace file modified within the last 5 minutes counts
        if (recentFile != null) {
            long now = System.currentTimeMillis();
            // Integer division truncates: a file modified 4 min 59 s ago gives 4 and is kept,
            // while one modified exactly 5 min ago gives 5 and is dropped.
            long diffMinute = (now - recentFile.lastModified()) / (60 * 1000);
            if (diffMinute >= 5) {
                result = null;
            }
        }

        return result;
    }

}
