/*
 * Login prompt that collects an ID, a password and a "save password" choice. onCreate wires
 * Confirm and Cancel to the listener given earlier through setOnClickListener, and the caller then
 * reads the entries through the getters.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.calleno.studyroommanager.R;

public class PasswordDialog extends Dialog{
	
	private LinearLayout mSavePasswordLayout;
	private EditText mID;
	private EditText mPass;
	private CheckBox mSavePassword;
	private Button mConfirm;
	private Button mCancel;
	private Context context;
	private View.OnClickListener mOnClickListener;

	public PasswordDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        
        mSavePasswordLayout = (LinearLayout)findViewById(R.id.ll_save_password);
        // Tapping anywhere on the row flips the checkbox. mSavePassword is assigned a few lines
        // later, but clicks only arrive after onCreate has finished, so it is set by then.
        mSavePasswordLayout.setOnClickListener(
        		new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mSavePassword.isChecked())
						{
							mSavePassword.setChecked(false);
						} else
						{
							mSavePassword.setChecked(true);
						}
					}
				});
        mID = (EditText)findViewById(R.id.et_id);
        mPass = (EditText)findViewById(R.id.et_pass);
        
        mSavePassword = (CheckBox)findViewById(R.id.cb_save_password);
        
        mConfirm = (Button)findViewById(R.id.bt_confirm);
        // Confirm and Cancel share one caller listener, which tells them apart by view id; it has
        // to be set before show().
        mConfirm.setOnClickListener(mOnClickListener);
        
        mCancel = (Button)findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
	}
	
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    	mOnClickListener = onClickListener;
    }
	    
	/**
	 * All three getters read views that are found in onCreate, so they only work after the dialog
	 * has been shown.
	 */
	public boolean getCheckState() {
		return mSavePassword.isChecked();
	}

	public String getPassword() {
		return mPass.getText().toString();
	}

	public String getID() {
		return mID.getText().toString();
	}
	
}
