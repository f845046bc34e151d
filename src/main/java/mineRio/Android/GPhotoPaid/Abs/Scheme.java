package mineRio.Android.GPhotoPaid.Abs;

import android.hardware.Camera;

import mineRio.Android.GPhotoPaid.Layouts.CameraParam;

interface Scheme
{
	
	/**
	 * For child to override, analyses the current camera parameters.
	 * 
	 * @param params
	 * @throws Exception
	 */
	CameraParam doAnalyse(Camera.Parameters params) throws Exception;
}
