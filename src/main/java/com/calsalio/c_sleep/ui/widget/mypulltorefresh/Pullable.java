package com.calsalio.c_sleep.ui.widget.mypulltorefresh;

/**
 * 实现此接口的View就可以接受上拉或下拉事件
 */
public interface Pullable
{
	/**
	 * 判断是否需要下拉刷新
	 */
	public boolean canPullDown();
	/**
	 * 判断是否需要上拉加载
	 */
	public boolean canPullUp();
}
