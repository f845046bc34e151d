/*
 * Edits shift-color settings in a title-less dialog: a mode picked with two radio buttons and two
 * percentages set on seek bars. show receives the current values, writes them into the public
 * fields and the controls, and clears mSelOK. OK copies the controls back into the fields and sets
 * mSelOK. Cancel sets mSelOK to false and leaves the fields as show set them. Restore only moves
 * the seek bars and keeps the dialog open.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class ShiftColorDialog extends Dialog 
{
	private Context mContext;	
	private Button btnOK;
	private Button btnCancel;
	private Button btnRestore;
	private SeekBar seekRange;
	private TextView tvRangePercent;
	private SeekBar seekColor;
	private TextView tvColorPercent;
	/**
	 * True only after OK; each show resets it to false.
	 */
	public boolean mSelOK;
	/**
	 * 0 when the select-color radio is checked on OK, 1 for the select-area radio.
	 */
	public int mShiftColorType;	
	public int mRangePercent;
	public int mColorPercent;
	
	private RadioButton rbModeSelColor;
	private RadioButton rbModeSelArea;
	
	public ShiftColorDialog(Context context) 
	{
		super(context);
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiftcolor_dialog);
		
		btnOK = (Button)findViewById(R.id.btn_scdlg_ok);
		btnCancel = (Button)findViewById(R.id.btn_scdlg_cancel);
		btnRestore = (Button)findViewById(R.id.btn_scdlg_restore);
		
		tvRangePercent = (TextView)findViewById(R.id.scdlg_textRange);
		seekRange = (SeekBar)findViewById(R.id.scdlg_seekRange);
		tvColorPercent = (TextView)findViewById(R.id.scdlg_textEnhance);
		seekColor = (SeekBar)findViewById(R.id.scdlg_seekColor);
		rbModeSelColor = (RadioButton)findViewById(R.id.rb_scdlg_selcolor);
		rbModeSelArea = (RadioButton)findViewById(R.id.rb_scdlg_selarea);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelOK = false;
				ShiftColorDialog.this.dismiss();		
			}
		});	
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelOK = true;
				// Only the select-color radio is tested, so any state where it is unchecked yields
				// type 1.
				if(rbModeSelColor.isChecked())
				{
					mShiftColorType = 0;
				}
				else
				{
					mShiftColorType = 1;
				}
				// Raw seek bar progress is stored as the percent, with no scaling.
				mRangePercent = seekRange.getProgress();
				mColorPercent = seekColor.getProgress();
				ShiftColorDialog.this.dismiss();
			}			
		});	
		
		btnRestore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets the bars to 60% range and 30% color, and their change listeners update
				// the labels. Nothing reaches the public fields until OK.
				seekRange.setProgress(60);
				seekColor.setProgress(30);
			}			
		});
		
		seekRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Keeps the label in step with the bar, e.g. progress 45 shows "45%".
				tvRangePercent.setText(Integer.toString(progress) + "%");
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		
		seekColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				tvColorPercent.setText(Integer.toString(progress) + "%");
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
	}
	
	public void show(int aShiftColorType, int aRangePercent, int aColorPercent)
	{
		mShiftColorType = aShiftColorType;
		mRangePercent = aRangePercent;
		mColorPercent = aColorPercent;
		mSelOK = false;

		// setProgress fires onProgressChanged only when the value changes, so the labels are also
		// set directly to cover an unchanged value.
		seekRange.setProgress(mRangePercent);
		tvRangePercent.setText(Integer.toString(mRangePercent) + "%");
		seekColor.setProgress(mColorPercent);
		tvColorPercent.setText(Integer.toString(mColorPercent) + "%");		
		// Any type other than 0 selects the area radio, so show(3, ...) followed by OK returns
		// type 1.
		if(mShiftColorType == 0)
		{
			rbModeSelColor.setChecked(true);
			rbModeSelArea.setChecked(false);
		}
		else
		{
			rbModeSelColor.setChecked(false);
			rbModeSelArea.setChecked(true);
		}
		super.show();	    

	}
}
