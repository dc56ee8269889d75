/*
 * Shows the details of one ticket, taken from a message that Constant.getObject splits into
 * fields, with five action buttons that all report to one listener supplied by the caller.
 * setOnClickListener must be called before the dialog is first shown, since onCreate passes the
 * stored listener to the buttons. setContent must be called after show(), since it writes into
 * views found in onCreate. The day-extension and remaining-time buttons start disabled, and only
 * setContent can enable them, based on the ticket type field.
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

public class TicketStateDetailDialog extends Dialog{
	private Context context;
														
	private Button mDayExtension , mRemainingTimeChange, mSendBarcode, mDelete , mEnteringRoom;
	private TextView mPhoneNo, mCustomersName,  mGoodsName, mRemainingTime, mStartDate, mStartTime, mEndDate, mEndTime, mMenuCode;

	// 리스너 객체 참조를 저장하는 변수.
	private View.OnClickListener mOnClickListener;


	public TicketStateDetailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_ticket_state);
		
		//버튼
		mDayExtension = (Button) findViewById(R.id.bt_expire_day_extension);
		mDayExtension.setOnClickListener(mOnClickListener);
		mRemainingTimeChange = (Button) findViewById(R.id.bt_remaining_time_change);
		mRemainingTimeChange.setOnClickListener(mOnClickListener);
		mSendBarcode = (Button)findViewById(R.id.bt_send_barcode);
		mSendBarcode.setOnClickListener(mOnClickListener);		
		mDelete = (Button)findViewById(R.id.bt_delete);
		mDelete.setOnClickListener(mOnClickListener);
		mEnteringRoom = (Button)findViewById(R.id.bt_entering_room);
		mEnteringRoom.setOnClickListener(mOnClickListener);
		
		// 표시창
		mPhoneNo = (TextView)findViewById(R.id.tv_phone_no);
		mCustomersName = (TextView)findViewById(R.id.tv_customers_name);
		mGoodsName = (TextView)findViewById(R.id.tv_goods_name);
		mRemainingTime = (TextView)findViewById(R.id.tv_remaining_time);
		mStartDate = (TextView)findViewById(R.id.tv_start_date);
		mStartTime = (TextView)findViewById(R.id.tv_start_time);
		mEndDate = (TextView)findViewById(R.id.tv_end_date);
		mEndTime = (TextView)findViewById(R.id.tv_end_time);
		mMenuCode = (TextView)findViewById(R.id.tv_menu_code);
		
		mDayExtension.setEnabled(false);
		mRemainingTimeChange.setEnabled(false);
	}

	// Activity로 부터 전달받은 리스너 객체를 저장한다.
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	public void setContent(String msg) {
		// Indexes 0 through 8 must exist; only index 9, the customer name, may be missing.
		String data[] = Constant.getObject(msg);
		mPhoneNo.setText(data[0]); //휴대폰번호
		mGoodsName.setText(data[2]); //상품이름
		// data[8] is treated as minutes; for example, "135" shows as 2시간 15분, and a value that is
		// not a number throws NumberFormatException.
		mRemainingTime.setText(Integer.parseInt(data[8]) / 60 + "시간 " + Integer.parseInt(data[8]) % 60 +"분"); //잔여시간
		mStartDate.setText(data[4]); //시작날짜
		mStartTime.setText(data[5]);	//시작시간	
		mEndDate.setText(data[6]);	//종료날짜
		mEndTime.setText(data[7]);	// 종료시간
		mMenuCode.setText(data[3]);
		
		try {
			mCustomersName.setText(data[9]);

		} catch (ArrayIndexOutOfBoundsException e) {
			mCustomersName.setText("");
		}
		// Type 02 enables only day extension, type 03 enables both buttons, and any other type
		// leaves them as they are.
		if (data[1].equals("02")) {
			//day_extension
			mDayExtension.setEnabled(true);
		} else if (data[1].equals("03")) {
			//day_extension, remain_time
			mDayExtension.setEnabled(true);
			mRemainingTimeChange.setEnabled(true);
		}
	}
}
