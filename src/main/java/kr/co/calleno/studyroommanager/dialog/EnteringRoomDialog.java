/*
 * A translucent, title-less dialog that asks for a seat number. On creation it focuses and selects
 * the field and forces the soft keyboard open; dismiss hides the keyboard again. Confirm and
 * cancel share one external listener, which onCreate attaches, so it must be set before show().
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

public class EnteringRoomDialog extends Dialog {
	private Context context;
	private Button mConfirm;
	private Button mCancel;

	private EditText mSeatNumber;
	
	InputMethodManager imm;
	
	private View.OnClickListener mOnClickListener;

	public EnteringRoomDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_entering_room);
		
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

		mConfirm = (Button) findViewById(R.id.bt_confirm);
		mConfirm.setOnClickListener(mOnClickListener);
		mCancel = (Button) findViewById(R.id.bt_cancel);
		mCancel.setOnClickListener(mOnClickListener);
		
		mSeatNumber = (EditText) findViewById(R.id.tv_seat_number);
		mSeatNumber.requestFocus();
		mSeatNumber.selectAll();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * The keyboard is hidden before super.dismiss so the field's window token still refers to a
	 * live window.
	 */
	@Override
	public void dismiss() {
		imm.hideSoftInputFromWindow(mSeatNumber.getWindowToken(), 0);
		super.dismiss();
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	/**
	 * A blank field yields "0"; otherwise the raw text is returned without any numeric check.
	 */
	public String getSeatNumber() {
		if(mSeatNumber.getText().toString().isEmpty()) {
			return "0";
		}
		return mSeatNumber.getText().toString();
	}
}
