/*
 * Converts between org.json arrays and Java arrays for the model classes. The opt methods read a
 * JSONArray element by element with the matching opt getter, so the result has the same length as
 * the input, and they return null when the array itself is null. The putArray overloads go the
 * other way and always return a new JSONArray, which is empty for null or empty input rather than
 * null. Arrays of model objects are built through a JSONArrayCreator, which supplies both the
 * typed array and each element.
 */
package com.dianping.titansmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为 JSONObject 和 TitansModel对象 的转换提供帮助
 */
public class TitansJSONUtil {

    public static boolean[] optBooleanArray(JSONArray jArray) {
        boolean[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = new boolean[jLength];
            for (int i = 0; i < jLength; i++) {
                // Elements that cannot be read as a boolean become false rather than throwing.
                result[i] = jArray.optBoolean(i);
            }
        }
        return result;
    }

    public static String[] optStringArray(JSONArray jArray) {
        String[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = new String[jLength];
            for (int i = 0; i < jLength; i++) {
                result[i] = jArray.optString(i);
            }
        }
        return result;
    }

    public static double[] optDoubleArray(JSONArray jArray) {
        double[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = new double[jLength];
            for (int i = 0; i < jLength; i++) {
                // Elements that are not numeric become NaN, for example [1, "x"] gives {1.0, NaN}.
                result[i] = jArray.optDouble(i);
            }
        }
        return result;
    }

    public static int[] optIntArray(JSONArray jArray) {
        int[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = new int[jLength];
            for (int i = 0; i < jLength; i++) {
                // Non-numeric elements become 0, and doubles are truncated, so 2.9 reads as 2.
                result[i] = jArray.optInt(i);
            }
        }
        return result;
    }

    public static long[] optLongArray(JSONArray jArray) {
        long[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = new long[jLength];
            for (int i = 0; i < jLength; i++) {
                result[i] = jArray.optLong(i);
            }
        }
        return result;
    }

    /**
     * Java cannot create a generic T[] directly, so the caller supplies the array factory
     * alongside the per-element converter.
     */
    public interface JSONArrayCreator<T> {
        T[] newArray(int size);

        T createFromJSON(JSONObject obj);
    }

    public static <T> T[] optJSONObjectArray(JSONArray jArray, JSONArrayCreator<T> creator) {
        T[] result;
        if (jArray == null) {
            result = null;
        } else {
            int jLength = jArray.length();
            result = creator.newArray(jLength);
            for (int i = 0; i < jLength; i++) {
                // optJSONObject returns null for elements that are not objects, so createFromJSON
                // must accept null.
                result[i] = creator.createFromJSON(jArray.optJSONObject(i));
            }
        }
        return result;
    }

    public static JSONArray putArray(boolean[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (boolean v : values) {
                array.put(v);
            }
        }
        return array;
    }

    public static JSONArray putArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (String v : values) {
                array.put(v);
            }
        }
        return array;
    }

    /**
     * JSONArray.put(double) throws JSONException for NaN or infinite values, which is why only
     * this overload declares it.
     */
    public static JSONArray putArray(double[] values) throws JSONException {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (double v : values) {
                array.put(v);
            }
        }
        return array;
    }

    public static JSONArray putArray(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (int v : values) {
                array.put(v);
            }
        }
        return array;
    }

    public static JSONArray putArray(long[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (long v : values) {
                array.put(v);
            }
        }
        return array;
    }

    public static JSONArray putArray(ReadWriteJSON[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (ReadWriteJSON v : values) {
                // Null entries are skipped rather than stored, so output indices can shift: {a,
                // null, b} yields a two-element array.
                if (v != null)
                    array.put(v.writeToJSON());
            }
        }
        return array;
    }

    public static JSONArray putArray(Object[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (Object v : values) {
                // Null elements are dropped here too, so the output can be shorter than the input.
                if (v != null)
                    array.put(v);
            }
        }
        return array;
    }

}
