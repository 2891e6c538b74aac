/*
 * A date-picking dialog whose single Calendar holds the chosen date throughout. The setters can
 * preset it before the dialog is shown, and onCreate seeds the DatePicker from it. Each picker
 * change writes back into it and refreshes the label, and the complete button hands that same
 * Calendar to the listener and closes the dialog.
 */
package com.galdarix.intelligent.community.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog  implements View.OnClickListener {
	Context mContext;
	Calendar mCalendar;
	View mView;
	DatePicker datePicker;
	LinearLayout button;
	TextView text;
	/**
	 * Optional; while it is null the complete button only closes the dialog.
	 */
	OnDateSetListener callBackListener;
	
	public static int FROM_DATE_SET = 1;// 设置
	public static int FROM_SEARCH = 2;// 搜索
	
	
	
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	public void setYear(int year) {
		this.mCalendar.set(Calendar.YEAR, year);
	}

	/**
	 * The month is zero-based as in Calendar, which is also what DatePicker.init expects, so
	 * January is 0.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	public void setMonth(int month) {
		this.mCalendar.set(Calendar.MONTH, month);
	}

	public int getDay() {
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDay(int day) {
		this.mCalendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public OnDateSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}


	/**
	 * The Calendar starts at the current time in the configuration locale, so without the setters
	 * the picker opens on today.
	 */
	public DatePickerDialog(Context context) {
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		
		mCalendar = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		mContext = context;

		
	}

	/**
	 * findViews must run before initDates, which writes to the label and picker that findViews
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting_dialog);
		findViews();
		initDates();
	}
	
	private void initDates(){
		
		text.setText(getCurrentDate());
		datePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);
		datePicker.init(getYear(), getMonth(), getDay(), new dateChangeListener(text));
	}
	
	private void findViews(){
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		text = (TextView)findViewById(R.id.setting_date);
		button = (LinearLayout)findViewById(R.id.complete_btn);
		button.setOnClickListener(this);
	}
	private class dateChangeListener implements DatePicker.OnDateChangedListener {
		TextView view;

		public dateChangeListener(TextView v) {
			view = v;

		}

		@Override
		public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {
			Log.i("onDateChanged", "onDateChanged=" + arg1 + " arg2:" + arg2
					+ " arg3:" + arg3);

			// All three fields are set before any read, so the Calendar resolves them together and
			// a move from 31 January to February never passes through an interim 31 February.
			mCalendar.set(Calendar.YEAR, arg1);
			mCalendar.set(Calendar.MONTH, arg2);
			mCalendar.set(Calendar.DAY_OF_MONTH, arg3);

			String title = getCurrentDate();

			view.setText(title);
		}		
	}
	/**
	 * The output follows the device locale and shows the year, abbreviated month, day of month and
	 * abbreviated weekday.
	 */
	private String getCurrentDate() {
		String title = (String) DateUtils.formatDateTime(
				mContext, mCalendar.getTimeInMillis(), 
				DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_ABBREV_WEEKDAY);
		return title;
	}

	@Override
	public void onClick(View v) {
		// Passes the dialog's own Calendar rather than a copy, so the listener receives the live
		// object.
		if (callBackListener != null)
			callBackListener.setDate(mCalendar);
		this.dismiss();
		
	}
	
	public interface OnDateSetListener {
		/**
		 * @param calendar
		 *            the selected date
		 */
		void setDate(Calendar calendar);
	}

}
