package com.branonix.videofx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class Splass_screenActivity extends Activity {
	// volatile: Back clears it on the main thread while the splash thread reads it
	protected volatile boolean _active = true;
	/**
	 * The loop sleeps in 1000 ms steps, so a 500 ms setting still gives one full second before the
	 * menu opens.
	 */
	protected int _splashTime = 500; // time to display the splash screen in ms
	boolean _sound;
	public static Integer[] id1= new Integer[50];
	public static Integer[] id2= new Integer[50];
	public static int position ;
	public static Integer current = 0;
	boolean no;
	ProgressDialog pd;
	Thread splashTread;
	int flag=0;

	/** Called when the activity is first created. */
	@SuppressWarnings("static-access")
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_scr);

		final Preferences push=new Preferences(Splass_screenActivity.this);
		push.getaddEnable();

		// thread for displaying the SplashScreen
		splashTread = new Thread() {

			@Override
			public void run() {
				try {
					int waited = 0;

					// _active is cleared by Back, which ends the wait early and skips opening the
					// menu.
					while (_active && (waited < _splashTime)) {
						sleep(1000);
						if (_active) {
							waited += 1000;
						}
					}

				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// finish runs before startActivity, so the splash screen never stays on the
					// back stack.
					finish();

					if (_active) {
						Intent info = new Intent(
								Splass_screenActivity.this,
								MainMenuActivity.class);
						info.putExtra("activity", "start");
						startActivity(info);

					}
				}
			}
		};

		splashTread.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean returnValue = true;
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			finish();
			// Set after finish so the splash thread sees it in its finally block and does not
			// start the menu.
			_active = false;
			break;
						default:
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
