/*
 * Builds hour, minute, second and AM/PM NumberPicker wheels from time_picker_widget and keeps the
 * hour as 0-23 at its API. In the 24-hour view the hour wheel holds that value directly. In the
 * 12-hour view setCurrentHour splits it into a 1-12 wheel value and an AM/PM index, and
 * getCurrentHour joins them back. setIs24HourView reads the hour before changing the wheel's range
 * and writes it back after, so switching views keeps the time of day.
 */
package kr.co.calleno.studyroommanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * A time picker with seconds: hour, minute and second wheels, and an AM/PM wheel that shows only
 * in the 12-hour view. Hours go in and out as 0-23 in both views.
 */
public class TimePicker extends FrameLayout {

	/**
	 * Pads to two digits, so 5 shows as 05.
	 */
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	private NumberPicker mHour;
	private NumberPicker mMinute;
	private NumberPicker mSeconds;
	private NumberPicker mAmPm;
	/**
	 * Starts true so that the getCurrentHour call inside the constructor's setIs24HourView reads
	 * the raw wheel value.
	 */
	private boolean mIs24HourView = true;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.time_picker_widget, this, true);

		mHour = (NumberPicker) findViewById(R.id.hour);
		mHour.setFormatter(TWO_DIGITS);
		mMinute = (NumberPicker) findViewById(R.id.minute);
		mMinute.setMinValue(0);
		mMinute.setMaxValue(59);
		mMinute.setFormatter(TWO_DIGITS);
		mSeconds = (NumberPicker) findViewById(R.id.seconds);
		mSeconds.setMinValue(0);
		mSeconds.setMaxValue(59);
		mSeconds.setFormatter(TWO_DIGITS);
		mAmPm = (NumberPicker) findViewById(R.id.amPm);
		mAmPm.setMinValue(0);
		mAmPm.setMaxValue(1);
		mAmPm.setDisplayedValues(new DateFormatSymbols().getAmPmStrings());

		setIs24HourView(true);
	}

	public void setIs24HourView(boolean is24HourView) {
		int hourOfDay = getCurrentHour();
		mIs24HourView = is24HourView;
		mHour.setMinValue(is24HourView ? 0 : 1);
		mHour.setMaxValue(is24HourView ? 23 : 12);
		mAmPm.setVisibility(is24HourView ? GONE : VISIBLE);
		setCurrentHour(hourOfDay);
	}

	public void setCurrentHour(int hourOfDay) {
		if (mIs24HourView) {
			mHour.setValue(hourOfDay);
		} else {
			// Examples: 0 gives AM with 12 on the wheel, 12 gives PM with 12, and 13 gives PM with
			// 1.
			mAmPm.setValue(hourOfDay < 12 ? 0 : 1);
			mHour.setValue(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12);
		}
	}

	public int getCurrentHour() {
		if (mIs24HourView) {
			return mHour.getValue();
		}
		// 12 % 12 is 0, so 12 AM reads back as 0 and 12 PM as 12; 1 PM is 1 + 12 = 13.
		return mHour.getValue() % 12 + (mAmPm.getValue() == 1 ? 12 : 0);
	}

	public void setCurrentMinute(int minute) {
		mMinute.setValue(minute);
	}

	public int getCurrentMinute() {
		return mMinute.getValue();
	}

	public void setCurrentSeconds(int seconds) {
		mSeconds.setValue(seconds);
	}

	public int getCurrentSeconds() {
		return mSeconds.getValue();
	}
}
