/*
 * A full-width image view that paints a list of TopicModel items and opens the topic screen for
 * the item tapped. onDraw lets each model draw itself onto the canvas before the ImageView's own
 * drawing. A touch listener waits for the finger to lift, then maps the raw screen point into the
 * models' coordinates using TopicFragment.lastY and the title heights. It starts TopicsActivity
 * with the topic name and in-service type id of each model whose box contains the point.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.topics.TopicsActivity;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;
import com.galdarix.intelligent.community.attr.interactive.TopicModel;
import com.galdarix.intelligent.community.fragment.TopicFragment;

import java.util.List;

/**
 * 
 * 类描述：生活圈热门话题
 */
public class TopicView extends ImageView {

    private Canvas mCanvas;
    private List<TopicModel> mList;
    private int lastX = 0, lastY = 0;
    private Context mContext;

    public TopicView(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the list and the context and installs the touch handler;
     * setWillNotDraw(false) makes sure onDraw runs.
     */
    public TopicView(Context context, List<TopicModel> list) {
        super(context);
        this.setWillNotDraw(false);
        mList = list;
        mContext = context;
        setOnTouch();
        Log.d("TopicView", "TopicView init");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the width is always DeviceInfo.width and the
        // height the topic_view_height dimension.
        int measuredHeight = (int) getResources().getDimension(R.dimen.topic_view_height);
        int measuredWidth = DeviceInfo.width;
        setMeasuredDimension(measuredWidth , measuredHeight);
    }

    private void setOnTouch() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Vertically, the offset from TopicFragment is added and
                        // DeviceInfo.titleHeight plus the activity title dimension is subtracted.
                        // For example, raw Y 600 with offset 200 and title height 150 gives 650,
                        // which is checked against each model's y to y plus height. Raw X is used
                        // unchanged.
                        int topBarHeight = TopicFragment.lastY;
                        float f = getResources().getDimension(R.dimen.activity_title_height);
                        int titleHeight = (int) (DeviceInfo.titleHeight + f);
                        for (TopicModel topicModel : mList) {
                            // The bounds are strict, so a touch exactly on an edge matches
                            // nothing, and overlapping boxes each start an activity.
                            if (lastX > topicModel.getX()
                                    && lastX < topicModel.getX() + topicModel.getDstWidth()
                                    && lastY + topBarHeight - titleHeight > topicModel.getY() 
                                    && lastY + topBarHeight - titleHeight < topicModel.getY() + topicModel.getDstHeight()) {
                                Log.d("zhyw", "topicName:" + topicModel.getTopicName());
                                Intent intent = new Intent();
                                intent.putExtra("getType_name", topicModel.getTopicName());
                                intent.putExtra("getType_id_inservice",topicModel.getType_id_InService());
                                Log.e("yufs", topicModel.getType_id_InService()+"");
                                Log.e("yufs", topicModel.getType_id()+"");
                                intent.setClass(mContext, TopicsActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning true consumes every event, including the down and move events, which
                // are otherwise ignored.
                return true;
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        Log.d("TopicView", "TopicView onDraw");
        for (TopicModel topicModel : mList) {
            topicModel.draw(mCanvas, mContext);
        }
        super.onDraw(canvas);
    }

    /**
     * The argument is not used; the call only schedules a redraw of this view.
     */
    public void changeUI(TopicView view) {
        invalidate();
    }

}
