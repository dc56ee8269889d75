/*
 * Asks for a time extension amount, opening the soft keyboard on create and hiding it on dismiss.
 * The caller's listener, set before the first show, receives the confirm and cancel clicks and
 * reads the entry through getText.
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

public class TimeExtensionDialog extends Dialog{
	private Context context;
	InputMethodManager imm;
	private EditText  mExtensionTime;
	private Button  mYes, mNo;

	// 리스너 객체 참조를 저장하는 변수.
	private View.OnClickListener mOnClickListener;

	public TimeExtensionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_time_extension);
		
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		mExtensionTime = (EditText) findViewById(R.id.et_extension_time);
		mYes = (Button) findViewById(R.id.bt_confirm);
		mYes.setOnClickListener(mOnClickListener);
		mNo = (Button) findViewById(R.id.bt_cancel);
		mNo.setOnClickListener(mOnClickListener);

		mExtensionTime.requestFocus();
		// With the entry focused and all of its text selected, the first keystroke replaces any
		// text already there.
		mExtensionTime.selectAll();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Relies on imm and mExtensionTime, which are assigned in onCreate.
	 */
	@Override
	public void dismiss() {
		// 다이얼로그가 종료될 때, 소프트 키패드를 숨김.
		imm.hideSoftInputFromWindow(mExtensionTime.getWindowToken(),0);
	    super.dismiss();
	}
	// Activity로 부터 전달받은 리스너 객체를 저장한다.
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * An empty entry returns "0", so callers always get some text; any other input is returned as
	 * typed, without checking that it is numeric.
	 */
	public String getText() {
		if (mExtensionTime.getText().toString().isEmpty())
			return "0";
		
		return mExtensionTime.getText().toString();
	}
	
}
