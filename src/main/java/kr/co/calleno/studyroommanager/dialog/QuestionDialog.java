/*
 * Yes/no prompt whose title and body are set by setText. Both buttons go to the one listener the
 * caller passes to setOnClickListener before show(), and the caller tells them apart by the ids
 * bt_yes and bt_cancel.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.calleno.studyroommanager.R;

public class QuestionDialog extends Dialog{
	
	private TextView mTitle;
	private TextView mMain;
	private Button mYes;
	private Button mNo;
	private Context context;
	private View.OnClickListener mOnClickListener;

	public QuestionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);
        
        mTitle = (TextView)findViewById(R.id.tv_title);
        mMain = (TextView)findViewById(R.id.tv_main);
        
        mYes = (Button)findViewById(R.id.bt_yes);
        mYes.setOnClickListener(mOnClickListener);
        
        mNo = (Button)findViewById(R.id.bt_cancel);
        mNo.setOnClickListener(mOnClickListener);
	}
	
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    	mOnClickListener = onClickListener;
    }
    
	/**
	 * The text views are found in onCreate, so this must be called after show(); before that they
	 * are null.
	 */
	public void setText(String title, String main) {
        mTitle.setText(title);
        mMain.setText(main);
	}
}
