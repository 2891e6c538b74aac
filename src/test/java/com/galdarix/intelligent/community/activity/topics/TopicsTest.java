package com.galdarix.intelligent.community.activity.topics;

import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.QueryProvider;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.api.ArticleItem;
import com.galdarix.intelligent.community.attr.api.ArticleReplyInfo;
import com.galdarix.intelligent.community.attr.interactive.PhotoModel;
import com.galdarix.intelligent.community.common.api2_1.PublishArticle2_1;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Neighbourhood topics: a type's list, a topic's detail with replies and likes, publishing, the user's own topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** A resident of community 101, signed in; its user_id. */
    private static String signedIn(String mobile) throws Exception {
        Host.start();
        String userId = (String) Host.resident(mobile).get("user_id");
        Host.signIn(mobile);
        return userId;
    }

    private static String title(ListView list, int position) {
        return ((ArticleItem) list.getItemAtPosition(position)).getArticle_title();
    }

    /** The phone's media store holds the picture (a PNG over 10 KB: the picker leaves smaller ones out). */
    private static void album(File photo) throws Exception {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 80 * 80; i++) {
            image.setRGB(i % 80, i / 80, i * 7919);
        }
        ImageIO.write(image, "png", photo);
        QueryProvider media = new QueryProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{photo.getPath(), 1, photo.length()});
                return cursor;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle scanned = new Bundle(); // the scan of the camera's file: here its own file Uri
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return scanned;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** The user pulls the list down (refresh) or up (the next page): the view calls its listener on release. */
    private static void pull(Activity screen, boolean down) {
        PullToRefreshView view = (PullToRefreshView) screen.findViewById(R.id.topics_refresh_layout);
        if (down) {
            ((PullToRefreshView.OnHeaderRefreshListener) screen).onHeaderRefresh(view);
        } else {
            ((PullToRefreshView.OnFooterRefreshListener) screen).onFooterRefresh(view);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTypesTopicsAreListedPinnedFirstTenAtATimeFromTheTopicsHome() throws Exception {
        String userId = signedIn("13900000031");
        for (int i = 1; i <= 9; i++) {
            Host.call(new PublishArticle2_1(userId, "闲聊" + i, 1, "聊聊小区的事", null));
        }
        MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra(MainActivity.CURRENT_TAB, 2));
        GridView types = (GridView) main.findViewById(R.id.topic_content_GV);
        Wait.until(() -> types.getChildCount() == 4);
        SystemClock.sleep(600); // the app takes clicks closer than 500 ms for one double click
        types.getChildAt(0).findViewById(R.id.topic_content_pic).performClick();
        TopicsActivity topics = (TopicsActivity) Host.follow(main);
        ListView list = (ListView) topics.findViewById(R.id.lv_Topics);
        Wait.until(() -> list.getCount() == 10);
        assertEquals("邻里互助", text(topics, R.id.nav_title));
        assertEquals("关于6月3日停水的通知", title(list, 0));
        assertEquals("闲聊9", title(list, 1));
        assertEquals("闲聊1", title(list, 9));

        pull(topics, false);
        Wait.until(() -> list.getCount() == 11);
        assertEquals("周末一起打羽毛球", title(list, 10));
    }

    @Test
    public void aTopicsDetailShowsItsRepliesAndTakesTheUsersReplyAndLikeOnce() throws Exception {
        String userId = signedIn("13900000032");
        TopicsDetailsActivity detail = Host.launch(TopicsDetailsActivity.class, new Intent().putExtra("topic_id", "2"));
        ListView replies = (ListView) detail.findViewById(R.id.lv_TopicsDetails);
        Wait.until(() -> text(detail, R.id.tvtitle_TopicsDetails2).equals("周末一起打羽毛球") && replies.getCount() == 1);
        assertEquals("周六上午会所羽毛球馆，欢迎邻居们参加。", text(detail, R.id.tvcontent_TopicsDetails));
        assertEquals("羽毛球爱好者", text(detail, R.id.tvname_TopicsDetails));
        assertEquals("邻里互助", text(detail, R.id.tvnature_TopicsDetails));
        assertEquals("0", text(detail, R.id.topic_detail_zan_num));

        ((EditText) detail.findViewById(R.id.tvcommentbox_TopicsDetails)).setText("我也去");
        detail.findViewById(R.id.btncomment_TopicsDetails).performClick();
        Wait.until(() -> replies.getCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ArticleReplyInfo mine = (ArticleReplyInfo) replies.getItemAtPosition(0);
        assertEquals("我也去", mine.getContent());
        assertEquals(userId, mine.getUser_id());

        detail.findViewById(R.id.topic_detail_click).performClick();
        Wait.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(detail, R.id.topic_detail_zan_num));
        detail.findViewById(R.id.topic_detail_click).performClick();
        Wait.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(detail, R.id.topic_detail_zan_num));
        ShadowToast.reset();
        detail.findViewById(R.id.topic_detail_zan).performClick(); // the icon takes the tap itself
        Wait.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewTopicWithAPictureIsUploadedPublishedAndShownWithIt() throws Exception {
        signedIn("13900000034");
        TopicsActivity topics = Host.launch(TopicsActivity.class, new Intent()
                .putExtra("getType_id_inservice", 1).putExtra("topic_name", "邻里互助"));
        ListView list = (ListView) topics.findViewById(R.id.lv_Topics);
        Wait.until(() -> list.getCount() == 2);
        ((NavigationBarView) topics.findViewById(R.id.main_NavigationBarView_Topics)).getEditBtn().performClick();
        NewTopicActivity post = (NewTopicActivity) Host.follow(topics);
        assertEquals("邻里互助", text(post, R.id.currentArticle_textview));

        // the add button, "choose from the album", the picture checked in the picker
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roses.png");
        album(photo);
        GridView pictures = (GridView) post.findViewById(R.id.newTopic_gridview);
        pictures.getChildAt(0).findViewById(R.id.user_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choosePic_RepaireNew_Btn).performClick();
        Intent choose = shadowOf(post).peekNextStartedActivityForResult().intent;
        PictureSelecter picker = (PictureSelecter) Host.follow(post);
        GridView album = (GridView) picker.findViewById(R.id.photo_gridview);
        Wait.until(() -> album.getChildCount() == 1);
        album.getChildAt(0).findViewById(R.id.iv_photo_lpsi).performClick();
        assertEquals("完成(1/8)", text(picker, R.id.send_btn));
        picker.findViewById(R.id.send_btn).performClick();
        shadowOf(post).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pictures.getAdapter().getCount()); // the picture, add and delete

        ((EditText) post.findViewById(R.id.et_tvtitle_NewTopics)).setText("月季开了");
        ((EditText) post.findViewById(R.id.et_content_NewTopics)).setText("小花园的月季开了，欢迎来看。");
        post.findViewById(R.id.btnsend_NewTopics).performClick();
        Wait.until(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        Map<String, Object> article = Host.backend.select("article", "article_title", "月季开了").get(0);
        Object pictureId = ((List<?>) article.get("pictures")).get(0);
        assertEquals("article", Host.backend.select("upload", "id", pictureId).get(0).get("folder_name"));

        pull(topics, true);
        Wait.until(() -> list.getCount() == 3);
        assertEquals("月季开了", title(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        TopicsDetailsActivity detail = (TopicsDetailsActivity) Host.follow(topics);
        LinearLayout photos = (LinearLayout) detail.findViewById(R.id.photo_layout);
        Wait.until(() -> photos.getChildCount() == 2); // a gap and the picture
        photos.getChildAt(1).performClick();
        Activity preview = Host.follow(detail);
        assertEquals(PhotoPreviewActivity.class, preview.getClass());
        assertEquals("1/1", text(preview, R.id.nav_title));
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatedTheScreenIsAdded() throws Exception {
        Host.start();
        ActivityController<NewTopicActivity> screen = Robolectric.buildActivity(NewTopicActivity.class, new Intent()
                .putExtra("getType_name", "邻里互助").putExtra("getType_id_inservice", 1)).setup();
        NewTopicActivity post = screen.get();
        File roses = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roses.png");
        album(roses);
        ((GridView) post.findViewById(R.id.newTopic_gridview)).getChildAt(0).findViewById(R.id.user_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.takePic_RepaireNew_Btn).performClick();
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // the camera app saves the photo, and the system destroys the screen behind it and makes it anew
        Files.write(photo.toPath(), Files.readAllBytes(roses.toPath()));
        post = screen.recreate().get();
        shadowOf(post).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        GridView pictures = (GridView) post.findViewById(R.id.newTopic_gridview);
        assertEquals(3, pictures.getAdapter().getCount()); // the photo, add and delete
        assertEquals(photo.getPath(), ((PhotoModel) pictures.getAdapter().getItem(0)).getOriginalPath());
        assertTrue(photo.exists());
    }

    @Test
    public void aTopicWithoutTitleIsNotPublished() throws Exception {
        Host.start();
        NewTopicActivity post = Host.launch(NewTopicActivity.class, new Intent()
                .putExtra("getType_name", "邻里互助").putExtra("getType_id_inservice", 1));
        ((EditText) post.findViewById(R.id.et_content_NewTopics)).setText("没有标题的话题");
        post.findViewById(R.id.btnsend_NewTopics).performClick();
        assertEquals("请填全信息", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(2, Host.backend.select("article", "community_id", "101").size());
    }

    @Test
    public void myTopicsListsTheUsersOwnAndDeletesTheCheckedOnes() throws Exception {
        String userId = signedIn("13900000036");
        Host.call(new PublishArticle2_1(userId, "旧书转让", 2, "几本小说，免费送", null));
        Host.call(new PublishArticle2_1(userId, "寻找橘猫", 4, "橘猫走丢了，请帮忙留意", null));
        MyTopicsActivity mine = Host.launch(MyTopicsActivity.class, new Intent());
        ListView list = (ListView) mine.findViewById(R.id.lv_MyTopics);
        Wait.until(() -> list.getCount() == 2);
        assertEquals("寻找橘猫", title(list, 0));

        ((NavigationBarView) mine.findViewById(R.id.main_NavigationBarView_MyTopics)).getRightBtn().performClick();
        mine.findViewById(R.id.btncomment_DeleteMyTopics).performClick();
        assertEquals("请选择要删除的数据", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.topic_select_checkBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.btncomment_DeleteMyTopics).performClick();
        Wait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getCount());
        assertEquals("旧书转让", title(list, 0));
        assertEquals(1, Host.backend.select("article", "user_id", userId).size());
    }
}
