/*
 * Declares a one-value device enum and a static adaptation hook that takes the main screen.
 */
package mineRio.Android.GPhoto;

import mineRio.Android.GPhotoPaid.GPhotoMain;

//适配UI的类
public class AdaptiveUI {
	
	enum AdaptiveDevice {
		Hanvon;
	}
	
	static public void adGPhotoMain( GPhotoMain main ) {
		
	}
}
