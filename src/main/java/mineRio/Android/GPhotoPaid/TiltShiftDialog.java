/*
 * Collects tilt-shift settings in a title-less dialog: a type from two radio buttons, blur and
 * color indices from three buttons each, and a blur step from a seek bar. show writes the caller's
 * values into the public fields and the controls, and clears mSelOK. OK reads every control back
 * into the fields and sets mSelOK. Cancel dismisses with the fields still holding what show was
 * given.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class TiltShiftDialog extends Dialog 
{
	
	private Context mContext;
	private Button btnOK;
	private Button btnCancel;
	private RadioButton rbType0;
	private RadioButton rbType1;
	private RadioButton rbColor0;
	private RadioButton rbColor1;
	private RadioButton rbColor2;
	private RadioButton rbBlur0;
	private RadioButton rbBlur1;
	private RadioButton rbBlur2;
	
	private SeekBar sbBlurSetp;
	/**
	 * Set true only by OK and reset by show, so false after dismissal means Cancel or another way
	 * of closing.
	 */
	public boolean mSelOK;
	public int mTypeIdx;
	public int mBlurIdx;
	public int mColorIdx;
	/**
	 * Seek bar progress, copied as is with no scaling.
	 */
	public int mStepValue;
	
	public TiltShiftDialog(Context context)
	{
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiltshift_dialog);	
		
		btnOK = (Button)findViewById(R.id.btnTsOK);
		btnCancel = (Button)findViewById(R.id.btnTsCancel);
		
		rbType0 = (RadioButton)findViewById(R.id.rbTypeGuass);
		rbType1 = (RadioButton)findViewById(R.id.rbTypeFocus);
		
		rbColor0 = (RadioButton)findViewById(R.id.rbColor00);
		rbColor1 = (RadioButton)findViewById(R.id.rbColor01);
		rbColor2 = (RadioButton)findViewById(R.id.rbColor02);
		
		rbBlur0 = (RadioButton)findViewById(R.id.rbBlur00);
		rbBlur1 = (RadioButton)findViewById(R.id.rbBlur01);
		rbBlur2 = (RadioButton)findViewById(R.id.rbBlur02);
		
		sbBlurSetp = (SeekBar)findViewById(R.id.SeekBarBlurStep);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mSelOK = false;
				TiltShiftDialog.this.dismiss();				
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				// Each group maps its leading buttons to 0 and 1 and treats anything else as the
				// last index, so only listed values come back.
				if(rbType0.isChecked())
				{
					mTypeIdx = 0;
				}
				else
				{
					mTypeIdx = 1;
				}

				if(rbBlur0.isChecked())
				{
					mBlurIdx = 0;
				}
				else if(rbBlur1.isChecked())
				{
					mBlurIdx = 1;
				}
				else
				{
					mBlurIdx = 2;
				}

				if(rbColor0.isChecked())
				{
					mColorIdx = 0;
				}
				else if(rbColor1.isChecked())
				{
					mColorIdx = 1;
				}
				else
				{
					mColorIdx = 2;
				}

				mStepValue = sbBlurSetp.getProgress();
				mSelOK = true;
				TiltShiftDialog.this.dismiss();
			}
		});				
	}
	
	public void show(int typeIdx, int blurIdx, int colorIdx, int stepValue)
	{
		mTypeIdx = typeIdx;
		mBlurIdx = blurIdx;
		mColorIdx = colorIdx;
		mStepValue = stepValue;
		mSelOK = false;
		
		// Values outside the known range check the last button. For example, show(0, 7, 1, 10)
		// checks rbBlur2, and OK then returns mBlurIdx 2, not 7.
		if(mTypeIdx == 0)
		{
			rbType0.setChecked(true);
		}
		else
		{
			rbType1.setChecked(true);
		}

		if(mBlurIdx == 0)
		{
			rbBlur0.setChecked(true);
		}
		else if(mBlurIdx == 1)
		{
			rbBlur1.setChecked(true);
		}
		else
		{
			rbBlur2.setChecked(true);
		}

		if(mColorIdx == 0)
		{
			rbColor0.setChecked(true);
		}
		else if(mColorIdx == 1)
		{
			rbColor1.setChecked(true);
		}
		else
		{
			rbColor2.setChecked(true);
		}

		// SeekBar.setProgress clamps to the bar's range, so OK can return a different step than
		// the one passed in.
		sbBlurSetp.setProgress(mStepValue);
		
		super.show();	
	}
	
}
