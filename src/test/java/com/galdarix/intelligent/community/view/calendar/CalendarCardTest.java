package com.galdarix.intelligent.community.view.calendar;

import static org.junit.Assert.assertEquals;


import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.MySigninCalendar;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

    private final List<CustomDate> changes = new ArrayList<CustomDate>();
    private CalendarLayout layout;
    private CalendarCard card;

    @Before
    public void setUp() {
        CommonUtil.clearSignUpList();
        layout = new CalendarLayout(RuntimeEnvironment.getApplication(), null);
        card = (CalendarCard) layout.findViewById(R.id.calendar_card);
        layout.init(new CalendarCard.OnCellClickListener() {
            public void clickDate(CustomDate date) {
            }

            public void changeDate(CustomDate date) {
                changes.add(date);
            }
        });
    }

    private void assertCell(int row, int col, int month, int day, CalendarCard.State state) {
        CalendarCard.Cell cell = card.rows[row][col];
        assertEquals(month + "/" + day + " " + state,
                cell.date.month + "/" + cell.date.day + " " + cell.state);
    }

    @Test
    public void aMonthStartsInTheColumnOfItsWeekdayWithSundayFirst() {
        card.showMonth(2015, 8); // 2015-08-01 是星期六
        assertCell(0, 0, 7, 26, CalendarCard.State.PAST_MONTH_DAY);
        assertCell(0, 6, 8, 1, CalendarCard.State.CURRENT_MONTH_DAY);
        assertCell(5, 1, 8, 31, CalendarCard.State.CURRENT_MONTH_DAY);
        assertCell(5, 2, 9, 1, CalendarCard.State.NEXT_MONTH_DAY);
    }

    @Test
    public void aMonthStartingOnSundayFillsTheFirstCellAndNextMonthFollows() {
        card.showMonth(2015, 2); // 2015-02-01 是星期日，共28天
        assertCell(0, 0, 2, 1, CalendarCard.State.CURRENT_MONTH_DAY);
        assertCell(3, 6, 2, 28, CalendarCard.State.CURRENT_MONTH_DAY);
        assertCell(4, 0, 3, 1, CalendarCard.State.NEXT_MONTH_DAY);
    }

    @Test
    public void signedDaysOfTheShownMonthAreMarked() {
        card.showMonth(2015, 8);
        MySigninCalendar sign = new MySigninCalendar();
        sign.setSign_date("2015-08-03");
        List<MySigninCalendar> list = new ArrayList<MySigninCalendar>();
        list.add(sign);
        CommonUtil.updateSignUpList("2015_8", list);
        layout.updateData();
        assertCell(1, 1, 8, 3, CalendarCard.State.SIGNED_DAY);
        assertCell(1, 2, 8, 4, CalendarCard.State.CURRENT_MONTH_DAY);
    }

    @Test
    public void turningMonthsTellsTheListenerAndCrossesTheYear() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        CustomDate first = changes.get(0);
        assertEquals(today.get(java.util.Calendar.YEAR), first.year);
        assertEquals(today.get(java.util.Calendar.MONTH) + 1, first.month);

        card.showMonth(2015, 1);
        layout.turnToPreMonth();
        CustomDate last = changes.get(changes.size() - 1);
        assertEquals(2014, last.year);
        assertEquals(12, last.month);
        layout.turnToNextMonth();
        last = changes.get(changes.size() - 1);
        assertEquals(2015, last.year);
        assertEquals(1, last.month);
    }
}
