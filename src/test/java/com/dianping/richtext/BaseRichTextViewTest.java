package com.dianping.richtext;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rich text: a JSON text list becomes coloured spans; plain text stays as it is. */
@RunWith(RobolectricTestRunner.class)
public class BaseRichTextViewTest {

    @Test
    public void jsonTextListBecomesColouredSpans() {
        BaseRichTextView view = new BaseRichTextView(RuntimeEnvironment.getApplication());

        view.setRichText("{\"rl\":[{\"te\":\"12\",\"tc\":\"#FF0000\"},{\"te\":\" left\"}]}");

        Spanned text = (Spanned) view.getText();
        assertEquals("12 left", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(2, text.getSpanEnd(spans[0]));

        view.setRichText("plain");
        assertEquals("plain", view.getText().toString());
    }
}
