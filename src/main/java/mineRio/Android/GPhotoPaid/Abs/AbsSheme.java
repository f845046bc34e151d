package mineRio.Android.GPhotoPaid.Abs;

import android.hardware.Camera;

import mineRio.Android.GPhotoPaid.Layouts.CameraParam;

/**
 * Base scheme that remembers the default value of its camera parameter key
 * before analysing the parameters.
 */
public abstract  class AbsSheme implements Scheme
{
	/*** ============== *
	 *    Attribute    *
	 * ============== **/
	public final String keyName;
	public final CameraParam.ParamType type;
	
	
	protected String defValue;
	
	
	public AbsSheme(String keyname, CameraParam.ParamType type)
	{
		this.keyName = keyname;
		this.type = type;
	}
	

	
	/**
	 * The default value is recorded before doAnalyse runs, so subclasses can read defValue while
	 * analysing.
	 */
	public CameraParam analyseDef(Camera.Parameters params) throws Exception
	{
		this.defValue = params.get(this.keyName);
		return doAnalyse(params);
	}
}
