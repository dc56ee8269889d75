/*
 * Full-screen, transparent loading overlay built on ProgressDialog. dialogShow creates it, removes
 * the dimming and shows it. While it is up, touch events get no default handling, and the back key
 * goes to the caller's OnCancelInterface rather than closing the dialog. Exceptions thrown by show
 * and dismiss are printed and not rethrown.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import kr.co.calleno.studyroommanager.R;

public class ProgressSingleDialog extends ProgressDialog{

	public OnCancelInterface cancel;
	
	private Context context;
	
	public static ProgressSingleDialog dialogShow(Context context, String message, OnCancelInterface cancel){
		ProgressSingleDialog dialog=new ProgressSingleDialog(context, cancel);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show(message);
		return dialog;
	}
	
	protected ProgressSingleDialog(Context context, OnCancelInterface cancel) {
		super(context);

		this.context=context;
		this.cancel=cancel;
	}
	
	/**
	 * The window is resized and given a transparent background after super.show(), and
	 * setContentView then replaces the standard progress layout with R.layout.loading_layout.
	 */
	public void show(String message){
		try{
			setMessage(message);
			super.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		getWindow().setGravity(Gravity.CENTER | Gravity.FILL); 
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.loading_layout);
	}
	
	public void dismiss(){
		try{
			super.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Back is always consumed by returning true, even when no cancel handler is set, so
			// the overlay never closes on back by itself.
			case KeyEvent.KEYCODE_BACK:{
				if(cancel!=null){
					cancel.onCancel();
				}
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public static interface OnCancelInterface{
		public void onCancel();
	}
}
