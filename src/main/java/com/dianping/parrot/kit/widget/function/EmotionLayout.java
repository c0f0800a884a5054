/*
 * Emoji picker panel that writes into a chat EditText supplied through setDisplay. initView fills
 * a grid using EmojiAdapter. Taps on the grid and on the delete button both go to
 * onEmotionSelected. That method either sends a backspace key to the EditText, or inserts the
 * emoji's display text at the cursor and runs MoonUtils.replaceEmoticons over the whole text.
 * Until setDisplay is called, every tap is ignored.
 */
package com.dianping.parrot.kit.widget.function;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.EmojiAdapter;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.EmojiManager;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.dianping.parrot.kit.widget.EFLayout;

public class EmotionLayout extends EFLayout {
    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This handles both emoji text and the "/DEL" marker from the delete button. The key-down
     * event makes the EditText delete as a hardware backspace would.
     */
    private void onEmotionSelected(String emotionName) {
        if (mMessageEditText == null) return;
        Editable mEditable = mMessageEditText.getText();
        if (emotionName.equals("/DEL")) {
            mMessageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = mMessageEditText.getSelectionStart();
            int end = mMessageEditText.getSelectionEnd();
            // Selection indices are negative when the EditText has no selection, so both ends are
            // clamped to 0 and the text goes in at the start. Example: selection 2..4 in "abcdef"
            // with name "[x]" gives "ab[x]ef".
            if (start < 0) {
                start = 0;
            }
            mEditable.replace(start, end < 0 ? 0 : end, emotionName);
            // The end is read again after the insertion so the cursor can be put back there once
            // replaceEmoticons has rescanned the text from 0 to its full length.
            end = mMessageEditText.getSelectionEnd();
            MoonUtils.replaceEmoticons(BellEmotionKit.getContext(), mEditable, 0, mEditable.toString().length());
            mMessageEditText.setSelection(end);
        }
    }

    @Override
    protected void initView() {
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.emotion_layout, this);

        GridView gdEmotion = (GridView) findViewById(ViewIds.gv_emotion);
        gdEmotion.setGravity(Gravity.CENTER);
        gdEmotion.setVerticalScrollBarEnabled(false);
        gdEmotion.setSelector(new ColorDrawable(0));
        // The adapter receives mMeasuredWidth as it stands at the moment initView runs.
        gdEmotion.setAdapter(new EmojiAdapter(getContext(), mMeasuredWidth));

        gdEmotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = EmojiManager.getDisplayText(position);
                // Positions with no display text are skipped, so tapping such a cell changes
                // nothing.
                if (!TextUtils.isEmpty(name)) {
                    onEmotionSelected(name);
                }
            }
        });

        View mIvEmotionDelete = findViewById(ViewIds.iv_emotion_delete);
        mIvEmotionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmotionSelected("/DEL");
            }
        });
    }

    @Override
    protected void initListener() {

    }

    public int getLayoutHeight() {
        // Fixed panel height of 230 dp, converted to pixels. FunctionLayout and QuickLayout return
        // the same value.
        return BellEmotionKit.dip2px(230);
    }

    public void setDisplay(EditText editText) {
        this.mMessageEditText = editText;
    }
}
