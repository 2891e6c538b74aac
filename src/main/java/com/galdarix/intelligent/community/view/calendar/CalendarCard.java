package com.galdarix.intelligent.community.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.intelligent.community.attr.api.MySigninCalendar;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个月的日历：6行7列，周日在第一列，前后补上月和下月的日子；已签到的日子画圈
 */
public class CalendarCard extends View {
	static final int TOTAL_COL = 7;
	static final int TOTAL_ROW = 6;

	enum State {
		CURRENT_MONTH_DAY, TODAY, SIGNED_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY
	}

	static class Cell {
		final CustomDate date;
		final State state;

		Cell(CustomDate date, State state) {
			this.date = date;
			this.state = state;
		}
	}

	final Cell[][] rows = new Cell[TOTAL_ROW][TOTAL_COL];
	private CustomDate mShowDate;
	private OnCellClickListener mCellClickListener;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX;
	private float mDownY;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint.setColor(Color.parseColor("#fd6600"));
		Calendar today = Calendar.getInstance();
		mShowDate = new CustomDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);
		fillDate();
	}

	void setOnCellClickListener(OnCellClickListener listener) {
		mCellClickListener = listener;
	}

	/** 显示某年某月（月份从1开始）并通知监听 */
	void showMonth(int year, int month) {
		mShowDate = new CustomDate(year, month, 1);
		update();
		if (mCellClickListener != null) {
			mCellClickListener.changeDate(mShowDate);
		}
	}

	/** 上一月 */
	public void leftSlide() {
		if (mShowDate.month == 1) {
			showMonth(mShowDate.year - 1, 12);
		} else {
			showMonth(mShowDate.year, mShowDate.month - 1);
		}
	}

	/** 下一月 */
	public void rightSlide() {
		if (mShowDate.month == 12) {
			showMonth(mShowDate.year + 1, 1);
		} else {
			showMonth(mShowDate.year, mShowDate.month + 1);
		}
	}

	/** 按签到记录重新填充并重画 */
	public void update() {
		fillDate();
		invalidate();
	}

	private void fillDate() {
		int year = mShowDate.year;
		int month = mShowDate.month;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		int firstCol = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		int pastMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		Set<Integer> signedDays = new HashSet<Integer>();
		List<MySigninCalendar> signList = CommonUtil.getSignUpList(year + "_" + month);
		if (signList != null) {
			for (MySigninCalendar sign : signList) {
				if (sign.getYear() == year && sign.getMonth() == month) {
					signedDays.add(sign.getDay());
				}
			}
		}
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;

		for (int i = 0; i < TOTAL_ROW * TOTAL_COL; i++) {
			int day = i - firstCol + 1;
			Cell cell;
			if (day < 1) {
				cell = new Cell(month == 1 ? new CustomDate(year - 1, 12, pastMonthDays + day)
						: new CustomDate(year, month - 1, pastMonthDays + day), State.PAST_MONTH_DAY);
			} else if (day > monthDays) {
				cell = new Cell(month == 12 ? new CustomDate(year + 1, 1, day - monthDays)
						: new CustomDate(year, month + 1, day - monthDays), State.NEXT_MONTH_DAY);
			} else if (signedDays.contains(day)) {
				cell = new Cell(new CustomDate(year, month, day), State.SIGNED_DAY);
			} else if (thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
				cell = new Cell(new CustomDate(year, month, day), State.TODAY);
			} else {
				cell = new Cell(new CustomDate(year, month, day), State.CURRENT_MONTH_DAY);
			}
			rows[i / TOTAL_COL][i % TOTAL_COL] = cell;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width / TOTAL_COL * TOTAL_ROW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = (float) getWidth() / TOTAL_COL;
		float cellHeight = (float) getHeight() / TOTAL_ROW;
		mTextPaint.setTextSize(cellHeight / 3);
		for (int row = 0; row < TOTAL_ROW; row++) {
			for (int col = 0; col < TOTAL_COL; col++) {
				Cell cell = rows[row][col];
				float cx = cellWidth * (col + 0.5f);
				float cy = cellHeight * (row + 0.5f);
				switch (cell.state) {
				case SIGNED_DAY:
					canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 3, mCirclePaint);
					mTextPaint.setColor(Color.WHITE);
					break;
				case TODAY:
					mTextPaint.setColor(Color.parseColor("#2db7f5"));
					break;
				case CURRENT_MONTH_DAY:
					mTextPaint.setColor(Color.parseColor("#333333"));
					break;
				default:
					mTextPaint.setColor(Color.parseColor("#cccccc"));
					break;
				}
				canvas.drawText(String.valueOf(cell.date.day), cx,
						cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float slop = getResources().getDisplayMetrics().density * 8;
			if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
				int col = (int) (mDownX / getWidth() * TOTAL_COL);
				int row = (int) (mDownY / getHeight() * TOTAL_ROW);
				if (col >= 0 && col < TOTAL_COL && row >= 0 && row < TOTAL_ROW) {
					Cell cell = rows[row][col];
					if (cell.state != State.PAST_MONTH_DAY && cell.state != State.NEXT_MONTH_DAY
							&& mCellClickListener != null) {
						mCellClickListener.clickDate(cell.date);
					}
				}
			}
			break;
		}
		return true;
	}

	public interface OnCellClickListener {
		/** 点击了本月的某一天 */
		void clickDate(CustomDate date);

		/** 显示的月份改变 */
		void changeDate(CustomDate date);
	}
}
