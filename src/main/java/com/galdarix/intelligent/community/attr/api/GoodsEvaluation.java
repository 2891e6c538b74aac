package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 商品评价
 */
public class GoodsEvaluation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String evaluate_id;
	private String nick_name;
	private String content;
	private String time;
	private int total_evaluate;

	public String getEvaluate_id() {
		return evaluate_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getTotal_evaluate() {
		return total_evaluate;
	}
}
