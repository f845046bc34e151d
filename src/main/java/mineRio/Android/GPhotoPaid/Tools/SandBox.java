/*
 * Stores photo "projects" in a sandbox folder. Each save writes a share JPEG under a per-timestamp
 * directory, then records a PhotoProject row through SandBoxSql, optionally with sharing details.
 * Camera modes are plain ints (0 effect, 1 scene, 2 funny, 4 normal, 5 tilt shift, 6 color shift).
 * Both obtainParams overloads and getEffectName repeat that mapping, so a new mode must be added
 * to all three. Effect and funny choices are saved as positions in EFFECT_VALUES and FUNNY_VALUES,
 * tying saved data to the order of those arrays. The nested classes are Serializable holders for a
 * project, its share entries and their target sites.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.SandBoxSql;

public class SandBox {

    public static final String SHIFT_COLOR = "effect=colorup";
    public static final String TILT_SHIFT = "effect=tiltshift";
    public static final String SCENE = "scene";
    public static final String NORMAL = "normal";
    public static final String UNKNOW = "unknow";
    public static final String SUFFIX_JPG = ".jpg";
    
    /**
     * Each project gets its own subfolder of ROOT named after its timestamp; the database file
     * sits beside those folders.
     */
    public static final String ROOT = FileTool.SAND_BOX + "/";

    public static final String DB_PATH = ROOT + "sandbox.db";  
    
    /**
     * saveProject stores the position of the chosen value in this array. Reordering or inserting
     * entries therefore changes what already-saved projects point to. There are 14 entries, index
     * 0 being "random".
     */
    public final static String[] EFFECT_VALUES = {

        "random",
        "effect_class=magic_colours_class",
        "effect_class=retro_class",
        "effect_class=lightcolor_class",
        "effect_class=enhance_class",
        "effect=blackwhite",
        "effect_class=lomo_class",
        "effect=fakehdr",	
		"effect=fakehdr_enhance",
		"effect=antinight",
		"effect=dream",
		"effect=backto1839,/sdcard/Camera360/Data/test_old.png",
		"effect=highblackwhite",
		"effect=colorful"
    };
    
    /**
     * Valid indices are 0 to 10; obtainParams(2, 11) falls outside and yields "unknow".
     */
    public final static String[] FUNNY_VALUES = {

        "effect=sketch",
        "effect=colorsketch",
        "effect=linesketch",
		"effect=fourcolor",
        "effect=fisheye",
        "effect=ghost",
        "effect=bottom_symmetry",
        "effect=top_symmetry",
        "effect=left_symmetry",
        "effect=right_symmetry",
		"effect=infraredheat"
    };    
    
    public final static String INTENT_DESC = "description";
                                    
    public final static String INTENT_EFFECT_PARAM = "effect_param";
    
    public final static String INTENT_HAS_DATA = "has_data";
    
    public final static String INTENT_LOCATION = "location";
    
    public final static String INTENT_LAT = "lat";
    
    public final static String INTENT_LON = "lon";
    
    public final static String INTENT_TAKED_TIME = "taked_time";
    
    public final static String INTENT_SHARE_STYLE_INDEX = "share_style_index";
    
    public final static String INTENT_DATA_OBJECT = "PhotoProject";
    
    /**
     * Generate the project params with camera-mode and effect/funny param.
     * 
     * @param cameraModeIndex
     * @param effectParam
     * @param funnyParam
     * @return
     */
    public static String obtainParams(int cameraModeIndex, String effectParam, String funnyParam) {
        
        // Modes without a case, such as 3 or 7, keep "unknow".
        String eftParam = UNKNOW;
        
        switch( cameraModeIndex ) {

            case 0: // effect
                // The caller's string is returned as given, without checking it against
                // EFFECT_VALUES; a null argument comes back as null.
                eftParam = effectParam;
                break;
                
            case 4: // normal
                eftParam = NORMAL;
                break;
                
            case 1: // scene
                eftParam = SCENE;
                break;
                
            case 5: // tilt shift
                eftParam = TILT_SHIFT;
                break;
                
            case 6: // color shift
                eftParam = SHIFT_COLOR;
                break;
                
            case 2: // funny
                eftParam = funnyParam;
                break;
        }                
        return eftParam;
    }   
    
    /**
     * Generate the project params with camera-mode and the index into the effect/funny values.
     */
    public static String obtainParams(int cameraModeIndex, int eftIndex) {
        
        String eftParam = UNKNOW;
        
        switch( cameraModeIndex ) {

            case 0: // effect
                // getValue bounds-checks the index: obtainParams(0, 5) gives "effect=blackwhite",
                // while obtainParams(0, -1) or obtainParams(0, 14) gives "unknow".
                eftParam = getValue( eftIndex, EFFECT_VALUES );
                break;
                
            case 4: // normal
                eftParam = NORMAL;
                break;
                
            case 1: // scene
                eftParam = SCENE;
                break;
                
            case 5: // tilt shift
                eftParam = TILT_SHIFT;
                break;
                
            case 6: // color shift
                eftParam = SHIFT_COLOR;
                break;
                
            case 2: // funny
                eftParam = getValue( eftIndex, FUNNY_VALUES );
                break;
        }                
        return eftParam;
    }   
    
    public static boolean savePreImage( String path, Bitmap bitmap, int direct ) {
        // The result says whether FileTool wrote the file; saveProject retries when it is false.
        return FileTool.saveImage( path, bitmap, direct );
    }
        
    /**
     * Takes the project's timestamp, the image, the chosen effect and mode, and optional location
     * and share details, and saves them asynchronously.
     */
    public static boolean saveProject(final long timestamp, final SharedInfo[] sharedInfoArray, 
            final Bitmap bitmap, final Context context, 
            final String effectValue, final int eftClassIndex, final int cameraMode, final Location location
            ,final int direction ) {

          // All file and database work runs on a new background thread. The method returns true at
          // once, so true does not mean the save has finished or succeeded.
          new Thread() {
                @Override
                public void run() {    
                                        
                    String destFolder = String.valueOf(timestamp);
                    // For example, timestamp 1000 yields ROOT + "1000/share.jpg", the same path
                    // getProjectFile(1000, Type.share) looks for.
                    final String sharePhoto = ROOT + destFolder +"/" + Type.share.toString().toLowerCase() + SUFFIX_JPG;
 
                    // The timestamp folder must exist before writing; makeDirs creates ROOT and
                    // the subfolder together if needed.
                    makeDirs( sharePhoto );
                    
                    boolean saveImageSuccess = false;
                    
                    // retry saving the image up to three times
                    for( int i = 0; i < 3; i++  ) {
                        if( savePreImage(sharePhoto, bitmap, direction ) ) {
                            saveImageSuccess = true;
                            break;
                        } else {
                            // The attempt number is zero-based, so logged counts run from 0 to 2.
                            MyLog.exception(" save project image fail, count = " + i );
                        }
                    }
                    
                    // If all three attempts fail, nothing reaches the database, so a project row
                    // is only written after its image was saved.
                    if( saveImageSuccess ) {
                        MyLog.i("effectValue = " + effectValue + ", eftClassIndex = " + eftClassIndex + ", cameraMode = " + cameraMode );
                        
                        // -1 marks modes without a value list, while getIndex gives -2 when
                        // effectValue is absent from the list, so saved data keeps the two cases
                        // apart. Modes 0 and 2 need a non-null effectValue, since getIndex calls
                        // equals on it.
                        int effectIndex = -1;
                        if( cameraMode == 0 ) {
                            effectIndex = getIndex( effectValue, EFFECT_VALUES );
                            
                        } else if( cameraMode == 2 ) {
                            effectIndex = getIndex( effectValue, FUNNY_VALUES );
                        }             
                        
                        // the effect class only applies to the effect mode
                        int convertClassIndex = cameraMode == 0 ? eftClassIndex : -1;                     
                        
                        final PhotoProject photoProject;
                        // Without a location, the shorter constructor leaves lat and lon at the
                        // -9999 marker.
                        if( location != null ) {                            
                            photoProject = new PhotoProject(effectIndex, convertClassIndex, timestamp, cameraMode, location.getLatitude(), location.getLongitude());
                        } else {
                            photoProject = new PhotoProject(effectIndex, convertClassIndex, timestamp, cameraMode);
                        }
                        
                        {         
                            Log.e("Cursor" , " whrite project");  
                            // Share details are attached and saved through insertPhotoProject only
                            // when at least one SharedInfo is given; a null or empty array saves
                            // the bare project with insert.
                            if( sharedInfoArray != null && sharedInfoArray.length > 0 ) {
                                photoProject.setShareInfo(sharedInfoArray);
                                new SandBoxSql( context ).insertPhotoProject(photoProject);
                            } else {
                                new SandBoxSql( context ).insert(photoProject);
                            }
                            
                            Log.e("Cursor" , " whrite project, finish");
                        }                                                                            
                    }
                }
            }.start();  
        return true;
    }
    
    /***
     * Get the index of specific value in extra-list.
     * 
     * @param value
     * @param list
     * @return Invalid index is -2, normal index is [ 0 , n ].
     */
    private static int getIndex( String value, String[] list ) {
        int index = -2;
        for( int i = 0; i < list.length; i++ ) {
            // Exact, case-sensitive comparison; the first equal entry wins.
            if( value.equals(list[i]) ) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    public static boolean makeDirs( String path ) {
        File file = new File( path ) ;
        File parent = file.getParentFile();  
        // The path must have a parent folder. The result is true when that folder already exists
        // or mkdirs created it, and false if creation failed.
        return parent.exists() ? true : parent.mkdirs();
    }
    
    private static String getValue( int index, String[] from ) {
        // Negative and too-large indices are both rejected: index 3 of a three-element array
        // returns "unknow".
        return index < from.length && index >= 0 ? from[index] : UNKNOW;
    }
      
    /*** 
     * Get the file of the given data-type in the project.
     * 
     * @param type the data-type of the file
     * @return the existing file, or null;
     */
    public static File getProjectFile( long timestamp, Type type ) {
        File destFile = null;       
        String fullName = null;
        
        // Only Type.share builds a path; any other constant leaves fullName null and the method
        // returns null.
        switch (type) {
            
            case share:
                fullName = ROOT + timestamp + File.separator + type.toString().toLowerCase() + SUFFIX_JPG;
                break;

            default:
                break;
        }
        
        if( fullName != null ) {
            File file = new File( fullName );
            // A missing file also yields null, so callers get the same result for a project never
            // saved and a file since removed.
            if( file.exists() ) {
                destFile = file;
            }
        }
        return destFile;
    }
    
    public enum Type {
        /**
         * The constant's name, lowercased, becomes the image file name, so renaming it changes
         * where files are written and read.
         */
        share
    }
    
    public static class PhotoProject implements Serializable {
        
        /**
         * Set only when saveProject received share details; otherwise it stays null.
         */
        private SharedInfo[] shareInfo;
            
        /**
         * A value of -1 means the field is not set yet; id keeps -1 until setId is called.
         */
        private int id = -1;
        
        private int cameraModeIndex = -1;
        
        private int eftIndex = -1;
        
        private int eftClassIndex = -1;
        
        private long tokenMillis = -1;
        
        /**
         * -9999 lies outside any valid latitude or longitude, marking a project saved without a
         * location.
         */
        private double lat = -9999;
        
        private double lon = -9999;
        
        public boolean hasShared = false;
        
        public PhotoProject() {
        }
        
        public PhotoProject( int index, int eftClassIndex, long tokenMillis, int cameraModeIndex ) {
            
            this.eftIndex = index;
            this.eftClassIndex = eftClassIndex;
            this.tokenMillis = tokenMillis;
            setCameraModeIndex(cameraModeIndex);
        }        
        
        public PhotoProject( int index, int eftClassIndex, long tokenMillis, int cameraModeIndex, double lat, double lon ) {
            
            this.eftIndex = index;
            this.eftClassIndex = eftClassIndex;
            this.tokenMillis = tokenMillis;
            this.lat = lat;
            this.lon = lon;
            
            setCameraModeIndex(cameraModeIndex);
        }
        
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getEftIndex() {
            return eftIndex;
        }

        public void setEftIndex(int index) {
            this.eftIndex = index;
        }

        public int getEftClassIndex() {
            return eftClassIndex;
        }

        public void setEftClassIndex(int eftClassIndex) {
            this.eftClassIndex = eftClassIndex;
        }

        public long getTokenMillis() {
            return tokenMillis;
        }

        public void setTokenMillis(long tokenMillis) {
            this.tokenMillis = tokenMillis;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
        
        public void setCameraModeIndex( int index ) {
            this.cameraModeIndex = index;
        }
        
        public int getCameraModeIndex() {
            return cameraModeIndex;
        }
        
        public void setShareInfo( SharedInfo[] info ) {
            shareInfo = info;
        }
        
        public SharedInfo[] getShareInfo() {
            return shareInfo;
        }
    }
    
    /**
     * One share entry of a project; saveProject attaches the whole array to the PhotoProject
     * before inserting it.
     */
    public static class SharedInfo implements Serializable {

        private int id;
        
        private int shareStyleIndex = -1;
        
        /**
         * The no-argument constructor leaves this at 0, unlike shareStyleIndex, which starts at
         * -1.
         */
        private int eftParamIndex;
        
        private String shareDesrc;
        
        private String location;     
        
        private String tags;
        
        private SharedWeb[] sharedWebs;
                  
        public SharedInfo() {
        }
        
        public SharedInfo( int eftParamIndex ) {
            this.eftParamIndex = eftParamIndex;
        }
        
        public int getId() {
            return id;
        }
        
        public void setId(int id) {
            this.id = id;
        }
        
        public String getShareDesrc() {
            return shareDesrc;
        }
        
        public void setShareDesrc(String shareDesrc) {
            this.shareDesrc = shareDesrc;
        }
        
        public String getLocation() {
            return location;
        }
        
        public void setLocation(String location) {
            this.location = location;
        }
        
        public String getTags() {
            return tags;
        }
        
        public void setTags(String tags) {
            this.tags = tags;
        }
        
        public int getEftParamIndex() {
            return eftParamIndex;
        }
        
        public void setEftParamIndex(int eftParamIndex) {
            this.eftParamIndex = eftParamIndex;
        }
        
        public int getShareStyleIndex() {
            return shareStyleIndex;
        }
        
        public void setShareStyleIndex( int index ) {
            shareStyleIndex = index;
        }
        
        public SharedWeb[] getSharedWebs() {
            return sharedWebs;
        }
        
        public void setSharedWebs( SharedWeb[] webArray) {
            sharedWebs = webArray;
        }        
    }
        
    public static class SharedWeb implements Serializable {

        private int id;
        
        private int nameId = -1;
        
        /**
         * The constructor argument sets nameId, not id; id stays 0 until setId.
         */
        public SharedWeb( int id ) {
            nameId = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNameId() {
            return nameId;
        }

        public void setNameId(int nameId) {
            this.nameId = nameId;
        }
        
        
    }
    
    public static String getEffectName( int cameraModeIndex, int index, Context context ) {
        
        // Modes without a case return "unknow". Effect and funny names come from resource title
        // arrays by position, again giving "unknow" when the index is out of range.
        String returnName = UNKNOW;
        
        Resources resources = context.getResources();

        switch( cameraModeIndex ) {

            case 4: // normal
                returnName = resources.getString(R.string.camode_Normal); 
                break;
                
            case 0: // effect
                returnName = getValue( index, resources.getStringArray(R.array.effect_title));
                break;
                
            case 2: // funny
                returnName = getValue( index, resources.getStringArray(R.array.funny_title));
                break;
                
            case 1: // scene
                returnName = resources.getString(R.string.camode_Scene); 
                break;
                
            case 5: // tilt shift
                returnName = resources.getString(R.string.camode_TiltShift); 
                break;
                
            case 6: // color shift
                returnName = resources.getString(R.string.camode_ShiftColor); 
                break;
                
            default:
                break;
        }
        
        return returnName;
    }
}
