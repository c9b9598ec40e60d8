/*
 * Keeps at most one partial CPU wake lock in a static field, and all three methods synchronize on
 * the class. Acquiring creates and takes a lock only when none is stored. Releasing frees it if it
 * is held and clears the field, so the next acquire makes a fresh lock.
 */
package com.torriren.reminderlight.utils;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock {
    private static final String TAG = "AlarmWakeLock";
    private static PowerManager.WakeLock wakeLock;

    public static void acquireCpuWakeLock(Context context) {
	    synchronized(AlarmWakeLock.class) {
	    if(wakeLock == null) {
	    	PowerManager powerManager = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
	    	wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
	    	// Because the lock is not reference-counted, one release frees it however often
	    	// acquire ran; acquire has no timeout, so the lock stays held until releaseCpuLock.
	    	wakeLock.setReferenceCounted(false);
	    	wakeLock.acquire();
	  	}
	    }
    }
    
    public static boolean hasAquiredWakeLock() {
        boolean ret = false;
         
        synchronized(AlarmWakeLock.class) {
            // Reports only whether a lock object is stored, not whether isHeld is true.
            if(wakeLock != null) {
                ret = true;
            }
        }
        return ret;
    }
    
    public static void releaseCpuLock() {
        synchronized(AlarmWakeLock.class) {
        	if(wakeLock != null) {
        		if (wakeLock.isHeld()) {
        			wakeLock.release();
        		}
        		wakeLock = null;
        	}
        }
    }
}
