/*
 * Provides static helpers for style-list items: deciding whether an item is a video, formatting
 * click counts, sending click and viewing-time statistics, and saving local play records. The
 * statistics helpers copy list or video bean fields into reporting beans, such as
 * getCloudStatiticsBean feeding onStatiticsAction, before handing them to the reporting libraries.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.extend.ExtendDBBean;
import com.zenbefen.android.factory.util.extend.ExtendDBUtil;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsContentType;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

public class StyleListUtil {

	public static boolean isVideo(StyleListBean bean){
		// An item counts as video if any one of three tests holds: it has a content video flag,
		// its module is "vod", or its outlink starts with "vod/".
		if(ConvertUtils.toBoolean(bean.getIs_have_content_video()) || TextUtils.equals(bean.getModule_id(), "vod") ||
				(!TextUtils.isEmpty(bean.getOutlink()) && bean.getOutlink().startsWith("vod/"))){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置点击数
	 * @param bean
	 * @param tv_content
	 */
	public static void setClickNum(StyleListBean bean, TextView tv_content){
		int click = ConvertUtils.toInt(bean.getClick_num());
		String text = "0";
		// Counts above 10000 are shown in units of 万 (ten thousand), e.g. 12345 gives 1.2345
		// before rounding to one place. Exactly 10000 is shown in full, and a negative count stays
		// "0".
		if(click > 10000){
			float value = (float) (click * 1.0 / 10000.0);
			text = ConvertUtils.round(value, 1) + "万";
		}else if(click >= 0){
			text = click + "";
		}
		Util.setTextView(tv_content, text);
	}
	/**
	 * 看视频数据统计事件
	 * @param mContext
	 * @param bean
	 */
	public static void onVideoStatisticsAction(Context mContext,
			ListVideoBean bean, long duration) {
		// Integer division by 1000, so 65500 is sent as "65".
		String durations = duration/1000 + "";
		CloudStatisticsUtil.sendDuraContent(mContext, bean.getSite_id(), bean.getId(), bean.getContent_fromid(), bean.getTitle(), bean.getColumn_id(), bean.getColumnName(), bean.getBundle_id(),StatsEventType.duration+"", durations, StatsContentType.content+"");
	}

	public static void onStatiticsAction(Context mContext, StyleListBean bean) {
		if (bean == null) {
			return;
		}
		// getCloudStatiticsBean is reached only with a non-null bean because of the check above.
		HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil
				.getContentDataParams(mContext, getCloudStatiticsBean(bean),
						StatsEventType.click + ""));
	}

	/***
	 * 云统计 分享数据
	 * 
	 * @param item
	 * @return
	 */
	public static CloudStatisticsShareBean getCloudStatiticsBean(StyleListBean item) {
		if (item == null) {
			return null;
		}
		CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
		bean.setSite_id(item.getSite_id());
		bean.setBundle_id(item.getBundle_id());
		bean.setColumn_id(item.getColumn_id());
		bean.setColumn_name(item.getColumn_name());
		bean.setContent_fromid(item.getContent_fromid());
		bean.setContent_id(item.getContent_id());
		bean.setPublish_time(item.getPublish_time());
		bean.setTitle(item.getTitle());
		bean.setModule_id(item.getModule_id());
		// The content type is always the plain content type, whatever module the item is from.
		bean.setContent_type(StatsContentType.content+"");
		bean.setId(item.getId());
		return bean;
	}
   
	/**
	 * 本地数据库记录扩展本地播放记录
	 * @param item
	 */
	public static void onWatchAction(ListVideoBean item) {
		ExtendDBUtil.update(getExtendBean(item));
	}

	/**
	 * Returns null for a null item, and onWatchAction passes that null on to ExtendDBUtil.update.
	 */
	private static ExtendDBBean getExtendBean(ListVideoBean item) {
		if (item == null) {
			return null;
		}
		ExtendDBBean bean = new ExtendDBBean();
		bean.setId(item.getId());
		bean.setIndexpic(item.getIndexPicBean());
		bean.setPlay_percent(item.getCurrentPercent());
		bean.setTitle(item.getTitle());
		// Watch time is stored as whole seconds since the epoch, as a string.
		bean.setWatch_time(System.currentTimeMillis() / 1000 + "");
		bean.setPeriocal(item.getPeriocal());
		// The record is tied to the currently signed-in user held in Variable.SETTING_USER_ID.
		bean.setUser_id(Variable.SETTING_USER_ID);
		bean.setModule_id(item.getModule_id());
		bean.setOutlink(item.getOutlink());
		return bean;
	}
}
