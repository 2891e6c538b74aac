/*
 * Shows a topics screen: a looping advert banner with a row of page dots above a grid of topic
 * articles, both filled from two server requests whose replies arrive through callback. A
 * successful reply with data replaces the locally stored rows and saves the server's modify time
 * in shared preferences, while error replies, and empty advert replies, fall back to the stored
 * rows. A broadcast clears both lists and re-sends both requests. A Handler pages the banner every
 * three seconds, started by the first page-change event and paused while the user drags. For
 * non-visitor users, starting and stopping the screen is logged to the local database.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.TopicBannerAdapter;
import com.galdarix.intelligent.community.adapter.TopicContentAdapter;
import com.galdarix.intelligent.community.adapter.TopicPointAdapter;
import com.galdarix.intelligent.community.attr.api.AdvertItem;
import com.galdarix.intelligent.community.attr.api.ArticleType2_1;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetAdverts;
import com.galdarix.intelligent.community.common.api2_1.GetArticleType2_1;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.MyGridView;
import com.galdarix.intelligent.community.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends Fragment implements HttpRest.HttpClientCallback {

	private View view;
	private MyViewPager bannerViewPager;
	private GridView pointGV;
	private MyGridView contentGV;
	private ScrollView myScrollView;

	private GetAdverts getAdverts;
	private GetArticleType2_1 getArticleType2_1;
	private TopicBannerAdapter topicBannerAdapter;
	private TopicContentAdapter topicContentAdapter;
	/**
	 * Reassigned, not only cleared, when a reply or database list arrives, so the banner adapter
	 * is rebuilt after each advert reply to point at the current list.
	 */
	private List<AdvertItem> adList = new ArrayList<AdvertItem>();
	private List<ArticleType2_1> contentList = new ArrayList<ArticleType2_1>();
	private TopicPointAdapter topicPointAdapter;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	/**
	 * Read once in initViews; only decides whether onStart and onStop log user operations.
	 */
	private boolean visitor = false;
	private Dialog dl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.topic_layout, container, false);
		// Must run first: the listeners, both requests and the callback all use the views,
		// preferences and database helper created there.
		initViews();
		setListener();
		bannerInitData();
		contentInitData();
		IntentFilter shopRefreshFilter = new IntentFilter();
		shopRefreshFilter
				.addAction("com.intelligent.community.shop_refresh");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(shopRefreshReceiver, shopRefreshFilter);
		return view;
	}

	private void initViews() {
		dbHelperUtil = new DBHelperUtil(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		visitor = sharePrefence.getVisitorLogin();
		bannerViewPager = (MyViewPager) view.findViewById(R.id.topic_banner_VP);
		pointGV = (GridView) view.findViewById(R.id.topic_banner_GV);
		contentGV = (MyGridView) view.findViewById(R.id.topic_content_GV);
		myScrollView = (ScrollView) view.findViewById(R.id.topic_scroll);
		topicContentAdapter = new TopicContentAdapter(getActivity());
		contentGV.setAdapter(topicContentAdapter);
		// Stays up until the topic reply arrives; the advert reply does not dismiss it.
		dl = CommonUtil.createLoadingDialog(getActivity());
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
	}

	private void bannerInitData() {
		Log.i("TopicTrace", "bannerInitData");
		// Sends the community id and the last saved advert modify time, which callback overwrites
		// with the reply's modify time.
		getAdverts = new GetAdverts(sharePrefence.getCommunityIdId(),
				sharePrefence.getAdvertTime());
		HttpRest.httpRequest(getAdverts, this);
	}

	private void contentInitData() {
		Log.i("TopicTrace", "contentInitData");
		getArticleType2_1 = new GetArticleType2_1(
				sharePrefence.getCommunityIdId(), sharePrefence.getTopicTime());
		HttpRest.httpRequest(getArticleType2_1, this);
	}

	@Override
	public void callback(HttpParam param) {
		// The advert branch runs only while the fragment is attached; the topic branch has no such
		// check.
		if (param instanceof GetAdverts && isAdded()) {
			Log.i("TopicTrace", "GetAdverts");
			GetAdverts.Response getAdvertsResponse = (GetAdverts.Response) param.getResponse();
			if (getAdvertsResponse.getCode() == 0) {
				adList.clear();
				if (getAdvertsResponse.getData() != null
						&& getAdvertsResponse.getData().size() != 0) {
					// Replaces the whole stored advert table: delete everything, then insert each
					// new item.
					adList = getAdvertsResponse.getData();
					/**本地数据库更新广告数据************************************/
					dbHelperUtil.deleteAllAdverts();
					for (AdvertItem advertItem : adList) {
						dbHelperUtil.insertOrUpdateAdvert(advertItem);
					}
					/**本地数据库更新广告数据************************************/
				} else {
					// An empty successful reply leaves the banner empty unless the database still
					// holds adverts.
					if (dbHelperUtil.queryAllAdverts() == null
							|| dbHelperUtil.queryAllAdverts().size() == 0) {

					} else {
						adList = dbHelperUtil.queryAllAdverts();
					}
				}
				// Saved even when the reply carried no data.
				sharePrefence.setAdvertTime(getAdvertsResponse.getModifyTime());
				topicBannerAdapter = new TopicBannerAdapter(getActivity(),
						adList);
				bannerViewPager.setAdapter(topicBannerAdapter);
				// Picks a start index that maps to advert 0 under the modulo used for the dots:
				// 10000 % 2, % 4 and % 5 are all 0, and 10002 % 3 and 10002 % 6 are both 0. A
				// single advert disables scrolling; other counts, such as 0 or 7, leave the pager
				// as set.
				if (adList.size() == 2 || adList.size() == 4
						|| adList.size() == 5) {
					bannerViewPager.setScanScroll(true);
					bannerViewPager.setCurrentItem(10000, false);
				} else if (adList.size() == 3 || adList.size() == 6) {
					bannerViewPager.setScanScroll(true);
					bannerViewPager.setCurrentItem(10002, false);
				} else if (adList.size() == 1) {
					bannerViewPager.setScanScroll(false);
				}
				length = adList.size();
				ViewGroup.LayoutParams layoutParams = pointGV.getLayoutParams();
				// One column per advert, with a width of twice the dot dimension each; for
				// example, 3 adverts and a 10 px dimension give 60 px.
				layoutParams.width = getResources().getDimensionPixelOffset(
						R.dimen.t_topic_banner_point_width)
						* length * 2;
				pointGV.setLayoutParams(layoutParams);
				pointGV.setNumColumns(length);
				topicPointAdapter = new TopicPointAdapter(getActivity(), length);
				pointGV.setAdapter(topicPointAdapter);
			} else {
				// An error reply shows whatever adverts are stored locally.
				adList.clear();
				/***本地数据库取出广告数据**************************/
				if (dbHelperUtil.queryAllAdverts() == null
						|| dbHelperUtil.queryAllAdverts().size() == 0) {

				} else {
					adList = dbHelperUtil.queryAllAdverts();
				}
				topicBannerAdapter = new TopicBannerAdapter(getActivity(),
						adList);
				bannerViewPager.setAdapter(topicBannerAdapter);
				length = adList.size();
				ViewGroup.LayoutParams layoutParams = pointGV.getLayoutParams();
				layoutParams.width = getResources().getDimensionPixelOffset(
						R.dimen.t_banner_text_margin_top)
						* length * 2;
				pointGV.setLayoutParams(layoutParams);
				pointGV.setNumColumns(length);
				topicPointAdapter = new TopicPointAdapter(getActivity(), length);
				pointGV.setAdapter(topicPointAdapter);
				// The same start-index choice as the success path, but using the animated
				// setCurrentItem overload.
				if (adList.size() == 2 || adList.size() == 4
						|| adList.size() == 5) {
					bannerViewPager.setScanScroll(true);
					bannerViewPager.setCurrentItem(10000);
				} else if (adList.size() == 3 || adList.size() == 6) {
					bannerViewPager.setScanScroll(true);
					bannerViewPager.setCurrentItem(10002);
				} else if (adList.size() == 1) {
					bannerViewPager.setScanScroll(false);
				}
			}
		} else if (param instanceof GetArticleType2_1) {
			Log.i("TopicTrace", "GetArticleType2_1");
			// Dismissed on any topic reply, whatever its code.
			dl.dismiss();
			com.galdarix.intelligent.community.common.api2_1.GetArticleType2_1.Response getArticleResponse = (com.galdarix.intelligent.community.common.api2_1.GetArticleType2_1.Response) param
					.getResponse();
			if (getArticleResponse.getCode() == 0) {
				contentList.clear();
				if (getArticleResponse.getData() != null
						&& getArticleResponse.getData().size() != 0) {
					contentList = getArticleResponse.getData();
					/***本地化专题数据*************************************/
					dbHelperUtil.deleteAllTopics();
					for (ArticleType2_1 articleType2_1 : contentList) {
						dbHelperUtil.insertOrUpdateTopic(articleType2_1);
					}
					/***本地化专题数据*************************************/
				} else {
					// With no data, if the saved time equals the reply's modify time the stored
					// topics are shown; otherwise the stored table is emptied and the grid stays
					// empty.
					if (sharePrefence.getTopicTime().equals(
							getArticleResponse.getModifyTime())) {
						if (dbHelperUtil.queryAllTopics() == null
								|| dbHelperUtil.queryAllTopics().size() == 0) {

						} else {
							contentList = dbHelperUtil.queryAllTopics();
						}
					} else {
						/***本地化专题数据*************************************/
						dbHelperUtil.deleteAllTopics();
						/***本地化专题数据*************************************/
					}
				}
				sharePrefence.setTopicTime(getArticleResponse.getModifyTime());
				// The adapter receives the new list object and is then told to redraw.
				topicContentAdapter.setTopicList(contentList);
				topicContentAdapter.notifyDataSetChanged();
			} else {
				contentList.clear();
				/***本地数据库取出专题数据**************************/
				if (dbHelperUtil.queryAllTopics() == null
						|| dbHelperUtil.queryAllTopics().size() == 0) {

				} else {
					contentList = dbHelperUtil.queryAllTopics();
				}
				/***本地数据库取出专题数据**************************/
				topicContentAdapter.setTopicList(contentList);
				topicContentAdapter.notifyDataSetChanged();
			}
		}
	}

	private BroadcastReceiver shopRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting isFirstHandler lets the next page-change event restart the auto-paging
			// timer.
			length = 0;
			contentList.clear();
			adList.clear();
			isFirstHandler = true;
			bannerInitData();
			contentInitData();
		}
	};

	private void setListener() {
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With a single advert no handler messages are sent, so the banner never
				// auto-pages.
				if (adList.size() != 1) {
					handler.sendMessage(Message.obtain(handler,
							VIEW_CHANGED_PAGE, position, 0));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (adList.size() != 1) {
					// State 1 is dragging and state 0 is idle: dragging sends VIEW_CANCEL, whose
					// handling drops the pending auto-page, and idle schedules the next one three
					// seconds later.
					if (state == 1) {
						handler.sendEmptyMessage(VIEW_CANCEL);
					} else if (state == 0) {
						handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					}
					int current = bannerViewPager.getCurrentItem();
					if (adList.size() != 0) {
						// Maps the pager index to a dot; for example, item 10007 with 5 adverts
						// lights dot 2. A negative remainder is shifted back into range.
						current = bannerViewPager.getCurrentItem()
								% (adList.size());
						if (current < 0) {
							current += adList.size();
						}
						topicPointAdapter.setCurrentPosition(current);
						topicPointAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the banner, the scroll view may not intercept, so
				// horizontal swipes reach the pager; lifting the finger restores interception.
				// Returning false lets the pager still handle the event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					myScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					myScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		// Logs entering the screen with 0 under "topics_Main"; onStop logs leaving with 1.
		if (visitor == false) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topics_Main", 0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (visitor == false) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topics_Main", 1);
		}
		super.onStop();
	}

	/**
	 * Number of adverts behind the dot grid; reset to 0 by the refresh broadcast.
	 */
	private int length = 0;
	public static int lastY = 0;

	@Override
	public void onDestroy() {
		// Removes pending handler messages so no paging runs against the destroyed views.
		getActivity().unregisterReceiver(shopRefreshReceiver);
		if (handler.hasMessages(VIEW_MOVE)) {
			handler.removeMessages(VIEW_MOVE);
		}
		if (handler.hasMessages(VIEW_CANCEL)) {
			handler.removeMessages(VIEW_CANCEL);
		}
		if (handler.hasMessages(VIEW_CHANGED_PAGE)) {
			handler.removeMessages(VIEW_CHANGED_PAGE);
		}
		super.onDestroy();
	}

	/**
	 * 广告栏延时执行poster.
	 */
	private static final int DELAY_TIME = 3000;

	/**
	 * 广告栏自动翻页poster.
	 */
	private static final int VIEW_MOVE = 1;

	/**
	 * 广告栏动画取消poster.
	 */
	private static final int VIEW_CANCEL = 2;

	private static final int VIEW_CHANGED_PAGE = 3;
	private boolean isFirstHandler = true;

	/**
	 * currentItem tracks the pager index reported by VIEW_CHANGED_PAGE and is advanced by
	 * VIEW_MOVE.
	 */
	private Handler handler = new Handler() {
		private int currentItem = 0;

		@Override
		public void handleMessage(Message msg) {
			// Each handled message first drops any pending VIEW_MOVE; the next one is scheduled
			// either in the VIEW_MOVE case or by the idle scroll state in the page listener.
			if (handler.hasMessages(VIEW_MOVE)) {
				handler.removeMessages(VIEW_MOVE);
			}

			switch (msg.what) {
			case VIEW_MOVE:
				// For example, from 10000 the pager moves to 10001, and another move is queued
				// three seconds later.
				currentItem++;
				bannerViewPager.setCurrentItem(currentItem);
				handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
				break;
			case VIEW_CANCEL:
				break;
			case VIEW_CHANGED_PAGE:
				// Syncs with the page the user or the pager actually landed on, so the next
				// auto-page continues from there.
				currentItem = msg.arg1;
				// 只有首次进入才延迟执行
				if (isFirstHandler) {
					handler.sendEmptyMessageDelayed(VIEW_MOVE, DELAY_TIME);
					isFirstHandler = false;
				}
				break;
			default:
				break;
			}
		}
	};
}
