package com.galdarix.intelligent.community.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleSideDrawerTest {

    private Activity activity;
    private TextView content;
    private SimpleSideDrawer drawer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new TextView(activity);
        content.setId(R.id.text);
        activity.setContentView(content);
        drawer = new SimpleSideDrawer(activity);
        drawer.setLeftBehindContentView(R.layout.widget_dialog_normal);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** 上层内容的横向偏移（打开时向右为负值） */
    private int aboveScroll() {
        View above = activity.findViewById(android.R.id.content);
        while (!(above.getParent() instanceof SimpleSideDrawer)) {
            above = (View) above.getParent();
        }
        return above.getScrollX();
    }

    @Test
    public void theMenuAndTheActivityContentAreBothFoundThroughTheDrawer() {
        assertNotNull(drawer.findViewById(R.id.dialog_normal_title));
        assertSame(content, activity.findViewById(R.id.text));
        assertTrue(drawer.isClosed());
        assertEquals(View.INVISIBLE, drawer.getChildAt(0).getVisibility());
    }

    @Test
    public void toggleOpensTheMenuBySlidingTheContentAside() {
        drawer.toggleLeftDrawer();
        assertFalse(drawer.isClosed());
        settle();
        View behind = drawer.getChildAt(0);
        assertEquals(View.VISIBLE, behind.getVisibility());
        assertTrue(behind.getLayoutParams().width > 0);
        assertEquals(-behind.getLayoutParams().width, aboveScroll());
    }

    @Test
    public void toggleAgainClosesAndHidesTheMenu() {
        drawer.toggleLeftDrawer();
        settle();
        drawer.toggleLeftDrawer();
        assertTrue(drawer.isClosed());
        settle();
        assertEquals(0, aboveScroll());
        assertEquals(View.INVISIBLE, drawer.getChildAt(0).getVisibility());
    }
}
