/*
 * Supplies page details for an Activity that does not provide its own: the screen height in
 * pixels, read once from the window manager's default display, and the context's runtime class
 * name as the page name. Header and footer heights are zero and showing is always enabled. The
 * view map, marked-view list and user info are null.
 */
package com.dianping.judas;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dianping.judas.interfaces.GAActivityInfo;
import com.dianping.widget.view.GAUserInfo;

import java.util.List;
import java.util.Map;

public class GAActivityInfoImpl implements GAActivityInfo{
    private int screenHeightPixels;
    private String pageName;
    
    /**
     * With a null context nothing is read, so the height stays 0 and the page name stays null.
     */
    public GAActivityInfoImpl(Context cnxt){
        if(cnxt != null){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager =  (WindowManager) cnxt.getSystemService(
                    Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            // The height is captured only at construction, so a later rotation or display change
            // is not reflected here.
            screenHeightPixels = dm.heightPixels;
            pageName = cnxt.getClass().getName();
        }
    }
	@Override
	public int getGAHeaderHeight() {
		return 0;
	}

	@Override
	public int getGAFooterHeight() {
		return 0;
	}

	@Override
	public int getGAScreenHeight() {
		return screenHeightPixels;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public boolean needShowGAView() {
		return true;
	}

	@Override
	public Map<View, String> getGAViews() {
		return null;
	}

	@Override
	public List<String> getGAViewMarked() {
		return null;
	}

	@Override
	public GAUserInfo getCloneUserInfo() {
		return null;
	}
}
