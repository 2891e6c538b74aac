/*
 * Shows one community topic with its pictures and a paged reply list, and lets the user like it,
 * comment on it or open the author's profile. onCreate sends two requests, the article details and
 * the first page of replies. Every response comes back through callback, which dispatches on the
 * request's class. Replies are merged into a list that the adapter shares, using startId as the
 * paging cursor. The bottom area switches between a like/comment bar and a comment input through a
 * chain of slide animations, and a flag blocks new switches until the chain ends.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FriendInfoUnacceptActivity;
import com.galdarix.intelligent.community.activity.contact.FriendStrangerActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.adapter.TopicsDetailsAdapter;
import com.galdarix.intelligent.community.attr.api.ArticleInfo;
import com.galdarix.intelligent.community.attr.api.ArticleReplyInfo;
import com.galdarix.intelligent.community.attr.api.PictureItem;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetArticleReplyList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.ReplyArticle;
import com.galdarix.intelligent.community.common.api2_1.EvaluateArticle;
import com.galdarix.intelligent.community.common.api2_1.GetArticleInfo2_1;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;
import com.galdarix.intelligent.community.view.StopListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the HTTP callback and both pull-to-refresh listeners, so every response and every
 * pull gesture is handled by this one instance.
 */
public class TopicsDetailsActivity extends Activity implements
		HttpRest.HttpClientCallback, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private ImageView ivtitle_TopicsDetails, myimbtn;
	private TextView titleTopicsDetails, nameTopicsDetails, dateTopicsDetails,
	         titleTopicsDetails2,
			natureTopicsDetails, contentTopicsDetails, topic_detail_zan_num,
			topic_detail_text;
	private ImageView topic_detail_comment, topic_detail_zan;
	/**
	 * bottom_layout is the container that gets animated; zan_comment_TopicsDetails (the
	 * like/comment bar) and rlbottom_TopicsDetails (the comment input row) swap visibility inside
	 * it.
	 */
	private LinearLayout zan_comment_TopicsDetails, content_layout,
			photo_layout, bottom_layout;
	private RelativeLayout rlbottom_TopicsDetails;
	private LinearLayout rlcontent_TopicsDetails;
	private StopListView cListview;
	private Button commentsButton;
	private EditText commentsEditText;
	private ScrollView sv_TopicsDetails;
	private View evaluate_line;
	private LinearLayout comment_linear, topic_detail_clicklayout;
	private NavigationBarView view;
	private TopicsDetailsAdapter mAdapter;
	private PullToRefreshView scroll_layout;

	/**
	 * Starts as an empty object and is replaced by the server's data once the details request
	 * succeeds; the avatar touch handler reads it.
	 */
	private ArticleInfo articleInfo = new ArticleInfo();
	/**
	 * Given to mAdapter in findViews and only changed in place (clear/addAll), followed by
	 * notifyDataSetChanged so the list view redraws.
	 */
	private List<ArticleReplyInfo> articleReplyAll = new ArrayList<ArticleReplyInfo>();
	private List<PictureItem> picList = new ArrayList<PictureItem>();

	private Dialog dl;
	private TextView empty_textView;
	private UserSharePrefence sharePrefence;
	private Contact contact;
	private DBHelperUtil dbHelperUtil;
	private String topic_id, userId;
	private EvaluateArticle evaluateArticle;

	private String startId = null;// 上拉加载时用到
	private boolean isFooterRefresh = false;// 标记加载的类型是否为上拉加载
	/**
	 * Counts responses that called dismissDialog; the loading dialog closes only when the count
	 * reaches exactly 2.
	 */
	private int dismissDialogNum = 0;
	private DisplayImageOptions option;
	private int zanNum = 0;// 点赞数量。
	/**
	 * anim1 and anim2 slide bottom_layout down out of view, swap which bar is shown, then start
	 * anim3, which slides it back up.
	 */
	private TranslateAnimation anim1, anim2, anim3;
	/**
	 * Set when anim1 or anim2 starts and cleared only when anim3 ends, so the whole down-swap-up
	 * chain counts as one transition for showBottom.
	 */
	private boolean inAnimationing = false;
	/**
	 * Original-size picture URLs in display order; each picture ImageView's id is its index in
	 * this list and is passed to the preview screen.
	 */
	private ArrayList<String> picStr = new ArrayList<String>();

	/**
	 * findViews must run before the requests, because it creates the adapter, the dialog and the
	 * view references that the callbacks use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_topicsdetails);
		findViews();
		initDetails();
		initDatas(startId);
		setListener();
		option = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.banner_loading)
				.showImageOnFail(R.drawable.banner_loading_failed)
				.delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		DisplayMetrics me = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(me);
		// Screen density in dpi, used to scale thumbnail sizes; for example 480 gives a factor of
		// 480/160 = 3.
		des = me.densityDpi;
	}

	/**
	 * Besides binding views, reads the current user id and the "topic_id" extra, wires listeners,
	 * attaches the reply adapter, shows the loading dialog and builds the three animations.
	 */
	private void findViews() {
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		contact = new Contact();
		userId = sharePrefence.getUserId();
		topic_id = getIntent().getStringExtra("topic_id");
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_TopicsDetails);
		cListview = (StopListView) findViewById(R.id.lv_TopicsDetails);
		myimbtn = (ImageView) findViewById(R.id.imbnmy_TopicsDetails);
		commentsButton = (Button) findViewById(R.id.btncomment_TopicsDetails);
		titleTopicsDetails = (TextView) findViewById(R.id.tvtitle_TopicsDetails);
		titleTopicsDetails2 = (TextView) findViewById(R.id.tvtitle_TopicsDetails2);
		nameTopicsDetails = (TextView) findViewById(R.id.tvname_TopicsDetails);
		dateTopicsDetails = (TextView) findViewById(R.id.tvdate_TopicsDetails);
		natureTopicsDetails = (TextView) findViewById(R.id.tvnature_TopicsDetails);
		contentTopicsDetails = (TextView) findViewById(R.id.tvcontent_TopicsDetails);
		commentsEditText = (EditText) findViewById(R.id.tvcommentbox_TopicsDetails);
		rlcontent_TopicsDetails = (LinearLayout) findViewById(R.id.rlcontent_TopicsDetails);
		commentsEditText.setPadding(20, 0, 20, 0);
		scroll_layout = (PullToRefreshView) findViewById(R.id.scroll_layout);
		empty_textView = (TextView) findViewById(R.id.empty_textView);
		topic_detail_zan_num = (TextView) findViewById(R.id.topic_detail_zan_num);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		topic_detail_comment = (ImageView) findViewById(R.id.topic_detail_pic);
		zan_comment_TopicsDetails = (LinearLayout) findViewById(R.id.zan_comment_TopicsDetails);
		rlbottom_TopicsDetails = (RelativeLayout) findViewById(R.id.rlbottom_TopicsDetails);
		sv_TopicsDetails = (ScrollView) findViewById(R.id.sv_TopicsDetails);

		topic_detail_zan = (ImageView) findViewById(R.id.topic_detail_zan);
		ivtitle_TopicsDetails = (ImageView) findViewById(R.id.ivtitle_TopicsDetails);
		// One shared click listener serves the back button, send button and like views; it
		// branches on the clicked view's id.
		view.getLeftBtn().setOnClickListener(ViewOnClickListener);
		commentsButton.setOnClickListener(ViewOnClickListener);
		topic_detail_zan_num.setOnClickListener(ViewOnClickListener);
		topic_detail_comment.setOnClickListener(ViewOnClickListener);
		topic_detail_zan.setOnClickListener(ViewOnClickListener);
		scroll_layout.setOnFooterRefreshListener(this);
		scroll_layout.setOnHeaderRefreshListener(this);
		topic_detail_text = (TextView) findViewById(R.id.topic_detail_text);
		evaluate_line = findViewById(R.id.evaluate_line);

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		photo_layout = (LinearLayout) findViewById(R.id.photo_layout);

		topic_detail_clicklayout = (LinearLayout) findViewById(R.id.topic_detail_click);
		comment_linear = (LinearLayout) findViewById(R.id.comment_linear);

		topic_detail_clicklayout.setOnClickListener(ViewOnClickListener);
		mAdapter = new TopicsDetailsAdapter(this, articleReplyAll);
		cListview.setAdapter(mAdapter);
		cListview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// Shown until both initial requests have answered (see dismissDialog).
		dl = CommonUtil.createLoadingDialog(this);
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
		// Slide distance in pixels, equal to the comment bar height dimension, so each bar moves
		// fully below its resting place.
		float translate = this.getResources().getDimension(
				R.dimen.t_topic_detail_comment_height);
		// Moves from its resting place (0) down by translate; used when opening the comment input.
		anim1 = new TranslateAnimation(0, 0, 0, translate);
		anim1.setDuration(500);
		anim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				inAnimationing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs while the container is hidden below, so the swap isn't seen before anim3
				// brings it back up.
				zan_comment_TopicsDetails.setVisibility(View.GONE);
				rlbottom_TopicsDetails.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(anim3);
			}
		});
		// Same downward slide as anim1, but its end handler swaps the other way, back to the
		// like/comment bar.
		anim2 = new TranslateAnimation(0, 0, 0, translate);
		anim2.setDuration(500);
		anim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				inAnimationing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				zan_comment_TopicsDetails.setVisibility(View.VISIBLE);
				rlbottom_TopicsDetails.setVisibility(View.GONE);
				bottom_layout.startAnimation(anim3);
			}
		});
		// Reverse slide, from translate back up to 0.
		anim3 = new TranslateAnimation(0, 0, translate, 0);
		anim3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The only place the in-animation flag is cleared.
				inAnimationing = false;
			}
		});
		anim3.setDuration(500);

	}

	/**
	 * Requests the article for topic_id on behalf of userId; the answer is handled by the first
	 * branch of callback.
	 */
	private void initDetails() {
		GetArticleInfo2_1 getArticleInfo2_1 = new GetArticleInfo2_1(topic_id,
				userId);
		HttpRest.httpRequest(getArticleInfo2_1, this);
	}

	/**
	 * Requests up to 10 replies. A null startID asks for the first page; otherwise it is the id of
	 * the last reply loaded, as set by initData.
	 */
	private void initDatas(String startID) {
		GetArticleReplyList getArticleReplyList = new GetArticleReplyList(
				topic_id, startID, 10);
		HttpRest.httpRequest(getArticleReplyList, this);
	}

	/**
	 * Dispatches on the concrete request type; all four request classes used here register this
	 * activity as their callback.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetArticleInfo2_1) {
			GetArticleInfo2_1.Response response = (GetArticleInfo2_1.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Both branches call dismissDialog, so a failed details request still counts
				// toward the two responses that close the dialog.
				dismissDialog();
				articleInfo = response.getData();
				setTopicDetail(articleInfo);
				content_layout.setVisibility(View.VISIBLE);
				empty_textView.setVisibility(View.GONE);
			} else {
				dismissDialog();
				empty_textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				content_layout.setVisibility(View.GONE);
				empty_textView.setVisibility(View.VISIBLE);
			}
		} else if (param instanceof GetArticleReplyList) {
			GetArticleReplyList.Response response = (GetArticleReplyList.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Later reply-list reloads also call dismissDialog, but the count then goes past 2
				// and the dialog is left alone.
				dismissDialog();
				List<ArticleReplyInfo> articleReply = response.getData();
				initData(articleReply);
			} else {
				dismissDialog();
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
			// Both completion calls run whichever pull started the load, so either spinner stops,
			// on success or on failure.
			scroll_layout.onFooterRefreshComplete();
			scroll_layout.onHeaderRefreshComplete();
		} else if (param instanceof ReplyArticle) {
			ReplyArticle.Response response = (ReplyArticle.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				CommonUtil.ShowToast(this, "评论成功", Toast.LENGTH_SHORT);
				// Resetting the cursor makes initData clear the list and reload the first page,
				// which brings in the newly posted reply.
				startId = null;
				initDatas(startId);
			} else {
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof EvaluateArticle) {
			EvaluateArticle.Response response = (EvaluateArticle.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Bumps the count locally instead of refetching; for example 999 becomes 1000 and
				// shows "999+".
				zanNum++;
				if (zanNum > 999) {
					topic_detail_zan_num.setText("999+");
				} else {
					topic_detail_zan_num.setText("" + zanNum);
				}
				topic_detail_zan.setImageResource(R.drawable.topic_zan);
				topic_detail_zan_num.setTextColor(getResources().getColor(
						R.color.statue_running_orange));
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			} else {
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Installs the touch handlers for the avatar, scroll view, reply list, comment input row and
	 * comment button.
	 */
	private void setListener() {
		myimbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Visitors get false back with no navigation. For anyone else, the author's own
				// avatar and admin authors lead nowhere; otherwise ACTION_UP opens a profile
				// screen chosen by the stored contact type.
				boolean isSuccess = false;
				displayInput();
				if (sharePrefence.getVisitorLogin()) {
					return isSuccess;
				} else {
					Intent intent = new Intent();
					// The contact lookup runs on every touch event, before the action is checked.
					contact = dbHelperUtil.querySingleContact(
							articleInfo.getUser_id(), userId);
					if (articleInfo.getUser_id().equals(userId)) {
						isSuccess = true;
						return isSuccess;
					}
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						arg0.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						arg0.setAlpha(1.0f);
						if (articleInfo.getUser_role().equals("SUPER_ADMIN")
								|| articleInfo.getUser_role().equals(
										"COMMUNITY_ADMIN")) {
							return true;
						}
						// No stored contact or no type means a stranger, so the stranger screen
						// opens with type 3.
						if ((contact.getUser_id() == null)
								|| (contact.getType() == null)) {
							intent.setClass(TopicsDetailsActivity.this,
									FriendStrangerActivity.class);
							intent.putExtra("user_id", articleInfo.getUser_id());
							intent.putExtra("type", 3);
							startActivity(intent);
							return true;
						}
						// "both" opens the friend screen with type 0; "wait" and "accept" open the
						// same unaccepted-friend screen with type 1 or 2. Any other type opens
						// nothing.
						if (contact.getType().equals("both")) {
							intent.setClass(TopicsDetailsActivity.this,
									FrinedInfoActivity.class);
							intent.putExtra("user_id", articleInfo.getUser_id());
							intent.putExtra("type", 0);
							startActivity(intent);
						} else if (contact.getType().equals("wait")) {
							intent.setClass(TopicsDetailsActivity.this,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleInfo.getUser_id());
							intent.putExtra("type", 1);
							startActivity(intent);
						} else if (contact.getType().equals("accept")) {
							intent.setClass(TopicsDetailsActivity.this,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleInfo.getUser_id());
							intent.putExtra("type", 2);
							startActivity(intent);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						arg0.setAlpha(1.0f);
						break;
					}
					// Reached for every action except the early returns above, so the avatar
					// consumes the whole gesture.
					isSuccess = true;
				}
				return isSuccess;
			}
		});
		sv_TopicsDetails.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean isSuccess = false;
				// Only ACTION_DOWN is handled: a touch on the content hides the keyboard and
				// brings back the like/comment bar.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					displayInput();
					showBottom(false);
					isSuccess = true;
				}
				return isSuccess;
			}
		});
		cListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean isSuccess = false;
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					displayInput();
					showBottom(false);
					isSuccess = true;
				}
				return isSuccess;
			}
		});
		// An empty listener makes the input row clickable, so taps on it are consumed by the row
		// and don't reach the views beneath.
		rlbottom_TopicsDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		comment_linear.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean isSuccess = false;
				// Shows the pressed look on down and restores it on up; only on up does a
				// non-visitor open the comment input.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					topic_detail_comment
							.setImageResource(R.drawable.topic_comment_press);
					topic_detail_text.setTextColor(getResources().getColor(
							R.color.statue_running_orange));
					isSuccess = true;
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					topic_detail_comment
							.setImageResource(R.drawable.topic_comment_normal);
					topic_detail_text.setTextColor(getResources().getColor(
							R.color.topic_detail_text));
					if (sharePrefence.getVisitorLogin()) {
						CommonUtil.showDialogLogin(TopicsDetailsActivity.this);
						isSuccess = false;
					} else {
						showBottom(true);
						isSuccess = true;
					}
				}
				return isSuccess;
			}
		});
	}

	/**
	 * Fills the header from the article. top_type 0 and 1 choose different title icons; 2 hides
	 * the icon and uses the second title view.
	 */
	private void setTopicDetail(ArticleInfo articleInfo) {
		if (articleInfo != null) {
			if (articleInfo.getNick_name() != null) {
				nameTopicsDetails.setText(articleInfo.getNick_name());
			}
			if (articleInfo.getTime() != null) {
				dateTopicsDetails.setText(CommonUtil.getCommonTime(articleInfo
						.getTime()));
			}
			natureTopicsDetails.setText(articleInfo.getArticle_type());
			if (articleInfo.getTop_type() == 0) {
				ivtitle_TopicsDetails.setImageResource(R.drawable.topic_top);
				// Only type 0 checks the title for null; types 1 and 2 set it whatever its value.
				if (articleInfo.getArticle_title() != null) {
					titleTopicsDetails.setVisibility(View.VISIBLE);
					titleTopicsDetails2.setVisibility(View.GONE);
					titleTopicsDetails.setText(articleInfo.getArticle_title());
				}
			} else if (articleInfo.getTop_type() == 1) {
				ivtitle_TopicsDetails
						.setImageResource(R.drawable.topic_perfect);
				titleTopicsDetails.setVisibility(View.VISIBLE);
				titleTopicsDetails2.setVisibility(View.GONE);
				titleTopicsDetails.setText(articleInfo.getArticle_title());
			}else if (articleInfo.getTop_type() == 2) {
				ivtitle_TopicsDetails.setVisibility(View.GONE);
				titleTopicsDetails2.setVisibility(View.VISIBLE);
				titleTopicsDetails.setVisibility(View.GONE);
				titleTopicsDetails2.setText(articleInfo.getArticle_title());
			}

			// Seeds the local like counter so later successful likes increase it from the server's
			// value.
			zanNum = articleInfo.getLove_num();
			if (articleInfo.getLove_num() > 999) {
				topic_detail_zan_num.setText("999+");
			} else {
				topic_detail_zan_num.setText("" + articleInfo.getLove_num());
			}
			// loved 0 shows the grey unliked style and 1 the orange liked style; other values
			// leave the layout defaults.
			if (articleInfo.getLoved() == 0) {
				topic_detail_zan.setImageResource(R.drawable.topic_no_zan);
				topic_detail_zan_num.setTextColor(getResources().getColor(
						R.color.statue_cancel_gray));
			} else if (articleInfo.getLoved() == 1) {
				topic_detail_zan_num.setTextColor(getResources().getColor(
						R.color.statue_running_orange));
				topic_detail_zan.setImageResource(R.drawable.topic_zan);
			}
			if (CommonUtil.isNotEmpty(articleInfo.getUser_pic())) {
				ImageLoader
						.getInstance()
						.displayImage(
								articleInfo.getUser_pic(),
								myimbtn,
								CommonUtil
										.imageLoadingListener(R.drawable.zh_defalt_image));
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.zh_defalt_image, myimbtn);
			}
			if ((articleInfo.getContent() == null)
					|| (articleInfo.getContent().length() == 0)) {
				contentTopicsDetails.setVisibility(View.GONE);
			} else {
				contentTopicsDetails.setText(articleInfo.getContent());
			}

			// For each picture, a spacer of common_margin height and then an ImageView of banner
			// height are appended, so pictures are separated by equal gaps.
			if ((articleInfo.getPictures() == null)
					|| (articleInfo.getPictures().size() == 0)) {
				photo_layout.setVisibility(View.GONE);

			} else {
				picList.clear();
				picList = articleInfo.getPictures();
				for (int i = 0; i < picList.size(); i++) {
					picStr.add(picList.get(i).getOriginal());

					ViewGroup.LayoutParams blockLayout = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelOffset(
									R.dimen.common_margin));
					View view = new View(TopicsDetailsActivity.this);
					photo_layout.addView(view, blockLayout);

					ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelOffset(
									R.dimen.t_topic_banner_height));
					final ImageView iv = new ImageView(
							TopicsDetailsActivity.this);
					// The id doubles as the picture's position and is sent to PhotoPreviewActivity
					// as "position".
					iv.setId(i);
					iv.setAdjustViewBounds(true);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setBackgroundResource(R.drawable.banner_loading_failed);
					photo_layout.addView(iv, layout);
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							displayInput();
							showBottom(false);
							Intent intent = new Intent(
									TopicsDetailsActivity.this,
									PhotoPreviewActivity.class);
							intent.putExtra("position", iv.getId());
							intent.putStringArrayListExtra("photoList", picStr);
							startActivity(intent);
						}
					});

					// Loads the thumbnail, then resizes the ImageView to fit it once the bitmap
					// arrives.
					ImageLoader.getInstance().loadImage(
							picList.get(i).getThumbnail(), option,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									Log.d("sl", "loadedImage = " + loadedImage);
									float widthTop = getResources()
											.getDimensionPixelOffset(
													R.dimen.shop_detail_toast_width);
									// The density factor cancels out, so the height is widthTop
									// times the bitmap's height/width ratio; with des 480, a
									// 200x100 bitmap gives 300/600, so the height is widthTop/2.
									float heightBottom = (des / 160.0f)
											* loadedImage.getHeight();
									float widthBottom = (des / 160.0f)
											* loadedImage.getWidth();
									float heightTop = widthTop * heightBottom
											/ widthBottom;
									ViewGroup.LayoutParams layout = iv.getLayoutParams();
									layout.height = (int) heightTop;
									iv.setLayoutParams(layout);
									iv.setImageBitmap(loadedImage);
								}
							});
				}
			}
			// The content block and its divider hide only when pictures is null (an empty list
			// doesn't count here) and the content is null or empty.
			if ((articleInfo.getPictures() == null)
					&& (articleInfo.getContent() == null || articleInfo.getContent().equals(""))) {
				evaluate_line.setVisibility(View.GONE);
				rlcontent_TopicsDetails.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Merges one page of replies into articleReplyAll. Example: the list holds a..j with startId
	 * j, and a pull-up returns k..t; nothing matches, and j differs from k, so isCollect is true,
	 * but isFooterRefresh lets the page be appended and startId becomes t.
	 */
	private synchronized void initData(List<ArticleReplyInfo> articleReply) {
		// A null cursor means a first-page load, so existing replies are dropped.
		if (startId == null) {
			articleReplyAll.clear();
		}
		if (articleReply != null && articleReply.size() != 0) {
			// 返回数据包含起始回复或首条回复时，清空已有列表
			boolean isCollect = false;
			for (ArticleReplyInfo info_sub : articleReply) {
				if (startId != null
						&& (info_sub.getReply_id().equals(startId) || (articleReplyAll
								.size() > 0 && info_sub.getReply_id().equals(
								articleReplyAll.get(0).getReply_id())))) {
					isCollect = true;
				}
			}
			if (isCollect) {
				articleReplyAll.clear();
				isCollect = false;
			}
			// Marks a page that doesn't start right after the current last reply; such a page is
			// appended only during a pull-up.
			if (articleReplyAll.size() > 0
					&& !(articleReplyAll.get(articleReplyAll.size() - 1)
							.getReply_id().equals(articleReply.get(0)
							.getReply_id()))) {
				isCollect = true;
			}
			if (!isCollect || isFooterRefresh) {
				// The new cursor is the last reply of the page just appended.
				this.setStartId(articleReply.get(articleReply.size() - 1)
						.getReply_id());
				articleReplyAll.addAll(articleReply);
				// The pull-up flag is cleared only when a page is actually appended.
				isFooterRefresh = false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Back finishes the screen, the send button posts a comment, and any of the three like views
	 * sends a like.
	 */
	private View.OnClickListener ViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int i = arg0.getId();
			if (i == R.id.nav_left) {
				TopicsDetailsActivity.this.finish();

			} else if (i == R.id.btncomment_TopicsDetails) {// 评论话题
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(TopicsDetailsActivity.this);
					return;
				}
				String content = commentsEditText.getText().toString().trim();
				// A duration of 0 is Toast.LENGTH_SHORT.
				if (content == null || content == ""
						|| content.length() == 0) {
					CommonUtil.ShowToast(TopicsDetailsActivity.this,
							"请输入评论后提交", 0);
					return;
				} 
					// The input is cleared right after the request is sent, before the server
					// answers; a failed post shows its message in callback.
					ReplyArticle replyArticle = new ReplyArticle(
							sharePrefence.getUserId(),topic_id, content);
					HttpRest.httpRequest(replyArticle, TopicsDetailsActivity.this);
					commentsEditText.setText("");
					displayInput();
			} else if (i == R.id.topic_detail_click || i == R.id.topic_detail_zan
					|| i == R.id.topic_detail_zan_num) { //赞
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(TopicsDetailsActivity.this);
				}else{
					// Sends a like (value 1) on each tap; callback increases the count on each
					// success.
					evaluateArticle = new EvaluateArticle(userId, topic_id, 1);
					HttpRest.httpRequest(evaluateArticle,
							TopicsDetailsActivity.this);
				}
			}
		}
	};
	/**
	 * Density dpi captured in onCreate and read by the thumbnail resize.
	 */
	private int des;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second, then clears the cursor so getStartId returns null and the first page
		// reloads.
		scroll_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新数据
				startId = null;
				initDatas(getStartId());
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Sends the next page request from the current cursor and marks this load as a pull-up, so
		// initData appends the page.
		scroll_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				initDatas(getStartId());
				isFooterRefresh = true;
			}
		}, 1000);
	}

	@Override
	public void onStart() {
		// Only visitor sessions are recorded: operation 0 here on start, and 1 in onStop.
		if (sharePrefence.getVisitorLogin()) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topicDetails", 0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (sharePrefence.getVisitorLogin()) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topicDetails", 1);
		}
		super.onStop();
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * Touches that no child view consumed also hide the keyboard and bring back the like/comment
	 * bar.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		displayInput();
		showBottom(false);
		return super.onTouchEvent(event);
	}

	// 详情和回复列表两个请求都返回后才关闭加载框
	private void dismissDialog() {
		// Called on success and on failure of the reply-list and details responses.
		dismissDialogNum++;
		if (dismissDialogNum == 2) {
			if (dl != null && dl.isShowing()) {
				dl.dismiss();
			}
		}
	}

	/**
	 * Hides the soft keyboard using the decor view's window token; does nothing if the decor view
	 * isn't created yet.
	 */
	public void displayInput() {
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * true slides in the comment input if it's hidden (anim1); false brings back the like bar if
	 * the input is showing (anim2). Calls made during a running chain are ignored.
	 */
	private void showBottom(boolean editshow) {
		if (!inAnimationing) {
			if (editshow) {
				if (rlbottom_TopicsDetails.getVisibility() == View.GONE) {
					bottom_layout.startAnimation(anim1);
				}
			} else {
				if (rlbottom_TopicsDetails.getVisibility() == View.VISIBLE) {
					bottom_layout.startAnimation(anim2);
				}
			}
		}
	}
}
