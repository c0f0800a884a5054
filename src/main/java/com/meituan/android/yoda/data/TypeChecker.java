/*
 * Parses an encoded list of verification type groups, such as "1,71|103", into groups of integer
 * codes and answers questions about them, e.g. whether a code appears, how many groups exist and
 * whether only one code is present. A separate JSON payload loaded through loadTypes supplies the
 * id-to-name table that describe uses. For that reason loadTypes must have filled typeList before
 * describe is called. The registry in TypeCodes decides which codes count as known or grouped.
 */
package com.meituan.android.yoda.data;

import android.text.TextUtils;

import com.meituan.android.yoda.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypeChecker {

    // 动态验证类型 原始列表
    private ArrayList<ArrayList<Integer>> originTypeList;
    private static final Pattern pipePattern = Pattern.compile("\\|");
    private static final Pattern commaPattern = Pattern.compile(",");
    /**
     * Stays null until loadTypes parses a payload, and getTypeName iterates it directly.
     */
    private List<TypeEntry> typeList;

    private TypeChecker(String encodeTypes) {
        originTypeList = new ArrayList<>(8);
        parseGroups(encodeTypes, originTypeList);
    }

    private String getTypeName(int typeId) {
        for (TypeEntry te : typeList) {
            if (te.id == typeId) {
                return te.desc;
            }
        }
        // Ids missing from the loaded table yield an empty name.
        return "";
    }

    public static TypeChecker parse(String types) {
        return new TypeChecker(types);
    }

    private boolean containsCode(ArrayList<ArrayList<Integer>> list, int type) {
        for (ArrayList<Integer> types : list) {
            for (Integer t : types) {
                if (t == type) {
                    return true;
                }
            }
        }

        return false;
    }

    private void parseGroups(String encodeTypes, ArrayList<ArrayList<Integer>> typeList) {
        if (TextUtils.isEmpty(encodeTypes)) {
            return;
        }

        // Only the whole string is trimmed. Empty segments between pipes are skipped, so "1||71"
        // gives two groups.
        String[] encodedGroups = pipePattern.split(encodeTypes.trim());
        for (String encodedGroup : encodedGroups) {
            if (!TextUtils.isEmpty(encodedGroup)) {
                ArrayList<Integer> group = new ArrayList<>(4);
                parseCodes(encodedGroup, group);

                typeList.add(group);
            }
        }
    }

    private void parseCodes(String encodedGroup, ArrayList<Integer> group) {
        String[] codes = commaPattern.split(encodedGroup.trim());
        for (String s : codes) {
            // Each piece is handed to DisplayUtils.toInt exactly as split, so in "1, 71" the
            // second piece keeps its leading space.
            group.add(DisplayUtils.toInt(s));
        }
    }

    public String describe(List<Integer> codes) {
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            if (i != 0) {
                // Names are joined with '+': codes [1, 71] give name1+name71, and a code with no
                // name leaves an empty slot, as in "+name71".
                desc.append('+');
            }

            int code = codes.get(i);
            String codeDesc = getTypeName(code);
            desc.append(codeDesc);
        }

        return desc.toString();
    }

    /**
     * 类型是否在允许范围内
     */
    public boolean isAllowed(int type) {
        // True only for a code that appears in some parsed group and is absent from the TypeCodes
        // registry.
        return containsCode(originTypeList, type) && !TypeCodes.isKnownType(type);
    }

    /**
     * 是否为特殊动态验证类型
     */
    public boolean isSpecial(int type) {
        return TypeCodes.isGroupedType(type);
    }

    /**
     * 是否为单类型
     */
    public boolean isSingleType() {
        // True with no groups, or with one group of at most one code: "1" passes, while "1,71" and
        // "1|71" do not.
        return groupCount() <= 1 && (groupCount() == 0 || getGroup(0).size() <= 1);
    }

    /**
     * 获取 group 所处下标位置，-1 表示未找到该序列
     */
    public int indexOfGroup(ArrayList<Integer> group) {
        // ArrayList.equals compares elements in order, so any list holding the same codes in the
        // same order matches.
        return originTypeList.indexOf(group);
    }

    public ArrayList<Integer> getGroup(int index) {
        // With two groups, index 2 gives null instead of reaching the list.
        return index > groupCount() - 1 ? null : originTypeList.get(index);
    }

    public int groupCount() {
        return originTypeList.size();
    }

    public void loadTypes(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jObj = new JSONObject(jsonStr);
            Iterator<String> keys = jObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is replaced by a JSONObject parsed from its string form, so values
                // given as nested objects and values given as JSON text are both accepted.
                jObj.put(key, new JSONObject(jObj.get(key).toString()));
            }

            List<TypeEntry> typeList = new ArrayList<>();
            keys = jObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                TypeEntry te = new TypeEntry();
                te.id = Integer.parseInt(key);
                te.desc = jObj.getJSONObject(key).getString("desc");
                te.name = jObj.getJSONObject(key).getString("name");
                // The flag is set for any id the TypeCodes registry knows, which covers the named
                // codes as well as the ignored ones.
                te.ignored = TypeCodes.isKnownType(te.id);

                typeList.add(te);
            }

            this.typeList = typeList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "TypeChecker{" +
                "originTypeList=" + originTypeList +
                '}' + super.toString();
    }

    public static class TypeEntry {
        public int id;
        public String desc;
        public String name;
        public boolean ignored;
    }
}
