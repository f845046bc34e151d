/*
 * Lets the user build a home-screen shortcut by picking a camera mode and, for some modes, an
 * effect, then hands a shortcut description back to the caller. onCreate binds the views, Init
 * wires the two spinners and both buttons, and a paid-user check shows a dialog to any other user
 * whose buy button or cancel ends the activity with RESULT_CANCELED. Selecting a mode refills the
 * effect spinner through SetModeList_2, which also sets mEffectListIconResID, the icon array the
 * effect listener reads; the name field and preview icon follow the latest selection. On OK,
 * SetShourCut reads both positions and, only for an ACTION_CREATE_SHORTCUT launch, sets RESULT_OK
 * with a shortcut that opens GPhotoMain with the mode extras. The three array helpers read
 * string-array resources by index and fall back to a default on any exception.
 */
package mineRio.Android.GPhotoPaid;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhotoPaid.Abs.AbsAutoChangeScreenActivity;

public class GShortcutConfig extends AbsAutoChangeScreenActivity {

	/**
	 * Extra keys written into the shortcut's launch intent: CFGKEY_ISSHORTCUT always carries 100
	 * as a marker, the mode keys carry the mode value and the effect position.
	 */
	public static String CFGKEY_ISSHORTCUT = "config_issc";
	public static String CFGKEY_MODE1_IDX = "config_mode1";
	public static String CFGKEY_MODE2_IDX = "config_mode2";
	private Spinner mModeList;
	private Spinner mEffectList;
	private EditText mEditName;
	private ImageView mIconImage;
	/**
	 * Drawable ID used for both the preview image and the shortcut icon; either spinner's
	 * selection can overwrite it.
	 */
	private int mIconResID;
	private Button mBtnOK;
	private Button mBtnCancel;
	private String TAG = "GPhoto";

