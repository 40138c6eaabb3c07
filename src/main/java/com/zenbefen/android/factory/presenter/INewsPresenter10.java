/*
 * Declares the three requests a news detail screen makes: its detail, related items and comments.
 */
package com.zenbefen.android.factory.presenter;

public interface INewsPresenter10 {
	/**
	 * 获取详情
	 */
	void getNewsDetail(String url);
	/**
	 * 获取相关新闻
	 */
	void getRelatedList(String url);
	
	void getCommentList(String url,boolean isRefresh);
}
