package com.galdarix.intelligent.community.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

import java.util.Calendar;

/**
 * 签到日历：上一月、月份、下一月，星期行和月历
 */
public class CalendarLayout extends LinearLayout {
	private View preImgBtn;
	private View nextImgBtn;
	private TextView monthText;
	private CalendarCard calendarCard;

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true);
		preImgBtn = findViewById(R.id.btnPreMonth);
		nextImgBtn = findViewById(R.id.btnNextMonth);
		monthText = (TextView) findViewById(R.id.calendar_month_text);
		calendarCard = (CalendarCard) findViewById(R.id.calendar_card);
	}

	/**
	 * 设置监听并显示本月（监听随即收到 changeDate）
	 */
	public void init(CalendarCard.OnCellClickListener listener) {
		calendarCard.setOnCellClickListener(listener);
		Calendar today = Calendar.getInstance();
		calendarCard.showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public View getPreImgBtn() {
		return preImgBtn;
	}

	public View getNextImgBtn() {
		return nextImgBtn;
	}

	public TextView getMonthText() {
		return monthText;
	}

	public void turnToPreMonth() {
		calendarCard.leftSlide();
	}

	public void turnToNextMonth() {
		calendarCard.rightSlide();
	}

	/**
	 * 签到记录更新后重画
	 */
	public void updateData() {
		calendarCard.update();
	}
}
