/*
 * Edits one locker's record: the locker number, the phone number, a start and an end date, and an
 * optional target locker number for a move. onCreate finds the views, sets both dates to today and
 * wires the buttons to the listener the caller passed to setOnClickListener beforehand. Tapping a
 * date opens a DatePickerDialog; its callback stores the picked date in the shared static arrays
 * and calls the matching populate method, which may also pull the other date to match. setData
 * fills the form from a list item and picks which buttons are enabled, and getData returns the
 * form as one ';'-joined string.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.LockerListItem;
import kr.co.calleno.studyroommanager.R;

public class LockerDetailDialog extends Dialog{
	
	/**
	 * Static, so every instance and the static populate methods share these views and the date
	 * arrays; only the dialog created most recently is reflected in them.
	 */
	private static TextView mLockerNo;
	private EditText mPhoneNo;
	private static TextView mStartDate;
	private static TextView mEndDate;
	/**
	 * Index 0 holds the start date and index 1 the end date, with 0-based months as Calendar and
	 * DatePickerDialog use them.
	 */
	static private int[] mYear = new int[2];
	static private int[] mMonth = new int[2];
	static private int[] mDay = new int[2];
	private Button mLockerOpen;
	private Button mLockerClear;
	private Button mLockerMove;
	private Button mLockerReg;
	private Button mLockerPeriod;
	private EditText mMoveNo;
	private static Context context;
	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown.
	 */
	private View.OnClickListener mOnClickListener;
	private DatePickerDialog.OnDateSetListener startCallbackMethod;
	private DatePickerDialog.OnDateSetListener endCallbackMethod;
	
	public LockerDetailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		LockerDetailDialog.context = context;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_locker_detail);
        
        mLockerNo = (TextView)findViewById(R.id.tv_locker_no);
        
        mPhoneNo = (EditText)findViewById(R.id.et_phone_no);
        mPhoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        
        mStartDate = (TextView)findViewById(R.id.tv_start_date);
        mEndDate = (TextView)findViewById(R.id.tv_end_date);
        mMoveNo = (EditText)findViewById(R.id.et_locker_move);
        // mDateClickListener is a field initializer and already exists here; the picker callbacks
        // it uses are only assigned further down, but they are set before any click can arrive.
        mStartDate.setOnClickListener(mDateClickListener);
        mEndDate.setOnClickListener(mDateClickListener);
        
        mLockerOpen = (Button)findViewById(R.id.bt_locker_open);
        mLockerOpen.setOnClickListener(mOnClickListener);
        
        mLockerClear = (Button)findViewById(R.id.bt_locker_clear);
        mLockerClear.setOnClickListener(mOnClickListener);
        
        mLockerMove = (Button)findViewById(R.id.bt_locker_move);
        mLockerMove.setOnClickListener(mOnClickListener);
        
        mLockerReg = (Button)findViewById(R.id.bt_locker_reg);
        mLockerReg.setOnClickListener(mOnClickListener);
        
        mLockerPeriod = (Button)findViewById(R.id.bt_locker_period_change);
        mLockerPeriod.setOnClickListener(mOnClickListener);
        
        // This is the empty-locker state, the same one setData sets when the phone number is
        // empty: only registration is possible.
        mLockerClear.setEnabled(false);
        mLockerMove.setEnabled(false);
        mLockerReg.setEnabled(true);
        mLockerPeriod.setEnabled(false);
        
        // get the current date
        Calendar c = Calendar.getInstance();
        // Both dates start as today, so the start/end pair is equal from the outset.
        mYear[0] = mYear[1] = c.get(Calendar.YEAR);
        mMonth[0] = mMonth[1] = c.get(Calendar.MONTH);
        mDay[0] = mDay[1] = c.get(Calendar.DAY_OF_MONTH);

        // The populate methods take 1-based months, so a Calendar.MONTH of 0 becomes 1 and is
        // shown as "01".
        populateSetDate(mYear[0], mMonth[0]+1, mDay[0]);
        populateSetEndDate(mYear[1], mMonth[1]+1, mDay[1]);

        startCallbackMethod = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	mYear[0] = year;
            	mMonth[0] = monthOfYear;
            	mDay[0] = dayOfMonth;
                populateSetDate(year, monthOfYear+1, dayOfMonth);
            }
        };
        endCallbackMethod = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	mYear[1] = year;
            	mMonth[1] = monthOfYear;
            	mDay[1] = dayOfMonth;
                populateSetEndDate(year, monthOfYear+1, dayOfMonth);
            }
        };
	}

	/**
	 * Chooses the start or end picker by the clicked view's id and opens it on the date stored in
	 * that slot of the arrays.
	 */
	private View.OnClickListener mDateClickListener = new View.OnClickListener() {

        @Override
		public void onClick(View v) {
        	if (v.getId() == R.id.tv_start_date) {
	            DatePickerDialog dialog = new DatePickerDialog(context,
	                    startCallbackMethod, mYear[0], mMonth[0], mDay[0]);
	            dialog.show();    
			} else if (v.getId() == R.id.tv_end_date) {
		        DatePickerDialog dialog = new DatePickerDialog(context,
		                endCallbackMethod, mYear[1], mMonth[1], mDay[1]);
		        dialog.show();    
			}
        }
    };
    
    /**
     * Takes a 1-based month. It writes the start date, then pulls the end date to it when
     * Constant.compareDate rejects the pair, storing the end month as month - 1. On
     * ParseException both texts stay as written.
     */
    public static void populateSetDate(int year, int month, int day) {
        // Pads the year to four digits and the month and day to two, so month 3 and day 9 are
        // written as "03" and "09".
        mStartDate.setText(String.format("%04d", year) + "-" +
        		String.format("%02d", month) + "-" + 
        		String.format("%02d", day));
    	try {
			if (!Constant.compareDate(mStartDate.getText().toString(), mEndDate.getText().toString())) {
		        mEndDate.setText(mStartDate.getText().toString());
		        mYear[1] = year;
		    	mMonth[1] = month - 1;
		    	mDay[1] = day;
			}
		} catch (ParseException e) {
		}
    }

    /**
     * Mirror of populateSetDate: it writes the end date and, when Constant.compareDate rejects the
     * pair, copies it into the start text and the index-0 slots, storing month - 1.
     */
    public static void populateSetEndDate(int year, int month, int day) {
        mEndDate.setText(String.format("%04d", year) + "-" +
        		String.format("%02d", month) + "-" + 
        		String.format("%02d", day));
    	try {
			if (!Constant.compareDate(mStartDate.getText().toString(), mEndDate.getText().toString())) {
		        mStartDate.setText(mEndDate.getText().toString());
		        mYear[0] = year;
		    	mMonth[0] = month - 1;
		    	mDay[0] = day;
			}
		} catch (ParseException e) {
		}
    }

    /**
     * Must be called before show(), because onCreate reads mOnClickListener once when it wires the
     * buttons.
     */
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    	mOnClickListener = onClickListener;
    }
    
	/**
	 * Views exist only after onCreate, so call this after show(). With an empty phone number, only
	 * the buttons change; the phone and date texts keep whatever they held. Otherwise each date
	 * must split on '-' into three numeric parts, or parseInt or the array index throws. The month
	 * is reduced by one for the picker, so "03" is stored as 2.
	 */
	public void setData(LockerListItem listItem) {
		mLockerNo.setText(listItem.locker_no);
		if (listItem.phone_no.isEmpty()) {
	        mLockerClear.setEnabled(false);
	        mLockerMove.setEnabled(false);
	        mLockerReg.setEnabled(true);
	        mLockerPeriod.setEnabled(false);
		} else {
			mPhoneNo.setText(listItem.phone_no);
	        mStartDate.setText(listItem.start_date);
	        mEndDate.setText(listItem.end_date);
	        
	        String[] sDate = listItem.start_date.split("-");
	        mYear[0] = Integer.parseInt(sDate[0]);
	        mMonth[0] = Integer.parseInt(sDate[1])-1;
	        mDay[0] = Integer.parseInt(sDate[2]);
	        
	        String[] eDate = listItem.end_date.split("-");
	        mYear[1] = Integer.parseInt(eDate[0]);
	        mMonth[1] = Integer.parseInt(eDate[1])-1;
	        mDay[1] = Integer.parseInt(eDate[2]);
	        
	        mLockerClear.setEnabled(true);
	        mLockerMove.setEnabled(true);
	        mLockerReg.setEnabled(false);
	        mLockerPeriod.setEnabled(true);
		}
	}
	/**
	 * An empty field gives locker 0; text that is not an integer makes parseInt throw
	 * NumberFormatException.
	 */
	public int getMovePosition() {
		String pos = "0";
		if (mMoveNo.getText().toString().isEmpty()) 
		{
			pos="0";
		} else 
		{
			pos = mMoveNo.getText().toString();
		}
		return Integer.parseInt(pos);
	}
	
	/**
	 * Produces "lockerNo;phone;start;end;move", with move as "0" when its field is empty; none of
	 * the fields are escaped, so a ';' typed into one of them shifts the fields that follow.
	 */
	public String getData() {
		String data = mLockerNo.getText().toString() + ";" + mPhoneNo.getText().toString() + ";" + mStartDate.getText().toString() + ";" + mEndDate.getText().toString() + ";" +
		(mMoveNo.getText().toString().isEmpty() ? "0" : mMoveNo.getText().toString());
		return data;
	}
}
