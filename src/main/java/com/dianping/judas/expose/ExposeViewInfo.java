/*
 * Holds one exposed view: a weak reference to the view plus an index and a from/to position range.
 * The setters and getters only store and return these values.
 */
package com.dianping.judas.expose;

import android.view.View;

import java.lang.ref.WeakReference;

public class ExposeViewInfo {
    private WeakReference<View> mExposeView;
    private int mIndex;
    private int mFromPos;
    private int mToPos;
    
    public void setExposeView(View view){
        // Passing null clears any view set earlier.
        this.mExposeView = null;
        if(view != null)
            this.mExposeView = new WeakReference<View>(view);
    }
    
    public void setIndex(int index){
        this.mIndex = index;
    }
    
    public void setFromPos(int pos){
        this.mFromPos = pos;
    }
    
    public void setToPos(int pos){
        this.mToPos = pos;
    }
    
    public View getExposeView(){
        // Returns null when no view was set or the view has been collected.
        return (this.mExposeView == null ? null : this.mExposeView.get());
    }
    
    public int getIndex(){
        return mIndex;
    }
    
    public int getFromPos(){
        return mFromPos;
    }
    
    public int getToPos(){
        return mToPos;
    }
}
