/*
 * Wraps the seconds-capable TimePicker in an AlertDialog. The constructor inflates
 * time_picker_dialog, sets the 12- or 24-hour view and then the starting hour, minute and seconds,
 * and registers the dialog itself as the positive button's handler, which reads the three values
 * back.
 */
package kr.co.calleno.studyroommanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A time dialog with seconds. It opens at the given time, and confirming hands the picked hour,
 * minute and seconds to the listener; cancelling only closes it.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	private final TimePicker mTimePicker;
	private final OnTimeSetListener mCallback;

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int seconds, boolean is24HourView) {
		super(context);
		mCallback = callBack;

		setTitle(R.string.time_set);
		setButton(BUTTON_POSITIVE, context.getText(R.string.confirm), this);
		// With a null handler, the negative button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);

		View view = LayoutInflater.from(context).inflate(R.layout.time_picker_dialog, null);
		setView(view);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// Set before the hour because setCurrentHour splits the 0-23 hour according to the current
		// view.
		mTimePicker.setIs24HourView(is24HourView);
		mTimePicker.setCurrentHour(hourOfDay);
		mTimePicker.setCurrentMinute(minute);
		mTimePicker.setCurrentSeconds(seconds);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mCallback != null) {
			// Clearing focus takes in a value still being typed into a wheel before the getters
			// read it.
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSeconds());
		}
	}
}
