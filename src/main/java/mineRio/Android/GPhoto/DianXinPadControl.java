/*
 * Resizes option items and text for the pad build; each method changes nothing unless the
 * VersionControl pad flag is on.
 */
package mineRio.Android.GPhoto;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import mineRio.Android.GPhotoPaid.Views.OptionItem;

public class DianXinPadControl {

	//配置模式界面
	static public void controlModeItem(ViewGroup tablevg) {
		if( VersionControl.DIANXIN_PAD_CIG ) {
			// Every cell in the table gets this same fixed 240 by 180 size with a 10 pixel margin
			// on each side, whatever its earlier size was.
			TableRow.LayoutParams rowmlp  = new TableRow.LayoutParams( 240 , 180 );		
			rowmlp.setMargins(10 , 10 , 10 , 10);
			
			for( int i=0; i<tablevg.getChildCount(); i++ ) {
				// Assumes each direct child of the table is itself a ViewGroup (a row); any other
				// child would fail this cast.
				ViewGroup rowvg = (ViewGroup) tablevg.getChildAt(i);
				for( int j=0; j<rowvg.getChildCount(); j++ ) {
					View v = rowvg.getChildAt(j);
					v.setLayoutParams(rowmlp);
				}
			}
		}
	}
	
	static public void controlWhite(  Paint p,   OptionItem oi , int width , int height ) {
		if( VersionControl.DIANXIN_PAD_CIG ) {
			p.setTextSize(24);
			// Scales the given size by 1.5 and rounds it, so 100 by 60 becomes 150 by 90.
			oi.setLayoutParams( new ViewGroup.LayoutParams( Math.round(width * 1.5f), Math.round(height * 1.5f) ) );
		}
	}
}
