/*
 * A dialog for choosing an expiry date and time. Tapping the date text opens a DatePickerDialog
 * seeded from that text as year-month-day. Tapping the time text opens MyTimePickerDialog seeded
 * from hour:minute:second. onCreate shows today's date, and confirm and cancel go to an external
 * listener that must be set before show(). The date views and the year, month and day fields are
 * static, so every instance shares them and the most recent onCreate rebinds them.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.calleno.studyroommanager.MyTimePickerDialog;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.TimePicker;

public class ExpireDayExtensionDialog extends Dialog {
	private Context context;
	
	private Button mConfirm;
	private Button mCancel;
	
	private View.OnClickListener mOnClickListener;
	private View.OnClickListener mOnTvClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is split on "-" and the month is turned 0-based for the picker. For
			// example, a month of "03" is passed as 2.
			if(v.getId() == R.id.tv_expire_day) {
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				   @Override
				   public void onDateSet(DatePicker view, int myear, int mmonth, int dayOfMonth) {
					   year = myear;
					   // The picker reports months 0-based, so 2 comes back as 3 before the text
					   // is rewritten.
					   month = mmonth + 1;
					   day = dayOfMonth;
					   populateSetDate(year, month, day);
				   }
			   }, Integer.parseInt(mDate.getText().toString().split("-")[0]), Integer.parseInt(mDate.getText().toString().split("-")[1])-1, Integer.parseInt(mDate.getText().toString().split("-")[2])).show();
						
		    } else if(v.getId() == R.id.tv_expire_time) {
		    	// The time text must have three numeric colon-separated parts, or the parseInt
		    	// calls throw; setTime callers must keep that form.
		    	String time[] = mTime.getText().toString().split(":");

		    	new MyTimePickerDialog(context,
	    				new MyTimePickerDialog.OnTimeSetListener() {
	    					@Override
	    					public void onTimeSet(
	    							TimePicker view,
	    							int hourOfDay, int minute, int seconds) {
	    						// Each part is zero-padded to two digits. For example, 9, 5, 0
	    						// becomes "09:05:00".
	    						mTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds));
	    					}
	    			    }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]), true).show();
		    }
		}
	};
			
    /**
     * Being static, these point at the views of whichever instance last ran onCreate, which lets
     * the static populateSetDate reach them.
     */
    private static TextView mDate;
    private static TextView mTime;
	
	private static int year;
	private static int month;
	private static int day;
	
	public ExpireDayExtensionDialog (Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_expire_day_extension);
		
		mDate = (TextView) findViewById(R.id.tv_expire_day);
		mDate.setOnClickListener(mOnTvClickListener);
		mTime = (TextView) findViewById(R.id.tv_expire_time);
		mTime.setOnClickListener(mOnTvClickListener);
		
		mConfirm = (Button) findViewById(R.id.bt_confirm);
		mConfirm.setOnClickListener(mOnClickListener);
		mCancel = (Button) findViewById(R.id.bt_cancel);
		mCancel.setOnClickListener(mOnClickListener);
		
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to match the text form.
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		populateSetDate(year, month, day);
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}
	
	/**
	 * Pads the year to four digits and the month and day to two. For example, 7 becomes "07". It
	 * writes into the shared static mDate.
	 */
	public static void populateSetDate(int year, int month, int day) {
		mDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
	}
	
	public String getDate() {
		return mDate.getText().toString();
	}
	
	public String getTime() {
		return mTime.getText().toString();
	}

	/**
	 * This works only after show(): onCreate assigns mDate and then overwrites it with today's
	 * date. Text must stay year-month-day for the picker to parse it.
	 */
	public void setDate(String date) {
		mDate.setText(date);
	}

	public void setTime(String time) {
		mTime.setText(time);
	}
}
