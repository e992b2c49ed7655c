/*
 * Lists the six share targets; CommonShareUtils checks for an installed client only for the two
 * WeChat targets and SinaWeibo.
 */
package com.calsalio.share.manager;

/**
 * Where a share goes.
 */
public enum CommonSharePlatform {
	WeixinFriend, WeixinFriendCircle, QQ_Friend, QQ_Zone, QQ_Weibo, SinaWeibo
}
