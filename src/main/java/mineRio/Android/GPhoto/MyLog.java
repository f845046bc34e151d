/*
 * Thin wrappers over android.util.Log. The overloads that take a StackTraceElement, normally from
 * getTraceInfo called at the logging site, tag output with the caller's simple class name and
 * print a class.method():line header before the message. Only the message-only form skips a
 * repeated header, using a static last-header field. The remaining methods log under fixed tags or
 * a tag the caller gives. The boolean constants are compile-time flags with no logic in this
 * class.
 */
package mineRio.Android.GPhoto;

import android.util.Log;

public class MyLog {
	public  static final boolean DEBUG = false;
	public static final boolean S_DEBUG = false;
	public static final boolean PAID_DEBUG = false;
	public static final boolean COOPERATIVE = false;
	public static final boolean SINA_SHARE = false;
	public static final boolean SHARE_DEBUG = false;
	public static final boolean DEBUG_LOOP = false;
	
	private static String LAST_TRACE_INFO = "";
	
	public static StackTraceElement getTraceInfo() {
	  // Index 0 is getTraceInfo itself, so index 1 is the method that called it.
	  StackTraceElement traceElement = ((new Throwable()).getStackTrace())[1];
	  return traceElement;
	}
	
	public static void i( String msg, StackTraceElement traceInfo ) {
		 String TAG = traceInfo.getClassName();
	     // Keeps the text after the last dot: a.b.Foo becomes Foo, and a name with no dot is kept
	     // whole because lastIndexOf returns -1.
	     TAG = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length()) ;  
	     String traceInfoString = "<--- " + traceInfo.getClassName()
	    		 + "." + traceInfo.getMethodName() + "():" 
	    		 + traceInfo.getLineNumber() ;   
	     // The header is logged only when it differs from the last one, so consecutive messages
	     // from the same call site print it once.
	     if( !LAST_TRACE_INFO.equals( traceInfoString ) ) {
	    	 Log.i( TAG, traceInfoString );
	    	 LAST_TRACE_INFO = traceInfoString;
	     }
	    
	    
	     String infoString = "  >> info: " + msg;	  
		 Log.i( TAG , infoString );
	}
	
	
	/**
	 * Always logs the header and leaves LAST_TRACE_INFO unchanged, as does the next overload.
	 */
	public static void i( Exception e, StackTraceElement traceInfo ) {
		 String TAG = traceInfo.getClassName();
	     TAG = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length()) ;  
	     String traceInfoString = "< --- " + traceInfo.getClassName()
	    		 + "." + traceInfo.getMethodName() + "():" 
	    		 + traceInfo.getLineNumber() ;   
	     Log.i( TAG, traceInfoString );
	    
	     String msg = "Exception: " + e
	    		 + "\n msg:  " + e.getMessage() 
	    		 + "\n Cause: " + e.getCause(); 
	     String infoString = ">>>> info: " + msg;	  
		 Log.i( TAG , infoString );
	}
	
	public static void i( String msg, Exception e, StackTraceElement traceInfo ) {
		String TAG = traceInfo.getClassName();
	     TAG = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length()) ;  
	     String traceInfoString = "< --- " + traceInfo.getClassName()
	    		 + "." + traceInfo.getMethodName() + "():" 
	    		 + traceInfo.getLineNumber() ;   
	     Log.i( TAG, traceInfoString );
	    
	     String infoString = "  --- " + msg;
	     Log.i( TAG, infoString );
	    
	     String eString = "Exception: " + e
	    		 + "\n msg:  " + e.getMessage() 
	    		 + "\n Cause: " + e.getCause(); 
	     infoString = ">>>> info: " + eString;	  
		 Log.i( TAG , infoString );
	}
	
	
	/**
	 * String.valueOf turns a null message into the text null instead of passing null to Log.
	 */
	public static void i(String msg) {
		String tag="GPhoto";
		Log.i(tag, String.valueOf(msg));
	}
	
	public static void e(String msg) {
		String tag="GPhoto";
		Log.e(tag, String.valueOf(msg));
	}
	/**
	 * Logs at info level under its own tag, not at error level.
	 */
	public static void exception(String msg) {
		String tag="camera360exception";
		Log.i(tag, String.valueOf(msg));
		}
	public static void i(String TAG, String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String s) {
		Log.w("GPhoto", s);
	}
	
}
