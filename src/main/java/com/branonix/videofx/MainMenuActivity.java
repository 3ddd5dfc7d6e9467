/*
 * Runs the app's main menu: onCreate starts the ad SDKs, places a fixed-size banner, updates
 * launch counters in Preferences, and wires four animated buttons that open the create dialog, the
 * saved projects screen, a web page or the help dialog. Two static flags in AdshowVariables are
 * shared across the lifecycle: adshow decides whether the StartApp interstitial is shown when it
 * finishes loading, and check records that the user left through a menu button. onPause and the
 * Back key clear adshow, so an ad that arrives after the user has left stays hidden. Back may show
 * a rating prompt before finishing.
 */
package com.branonix.videofx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.MobileCore;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMSDK;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class MainMenuActivity extends Activity{

	Dialog dialog;
	ImageButton enterBtn,myfileBtn,shareBtn,helpBtn;
	Preferences preferences;
	private StartAppAd startAppAd;
	AnimationDrawable animation;
	AnimationDrawable animation1;
	AnimationDrawable animation2;
	AnimationDrawable animation3;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private MMAdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this,"MOBILECORE_DEV_HASH",MobileCore.LOG_TYPE.DEBUG);
		// The mainmenu layout is installed through this call rather than setContentView, so it has
		// to run before the findViewById calls below.
		MobileCore.getSlider().setContentViewWithSlider(this, R.layout.mainmenu ,R.raw.slider_1);
		StartAppAd.init(this, "STARTAPP_DEVELOPER_ID", "STARTAPP_APP_ID");
		// Create StartAppAd object at the activity level
		startAppAd = new StartAppAd(this);

	   // check starts false on every creation; only the image, video and projects buttons set it
	   // to true, and onPause reads it.
	   AdshowVariables.check=false;
	  
	   AdshowVariables.adshow = true;
	
		startAppAd.loadAd(new AdEventListener() {
			/** Notify when the ad was successfully loaded*/
			@Override
			public void onReceiveAd(Ad ad) {
				// Loading is asynchronous, so the flag is tested at delivery time; by then onPause
				// or Back may have cleared it and the ad is dropped.
				if(AdshowVariables.adshow){
					startAppAd.showAd();
				}
				
			}
			
			/** Notify when failed receiving ad */
			@Override
			public void onFailedToReceiveAd(Ad ad) {	}
		});
		
		
		adView = new MMAdView(this);
		adView.setApid("MM_APID");
		adView.setId(MMSDK.getDefaultAdId());
		adView.setWidth(BANNER_AD_WIDTH);
		adView.setHeight(BANNER_AD_HEIGHT);

		// Converts the 320 x 50 dp banner size to pixels for this screen's density; at a density
		// of 2.0 this gives 640 x 100 px, while setWidth and setHeight above receive the
		// unconverted constants.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_AD_WIDTH, this.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_AD_HEIGHT, this.getResources().getDisplayMetrics());
		RelativeLayout mlayout = (RelativeLayout)findViewById(R.id.adBannerRelativeLayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// Pins the banner to the top centre of adBannerRelativeLayout.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mlayout.addView(adView, layoutParams);
	    adView.getAd();
	  
		// Empties both static lists in CommandsPreset each time the menu is created, before any
		// screen can be opened from here.
		CommandsPreset.selectedUrls.clear();
		CommandsPreset.selectedUrls1.clear();
		preferences=new Preferences(this);		
		// The count is read before setAppCount increments it, so the help dialog opens only when
		// no count has been stored yet, on the first launch; swapping these two steps would
		// suppress it.
		if(preferences.getAppCount()==0){
			helpDialog();
		}
		preferences.setAppCount();
		// Each creation adds one to the rate counter that onKeyDown tests; on the first launch it
		// becomes 1.
		preferences.setRateAppCount(preferences.getRateThisAppCount()+1);		
		enterBtn=(ImageButton)findViewById(R.id.enter);
		myfileBtn=(ImageButton)findViewById(R.id.savedVideo);
		shareBtn=(ImageButton)findViewById(R.id.appshare);
		helpBtn=(ImageButton)findViewById(R.id.help);
		 enterBtn.setBackgroundResource(R.drawable.animation_listenter);

		 // getBackground returns the drawable set just above, so each cast succeeds only if that
		 // resource is an animation list; otherwise it throws ClassCastException.
		 animation= (AnimationDrawable) enterBtn.getBackground();
		
		 myfileBtn.setBackgroundResource(R.drawable.animation_listmyfile);

		 animation1= (AnimationDrawable) myfileBtn.getBackground();
		
		 shareBtn.setBackgroundResource(R.drawable.animation_listshare);

		 animation2= (AnimationDrawable) shareBtn.getBackground();
		
		 helpBtn.setBackgroundResource(R.drawable.animation_listhelp);

		 animation3= (AnimationDrawable) helpBtn.getBackground();
		
		 // Frame animations stay on their first frame until start is called.
		 animation.start();
		 animation1.start();
		 animation2.start();
		 animation3.start();
			enterBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					flurryBtnAppCount("enterBtn_clicked");
					// A new dialog is built on every click and kept in the field, which the inner
					// listeners read when clicked, so they dismiss the most recent one.
					dialog=new Dialog(MainMenuActivity.this,R.style.FullHeightDialog);
					dialog.setContentView(R.layout.enter_dialog);
					ImageButton imageBtn=(ImageButton)dialog.findViewById(R.id.btnimage);
					ImageButton videoBtn=(ImageButton)dialog.findViewById(R.id.btnvideo);
					ImageButton closeBtn=(ImageButton)dialog.findViewById(R.id.closeBtn);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					imageBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							flurryBtnAppCount("imageBtn_clicked");
							startActivity(new Intent(MainMenuActivity.this, MultiPhotoSelectActivity.class));
							dialog.dismiss();
							// Set after startActivity yet still before onPause, which runs only
							// after this handler returns, so the departure keeps adshow true.
							AdshowVariables.check=true;
						}
					});
					videoBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							flurryBtnAppCount("videoBtn_clicked");
							startActivity(new Intent(MainMenuActivity.this, VideoActivity.class));
							dialog.dismiss();
							AdshowVariables.check=true;
						}
					});
					dialog.show();				
				}
			});
			myfileBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainMenuActivity.this, ProjectsActivity.class));	
					AdshowVariables.check = true;
					flurryBtnAppCount("myfileBtn_clicked");
				}
			});
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a web page in whichever app handles ACTION_VIEW; unlike the other
					// navigation buttons it leaves check false, so the onPause that follows clears
					// adshow.
					startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://www.moreapps.example/webmoreapp/apps/latestApps.php?packagename=com.common.app")));					
					flurryBtnAppCount("moreappBtn_clicked");
				}
			});
			helpBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helpDialog();
					flurryBtnAppCount("helpBtn_clicked");
				}
			});

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Builds a new dialog on each call, both from onCreate on first launch and from the help
	 * button; the OK button is the only control wired to close it.
	 */
	private void helpDialog(){
		final Dialog yourDialog1 = new Dialog(this,
				R.style.FullHeightDialog);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.help_dialog,
				(ViewGroup) findViewById(R.id.helpscreen));
		yourDialog1.setContentView(layout);
		ImageButton okbtn=(ImageButton)layout.findViewById(R.id.okbtn);
		yourDialog1.show();
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yourDialog1.dismiss();
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode==android.view.KeyEvent.KEYCODE_BACK){
    		// Cleared first so an interstitial still loading does not appear over the prompt or
    		// after the menu closes.
    		AdshowVariables.adshow=false;
    		// ask for a rating on every third launch until the user has answered
    		if(!preferences.getRateThisAppPref() && preferences.getRateThisAppCount() % 3 == 0){
    			// With the counter at 3, 6, 9 and so on and no stored answer, the prompt opens and
    			// the activity stays; at 4 Back finishes at once.
    			rateDialogBox();
    		}else{
    			finish();
    		}
    		// Returning true consumes Back, so the activity closes only through finish here or
    		// through the Later button.
    		return true;
    		}
    	return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * Only Later finishes the activity, and it leaves the answer flag false, so the prompt returns
	 * three launches later. Need Improvement and Love It store true, ending future prompts, and
	 * open an email chooser or the store page while the menu stays open.
	 */
	public void rateDialogBox(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
		alertDialogBuilder.setTitle("How many stars for me?");
		alertDialogBuilder.setMessage("Please Rate the app !!").setCancelable(true).setPositiveButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				MainMenuActivity.this.finish();
			}
		})
		.setNegativeButton("Need Improvement", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				preferences.setRateThisAppPref(true);
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);				
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { 
				"feedback@moviemaker.example"});			
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback for Movie Maker:");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Insert your feedback");
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		})
		.setNeutralButton("Love It", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				preferences.setRateThisAppPref(true);
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=com.branonix.videofx")));
				}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	@Override
	protected void onStart() {
		// A Flurry session spans onStart to onStop, enclosing every event logged by
		// flurryBtnAppCount.
		FlurryAgent.onStartSession(MainMenuActivity.this, "FLURRY_API_KEY");
		super.onStart();
		
	}
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(MainMenuActivity.this);
		super.onStop();
		
	}
	public void flurryBtnAppCount(String imagebtn){
		// Records a page view, then an event named by the argument, such as enterBtn_clicked.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(imagebtn);
		
	}
	@Override
	protected void onPause() {
		// Leaving by a path that did not set check, such as the Home key or the web-page button,
		// turns off adshow; nothing in this class sets it true again outside onCreate.
		if(!AdshowVariables.check){
			AdshowVariables.adshow = false;
		}
		super.onPause();
	}
}
