/*
 * Builds ShareTagsAdapter lists of tag rows, each row a map holding the tag text and its display
 * colour. Both overloads use the same row keys, layout and view binding. One merges custom and
 * built-in tag arrays; the other puts a highlighted effect name before tags read from a resource
 * array.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.ShareTagsAdapter;

public class ShareAdapterBuilder {

    /**
    *    Obtain the Tags adapter with built-in tag & custom tag. 
    *    */
   public static ShareTagsAdapter obtainTagAdapter( Context context,String[] buildInTagArray, String[] customTagArray ) {
       // Custom tags come first, then built-in ones: custom {"a"} with built-in {"b","c"} gives
       // rows a, b, c. Both arrays must be non-null.
       String[][] tagArrays = { customTagArray, buildInTagArray };
       
       ArrayList<HashMap<String,Object>> tagList = new ArrayList<HashMap<String,Object>>();
       
       HashMap<String,Object> hm = new HashMap<String,Object>(); 
           
       for( int i = 0; i < tagArrays.length; i++ ) {
           String[] tagOfArray = tagArrays[i];                
           for( int j = 0; j < tagOfArray.length; j++ ) {        
               // Each tag needs its own map, because reusing one instance would make every row
               // show the last tag.
               hm = new HashMap<String,Object>();
               hm.put( "share_tag_text", tagOfArray[j] );
               hm.put( "share_tag_color", ShareTagsAdapter.TEXT_COLOR );
               
               tagList.add(hm);
           }
       }                                         
               
       String[] from = {"share_tag_text", "share_tag_color"};        
       // Both keys bind to the same text view id; how the colour value is applied is up to
       // ShareTagsAdapter.
       ShareTagsAdapter shareTagsAdapter = new ShareTagsAdapter(context, tagList, R.layout.share_tag_item, from, new int[]{ R.id.share_tag_item_text, R.id.share_tag_item_text } );
       return shareTagsAdapter;   
   }

  /**
   *    Obtain the Tags adapter with the highlighted effect name and the built-in tags of the given resource. 
   */
  public static  ShareTagsAdapter obtainTagAdapter( Context context, int resId, String effectName ) {
           
      String[] buildInTagArray = context.getResources().getStringArray(resId);
      ArrayList<HashMap<String,Object>> tagList = new ArrayList<HashMap<String,Object>>();                        
      // effect name
      {        
          HashMap<String,Object> hm = new HashMap<String,Object>(); 
          // The effect name always becomes row 0 with the highlight colour, ahead of the resource
          // tags.
          hm.put( "share_tag_text", effectName );
          hm.put( "share_tag_color", ShareTagsAdapter.TEXT_COLOR_HIGHT_LIGHT );                
          tagList.add(hm);         
      }
      
      for( int j = 0; j < buildInTagArray.length; j++ ) {        
          HashMap<String,Object> hm = new HashMap<String,Object>();
          hm.put( "share_tag_text", buildInTagArray[j] );
          hm.put( "share_tag_color", ShareTagsAdapter.TEXT_COLOR );
          
          tagList.add(hm);
      }
      String[] from = {"share_tag_text", "share_tag_color"};        
      ShareTagsAdapter shareTagsAdapter = new ShareTagsAdapter(context, tagList, R.layout.share_tag_item, from, new int[]{ R.id.share_tag_item_text, R.id.share_tag_item_text } );
      return shareTagsAdapter;   
  }   
}
