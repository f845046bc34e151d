/*
 * Builds and drives the camera adjustment panel. It has a radio group of buttons for brightness,
 * contrast, exposure, saturation and sharpness, and one seek bar that steps through the selected
 * parameter's allowed values and writes each one to the Camera. A zoom bar can be swapped in for
 * the parameter bar with a checkbox. The constructor finds the views, gets the parameter set from
 * CameraParamFactory, and has init add the buttons and wire their listeners; onClick then selects
 * a parameter and onProgressChanged applies values. mCurrParam and mCurrType hold the selection
 * and are cleared by initState. The camera is stored only by setCamera, so that call must come
 * before any button click, reset or progress change.
 */
package mineRio.Android.GPhotoPaid.Layouts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.CameraParamExt;
import mineRio.Android.GPhotoPaid.Factorys.CameraParamFactory;
import mineRio.Android.GPhotoPaid.Factorys.CameraParamFactory.CameraParamSet;
import mineRio.Android.GPhotoPaid.Factorys.CameraParamFactory.CameraParamSet.CameraType;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Tools.CollectionTools;
import mineRio.Android.GPhotoPaid.Tools.Common;
import mineRio.Android.GPhotoPaid.Tools.CompareTool;
import mineRio.Android.GPhotoPaid.Views.TextToast;

/**
 * 相机参数设置选项
 */
