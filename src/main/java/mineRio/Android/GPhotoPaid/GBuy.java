package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.PayPalPayment;

import java.io.File;

import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhotoPaid.Tools.Common;

public class GBuy extends Activity {

	private ImageView mBtnQuit;
	private ImageView mBtnBuyFromPaypal;
	private Button mBtnBuyFromMarket;
	private Button mBtnWeb;
	private PayPal ppObj = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Get Camera360 Full Version");
		
		setContentView(R.layout.app_buy);

		mBtnQuit = (ImageView) findViewById(R.id.buy_btn_quit);
		mBtnQuit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mBtnBuyFromPaypal = (ImageView) findViewById(R.id.buy_btn_paypal);
		mBtnBuyFromPaypal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Common.showToast(GBuy.this,R.string.app_start_wait);

				// 在第一次进入时由开发者指定一次PayPal的AppID
				if (ppObj == null) {
					ppObj = PayPal.initWithAppID(getBaseContext(),
							"APP-00000000000000000", 1);
				}

					if (CheckSDCard() == true) {
						// 创建一个PayPal Payment
						PayPalPayment thingToBuy = new PayPalPayment();
						// Set the amount of the payment. This may not be less
						// than one cent and must not have more than two digits
						// after the decimal place.
						thingToBuy.setAmount(3.99f);
						// set the currency. represented as an ISO 4217 currency
						// code.
						// 设置货币类型，ISO 4217标准代码。
						thingToBuy.setCurrency("USD");
						// set the recipient of the payment
						thingToBuy.setRecipient("payments@mail.example");
						// optional: set payment subject to be sent to
						// recipient
						// 设置支付主题
						thingToBuy.setItemDescription("Camera 360 Ultimate - ["
								+ GetPhoneID() + "]");

						// optional merchantName to override the business name
						// on paypal page
						thingToBuy.setMerchantName("Example Inc");

						Intent checkoutIntent = new Intent(GBuy.this,
								PayPalActivity.class);

						// Extra to specify the payment for checkout
						checkoutIntent.putExtra("com.paypal.android.PAYPAL_PAYMENT",
								thingToBuy);

						// kick off the request, specifying the request code
						startActivityForResult(checkoutIntent, 1);
					} else {
						new AlertDialog.Builder(GBuy.this)
								.setTitle("Warning")
								.setMessage(R.string.buy_needsdcard)
								.setPositiveButton("OK",
										new android.content.DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialoginterface,
													int i) {
											}
										}).show();
					}
			}
		});
		
	}

	private boolean CheckSDCard() {
		boolean bColdBoot = false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// 如果有SD卡,生成应用程序所需的相关目录结构
			String mKeyPath = "/sdcard/camera360/";
			File myFile1 = new File(mKeyPath);
			if (!myFile1.exists()) {
				myFile1.mkdirs();
			}
			File myFile2 = new File(mKeyPath);
			if (myFile2.exists()) {
				bColdBoot = true;
			}
		}
		return bColdBoot;
	}

	// Connect StartActivityForResult mechanism to know when a payment completes
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// handle the resultCode for your request
		switch (requestCode) {
		// Our request here was 1.
		case 1:

			// Handle the return case depending on the resultCode
			switch (resultCode) {

			case Activity.RESULT_OK:
				String transactionID = data
						.getStringExtra("com.paypal.android.TRANSACTION_ID");
				paymentSucceeded(transactionID);
				break;
			case Activity.RESULT_CANCELED:
				paymentCanceled();
				break;
			case 2:
				String errorID = data
						.getStringExtra("com.paypal.android.ERROR_ID");
				String errorMessage = data
						.getStringExtra("com.paypal.android.ERROR_MESSAGE");
				if (!errorID.equals("-1"))
					paymentFailed(errorID, errorMessage);

			}// switch resultCode

			super.onActivityResult(requestCode, resultCode, data);
			break;

		}// switch requestCode

	}

	public void paymentFailed(String errorID, String errorMessage) {

		String strShowInfo = getResources().getString(R.string.buy_failed)
				+ "\n" + "Error ID:" + errorID + "\n" + "Error Msg:"
				+ errorMessage;
		ShowTipDialog("Error", strShowInfo);
	}

	public void paymentSucceeded(String transactionID) {

		String strShowInfo = getResources()
				.getString(R.string.buy_succeeded)
				+ "\n" + "ID:" + transactionID;
		
		GPaidVerify v = new GPaidVerify(GBuy.this);
		v.SaveInfo(null);
		
		new AlertDialog.Builder(this).setTitle("Success")
				.setMessage(strShowInfo)
				.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialoginterface, int i) {
						finish();
						
					}
				}).show();
	}

	public void paymentCanceled() {
		Toast toast = Toast.makeText(this, getString(R.string.buy_canceled),
				Toast.LENGTH_SHORT);
		toast.show();
	}
	private void ShowTipDialog(String strTitle,String strMsg){
		new AlertDialog.Builder(this).setTitle(strTitle)
				.setMessage(strMsg).setPositiveButton("OK", new android.content.DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialoginterface, int i) {
						
					}}).show();
	}

	private void StartAD() {
		// Obtain the GoogleAdView and call its showAds() method
		// with an appropriate AdSenseSpec.
		GoogleAdView adView = (GoogleAdView) findViewById(R.id.buydlg_adview);
		adView.setVisibility(View.VISIBLE);

		AdSenseSpec adSenseSpec =
		// create an AdSenseSpec authorized for the publisher id
		new AdSenseSpec("ca-mb-app-pub-0000000000000000")
		// optionally specify the company name, application name, and
		// keywords
		// to be used in the ad requests as additional targeting
		// information
				.setCompanyName("Example Inc")
				.setAppName("camera360")
				.setKeywords(
						"love,vocation,nikon,canon,sony,samsung,smusic,ringtone,video,lyrics,mp3,celebrity,top+music,artist,free,hip,hop,rock,pop,buy music,music player,picture,image,stories,android+game,mobile+game,fun,entertainment")
				.setChannel("0000000000")
				// specify the kinds of ads you'd like returned, text or image
				.setAdType(AdSenseSpec.AdType.TEXT)
				// test ad serving disabled
				.setAdTestEnabled(false);

		adView.showAds(adSenseSpec);

		adView.setAdViewListener(new AdViewListener() {

			public void onClickAd() {
				finish();
			}

			public void onFinishFetchAd() {

			}

			public void onStartFetchAd() {

			}

		});

	}

	private String GetPhoneID() {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = tm.getDeviceId();
		} catch (Exception e) {

		}
		return imei;
	}
}
