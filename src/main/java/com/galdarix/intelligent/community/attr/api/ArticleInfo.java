package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情
 */
public class ArticleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String nick_name;
	private String user_pic;
	private String user_role;
	private String article_title;
	private String article_type;
	private int top_type;
	private String time;
	private String content;
	private List<PictureItem> pictures;
	private int love_num;
	private int loved;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public String getUser_role() {
		return user_role;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_type() {
		return article_type;
	}

	public int getTop_type() {
		return top_type;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public List<PictureItem> getPictures() {
		return pictures;
	}

	public int getLove_num() {
		return love_num;
	}

	public int getLoved() {
		return loved;
	}
}
