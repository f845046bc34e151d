/*
 * Logs a View's class name, width and height through MyLog; perform ignores null and anything that
 * is not a View.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.view.View;

import mineRio.Android.GPhoto.MyLog;

public class ToString {

    public static final void perform( Object obj ){
        if( obj != null ) {
            if( obj instanceof View ) {
                MyLog.exception( viewToString((View)obj) );
            }
        }
    }
    
    private static String viewToString( View view ) {
        String viewSring = " - Object is " + view.getClass().getName();
        // Width and height read 0 until the view has been laid out.
        String wString = "   \n--  width = " + view.getWidth();
        String hString = "   \n--  height = " + view.getHeight();
        
        String allInfo = viewSring + wString + hString;
        return allInfo;
    }
}
