package com.galdarix.intelligent.community.fragment;

import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.activity.topics.NewNoticeActivity;
import com.galdarix.intelligent.community.activity.topics.TopicBannerActivity;
import com.galdarix.intelligent.community.activity.topics.TopicGroupBuyActivity;
import com.galdarix.intelligent.community.view.MyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The topics home: the community's adverts in the banner and its topic types, kept in the local database. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** The topics tab as the app opens the main screen at start (sign 2). */
    private static MainActivity topicsTab() {
        return Host.topics(Host.launch(MainActivity.class, new Intent().putExtra(MainActivity.CURRENT_TAB, 2)));
    }

    private static List<String> titles(MainActivity main) {
        GridView types = (GridView) main.findViewById(R.id.topic_content_GV);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            titles.add(((TextView) types.getChildAt(i).findViewById(R.id.topic_content_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theHomeShowsTheCommunitysAdvertsAndTopicTypesAndKeepsThemWhenNothingChanged() throws Exception {
        Host.start();
        Host.resident("13900000021");
        Host.signIn("13900000021");
        MainActivity main = topicsTab();
        assertEquals(List.of("邻里互助", "二手闲置", "社区活动", "宠物之家"), titles(main));
        assertEquals(3, ((GridView) main.findViewById(R.id.topic_banner_GV)).getAdapter().getCount());
        assertEquals(3, ((MyViewPager) main.findViewById(R.id.topic_banner_VP)).getChildCount());

        // opened again: a title changed on the server without a newer modifyTime is not sent; the kept ones show
        main.finish();
        Host.backend.select("article_type", "id", 1).get(0).put("title", "互帮互助");
        MainActivity again = topicsTab();
        assertEquals(List.of("邻里互助", "二手闲置", "社区活动", "宠物之家"), titles(again));
        assertEquals(3, ((GridView) again.findViewById(R.id.topic_banner_GV)).getAdapter().getCount());
    }

    @Test
    public void theBannerOpensAnAdvertAndAGroupBuyToSignUpFor() throws Exception {
        Host.start();
        String userId = (String) Host.resident("13900000022").get("user_id");
        Host.signIn("13900000022");
        MainActivity main = topicsTab();
        MyViewPager banner = (MyViewPager) main.findViewById(R.id.topic_banner_VP);
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            SystemClock.sleep(600); // the app takes clicks closer than 500 ms for one double click
            banner.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.put(intent.getComponent().getShortClassName(), intent);
        }
        Activity advert = Host.launch(TopicBannerActivity.class, opened.get(".activity.topics.TopicBannerActivity"));
        Wait.until(() -> text(advert, R.id.banner_title).equals("邻里节活动回顾"));
        assertEquals("上周末的邻里节吸引了三百多位居民参加，感谢大家！", text(advert, R.id.banner_text));

        // the group-buy is open for a week: the user signs up once
        Activity groupBuy = Host.launch(TopicGroupBuyActivity.class,
                opened.get(".activity.topics.TopicGroupBuyActivity"));
        Wait.until(() -> text(groupBuy, R.id.banner_title).equals("崂山绿茶团购"));
        assertEquals("06", text(groupBuy, R.id.day_show));
        assertEquals("0", text(groupBuy, R.id.signup_num));
        groupBuy.findViewById(R.id.sign_layout).performClick();
        Wait.until(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(groupBuy, R.id.signup_num));
        assertEquals(userId, Host.backend.select("groupbuy_entry", "id", 2).get(0).get("user_id"));
        groupBuy.findViewById(R.id.sign_layout).performClick();
        Wait.until(() -> "您已报名，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(groupBuy, R.id.signup_num));
    }

    @Test
    public void turningToAnotherTabBeforeTheAdvertsArriveKeepsTheApp() throws Exception {
        Host.start();
        Host.resident("13900000023");
        Host.signIn("13900000023");
        CountDownLatch turned = new CountDownLatch(1);
        Host.backend.api("advert/2_1/getABlocksList.json", p -> {
            turned.await();
            return Backend.ok(new ArrayList<>());
        });
        MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra(MainActivity.CURRENT_TAB, 2));
        ((GridView) main.findViewById(R.id.menu_grid)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        turned.countDown();
        Host.settle();
        assertEquals(ContactsFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void theSignInNoticeShowsItsText() throws Exception {
        Host.start();
        Activity notice = Host.launch(NewNoticeActivity.class, new Intent().putExtra("title", "签到说明"));
        Wait.until(() -> text(notice, R.id.notice_tv).equals("每日签到可获得积分，连续签到奖励更多。"));
        assertEquals("签到说明", text(notice, R.id.nav_title));
    }
}
