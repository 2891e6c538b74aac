/*
 * A dialog for choosing an hour and minute in 24-hour form, keeping the choice in a Calendar that
 * is either passed in or created for the device locale. onCreate inflates the layout, finds the
 * views and seeds the TimePicker from the Calendar. Every change in the picker writes back into
 * that Calendar. The complete button hands that same Calendar object to the OnTimeSetListener and
 * closes the dialog.
 */
package com.galdarix.intelligent.community.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.intelligent.community.R;

import java.util.Calendar;

/** 时间选择器对话框 */
public class TimePickerDialog extends AlertDialog implements View.OnClickListener {

	TextView text;
	Calendar mCalendar;
	Context mContext;
	OnTimeSetListener callBackListener;
	TimePicker timePicker;
	LinearLayout button;
	
	/**
	 * Reads the hour in 0–23 form, matching the 24-hour picker.
	 */
	public int getHour(){
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}
	public void setHour(int hour){
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
	}
	public int getMinute(){
		return mCalendar.get(Calendar.MINUTE);
	}
	public void setMinute(int minute){
		mCalendar.set(Calendar.MINUTE, minute);
	}
	public OnTimeSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnTimeSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	View mView;
	
	/**
	 * The calendar is used by reference: picker changes modify the caller's object directly, even
	 * if the dialog is later dismissed without pressing complete.
	 */
	public TimePickerDialog(Context context, Calendar calendar) {
		super(context,5);
		mCalendar=calendar;
		mContext=context;
	}

	public TimePickerDialog(Context context) {
		super(context,5);
		this.mCalendar=Calendar.getInstance(context.getResources().getConfiguration().locale);
		this.mContext=context;
	}

	public static int FROM_DATE_SET=1;
	
	public static int FROM_SEARCH=2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting_dialog);
        findViews();
        initDates();
    }
		
	private void initDates() {
		text.setText("时间设定");
		timePicker.setIs24HourView(true);
		timePicker.setVisibility(View.VISIBLE);
		// The change listener is registered only after seeding, so setting the initial hour and
		// minute does not write back into the calendar.
		timePicker.setCurrentHour(getHour());
		timePicker.setCurrentMinute(getMinute());
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				setHour(hourOfDay);
				setMinute(minute);
			}
		});
	}
	
	private void findViews() {
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		text = (TextView) findViewById(R.id.setting_date);
		button=(LinearLayout) findViewById(R.id.complete_btn);
		button.setOnClickListener(this);
	}
	public interface OnTimeSetListener{
		public void setTime(Calendar calendarId);
	}
	@Override
	public void onClick(View v) {
		// Without a listener the button only dismisses; the calendar still holds the last picked
		// time.
		if(callBackListener!=null){
			callBackListener.setTime(mCalendar);
		}
		dismiss();
	}
}
