/*
 * Makes a clickable link span that opens its URL only when the URL is non-empty, and also reports
 * the URL and its tag to a widget that implements LinkClickListener.
 */
package com.dianping.richtext;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

public class LinkActionSpan  extends URLSpan{
	
	String tag;
	private boolean customColor;
	private boolean noUnderline;
	
	public LinkActionSpan(String url,String arg){
		super(url);
		tag = arg;
		customColor = false;
		noUnderline = false;
	}
	
	public LinkActionSpan(String url, String arg,boolean customColor,boolean noUnderline){
		super(url);
		tag = arg;
		this.customColor = customColor;
		this.noUnderline = noUnderline;
	}
	 
    public void onClick(View widget) {
        if(!TextUtils.isEmpty(this.getURL()))
            super.onClick(widget);
        if(widget instanceof LinkClickListener){
            ((LinkClickListener) widget).onClick(this.getURL(), tag);
        }
    }
   
    /**
     * Skips the superclass styling so each flag alone decides the look: a fixed blue colour unless
     * customColor is set, which keeps the paint's own colour, and an underline unless noUnderline
     * is set.
     */
    public void updateDrawState(TextPaint ds) {
    	if(!customColor){
    		ds.setColor(Color.argb(255, 51, 136, 187));
    	}
    	if(!noUnderline){
    		ds.setUnderlineText(true);
    	}
    }
}
