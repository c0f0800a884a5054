/*
 * Builds the rows of a developer list where each ABTestBean shows its title, key, current strategy
 * and a Spinner of its allowed values. The switcher read from ABTestStore picks where the current
 * value comes from: 0 uses the saved map passed in, falling back to the bean's first value, and
 * any other value asks the shared ABTestInterface. Choosing a different spinner item writes the
 * value into that map, saves the whole map through ABTestStore and redraws the list.
 */
package com.meituan.android.base.abtestsupport;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sankuai.android.abtest.R;

import java.util.List;
import java.util.Map;

class ABTestAdapter extends BaseListAdapter<ABTestBean> {
    private ABTestInterface abTestSupportService;
    /**
     * Key-to-strategy map held by reference, not copied, so spinner changes written into it are
     * visible to whoever passed it in.
     */
    private Map<String, String> values;

    public ABTestAdapter(Context context, List<ABTestBean> datas, Map<String, String> values) {
        super(context, datas);
        // The process-wide service; ABTestFactory creates it from the application context on first
        // use.
        this.abTestSupportService = ABTestFactory.get(context);
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up once per new row and kept in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.abtest_title, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.abtest_title);
            holder.curStrTv = (TextView) convertView.findViewById(R.id.abtest_strategy);
            holder.strategyTv = (TextView) convertView.findViewById(R.id.abtest_name);
            holder.spinner = (Spinner) convertView.findViewById(R.id.abtest_spinner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ABTestBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        holder.strategyTv.setText(bean.getKey());
        // The switcher is read on every bind, so a change to it shows up on the next redraw
        // without rebuilding the adapter.
        int type = ABTestStore.getABTestStatus(mContext);
        holder.curStrTv.setText(String.format(mContext.getString(R.string
                        .abtest_current_strategy),
                type == 0 ? getStatusText(bean) : abTestSupportService.getStrategy(bean.getKey())));
        showSpinner(holder.spinner, bean);
        return convertView;
    }

    class ViewHolder {
        TextView title, curStrTv, strategyTv;
        Spinner spinner;
    }

    /**
     * Returns the saved value for the bean's key, or the bean's first listed value when none is
     * saved or it is empty; for example an empty map with values {"A","B"} gives "A". Needs a
     * non-null map and at least one listed value.
     */
    private String getStatusText(ABTestBean bean) {
        return !TextUtils.isEmpty(values.get(bean.getKey())) ? values.get(bean.getKey())
                : bean.getValues()[0];
    }

    private void showSpinner(Spinner spinner, final ABTestBean bean) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, bean.getValues());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int type = ABTestStore.getABTestStatus(mContext);
        // Stays at the first item when the current value matches none of the options.
        int pos = 0;

        // Stops at the first match, so a value listed twice selects its earliest position.
        for (int index = 0; index < bean.getValues().length; index++) {
            //列表值与持久化值比较
            boolean equals = TextUtils.equals(
                    type == 0 ? getStatusText(bean) : abTestSupportService.getStrategy(bean.getKey
                            ()),
                    bean.getValues()[index]);
            if (equals) {
                //当前值在x位置上
                pos = index;
                break;
            }
        }

        spinner.setSelection(pos);

        // Captured so the listener ignores a selection callback for the position already shown and
        // reacts only to a real change.
        final int spinnerSelection = pos;

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != spinnerSelection) {
                    String strategy = bean.getValues()[position];
                    // With a null map the choice is not saved, but the list is still redrawn.
                    if (values != null) {
                        values.put(bean.getKey(), strategy);
                        ABTestStore.saveABTest(mContext, values);
                    }
                    // Rebinding the rows refreshes the current-strategy text and resets each
                    // spinner's listener to the new selection.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

}
