/*
 * Inspects the system's recent running tasks to tell whether this app, or its sharelook screens,
 * still have running activities. Both checks read at most ten tasks and stop at the first match.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProgressInfo {

    public static boolean hasAllActivityDestroy( Context context ) {
       boolean allDestroy = true;
       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
       List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);  
       for (ActivityManager.RunningTaskInfo ra : list) {
           if( ra.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
               // Only the first task whose top activity belongs to this package decides; if none
               // is found among the ten, the method reports true.
               allDestroy = ra.numRunning <= 0;
               break;
           }
       }
       return allDestroy;
    }

    public static boolean hassharelook( Context context ) {    
      boolean hasSharelook = false;
       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
       am.getRunningAppProcesses();
       List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);  
       for (ActivityManager.RunningTaskInfo ra : list) {
           String shortString = ra.topActivity.toShortString();         
           // Matches by substring of the component's short string, so any activity class under
           // that package prefix counts.
           int indexOf = shortString.indexOf("mineRio.Android.GPhotoPaid.sharelook");
           if( indexOf != -1 ) {
               hasSharelook = ra.numRunning > 0;
               break;
           }
       }           
       return hasSharelook;
    }    
}
