/*
 * Groups the exposure entities recorded for one Activity, holding the activity weakly so it can
 * still be collected. Entities are looked up by id with a linear search, and getExposeEntity
 * creates one on first use. addGAView and showExposedViewImmediately both go through that lookup,
 * while showExposedView only uses entities that already exist. Page details come from the activity
 * itself when it implements GAActivityInfo, and otherwise from a GAActivityInfoImpl built from it.
 */
package com.dianping.judas.expose;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.GAActivityInfoImpl;
import com.dianping.judas.interfaces.GAActivityInfo;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ActivityToExposeEntities {
    
    private WeakReference<Activity> activityRef;
    private int activityHash;
    private GAActivityInfo gaActivityInfo;
    
    private Set<ExposeEntity> exposeEntities = new HashSet<ExposeEntity>();
    
    /**
     * After this constructor the reference and the page info stay null until setActivity is
     * called; getPageName would throw before then.
     */
    public ActivityToExposeEntities(){
        
    }
    
    public ActivityToExposeEntities(Activity activity){
        // A null or finishing activity leaves the instance unbound. hashCode then falls back to
        // identity, and isTargetExposeEntity never matches.
        if(activity != null && !activity.isFinishing()){
            activityRef = new WeakReference<Activity>(activity);
            activityHash = activity.hashCode();
            if(activity instanceof GAActivityInfo)
                gaActivityInfo = (GAActivityInfo) activity;
             else
                gaActivityInfo = new GAActivityInfoImpl(activity);
        }
    }
    
    public void setActivity(Activity activity){
        // The activity reference is bound only once; later calls keep the first activity.
        // gaActivityInfo is still replaced on every call, even for null, which yields an
        // implementation with height 0 and a null page name.
        if(activityRef == null && activity != null && !activity.isFinishing()){
            activityRef = new WeakReference<Activity>(activity);            
            activityHash = activity.hashCode();
        }
        if(activity instanceof GAActivityInfo)
            gaActivityInfo = (GAActivityInfo) activity;
         else
            gaActivityInfo = new GAActivityInfoImpl(activity);
    }
    
    public Activity getActivity(){
        return (activityRef == null ? null : activityRef.get());
    }

    /**
     * The activity's hash is kept when the reference is bound, so the value stays the same
     * after the activity is collected.
     */
    @Override
    public int hashCode() {
        if(activityRef != null)
            return activityHash;
        else
            return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof ActivityToExposeEntities){
            ActivityToExposeEntities castObj = (ActivityToExposeEntities) obj;
            // Two unbound instances compare equal here because both references are null.
            if(castObj.activityRef == this.activityRef)
                return true;
            else if(castObj.activityRef != null && this.activityRef != null &&
                    castObj.activityRef.get() != null && this.activityRef.get() != null && 
                    castObj.activityRef.get() == this.activityRef.get())
                return true;
        }
        // An entry whose activity has been collected equals only an entry that holds the same
        // reference object.
        return result;
    }

    public GAActivityInfo getGaActivityInfo() {
        return gaActivityInfo;
    }

    public boolean isTargetExposeEntity(Activity activity){
        // The match is by identity with the live activity, never by hash or class.
        if(this.activityRef != null && this.activityRef.get() != null && activity != null && this.activityRef.get() == activity)
            return true;
        else
            return false;
    }
    
    public String getPageName(){
    	return gaActivityInfo.getPageName();
    }
    
    public Set<ExposeEntity> getExposeEntities(){
    	return exposeEntities;
    }
    
    private ExposeEntity getExposeEntity(String entityId){
    	ExposeEntity entity = null;
		// This is a linear scan over the set, costing one comparison per entity for each lookup.
		for (ExposeEntity tmpEntity : exposeEntities) {
			if (TextUtils.equals(tmpEntity.getEntityId(), entityId)) {
				entity = tmpEntity;
				break;
			}
		}

		if (entity == null) {
			entity = new ExposeEntity(this);
			entity.setEntityId(entityId);
			exposeEntities.add(entity);
		}
		return entity;
    }
    
    public void addGAView(String entityId, View view, int index) {
		if (!TextUtils.isEmpty(entityId)) {
			ExposeEntity entity = getExposeEntity(entityId);
			entity.addExposedView(view, index);
		}
    }

	public void addGAView(String entityId, View view) {
		if (!TextUtils.isEmpty(entityId)) {
			ExposeEntity entity = getExposeEntity(entityId);
			entity.addExposedView(view);
		}
	}
	
	
	public void showExposedViewImmediately(String entityId, View view, int index, int fromPos, int toPos){
		if(!TextUtils.isEmpty(entityId))
			getExposeEntity(entityId).showExposedViewImmediately(view, index, fromPos, toPos);
	}
	
	/**
	 * Passes Integer.MAX_VALUE for the index and for both positions.
	 */
	public void showExposedViewImmediately(String entityId, View view){
		showExposedViewImmediately(entityId, view, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	/**
	 * Unlike the add methods, this does not create an entity, so an unknown id does nothing.
	 */
	public void showExposedView(String entityId, int firstVisiblePos, int lastVisiblePos){
		if(!TextUtils.isEmpty(entityId)){
			ExposeEntity entity = null;
			for(ExposeEntity tmpEntity : exposeEntities){
				if(TextUtils.equals(tmpEntity.getEntityId(), entityId)){
					entity = tmpEntity;
					break;
				}
			}
			if(entity != null)
				entity.showExposedView(firstVisiblePos, lastVisiblePos);
		}
	}
    
    public String getEntityIdByView(View view){
        // getResourceName throws Resources.NotFoundException for a view without a resource id. For
        // example, "pkg:id/banner" gives "banner" and the result "_" + page + "_banner".
        String resName = view.getResources().getResourceName(view.getId());
        String customElementId = resName.substring(resName.lastIndexOf("/") + 1);
        return "_" + gaActivityInfo.getPageName() + "_" + customElementId;        
    }
    

}
