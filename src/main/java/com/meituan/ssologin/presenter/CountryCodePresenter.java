/*
 * Builds the country dialing-code list for a picker. Each InterCode entry becomes a CountryCode
 * tagged with the uppercase initial of the pinyin of its Chinese name's first character. The
 * distinct initials form an index list, and both lists are sorted by initial and handed to the
 * view in one call.
 */
package com.meituan.ssologin.presenter;

import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.entity.InterCode;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.view.api.CountryCodeView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCodePresenter extends BasePresenter {
    private CountryCodeView view;

    public CountryCodePresenter(CountryCodeView view) {
        this.view = view;
    }

    /**
     * 国际区号列表的加载
     */
    public void loadCountryCodes() {
        try {
            List<CountryCode> list = new ArrayList<>();
            List<String> fristList = new ArrayList<>();
            for (InterCode ic : InterCode.values()) {
                String ch = ic.getCh_name();
                char py0 = ch.charAt(0);
                // 取中文名首字的拼音首字母
                String[] strArr = PinyinHelper.toHanyuPinyinStringArray(py0);
                // Only the first returned reading is used. For a name starting with 中, the reading
                // zhong1 gives the initial Z.
                String firstC = String.valueOf(strArr[0].charAt(0)).toUpperCase();
                CountryCode countyCode = new CountryCode(ic.getEn_name(), ic.getCh_name(), ic.getCode(), firstC);
                list.add(countyCode);
                if (!fristList.contains(countyCode.getPyFirst())) {
                    fristList.add(countyCode.getPyFirst());
                }
            }
            Collections.sort(fristList);
            // Collections.sort is stable, so entries sharing an initial keep the InterCode
            // declaration order.
            Collections.sort(list, new Comparator<CountryCode>() {
                @Override
                public int compare(CountryCode o1, CountryCode o2) {
                    return o1.getPyFirst().compareToIgnoreCase(o2.getPyFirst());
                }
            });
            view.showCountryCodes(list, fristList);
        } catch (Exception e) {
            // Any exception, for example a first character with no pinyin reading, abandons the
            // whole load; it is only logged, and the view receives nothing.
            CommonUtils.logException(e);
        }
    }
}
