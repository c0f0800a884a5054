/*
 * Reads ANR trace files and finds the newest one. getLastModifiedFile picks a recent trace name in
 * a directory. getANRExceptionFullMessage, which AnrCatchManager uses, extracts one process's
 * lines from its cmd line through a line starting with ---- that contains end.
 * getANRExceptionMessage scans the same way but keeps only selected thread blocks. Both parsers
 * return an empty string on meeting another process's cmd line first and delete the file once they
 * have found the target. getCrashLog turns a Throwable's stack trace into a string.
 */
package com.dianping.anr;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ReadFileUtil {

    public static final String TAG = ReadFileUtil.class.getSimpleName();
    /**
     * Collects lines after the target's cmd line into threadAnrException, and a blank line closes
     * each thread block. The block is kept only if its header line, the one with prio= and tid=,
     * contains main, or if a later line says waiting to lock. The pid and cmd lines go at the end
     * of the result, not the start.
     */
    public static String getANRExceptionMessage(String fileName, String targetPackage) {
        String userCmd = "cmd line: ";
        String jointProcessCmd = (userCmd + targetPackage).toLowerCase();
        StringBuilder threadAnrException = new StringBuilder("");
        StringBuilder processAnrException = new StringBuilder("");
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = "";
            String pidCmd = "";
            String processCmd = "";
            boolean isTargetProcess = false;
            boolean doFullAppend = false;
            boolean forceBreak = false;
            while ((tempString = reader.readLine()) != null) {
                // Remembers the latest header line with pid; a trace section's header comes before
                // its cmd line, so this holds the target section's header.
                if (tempString.startsWith("----") && tempString.contains("pid")) {
                    pidCmd = tempString;
                }
                // 遇到其他进程的cmd line则直接返回空
                if (tempString.toLowerCase().contains(userCmd) && !tempString.toLowerCase().contains(jointProcessCmd)) {
                    return "";
                }

                if (tempString.toLowerCase().contains(jointProcessCmd)) {
                    isTargetProcess = true;
                    processCmd = tempString;
                }

                if (isTargetProcess) {
                    threadAnrException.append(tempString + "\n");

                    if (tempString.contains("prio=") && tempString.contains("tid=")) {
                        // 不输出非主线程信息
                        doFullAppend = false;
                        if (tempString.contains("main")) {
                            // 输出主线程信息
                            doFullAppend = true;
                        }
                    }

                    if (tempString.contains("waiting to lock")) {
                        // 扩大范围，块中有一句是代码卡死信息
                        doFullAppend = true;
                    }

                    // A whitespace-only line ends the current thread block.
                    if (tempString.trim().equals("")) {
                        forceBreak = true;
                    }

                    if (forceBreak) {
                        if (doFullAppend) {
                            processAnrException.append(threadAnrException + "\n");
                        }
                        // 扫描一段就重置一次标志位
                        doFullAppend = false;
                        forceBreak = false;
                        threadAnrException.delete(0, threadAnrException.length() - 1);
                    }

                    if (tempString.startsWith("----") && tempString.contains("end")) {
                        break;
                    }
                }
            }
            if (isTargetProcess) {
                processAnrException.append(pidCmd);
                processAnrException.append("\n");
                processAnrException.append(processCmd);
            }
            
            // The file is removed only after the target process was found; the delete result is
            // just logged.
            if (isTargetProcess && fileName != null) {
                File traceFile = file;
                if (traceFile != null && traceFile.exists()) {
                    boolean deleted = traceFile.delete();
                    if (deleted) {
                        Log.i(TAG, "-------->删除成功,anr的目标文件: " + traceFile.getName());
                    } else {
                        Log.i(TAG, "-------->删除失败.anr的目标文件: " + traceFile.getName());
                    }
                }
            }
        } catch (Exception e) {
            // A read error keeps whatever was built so far, possibly empty.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return processAnrException.toString();
    }

    /**
     * 获取trace的全文.
     */
    public static String getANRExceptionFullMessage(String fileName, String targetPackage) {
        // For targetPackage com.app, the lines "----- pid 42 -----", "Cmd line: com.app", "main
        // thread line" and "----- end 42 -----" give the pid line, then the three lines from Cmd
        // line through end, each ending in a newline.
        String jointProcessCmd = ("cmd line: " + targetPackage).toLowerCase();
        StringBuilder threadAnrException = new StringBuilder("");
        StringBuilder processAnrException = new StringBuilder("");
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = "";
            String pidCmd = "";
            boolean isTargetProcess = false;
            while ((tempString = reader.readLine()) != null) {
                // 读取ANR文件的pid行
                if (tempString.startsWith("----") && tempString.contains("pid")) {
                    pidCmd = tempString;
                }
                // 遇到其他进程的cmd line则直接返回空
                if (tempString.toLowerCase().contains("cmd line: ") && !tempString.toLowerCase().contains(jointProcessCmd)) {
                    return "";
                }

                if (tempString.toLowerCase().contains(jointProcessCmd)) {
                    isTargetProcess = true;
                }

                if (isTargetProcess) {
                    threadAnrException.append(tempString);
                    threadAnrException.append("\n");
                    if (tempString.startsWith("----") && tempString.contains("end")) {
                        break;
                    }
                }
            }
            if (isTargetProcess) {
                processAnrException.append(pidCmd);
                processAnrException.append("\n");
                processAnrException.append(threadAnrException);
            }

            if (isTargetProcess && fileName != null) {
                if (file != null && file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.i(TAG, "-------->删除成功,anr的目标文件: " + file.getName());
                    } else {
                        Log.i(TAG, "-------->删除失败.anr的目标文件: " + file.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return processAnrException.toString();
    }

    /**
     * Returns a bare file name, which callers prepend with the directory. If the directory cannot
     * be listed, it returns traces.txt without checking its existence or age. Otherwise it keeps
     * the regular file with trace in its name and the latest lastModified. It returns null when
     * there is none or when the file is five or more whole minutes old. Example: 299 s old gives
     * 299000/60000 = 4 and the file is kept; 300 s gives 5 and it is rejected.
     */
    public static String getLastModifiedFile(String path){
        String result = null;
        File root = new File(path);  
        File file = null;
        File lastFile = null;
        long modifyTime = 0;
        String fileNames[] = root.list();
        if(fileNames == null){
            return "traces.txt";
        }
        for(int i = 0; i< fileNames.length; i++){
            if(!fileNames[i].contains("trace"))continue;
            file = new File(path + "/" + fileNames[i]);  
            if(file.isFile() && file.lastModified() > modifyTime){  
              modifyTime = file.lastModified();  
              result = file.getName();
              lastFile = file;
            }  
        }

        //最近五分钟内的trace才认为是需要的
        if(result != null && lastFile != null){
            if((System.currentTimeMillis() - lastFile.lastModified())/(1000l * 60l) >= 5l){
                return null;
            }
        }
       
        return result;
    }
    
    /**
     * Yields the text printStackTrace would print, including any cause chain.
     */
    public static String getCrashLog(Throwable t) {

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

}
