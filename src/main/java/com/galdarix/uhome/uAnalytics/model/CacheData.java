package com.galdarix.uhome.uAnalytics.model;

/*****
 * 缓存数据对象
 *
 */
public class CacheData {

	public long id;

	public String content;

	public String channel = "0";

	/**类型(1:first log,2:start log,3:forground log,4:background log,5:module log,6:errorLog,7:statErrorLog,8:session log)**/
	public int type;

	@Override
	public String toString() {
		return "CacheData [id=" + id + ", content=" + content + ", type="+type+"]";
	}
}
