/*
 * Holds one topic tile's name, icon drawable id, layout position and service type id, and draws
 * that tile onto a Canvas. draw() decodes the icon, works out the tile's size and top-left corner
 * from position on a three-column grid, scales the bitmap to that size and paints it. The size and
 * corner are kept in fields, so getX, getY, getDstWidth and getDstHeight give the values from the
 * latest draw call. drawText and drawBackGround read the same fields, and drawBackGround also
 * needs the Context that draw stores.
 */
package com.galdarix.intelligent.community.attr.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galdarix.intelligent.community.R;

public class TopicModel {

	private String topicName;
	/**
	 * A drawable resource id, not a file path; draw decodes it with BitmapFactory.decodeResource
	 * on every call.
	 */
	private int iconPath;
	Paint textPaint; //文字画笔
	Paint colorPaint; //底色画笔
	/**
	 * Chooses the tile's slot in the grid, and in drawBackGround it is also the index into colors.
	 */
	private int position;
	/**
	 * Holds 21 color resource ids, indexed directly by position, so drawBackGround only works for
	 * positions 0 to 20.
	 */
	int[] colors = new int[] {
			R.color.topic_orange, 
			R.color.topic_blue, 
			R.color.topic_cyan, 
			R.color.topic_yellow,
			R.color.topic_green,
			R.color.topic_orange,
			R.color.topic_cyan,
			R.color.topic_blue,
			R.color.topic_green,
			R.color.topic_yellow,
			R.color.topic_cyan,
			R.color.topic_green,
			R.color.topic_blue,
			R.color.topic_orange,
			R.color.topic_orange, 
			R.color.topic_cyan, 
			R.color.topic_blue,
			R.color.topic_yellow,
			R.color.topic_green,
			R.color.topic_orange,
			R.color.topic_blue,
	}; 
	
	private int x;
	private int y;
	private Bitmap bmpBg;
	/**
	 * Set by getWH during draw; stays 0 until the first draw.
	 */
	private int dstWidth = 0;
	private int dstHeight = 0;
	private String type_id_InService; 
	private int type_id;
	

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public TopicModel(String topicName, int iconPath, int position, String type_id_InService) {
		this.topicName = topicName;
		this.iconPath = iconPath;
		this.position = position;
		this.type_id_InService = type_id_InService;
	}
	
	

	/**
	 * Gap between tiles and side of a square tile in pixels; both are recomputed on every draw.
	 */
	int margins,baseWH;
	private Context mContext;
	public String getType_id_InService() {
		return this.type_id_InService;
	}

	public void setType_id_InService(String type_id_InService) {
		this.type_id_InService = type_id_InService;
	}
	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public int getIconPath() {
		return iconPath;
	}

	public void setIconPath(int iconPath) {
		this.iconPath = iconPath;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void draw(Canvas canvas, Context context) {
		this.mContext = context;
		bmpBg = BitmapFactory.decodeResource(mContext.getResources(), iconPath);
		//进行x,y坐标计算。。。
		int loop = position / 7;
		margins = mContext.getResources().getDimensionPixelSize(R.dimen.common_margin);
		// Fits three columns and four margins across the screen width; for example width 1080 and
		// margin 30 give (1080 - 120) / 3 = 320.
		baseWH = (DeviceInfo.width - 4 * margins ) / 3;
		int baseLoopH = loop * (3 * (margins + baseWH));
		// Positions 0-6 and 7-13 use two different seven-tile patterns, each with two wide tiles,
		// and the patterns then repeat. For example, with margin 30 and baseWH 320, position 10
		// gives loop 1 and baseLoopH 1050, a wide tile of 670 x 320, x = 380 and y = 1430. A
		// negative position matches no case and keeps the previous size and corner.
		switch (position % 14) {
			case 0:
				getWH(0);
				x = margins;
				y = margins + baseLoopH;
				break;
			case 1:
				getWH(1);
				x = margins * 2 + baseWH;
				y = margins + baseLoopH;
				break;
			case 2:
				getWH(1);
				x = margins;
				y = margins * 2 + baseWH + baseLoopH;
				break;
			case 3:
				getWH(0);
				x = margins * 3 + baseWH * 2;
				y = margins * 2 + baseWH + baseLoopH;
				break;
			case 4:
				getWH(0);
				x = margins;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
			case 5:
				getWH(0);
				x = margins * 2 + baseWH;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
			case 6:
				getWH(0);
				x = margins * 3 + baseWH * 2;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
			case 7:
				getWH(1);
				x = margins;
				y = margins  + baseLoopH;
				break;
			case 8:
				getWH(0);
				x = margins * 3 + baseWH * 2;
				y = margins + baseLoopH;
				break;
			case 9:
				getWH(0);
				x = margins;
				y = margins * 2 + baseWH + baseLoopH;
				break;
			case 10:
				getWH(1);
				x = margins * 2 + baseWH;
				y = margins * 2 + baseWH + baseLoopH;
				break;
			case 11:
				getWH(0);
				x = margins;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
			case 12:
				getWH(0);
				x = margins * 2 + baseWH;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
			case 13:
				getWH(0);
				x = margins * 3 + baseWH * 2;
				y = margins * 3 + baseWH * 2 + baseLoopH;
				break;
		}
		
		// Replaces the decoded bitmap with a copy at exactly the tile size chosen by getWH.
		bmpBg = Bitmap.createScaledBitmap(bmpBg, dstWidth, dstHeight, true);
		drawIcon(canvas);
	}
	
	private void drawText(Canvas canvas) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(30);
		textPaint.setColor(Color.WHITE);
		
		//获取文字的长度
		Rect re = new Rect();
		textPaint.getTextBounds(topicName, 0, topicName.length(), re);
		int w = re.width();
		
		// Right-aligns the text 20 px inside the tile's right edge and puts its baseline 20 px
		// above the bottom edge.
		canvas.drawText(topicName, x + dstWidth - 20 - w, y + dstHeight - 20, textPaint);
	}

	private void drawIcon(Canvas canvas) {
		canvas.drawBitmap(bmpBg, x, y, null);
	}
	
	private void drawBackGround(Canvas canvas) {
		colorPaint = new Paint();
		// Depends on mContext, which only draw sets.
		colorPaint.setColor(mContext.getResources().getColor(colors[position]));
		canvas.drawRect(new Rect(x, y, x + dstWidth, y + dstHeight), colorPaint);
	}
	
	/**
	 * With 0 the tile is a square of side baseWH. Any other value gives a wide tile covering two
	 * columns and the gap between them (2 * 320 + 30 = 670 in the example above).
	 */
	private void getWH(int i) {
		if (i == 0) {
			dstWidth = baseWH;
			dstHeight = baseWH;
		} else {
			dstWidth = baseWH * 2 + margins;
			dstHeight = baseWH;
		}
	}

	public int getDstWidth() {
		return dstWidth;
	}

	public void setDstWidth(int dstWidth) {
		this.dstWidth = dstWidth;
	}

	public int getDstHeight() {
		return dstHeight;
	}

	public void setDstHeight(int dstHeight) {
		this.dstHeight = dstHeight;
	}

}
