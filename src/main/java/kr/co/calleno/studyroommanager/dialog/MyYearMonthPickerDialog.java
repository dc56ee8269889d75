/*
 * A DialogFragment whose onCreateDialog inflates year_month_picker, limits the year wheel to
 * 2000-2099 and the month wheel to 1-12, and starts both at the values from setDate. Its own
 * confirm and cancel buttons sit inside a plain AlertDialog, which has no built-in buttons. The
 * month passed to the listener stays 1-12, unlike the 0-11 months of DatePickerDialog, and the day
 * is always 0.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import kr.co.calleno.studyroommanager.R;

/**
 * Picks a year and a month. Confirm hands them to the listener as onDateSet(null, year, month, 0)
 * with the month in 1..12; cancel only closes.
 */
public class MyYearMonthPickerDialog extends DialogFragment {

	private static final int MIN_YEAR = 2000;
	private static final int MAX_YEAR = 2099;

	private DatePickerDialog.OnDateSetListener listener;
	/**
	 * Both stay 0 unless setDate is called. NumberPicker clamps a value below its minimum, so such
	 * a dialog would open at 2000 and month 1.
	 */
	private int mYear;
	private int mMonth;

	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	/**
	 * Call before show(); month is 1..12.
	 */
	public void setDate(int year, int month) {
		mYear = year;
		mMonth = month;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.year_month_picker, null);

		final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);
		final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(MAX_YEAR);
		// Set after the range so the value is clamped to 2000-2099 and not to the wheel's default
		// range.
		yearPicker.setValue(mYear);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(mMonth);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The DatePicker argument is null, so the listener must not use it.
					listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
				}
				// The dialog closes whether or not a listener is set.
				MyYearMonthPickerDialog.this.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyYearMonthPickerDialog.this.dismiss();
			}
		});

		return new AlertDialog.Builder(getActivity()).setView(dialog).create();
	}
}
