// Stand-in for the passport SDK's list entry (not in the sources): a key and the text shown for
// it, as ListDialog reads them.
package com.meituan.passport.pojo;

public class KeyValue {
    public String key;
    public Text value;

    public KeyValue(String key, String text) {
        this.key = key;
        this.value = new Text(text);
    }

    public static class Text {
        private final String text;

        public Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
