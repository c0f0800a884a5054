/*
 * Keeps a process-wide registry of per-activity exposure groups behind a lazily created singleton.
 * getActivityToExposeEntities finds the group for an activity by identity or creates one.
 * getExposeEntity then finds or creates an entity by id inside that group. The re-show calls run
 * 300 ms later on a handler and check the activity's state only when they run.
 * clearInvalidEntities drops groups whose activity is gone or finishing.
 */
package com.dianping.judas.expose;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.dianping.judas.util.L;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ExposedViewManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ExposedViewManager sInstance;
    
    /**
     * A Handler built with no arguments binds to the looper of the thread that first calls
     * getInstance, and that thread must have a looper.
     */
    private Handler mHandler = new Handler();
    private Set<ActivityToExposeEntities> exposedEntitiesSet = new HashSet<ActivityToExposeEntities> ();
    
    private ExposedViewManager(){}
    
    public static ExposedViewManager getInstance(){
        if(sInstance == null){
            synchronized (ExposedViewManager.class) {
                if(sInstance == null){
                    sInstance = new ExposedViewManager();
                }
            }
        }        
        return sInstance;
    }
    
    /**
     * Returns null when no group matches the activity.
     */
    public Set<ExposeEntity> getExposedEntities(Activity activity){
        Set<ExposeEntity> exposeEntities = null;
        for(ActivityToExposeEntities exposedEntities : exposedEntitiesSet){
            if(exposedEntities.isTargetExposeEntity(activity)){
            	exposeEntities = exposedEntities.getExposeEntities();
            	break;
            }               
        }
        return exposeEntities;
    }
    
    public ActivityToExposeEntities getActivityToExposeEntities(Activity activity){
    	ActivityToExposeEntities ate;
    	Iterator<ActivityToExposeEntities> iterator = exposedEntitiesSet.iterator();
    	while(iterator.hasNext()){
    		ate = iterator.next();
    		if(ate.isTargetExposeEntity(activity))
    			return ate;
    	}
    	
    	// A null or finishing activity creates an unbound group that never matches later. Each
    	// such call therefore adds another entry until clearInvalidEntities removes it.
    	ate = new ActivityToExposeEntities(activity);
    	exposedEntitiesSet.add(ate);
    	
    	return ate;
    }
    
    public ExposeEntity getExposeEntity(Activity activity, String entityId){
    	ActivityToExposeEntities ate = getActivityToExposeEntities(activity);
    	Set<ExposeEntity> entities = ate.getExposeEntities();
    	
		ExposeEntity entity = null;
		// The group's set is created at declaration, so this branch is the normal path.
		if (entities != null) {
			for (ExposeEntity tmpEntity : entities) {
				if (TextUtils.equals(entityId, tmpEntity.getEntityId())) {
					entity = tmpEntity;
					break;
				}
			}
			if (entity == null) {
				entity = new ExposeEntity(ate);
				entity.setEntityId(entityId);
				entities.add(entity);
			}
		} else {
			// 不应该发生
			entities = addNewActivityToExposeEntities(activity);
			entity = new ExposeEntity(ate);
			entity.setEntityId(entityId);
			entities.add(entity);
		}
		return entity;
    }            
    
    public Set<ExposeEntity> addNewActivityToExposeEntities(Activity activity){
    	ActivityToExposeEntities ate = new ActivityToExposeEntities(activity);
    	exposedEntitiesSet.add(ate);
    	return ate.getExposeEntities();
    }
    
    public void reShowExposeViewsForActivity(final Activity activity){
    	postDelayedMessage(new Runnable() {
			
			@Override
			public void run() {
				// The check runs when the task runs, because the activity may finish during the
				// 300 ms delay.
				if(activity != null && !activity.isFinishing()){
		    		Set<ExposeEntity> entites = getExposedEntities(activity);
		    		if(entites != null){
		    			for(ExposeEntity tmpEntity : entites){
		    				tmpEntity.reShowExposedView();
		    			}
		    		}
		    	}		
			}
		}, 300);
    }
    
    public void reExposeEntity(final Activity activity, final String entityId){
    	postDelayedMessage(new Runnable() {
			
			@Override
			public void run() {
				if(activity != null && !activity.isFinishing() && !TextUtils.isEmpty(entityId)){
		    		// getExposeEntity creates a missing entity, so an unknown id re-shows a newly
		    		// created entity.
		    		ExposeEntity entity = getExposeEntity(activity, entityId);
		    		entity.reShowExposedView();
		    	}				
			}
		}, 300);
    	    	
    }   
    
    public void resetNovaListViewExposeEntity(Activity activity, String entityId){
    	if(activity != null && !activity.isFinishing() && !TextUtils.isEmpty(entityId)){
    		ExposeEntity entity = getExposeEntity(activity, entityId);
    		entity.resetExposeEntity();
    	}	
    }
    
    /**
     * Unlike the reset method, this skips the activity and id checks; a missing entity is created
     * before the flag is set.
     */
    public void shouldExpose(Activity activity, String entityId, boolean should){
    	ExposeEntity entity = getExposeEntity(activity, entityId);
    	entity.setExpose(should);
    }
    
    public void clearInvalidEntities(){        
        if(!exposedEntitiesSet.isEmpty()){
        	Iterator<ActivityToExposeEntities> ite = exposedEntitiesSet.iterator();
        	while(ite.hasNext()){
        		ActivityToExposeEntities entity = ite.next();
        		// Unbound groups and those whose activity was collected have a null activity, so
        		// they are removed too.
        		if(entity.getActivity() == null || entity.getActivity().isFinishing())
        			ite.remove();
        	}
        }    
        L.d("ExposeManager entity size: " + exposedEntitiesSet.size());
    }
    
    public void postDelayedMessage(Runnable msg, long delayed) {
        if (mHandler != null)
            mHandler.postDelayed(msg, delayed);
    }
}
