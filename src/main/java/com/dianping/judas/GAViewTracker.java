package com.dianping.judas;

import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.interfaces.GACustomizedView;
import com.dianping.widget.view.StatisticsParams;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking state of one view: its element id and its statistics params, from which each
 * event of the view is built.
 */
public class GAViewTracker {
    private final View view;
    private final StatisticsParams params;
    private String gaString;

    public GAViewTracker(View view, StatisticsParams params) {
        this.view = view;
        this.params = params;
    }

    public void setGAString(String gaString) {
        this.gaString = gaString;
    }

    public String getGAString() {
        return gaString;
    }

    public StatisticsParams getGAUserInfo() {
        return params;
    }

    /**
     * An automatic event: the element id (else the view's id name), the index unless it is the
     * Integer.MAX_VALUE "none" marker, and the non-empty params as labels; then the customizer.
     */
    public EventInfo createEventInfo(GACustomizedView.Customizer customizer) {
        EventInfo event = new EventInfo();
        event.element_id = gaString;
        if (TextUtils.isEmpty(event.element_id) && view != null && view.getId() != View.NO_ID) {
            try {
                String name = view.getResources().getResourceName(view.getId());
                event.element_id = name.substring(name.lastIndexOf('/') + 1);
            } catch (Exception ignored) {
                // an id with no resource name leaves the element id empty
            }
        }
        Map<String, Object> labels = new HashMap<>();
        if (params != null) {
            if (params.index != null && params.index.intValue() != Integer.MAX_VALUE) {
                event.index = String.valueOf(params.index);
            }
            Map<String, String> fields = new HashMap<>();
            params.fillMap(fields, null);
            fields.remove("index");
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    labels.put(e.getKey(), e.getValue());
                }
            }
        }
        event.val_lab = labels;
        event.isAuto = 1;
        if (customizer != null) {
            customizer.customize(event);
        }
        return event;
    }
}
