/*
 * Checks whether the system lists a running service whose class name matches a given string.
 */
package org.galvovel.bibliadamulher.mulher_util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

	static String tag = "UtilFunctions";

	public static boolean isServiceRunning(String clazzName, Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        // Matching is exact on the reported class name.
	        if (clazzName.equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

}
