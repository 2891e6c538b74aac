/*
 * Shows a list of image locations from the "photoList" intent extra as swipeable full-screen
 * pages, starting at the "position" extra. The navigation bar title shows the current page as
 * "n/total" and updates on each page change. Each page is an ImageView that Universal Image Loader
 * fills using the display options built in onCreate. The left navigation button closes the screen.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity implements OnClickListener,
        OnPageChangeListener {
    /**
     * Zero-based index of the page on screen, shown one-based in the title.
     */
    private int current = 0;
    private ViewPager viewPage;
    private NavigationBarView narBar;
    private int totalCount;
    private List<String> list = new ArrayList<String>();
    DisplayImageOptions option;

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Reports 0 pages when list is null.
            return list == null ? 0 : list.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(PhotoPreviewActivity.this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            // An empty entry gets the failure drawable instead of a load request.
            if (CommonUtil.isNotEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), view, option);
            } else {
                view.setImageResource(R.drawable.banner_loading_failed);
            }

            // The ImageView is both the page content and the key returned to ViewPager, which is
            // why isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when ViewPager discards a page that has left its window.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        findViews();
        // Caches images on disk, honours EXIF rotation, clears the view before each load and shows
        // a placeholder while loading and on failure. RGB_565 uses 2 bytes per pixel instead of 4
        // for ARGB_8888.
        option = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.banner_loading)
                .showImageOnFail(R.drawable.banner_loading_failed)
                .delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void findViews() {
        Intent intent = getIntent();
        if (intent != null) {
            current = intent.getIntExtra("position", 0);
            // Replaces the default empty list with the extra; the page count for the title is
            // taken from it.
            list = intent.getStringArrayListExtra("photoList");
            totalCount = list.size();
        }
        viewPage = (ViewPager) findViewById(R.id.photo_preview_viewpager);
        narBar = (NavigationBarView) findViewById(R.id.photo_preview_nar);
        narBar.getLeftBtn().setOnClickListener(this);
        setTitle();
        viewPage.setOnPageChangeListener(this);
        viewPage.setAdapter(mPagerAdapter);
        viewPage.setCurrentItem(current);
    }

    private void setTitle() {
        // For example, current 0 with 5 photos shows "1/5".
        narBar.setTitle((current + 1) + "/" + totalCount);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps current in step with the page the user swiped to, then refreshes the counter.
        current = arg0;
        setTitle();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
