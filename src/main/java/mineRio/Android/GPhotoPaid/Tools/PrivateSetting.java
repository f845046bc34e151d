/*
 * Answers device-specific questions for the camera app by matching a model string against
 * hard-coded model lists. The string is either a caller-supplied name or the running device's
 * Build.MODEL. Most matching ignores case. Each query scans its own list, so adding a model to one
 * list affects only that query. Nothing changes after class load; the static block only logs the
 * model once, when the class is first used.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.R;

public class PrivateSetting {

    public static final String MEIZU_M9 = "meizu_m9";

     /**
      * Read once at class load; needDisableSound, needDisableFrame, needDefaultScene and
      * getPhotoSavePreAdapter consult it instead of taking a model argument.
      */
     public static  final String MODEL = Build.MODEL;
     
     /**
      * Entries are lowercase, and needCompatibleModeUICheckBox lowercases both sides, so a
      * caller's "X10i" still matches "x10i".
      */
     static final String[] COMPATIBLE_MODEL_UI_DEVICES = {
        "u20i", "x10i", "e15i", "mt15i"
     };
     
     static final String[] LIMITED_PRIVIEW_SIZE = {
        "defy"
     };
     
     static final String[] SETTING_SOUND = {
        "SH8158U"
     };
     
     static final String[] SETTING_FRAME = {
        "SH8158U"
     };
     
     static final String[] SCENE_MODE = {
        "SH8158U"
     };
     
     static {
         MyLog.i(" MODEL = " + MODEL );
     }
          
     /**
      *   Shortcut creation is skipped on the listed models.
      */
     public static boolean shouldCreateShortCut( String deviceName ) {
         // MEIZU_M9 is compared case-sensitively and the other name ignoring case; a null
         // deviceName matches neither and yields true.
         return !( MEIZU_M9.equals(deviceName)
               || "A116CBCN".equalsIgnoreCase(deviceName) );
     }
     
     public static boolean isPrivatePhotoSavePath(String model) {
         boolean imagePrivate = false;
         return imagePrivate;
     }
     
     public static class PrePhotoSaveAdapter{
         public String path;
         public String[] title;
     }
     
     /** 
      * We need get some specific infos to change settings, like the memory card 
      * path and the hint title.
      */
     public static PrePhotoSaveAdapter getPhotoSavePreAdapter(String model, Context context) {   
         PrePhotoSaveAdapter prePhotoSaveAdapter = new PrePhotoSaveAdapter();
         // The returned adapter's path and title stay null unless the running device's
         // Build.MODEL, not the model argument, equals "meizu_m9" exactly. Only in that case is
         // the path set to the external storage root plus "/Camera/" and the context read.
         String itemValue = Environment.getExternalStorageDirectory().getAbsolutePath();
         if( MODEL.equals("meizu_m9")) {
             itemValue += "/Camera/";
             prePhotoSaveAdapter.path = itemValue;
             prePhotoSaveAdapter.title = context.getResources().getStringArray(R.array.pref_photo_save_path_list);
         }
         return prePhotoSaveAdapter;
     }     
     
     public static void getSceneModeDataType() {
     }
          
     /**
      * Whether the given model is in the list of devices needing the compatible UI mode.
      */
     public static boolean needCompatibleModeUICheckBox( String model ) {      
         
         boolean modelsUI = false;
         for( int i = 0; i < COMPATIBLE_MODEL_UI_DEVICES.length; i++ ) {
             // Calling toLowerCase on model needs a non-null name, or the loop throws before any
             // comparison.
             if( COMPATIBLE_MODEL_UI_DEVICES[i].toLowerCase().equals(model.toLowerCase()) ) {
                 MyLog.i(" needCompatibleModeUI , model = " + model, MyLog.getTraceInfo() );
                 modelsUI = true;
                 break;
             }
         }
         return modelsUI;
     }    
          
     public static boolean needCompModeHardware( String model ) {
         // Lowercasing makes "MB525" match too; a null model throws here as well.
         return model.toLowerCase().equals("mb525");
     }
     
     public static boolean needDisableSound(){
         boolean disableSound = false;
         for( int i = 0; i < SETTING_SOUND.length; i++ ) {
             // needDisableSound, needDisableFrame and needDefaultScene each scan their own list
             // this way: a case-insensitive match on the device's own model sets the flag,
             // otherwise the result is false.
             if( SETTING_SOUND[i].equalsIgnoreCase(MODEL) ) {
                 disableSound = true;
                 break;
             }
         }
         return disableSound;
     }
     
     public static boolean needDisableFrame(){
         boolean disableFrame = false;
         for( int i = 0; i < SETTING_FRAME.length; i++ ) {
             if( SETTING_FRAME[i].equalsIgnoreCase(MODEL) ) {
                 disableFrame = true;
                 break;
             }
         }
         return disableFrame;
     }
     
     public static boolean needDefaultScene(){
         boolean disableScene = false;
         for( int i = 0; i < SCENE_MODE.length; i++ ) {
             if( SCENE_MODE[i].equalsIgnoreCase(MODEL) ) {
                 disableScene = true;
                 break;
             }
         }
         return disableScene;
     }
}
