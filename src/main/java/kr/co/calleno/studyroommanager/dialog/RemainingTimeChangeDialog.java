/*
 * Prompt for a new remaining-time value. onCreate focuses the field, selects its contents and
 * forces the soft keyboard open. Confirm and Cancel go to the caller's listener, which must be set
 * before show(). dismiss hides the keyboard before closing, and getRemaingTime returns the entered
 * text.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import kr.co.calleno.studyroommanager.R;

public class RemainingTimeChangeDialog extends Dialog{
	
	private Context context;
	private EditText mTime;
	private android.view.View.OnClickListener mOnClickListener;
	private Button mConfirm;
	private Button mCancel;

	public RemainingTimeChangeDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	/**
	 * Assigned in onCreate; dismiss() uses it, so dismissing a dialog that was never shown would
	 * hit a null reference.
	 */
	InputMethodManager imm;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remaining_time_change);
        
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        mConfirm = (Button)findViewById(R.id.bt_confirm);
        mConfirm.setOnClickListener(mOnClickListener);
        
        mCancel = (Button)findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
        
        mTime = (EditText)findViewById(R.id.tv_remaining_time);
        mTime.requestFocus();
        // Selecting all the text means the first keystroke replaces the current value instead of
        // appending to it.
        mTime.selectAll();

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
    /**
     * The keyboard was opened with SHOW_FORCED, so it is hidden here explicitly before the window
     * closes.
     */
    public void dismiss() {
    	imm.hideSoftInputFromWindow(mTime.getWindowToken(), 0);
		super.dismiss();
    }
    	

    
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    	mOnClickListener = onClickListener;
    }
    
    /**
     * An empty field gives "0"; any other text is returned unchecked, so the caller has to handle
     * non-numeric input.
     */
    public String getRemaingTime() {
    	if (mTime.getText().toString().isEmpty()) 
    	{
    		return "0";
    	} else 
    	{
    		return mTime.getText().toString();
    	}
    }
    
}
