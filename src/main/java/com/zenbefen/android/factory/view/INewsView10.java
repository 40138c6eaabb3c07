/*
 * Callbacks a video detail screen receives: the loaded detail or a failure, a related-video list,
 * and a comment list together with its refresh flag.
 */
package com.zenbefen.android.factory.view;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;

import java.util.List;

public interface INewsView10 {
	
	public void showDetailSuccess(VideoDetailBean videoDetail);
	
	public void showDetailFail();
	
	public void setDataToRelated(List<VideoDetailBean> dataList);
	
	/**
	 * isRefresh is passed through alongside the comment list.
	 */
	public void setDataToComment(List<CommentBean> dataList, boolean isRefresh);

}