public class CameraParamSelector implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * 摄像机可调节参数(亮度，对比度，饱和度等)
	 */
	private CameraParam mBrightness, mContrast, mSaturtion, mExposure, mShareness, mISO;
	
	/**
	 * 所有支持的或不支持的参数
	 */
	public final CameraParamSet mParamSet;

	/**
	 * 设置当前控制的参数
	 */
	private CameraParam mCurrParam = null;

	/**
	 * 设置当前控制参数的类型(亮度，对比度，饱和度等)
	 */
	private CameraParam.ParamType mCurrType = null;

	/**
	 * 摄像机类
	 */
	private Camera mCamera;

	/**
	 * 设置参数选择组(一组单选按钮)
	 */
	private RadioGroup mGroup;

	/**
	 * 缩放体
	 */
	private ViewGroup mZoomBody;
	
	/**
	 * 参数调节体
	 */
	private ViewGroup mParamSettingBody;
	
	/**
	 * 设置参数调节进度条
	 */
	private SeekBar mSeekBarSetParam;

	/**
	 * 缩放seek bar
	 */
	private SeekBar mSeekBarZoom;
	
	/**
	 * 缩放指示器
	 */
	private TextView mZoomTextView;

	/**
	 * 重置按钮
	 */
	private Button mBtnReset;

	/**
	 * 替换缩放和参数设置seek bar的checkbox
	 */
	private CheckBox mCbChangeSeeBar;

	/**
	 * 通知相机参数和缩放全部设为默认值
	 */
	private AlertDialog mDlgNotifyResetAll;

	/**
	 * 用于显示选择属性信息
	 */
	private TextToast mToast;

	/**
	 * 相机参数的xml文件
	 */
	public static final String PREF_CAMERA_PARAMS = "camera_setting";

	private ViewGroup mBody;

	private Context mContext;

	private static final int ALPHA = 100;
	private static final int NOT_SUPPORT_ALPHA = 80;

	private CameraParamExt mParamExt;

	/**
	 * 初始化，获取所有的属性值
	 */
	public CameraParamSelector(Context context, Camera camera,
			CameraParamExt paramExt)
	{
		// Opens the preference file named by PREF_CAMERA_PARAMS and does not keep the returned
		// object.
		context.getSharedPreferences(PREF_CAMERA_PARAMS, Context.MODE_PRIVATE);

		Activity activity = (Activity) context;

		mGroup = (RadioGroup) activity
				.findViewById(R.id.main_params_selector_group);
		mSeekBarSetParam = (SeekBar) activity.findViewById(R.id.main_params_seek_bar);
		mSeekBarZoom = (SeekBar) activity.findViewById(R.id.main_params_zoom);

		mBtnReset = (Button) activity.findViewById(R.id.main_params_reset);
		mCbChangeSeeBar = (CheckBox) activity
				.findViewById(R.id.main_params_check_box);

		mZoomTextView = (TextView) activity
				.findViewById(R.id.main_params_zoom_text);
		
		mZoomBody = (ViewGroup) activity
				.findViewById(R.id.main_params_zoom_body);

		mParamSettingBody = (ViewGroup) activity
				.findViewById(R.id.body_param_setting);
		
		mBody = (ViewGroup) activity
				.findViewById(R.id.main_params_selector_body);

		mParamExt = paramExt;
		mContext = context;

		mToast = new TextToast(context);
		mToast.setCompoundDrawablePadding(8);
		mSeekBarSetParam.setVisibility(View.GONE);
		mSeekBarSetParam.setOnSeekBarChangeListener(this);
		mZoomBody.setVisibility(View.GONE);
		
		// Starts the label at "1 X", the same text setZoomProgress(0) produces, since that method
		// shows progress plus one.
		mZoomTextView.setText(String.valueOf(1) + " X");
		mZoomTextView.setVisibility(View.GONE);
		
		// 从相机参数中取得所有的参数
		mParamSet = CameraParamFactory.analyseParams(camera.getParameters(),
				context, CameraType.back);

		// 加入到相应的组中
		init(mParamSet, context, mGroup);

		// Resizes the controls only when this flag is set. Pixel sizes are divided by the screen
		// density; at density 1.5 the zoom bar becomes round(330*1.25/1.5) = 275 px wide and
		// round(36/1.5) = 24 px high.
		if (VersionControl.CONFIGURATION)
		{
			Activity act = (Activity)context;
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mZoomBody.getLayoutParams().height = 40;
			
			MarginLayoutParams seekmlp = (MarginLayoutParams) mSeekBarZoom.getLayoutParams();
			seekmlp.width = Math.round(330.0f * 1.25f / dm.density);
			seekmlp.height = Math.round(36.0f / dm.density);
			seekmlp.bottomMargin = 3;
			
			MarginLayoutParams seebarmlp = (MarginLayoutParams) mCbChangeSeeBar
					.getLayoutParams();
			seebarmlp.height = 50;
			seebarmlp.width = 50;
			seebarmlp.leftMargin = 5;
			mCbChangeSeeBar.setLayoutParams(seebarmlp);
			
			mBtnReset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f / dm.density);
	
			MarginLayoutParams setmlp = (MarginLayoutParams)mSeekBarSetParam.getLayoutParams();
			setmlp.width = Math.round(220.0f * 1.5f / dm.density);
			setmlp.height = Math.round(33.0f / dm.density);
			
			// Runs after init, so it reaches every radio button that addItem created.
			for (int i = 0; i < mGroup.getChildCount(); i++)
			{
				MarginLayoutParams mlp = (MarginLayoutParams)mGroup.getChildAt(i).getLayoutParams();
				mlp.height = Math.round(36.0f / dm.density);
				mlp.width = Math.round(36.0f / dm.density);
				mlp.leftMargin = 13;
			}
		}
	}

	/**
	 * 更改参数属性
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// 更改的属性值
		final CameraParam currParam = mCurrParam;
		// progress is an index into the parameter's value list, and onClick sets the bar's max to
		// values.length - 1, so the index stays in range.
		final String value = currParam.values[progress];

		// 设置
		Parameters params = mCamera.getParameters();
		// Does a read-modify-write of the full Parameters object, because the camera takes
		// parameters only as a whole set.
		params.set(currParam.key, value);
		mCamera.setParameters(params);

		// 重置
		currParam.currValue = value;

		// The toast text has the form "<label> : <value>", shown with the parameter's "on" icon.
		String text = mContext.getResources().getString(obtainTextResId(currParam.type));

		text += " : ";
		text += currParam.currValue;

		mToast.show(text, obtainImageResId(currParam.type));
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	/**
	 * 判断按钮是否可见
	 * 
	 * @return
	 */
	public boolean isShown()
	{
		// View.isShown is true only when the body and all its ancestors are visible.
		return mBody.isShown();
	}

	/**
	 * 隐藏按钮
	 * 
	 * @see View#INVISIBLE
	 */
	public void hide()
	{
		// INVISIBLE keeps the panel's layout space, unlike GONE.
		mBody.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示按钮
	 * 
	 * @see View#VISIBLE
	 */
	public void show()
	{
		mBody.setVisibility(View.VISIBLE);
	}

	/**
	 * 主要完成以下几件事：<br/>
	 * (1)，camera 参数的初始化<br/>
	 * (2)，建立全部camera 参数选项选项<br/>
	 */
	private void init(CameraParamSet paramSet, final Context context,
			RadioGroup mLayout)
	{
		// 1', 加入到相应的组中
		mBrightness = paramSet.getBrightness();
		// addItem inserts at index 0, so the group ends up in reverse order: sharpness first and
		// brightness last.
		addItem(mBrightness, mLayout, context);
		mContrast = paramSet.getContrast();
		addItem(mContrast, mLayout, context);
		mExposure = paramSet.getExposure();
		addItem(mExposure, mLayout, context);
		mSaturtion = paramSet.getSaturtion();
		addItem(mSaturtion, mLayout, context);
		mShareness = paramSet.getSharpness();
		addItem(mShareness, mLayout, context);

		// 2', 参数属性设置
		mDlgNotifyResetAll = new AlertDialog.Builder(mContext)
				.setMessage(R.string.dlg_reset_all_msg)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener()
						{
							// Choosing yes in the confirmation dialog writes every supported
							// default back to the camera.
							public void onClick(
									DialogInterface dialog, int which)
							{
								resetParam2Default();
							}
						}).setNegativeButton(R.string.cancel, null).create();

		mBtnReset.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// With a parameter selected, Reset moves the bar to that parameter's default
				// index, and onProgressChanged then applies it. With nothing selected, Reset asks
				// for confirmation before resetting everything.
				if (mCurrParam != null)
				{
					CameraParam currparam = mCurrParam;
					mSeekBarSetParam.setProgress(CollectionTools.searchAuto(
							currparam.values, currparam.defaultVaule));
				} else
					mDlgNotifyResetAll.show();
			}
		});

		// A tap on the panel body closes an open parameter bar. The body is clickable only while a
		// parameter is selected: it is set true in onClick and false in initState.
		mBody.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (isShowSeekBar()) hideSeekBar();
			}
		});
		// Starts non-clickable because nothing is selected yet.
		mBody.setClickable(false);
		
		mCbChangeSeeBar.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Checked means parameter settings are shown and unchecked means zoom is shown.
				// Without zoom support the box is forced back to checked, so the parameter
				// settings stay visible.
				if (!mParamExt.mSupportdZoom)
				{
					Common.showToast(
							mCbChangeSeeBar.getContext(),
							R.string.tips_CameraNotSupportZoom);
					mCbChangeSeeBar.setChecked(true);
				} else if (mCbChangeSeeBar.isChecked())
				{
					hideZoom();
					showParamSettings();
					// No parameter is selected at this point, because hideParamSettings cleared
					// the selection, so the button label returns to "reset all".
					mBtnReset.setText(R.string.reset_all);
				} else
				{
					showZoom();
					hideParamSettings();
				}
			}
		});

		// 3', 初始化替换操作
		if (mParamExt.mSupportdZoom)
		{
			showZoom();
			hideParamSettings();
			mCbChangeSeeBar.setChecked(false);
		} else
		{
			mCbChangeSeeBar.setChecked(true);
			hideZoom();
			showParamSettings();
		}
	}

	/**
	 * 是否能够调节seek bar
	 * 
	 * @return
	 */
	public boolean canChangeSeekBar()
	{
		// True when either bar is visible. The caller can then route step input to whichever bar
		// is showing.
		return mSeekBarZoom.getVisibility() == View.VISIBLE
				|| mSeekBarSetParam.getVisibility() == View.VISIBLE;
	}

	/**
	 * 判定zoom 控制条是否在显示
	 * @return
	 */
	public boolean isZoomBarShowing()
	{
		return mSeekBarZoom.getVisibility() == View.VISIBLE;
	}

	/**
	 * 变形zoom seek bar的值为修改为 当前progress
	 * @param progress	要变为的zoom
	 */
	public void zoomBarUp(int progress)
	{
		// Sets an absolute progress; the up or down direction is decided by the caller, so this
		// method and zoomBarDown behave the same.
		mSeekBarZoom.setProgress(progress);
	}
	
	/**
	 * 变形zoom seek bar的值为修改为 当前progress
	 * @param progress	要变为的zoom
	 */
	public void zoomBarDown(int progress)
	{
		mSeekBarZoom.setProgress(progress);
	}
	
	/**
	 * 修改参数的值后，更新到seek bar中
	 */
	public void paramSeekBarUp()
	{
		// Steps one value index at a time, clamped to [0, max]. With five values, max is 4 and Up
		// does nothing at 4. Each step fires onProgressChanged, which writes the value to the
		// camera.
		if (mSeekBarSetParam.getProgress() < mSeekBarSetParam.getMax())
		mSeekBarSetParam.setProgress(mSeekBarSetParam.getProgress() + 1);
	}

	/**
	 * 修改参数的值后，更新到seek bar中
	 */
	public void paramSeekBarDown()
	{
		// Stops at index 0, so the bar never goes below the first value.
		if (mSeekBarSetParam.getProgress() > 0)
			mSeekBarSetParam.setProgress(mSeekBarSetParam.getProgress() - 1);
	}

	private void addItem(CameraParam param, RadioGroup mLayout, Context context)
	{
		RadioButton view = new RadioButton(context);

		// The tag carries the CameraParam that onClick reads back when the button is pressed.
		view.setTag(param);
		view.setOnClickListener(this);
		view.setButtonDrawable(obtain(param, context));

		MarginLayoutParams mlp = new MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlp.leftMargin = 5;

		// Index 0 puts each new button in front of the ones already added.
		mGroup.addView(view, 0, mlp);
	}

	private Drawable obtain(CameraParam param, Context context)
	{
		Drawable drawable;
		// param.type is read before the null check below, so param must be non-null when this
		// method is called.
		int imageResId = obtainImageResId(param.type);

		// A supported parameter gets a state list that shows the "on" icon when checked and the
		// "off" icon otherwise. An unsupported one gets the "on" icon at alpha 100 of 255, which
		// looks dimmed.
		if (param != null && param.support)
		{
			StateListDrawable stateListDrawable = new StateListDrawable();

			// background drawable
			Drawable checkedDrawable = context.getResources().getDrawable(imageResId);

			int offImagResId = obtainImageResIdOff(param.type);
			Drawable enableDrawable = context.getResources().getDrawable(offImagResId);

			// StateListDrawable uses the first state set that matches. The checked entry must come
			// before the plain enabled entry, or a checked button would match the enabled entry
			// and show the "off" icon.
			stateListDrawable.addState(new int[] { android.R.attr.state_checked,
					android.R.attr.state_enabled }, checkedDrawable);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_enabled }, enableDrawable);

			drawable = stateListDrawable;
		}
		else
		{
			drawable = context.getResources().getDrawable(imageResId);
			drawable.setAlpha(ALPHA);
		}
		return drawable;
	}

	/**
	 * 实现相机参数选择。
	 * <br/>
	 * 不能选择白平衡，场景，色彩效果<br/>
	 * 支持亮度，对比度，饱和度，曝光量调节
	 */
	public void onClick(View v)
	{
		// 获取参数
		RadioButton view = (RadioButton) v;
		CameraParam camParam = (CameraParam) view.getTag();

		// An unsupported or untagged button shows a type-specific "not supported" message and
		// leaves the current selection unchanged.
		if (camParam == null || !camParam.support)
		{
			int strResId = R.string.not_support_function;
			if (camParam != null) strResId = obtainTextNotSupport(camParam.type);

			mToast.show(strResId, -1);
			return;
		}

		// Clicking the button of the parameter already selected toggles it off, and the reset
		// button goes back to "reset all".
		if (camParam.type == mCurrType)
		{
			hideSeekBar();
			mBtnReset.setText(R.string.reset_all);
			return;
		}
		else
		{
			mBtnReset.setText(R.string.reset);
			mCurrParam = camParam;
			mCurrType = camParam.type;
			// Makes the body clickable so that a tap outside the buttons closes the bar.
			mBody.setClickable(true);
		}
		
		final String[] array = camParam.values;

		Parameters params = mCamera.getParameters();
		// Reads the live camera value rather than currValue, so the bar starts where the hardware
		// actually is.
		String value = params.get(camParam.key);

		// 当前调节的参数
		int currIndex = CollectionTools.searchAuto(array, value);
		int max = camParam.values.length - 1;

		// 设置参数显示
		mSeekBarSetParam.setVisibility(View.VISIBLE);

		MyLog.exception(camParam.type + ", current value = " + value
				+ ", currIndex = " + currIndex);
		MyLog.exception(camParam.type + ", current valueArray = " + Arrays.toString(camParam.values));

		mToast.setGravity(Gravity.CENTER, 0, 0);

		String text = mContext.getResources().getString(obtainTextResId(camParam.type));
		text += " : ";
		// The toast shows the stored currValue, which can differ from the live value read above.
		text += camParam.currValue;

		mToast.show(text, obtainImageResId(camParam.type));

		// Setting max before progress matters because SeekBar clamps progress to the current max.
		// If the old max were 2 and the new index 5, setting progress first would leave the bar at
		// 2.
		mSeekBarSetParam.setMax(max);
		// An index below zero falls back to the first value.
		mSeekBarSetParam.setProgress(currIndex >= 0 ? currIndex : 0);
	}

	public void saveParams()
	{
		// 保存相机设置
		CameraParamFactory.savePref(mParamSet.getParamList(), mContext);
	}

	/**
	 * 重置参数为相机的原始默认参数
	 */
	public void resetParam2Default()
	{
		// Each supported parameter that has a default gets its own get/set round trip with the
		// camera, and its currValue is synced to the default.
		for (CameraParam cp : mParamSet.getParamList())
		{
			if (cp != null && cp.support && cp.defaultVaule != null)
			{
				Parameters params = mCamera.getParameters();
				params.set(cp.key, cp.defaultVaule);
				mCamera.setParameters(params);

				cp.currValue = cp.defaultVaule;
			}
		}

		// Repositions the open bar to the value the camera now reports, falling back to index 0
		// when that value is not in the list.
		if (mCurrParam != null)
		{
			int index = CollectionTools.searchAuto(
					mCurrParam.values,
					mCamera.getParameters().get(mCurrParam.key));
			mSeekBarSetParam.setProgress(index >= 0 ? index : 0);
		}

		mToast.show(R.string.reset_all_params);
	}

	

	/**
	 * 根据参数设置相机参数
	 * <br/>不包括缩放
	 */
	public void resetParams2Current(Parameters params)
	{
		// Changes the given Parameters in place and never calls setParameters, so the caller must
		// apply them. Only keys whose value differs under CompareTool.equalsNumber are
		// overwritten, and zoom is not touched.
		for (CameraParam cp : mParamSet.getParamList())
		{
			if (cp != null && cp.support && cp.currValue != null
					&& cp.key != null)
			{
				final boolean flag = CompareTool.equalsNumber(cp.currValue,
						params.get(cp.key));
				if (!flag)
				{
					params.set(cp.key, cp.currValue);
				}
				MyLog.exception("compare result, params = " + cp.type
						+ ", flag = " + flag);
			}
		}
	}

	/**
	 * 参数控制条是否在显示
	 * @return
	 */
	public boolean isShowSeekBar()
	{
		return mSeekBarSetParam.getVisibility() == View.VISIBLE;
	}

	/**
	 * 隐藏参数控制条
	 * <br/>并取消当前选中
	 */
	public void hideSeekBar()
	{
		// Clearing the selection first means the next click on the same button counts as a new
		// selection, not as a toggle-off.
		initState();
		mSeekBarSetParam.setVisibility(View.GONE);
	}

	/**
	 * 显示mZoomTextView记录的缩放值
	 * @param process	要显示的缩放值
	 */
	public void setZoomProgress(int process)
	{
		// Shows one more than the progress: progress 0 gives "1 X" and progress 3 gives "4 X".
		mZoomTextView.setText(String.valueOf(process + 1) + " X");
	}
	
	/**
	 * 显示缩放seek bar
	 */
	private void showZoom()
	{
		mZoomBody.setVisibility(View.VISIBLE);
		mSeekBarZoom.setVisibility(View.VISIBLE);
	}

	/**
	 * zoom seek bar隐藏
	 */
	private void hideZoom()
	{
		mZoomBody.setVisibility(View.GONE);
		mSeekBarZoom.setVisibility(View.GONE);
	}

	/**
	 * 显示参数设置seek bar
	 */
	private void showParamSettings()
	{
		mParamSettingBody.setVisibility(View.VISIBLE);
	}

	/**
	 * 参数设置seek bar隐藏
	 */
	private void hideParamSettings()
	{
		// Also clears the selection, so switching to zoom never leaves a hidden parameter
		// selected.
		initState();
		mSeekBarSetParam.setVisibility(View.GONE);
		mParamSettingBody.setVisibility(View.GONE);
	}

	/**
	 * <ul>
	 * 另外初始化CameraParamSelector的三个信息<br/>
	 * 1, 当前的参数类型<br/>
	 * 2, 当前类型的Group的参数信息<br/>
	 * 3, 当前未选中的radiobutton
	 * </ul>
	 */
	private void initState()
	{
		// Clears the type and the parameter together, since onClick compares against mCurrType and
		// other handlers read mCurrParam.
		mCurrType = null;
		mCurrParam = null;

		// Unchecks every radio button so none of them shows its checked icon.
		mGroup.clearCheck();
		mBody.setClickable(false);
	}

	/**
	 * 为了保证Camera 与 CameraParamSelector中的中间关系永远正确，
	 * <br/>设置CameraParamSelector后，Camera必须一并更换。
	 * <br/>应该在CameraParamSelector和 Camera绑定之后，
	 * <br/>Camera的属性全部改变之后执行
	 * @param camera
	 */
	public void setCamera(Camera camera)
	{
		// The only place mCamera is assigned. Every method that writes parameters reads from it.
		mCamera = camera;
	}

	/**
	 * 为了保证Camera 与 CameraParamSelector中的中间关系永远正确，
	 * <br/>设置CameraParamSelector后，Camera必须一并更换。
	 */
	public Camera getCamera()
	{
		return mCamera;
	}

	/**
	 * @return 缩放内容条
	 */
	public SeekBar getZoom()
	{
		return mSeekBarZoom;
	}

	/**
	 * 根据参数的类型<b>type</b>，返回ImageButton的图标(开启状态)
	 * <br/>默认的图标是 <tt>R.drawable.icon_gobal_menu<tt/>
	 */
	private int obtainImageResId(CameraParam.ParamType type)
	{
		// Maps each of the five parameter types to its "on" icon; any other type keeps the default
		// menu icon.
		int imageResId = R.drawable.icon_gobal_menu;

		switch (type)
		{
		case brightness:
				imageResId = R.drawable.icon_param_bright_on;
			break;
		case contrast:
				imageResId = R.drawable.icon_param_contrast_on;
			break;
		case exposure:
				imageResId = R.drawable.icon_param_exposure_on;
			break;
		case saturtion:
				imageResId = R.drawable.icon_param_saturtion_on;
			break;
		case sharpness:
				imageResId = R.drawable.icon_param_sharp_on;
			break;
		default:
			break;
		}
		return imageResId;
	}

	/**
	 * 根据参数的类型<b>type</b>，返回ImageButton的图标(关闭状态)<br/>
	 * 默认的图标是 <tt>R.drawable.icon_gobal_menu<tt/>
	 */
	private int obtainImageResIdOff(CameraParam.ParamType type)
	{
		// Same mapping as obtainImageResId, but for the "off" icons that obtain uses for
		// supported, unchecked buttons.
		int imageResId = R.drawable.icon_gobal_menu;

		switch (type)
		{
		case brightness:
			imageResId = R.drawable.icon_param_bright_off;
			break;
		case contrast:
			imageResId = R.drawable.icon_param_contrast_off;
			break;
		case exposure:
			imageResId = R.drawable.icon_param_exposure_off;
			break;
		case saturtion:
			imageResId = R.drawable.icon_param_saturtion_off;
			break;
		case sharpness:
			imageResId = R.drawable.icon_param_sharp_off;
			break;
		default:
			break;
		}
		return imageResId;
	}

	/**
	 * 根据参数的类型<b>type</b>，返回ImageButton的文字提示
	 * <br/>默认的资源id是 <tt>R.drawable.icon_gobal_menu<tt/>
	 */
	private int obtainTextResId(CameraParam.ParamType type)
	{
		// Gives the label that the toasts in onClick and onProgressChanged pass to getString.
		int resId = R.drawable.icon_gobal_menu;

		switch (type)
		{
		case brightness:
			resId = R.string.param_bright;
			break;
		case contrast:
			resId = R.string.param_contrast;
			break;
		case exposure:
			resId = R.string.param_exposure;
			break;
		case saturtion:
			resId = R.string.param_saturtion;
			break;
		case sharpness:
			resId = R.string.param_sharpness;
			break;
		default:
			break;
		}
		return resId;
	}

	/**
	 * 根据参数的类型<b>type</b>，返回ImageButton的文字提示(不支持)
	 * <br/>默认的资源id是 <tt>R.string.not_support_function<tt/>
	 */
	private int obtainTextNotSupport(CameraParam.ParamType type)
	{
		// Any type without its own message gets the generic "not supported" string.
		int resId = R.string.not_support_function;

		switch (type)
		{
		case brightness:
			resId = R.string.not_support_bright;
			break;
		case contrast:
			resId = R.string.not_support_contrast;
			break;
		case exposure:
			resId = R.string.not_support_exposure;
			break;
		case saturtion:
			resId = R.string.not_support_saturtion;
			break;
		case sharpness:
			resId = R.string.not_support_sharpness;
			break;
		default:
			break;
		}
		return resId;
	}
}
