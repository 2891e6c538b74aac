package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 评论话题的结果（界面未读取其字段）
 */
public class ReplyArticleResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
