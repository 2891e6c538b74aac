package com.galdarix.uhome.uAnalytics.model;

/******
 * 事件使用时长缓存对象
 * **/
public class DurationCacheData
{

	public long id;

	public String content;

	public int type;

	/** 用户ID */
	public String userId;

	/** 开始时间 **/
	public long startTime;

	/** 结束时间 **/
	public long endTime;


	public String channel = "0";

	@Override
	public String toString()
	{
		return "CacheData [id=" + id + ", content=" + content + ", type=" + type + ", userId=" + userId + ", startTime="
			+ startTime + ", endTime=" + endTime + "]";
	}
}
