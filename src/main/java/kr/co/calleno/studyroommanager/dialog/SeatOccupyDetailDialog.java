/*
 * Shows one occupied seat's details and offers time extension, drop-out and cancel. onCreate wires
 * the three buttons to the caller's listener and finds the text views. setContent then splits a
 * message with Constant.getObject and writes chosen fields into the views, so it must run after
 * show().
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.R;

public class SeatOccupyDetailDialog extends Dialog{
	
	private TextView mPhoneNumber;
	private TextView mTableNumber;
	private TextView mGoodsName;
	private TextView mGoodsType;
	private TextView mStartDate;
	private TextView mStartTime;
	private TextView mEndDate;
	private TextView mEndTime;
	private TextView mCustomersName;
	private Context context;
	private Button mTimeExtension;
	private Button mDropOut;
	private View.OnClickListener mOnClickListener;
	private Button mCancel;

	public SeatOccupyDetailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seat_occupy);
        
        mTimeExtension = (Button)findViewById(R.id.bt_time_extension);
        // The three buttons share the caller's listener, which is read here and must therefore be
        // set before show().
        mTimeExtension.setOnClickListener(mOnClickListener);

        mDropOut = (Button)findViewById(R.id.bt_drop_out);
        mDropOut.setOnClickListener(mOnClickListener);

        mCancel = (Button)findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
        
        mPhoneNumber = (TextView)findViewById(R.id.tv_phone_no);
        mTableNumber = (TextView)findViewById(R.id.tv_table_no);
        mGoodsName = (TextView)findViewById(R.id.tv_goods_name);
        mGoodsType = (TextView)findViewById(R.id.tv_goods_division);
        mStartDate = (TextView)findViewById(R.id.tv_start_date);
        mStartTime = (TextView)findViewById(R.id.tv_start_time);
        mEndDate = (TextView)findViewById(R.id.tv_end_date);
        mEndTime = (TextView)findViewById(R.id.tv_end_time);
        mCustomersName = (TextView)findViewById(R.id.tv_customers_name);
	}
	
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    	mOnClickListener = onClickListener;
    }

    /**
     * Uses fields 0, 2 and 4 to 9 of the split message, and field 10 for the customer name. Fields
     * 1 and 3 are not shown. Fewer than ten fields makes one of the earlier lines throw. A message
     * with exactly ten fields gets past them and falls into the catch below, which leaves the name
     * empty.
     */
    public void setContent(String msg) {
            String[] msgList = Constant.getObject(msg);
            mPhoneNumber.setText(msgList[0]);
            mTableNumber.setText(msgList[2]);
            mGoodsName.setText(msgList[4]);
            mGoodsType.setText(msgList[9]);
            mStartDate.setText(msgList[5]);
            mStartTime.setText(msgList[6]);
            mEndDate.setText(msgList[7]);
            mEndTime.setText(msgList[8]);
        try {
            mCustomersName.setText(msgList[10]);
        }catch (ArrayIndexOutOfBoundsException e){
            mCustomersName.setText("");
        }
    }
	
}
