/*
 * Integer message codes numbered consecutively from 2000 to 2007, so each signal stays distinct
 * when a handler compares them.
 */
package com.calrono.www.logical;

/**
 * 主线程处理数据的信号
 */
public class ResponseHandleTag {
	/**
	 * 程序初始化
	 */
	public static final int INIT = 2000;
	
	public static final int LOAD = 2001;
	
	/**
	 * app已经加载
	 */
	public static final int SEND_EVENT_LOAD = 2002;
	
	/**
	 * APP被展示
	 */
	public static final int SEND_EVENT_SHOW = 2003;
	
	/**
	 * APP被点击
	 */
	public static final int SEND_EVENT_CLICK = 2004;
	/**
	 * 单独加载广告信号
	 */
	public static final int SINGLE_LOAD = 2005;

	public static final int DISPLAY_BANNER = 2006;    //banner广告开始展示

	public static final int REFRESH_BANNER = 2007;    //banner广告开始刷新
}
