package com.ironsource.mobilcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that lets a listener decide what happens to the Back key press.
 */
class MCLinearLayoutWithBack extends LinearLayout {
	public interface IOnBackClickedListener {
		/**
		 * 
		 * @return true if consume the back, or false if not
		 */
		public boolean onBackPressed();
	};

	private IOnBackClickedListener mListener;

	public MCLinearLayoutWithBack(Context context, IOnBackClickedListener outerClassInstance) {
		super(context);

		mListener = outerClassInstance;
	}

	/**
	 * Leaves the listener null, so Back is dispatched normally until setOnBackListener is called.
	 */
	public MCLinearLayoutWithBack(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumeBack = true;

		// the listener answers the press; its release goes on like any other key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mListener != null) {
			// The listener's answer becomes the dispatch result; false leaves the press unhandled
			// for the rest of the chain.
			consumeBack = mListener.onBackPressed();

		} else {
			consumeBack = super.dispatchKeyEvent(event);
		}

		return consumeBack;
	}
	
	public void setOnBackListener(IOnBackClickedListener listener){
	    mListener = listener;
	}
}