	/**
	 * Icon string-array matching the current effect list, or -1 when the selected mode has no
	 * effects; written by SetModeList_2 and read by the effect listener.
	 */
	private int mEffectListIconResID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shortcut_config);

		mModeList = (Spinner) findViewById(R.id.sc_list_mode1);
		mEffectList = (Spinner) findViewById(R.id.sc_list_mode2);
		mEditName = (EditText) findViewById(R.id.sc_edName);
		mIconImage = (ImageView) findViewById(R.id.sc_iconimage);

		// Init reads mModeList and attaches listeners, so it must run after the views are bound
		// above.
		Init();

		// Paid verify;
		GPaidVerify myPaidVerify = new GPaidVerify(this);
		GPaidVerify.EnumUserType mVerType = myPaidVerify.GetUserType();
		System.gc();

		// Any user type other than paid gets this dialog, so no shortcut result is produced for
		// them.
		if (mVerType != GPaidVerify.EnumUserType.emUserPaid) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tips_TipTitle)
					.setMessage(R.string.tips_needpaid)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							GShortcutConfig.this.setResult(RESULT_CANCELED);
							GShortcutConfig.this.finish();
						}

					})
					.setPositiveButton(R.string.addlg_buy_text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Opens a market search through ACTION_VIEW, then cancels and
									// closes this screen.
									Uri uri = Uri
											.parse("market://search?q=Camera360");
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(it);
									GShortcutConfig.this
											.setResult(RESULT_CANCELED);
									GShortcutConfig.this.finish();
								}
							}).show();
		}

	}

	private void Init() {
		// Until SetModeList_2 picks a mode with effects, the effect listener skips icon lookup.
		mEffectListIconResID = -1;

		/** 默认图标：Res ID */
		mIconResID = R.drawable.icon;

		/** 填充模式列表组件 */
		SetModeList_2(mModeList.getSelectedItemPosition());

		/** 监听模式列表组件事件 */
		mModeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Resets the name to the mode's title (the given fallback text if the lookup fails),
			// the icon to the mode's icon, then rebuilds the effect list for this mode.
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				/** 重置：底线名称组件：文本 */
				mEditName.setText(getStringValueFromArrayRes(
						R.array.camermode_title, position, "Camera 360"));

				/** 重置：底线名称组件：图标 Res ID */
				mIconResID = getIconResIdFromArrayRes(R.array.camermode_icons,
						position);

				/** 设置：底线名称组件：图标 详细信息 */
				mIconImage.setBackgroundDrawable(getResources().getDrawable(
						mIconResID));

				/** 根据 模式 填充 效果 */
				SetModeList_2(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/** 监听模式效果列表组件事件 */
		mEffectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				/** 重置：底线名称组件：文本 */
				mEditName.setText(mEffectList.getAdapter().getItem(position)
						.toString());

				/** 重置：底线名称组件：图标 Res ID */
				if (mEffectListIconResID != -1) {
					mIconResID = getIconResIdFromArrayRes(
							mEffectListIconResID, position);

					/** 设置：底线名称组件：图标 详细信息 */
					mIconImage.setBackgroundDrawable(getResources()
							.getDrawable(mIconResID));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/** OK 按钮 */
		mBtnOK = (Button) findViewById(R.id.sc_btnOK);
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty or whitespace-only names are refused with a toast and the screen stays
				// open.
				if (mEditName.getText().toString().trim().equals("")) {
					Toast.makeText(GShortcutConfig.this, "Please Input Name",
							Toast.LENGTH_SHORT).show();
				} else {
					// The result must be set before finish so the caller receives it.
					SetShourCut();
					finish();
				}
			}
		});

		/** Cancel 按钮 */
		mBtnCancel = (Button) findViewById(R.id.sc_btnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Maps the mode position to its numeric value from camermode_values, default 0 when
	 * unreadable. Value 0 shows effect_title with effect_icons, value 2 shows funny_title with
	 * funny_icons, and any other value, e.g. 1, hides the effect spinner and sets the icon array
	 * to -1; a parse failure therefore shows the effect lists.
	 */
	private void SetModeList_2(int Index) {
		int EffectResID = -1;
		int mode = getIntValueFromArrayRes(R.array.camermode_values, Index, 0);

		switch (mode) {
		case 0:
			EffectResID = R.array.effect_title;
			mEffectListIconResID = R.array.effect_icons;
			break;

		case 2:
			EffectResID = R.array.funny_title;
			mEffectListIconResID = R.array.funny_icons;
			break;

		default:
			EffectResID = -1;
			mEffectListIconResID = -1;
			break;
		}

		if (EffectResID != -1) {
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter
					.createFromResource(this, EffectResID,
							android.R.layout.simple_spinner_item);
			arrayAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mEffectList.setAdapter(arrayAdp);
			mEffectList.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the spinner's layout space, and the previous adapter stays attached.
			mEffectList.setVisibility(View.INVISIBLE);
		}

	}

	private void SetShourCut() {
		int idx;
		int iMode1, iMode2;

		idx = mModeList.getSelectedItemPosition();
		iMode1 = getIntValueFromArrayRes(R.array.camermode_values, idx, 0);

		// Only modes 0 and 2 have effect lists, so only they store the effect position; every
		// other mode stores 0.
		switch (iMode1) {
		case 0:
		case 2:
			iMode2 = mEffectList.getSelectedItemPosition();
			break;

		default:
			iMode2 = 0;
			break;
		}

		String edName = mEditName.getText().toString();

		// For any other action no result is set here, so finishing leaves the default
		// RESULT_CANCELED.
		if (getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
			Intent addShortcut = new Intent();
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, edName);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
					mIconResID);
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.setClassName(this, this.getClass().getName());

			intent2.putExtra(CFGKEY_ISSHORTCUT, 100);
			intent2.putExtra(CFGKEY_MODE1_IDX, iMode1);
			intent2.putExtra(CFGKEY_MODE2_IDX, iMode2);

			// setComponent replaces the class set two lines above, so the shortcut opens
			// GPhotoMain in this package rather than this activity.
			intent2.setComponent(new ComponentName(getPackageName(),
					getPackageName() + ".GPhotoMain"));

			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
			setResult(RESULT_OK, addShortcut);
		}
	}

	/**
	 * Reads the item at Index from a string-array and parses it as an int; any exception, such as
	 * an out-of-range index or non-numeric text, yields defValue. Example: item "2" gives 2, item
	 * "abc" gives defValue.
	 */
	private int getIntValueFromArrayRes(int ArrayResId, int Index, int defValue) {
		int iValue;

		try {
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter
					.createFromResource(this,
							ArrayResId, android.R.layout.simple_list_item_1);
			String strValue = (String) arrayAdp.getItem(Index);
			iValue = Integer.parseInt(strValue);
		} catch (Exception e) {
			iValue = defValue;
		}

		return iValue;
	}

	/**
	 * Same lookup as above without parsing; any exception yields defValue.
	 */
	private String getStringValueFromArrayRes(int ArrayResId, int Index,
			String defValue) {
		String strValue;

		try {
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter
					.createFromResource(this,
							ArrayResId, android.R.layout.simple_list_item_1);
			strValue = (String) arrayAdp.getItem(Index);
		} catch (Exception e) {
			strValue = defValue;
		}

		return strValue;
	}

	/**
	 * Resolves an icon name to a drawable ID: for item "x" it tries drawable x_shortcut, then x,
	 * then R.drawable.icon when both are missing; an exception, such as an index outside the
	 * array, gives R.drawable.error_icon.
	 */
	private int getIconResIdFromArrayRes(int ArrayResId, int Index) {
		int iValue;
		String strValue;

		try {
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter
					.createFromResource(this,
							ArrayResId, android.R.layout.simple_list_item_1);
			strValue = (String) arrayAdp.getItem(Index);

			iValue = getResources().getIdentifier(strValue + "_shortcut",
					"drawable", getPackageName());

			if (iValue == 0) {
				iValue = getResources().getIdentifier(strValue, "drawable",
						getPackageName());
			}

			if (iValue == 0) {
				iValue = R.drawable.icon;
			}
		} catch (Exception e) {
			iValue = R.drawable.error_icon;
		}

		return iValue;
	}

}
