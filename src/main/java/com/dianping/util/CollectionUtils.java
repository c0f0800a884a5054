/*
 * Null-tolerant helpers for emptiness checks on lists, arrays and collections, for joining and
 * splitting strings by a separator, and for merging one SparseIntArray into another by summing the
 * values for each key.
 */
package com.dianping.util;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }


    public static <T> boolean isEmpty(T[] arr){
        return arr == null || arr.length == 0;
    }

    /**
     * Returns "" for a null or empty list.
     */
    public static String list2Str(List<String> source,String split){
        if(source == null || source.size() == 0){
            return "";
        }
        StringBuilder bfBuilder = new StringBuilder();
        for(String str : source){
            bfBuilder.append(str).append(split);
        }
        String retValueString = bfBuilder.toString();
        // Exactly one trailing character is removed, which is the whole separator only when it is
        // one character long: ["a","b"] with "," builds "a,b," and returns "a,b".
        return retValueString.substring(0,retValueString.length() - 1);
    }

    public static String[] str2Array(String source,String split){
        if(source == null){
            return null;
        }
        // String.split reads split as a regular expression and drops trailing empty strings, so
        // "a,b," with "," gives ["a","b"].
        return source.split(split);
    }

    public static ArrayList<String> str2ArrayList(String source,String split){
        if(source == null){
            return null;
        }
        ArrayList<String> retList = new ArrayList<>();
        // Copying into a new ArrayList makes the result growable, unlike the fixed-size view from
        // Arrays.asList.
        retList.addAll(Arrays.asList(str2Array(source,split)));
        return retList;
    }

    public static boolean isNonEmpty(Collection<?> set) {
        return !(set == null || set.isEmpty());
    }

    public static <T> boolean isNonEmpty(T[] array) {
        return array != null && array.length > 0;
    }

    /**
     * Adds each origin value to the target value under the same key, and a missing target key
     * reads as 0: target {1:2} and origin {1:3, 4:5} give target {1:5, 4:5}.
     */
    public static void copySparseIntArray(SparseIntArray targetArr,SparseIntArray originArr){
        for (int i = 0; i <originArr.size(); i++) {
            int key = originArr.keyAt(i);
            int originValue = originArr.get(key);
            int targetValue = targetArr.get(key);
            targetArr.put(key,originValue + targetValue);
        }
    }
}
