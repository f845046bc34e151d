package mineRio.Android.GPhotoPaid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;

public class GAdDialog extends Dialog{

	private Button btnOK, btnBuy,btnCancel;
	public boolean mSelOK;
	private Context mContext;
	
	public GAdDialog(Context context) {
		super(context);
		
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_dialog);
		
		btnOK = (Button)findViewById(R.id.addlg_ok);
		btnBuy = (Button)findViewById(R.id.addlg_buy);
		btnCancel = (Button)findViewById(R.id.addlg_cancel);
		
		StartAD();
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelOK = false;
				dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelOK = true;
				dismiss();
			}
		});
		
		btnBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelOK = true;
				dismiss();
				Uri uri = Uri.parse("market://search?q=Camera 360 Pro");  
		          Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		          mContext.startActivity(it); 
			}
		});
		
	}
	
	public void show(){
		mSelOK = false;
		super.show();
	}
	
	private void StartAD(){
	    // Obtain the GoogleAdView and call its showAds() method
	    // with an appropriate AdSenseSpec.
	    GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
	    adView.setVisibility(View.VISIBLE);

	    AdSenseSpec adSenseSpec =
	        // create an AdSenseSpec authorized for the publisher id
	        new AdSenseSpec("ca-mb-app-pub-0000000000000000")
	            // optionally specify the company name, application name, and keywords
	           //  to be used in the ad requests as additional targeting information
	            .setCompanyName("Example Inc")
	            .setAppName("camera360")
	            .setKeywords("love,vocation,nikon,canon,sony,samsung,smusic,ringtone,video,lyrics,mp3,celebrity,top+music,artist,free,hip,hop,rock,pop,buy music,music player,picture,image,stories,android+game,mobile+game,fun,entertainment")
	            .setChannel("0000000000")
	            // specify the kinds of ads you'd like returned, text or image
	            .setAdType(AdSenseSpec.AdType.TEXT)
	            // test ad serving disabled
	            .setAdTestEnabled(false);

	    adView.showAds(adSenseSpec);
	    
	    adView.setAdViewListener(new AdViewListener() {

			public void onClickAd() {
				mSelOK = true;
				dismiss();
			}

			public void onFinishFetchAd() {
			}

			public void onStartFetchAd() {
			}
			
		});
	}
}
