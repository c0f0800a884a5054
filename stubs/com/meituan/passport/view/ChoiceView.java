// Stand-in for the passport SDK's choice view (not in the sources): a title over a column of
// buttons, as ChoiceDialog builds it.
package com.meituan.passport.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChoiceView extends LinearLayout {
    private final TextView title;

    public ChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
    }

    public ChoiceView setTitle(@StringRes int text) {
        title.setText(text);
        return this;
    }

    public ChoiceView addButton(@StringRes int text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        addView(button);
        return this;
    }
}
