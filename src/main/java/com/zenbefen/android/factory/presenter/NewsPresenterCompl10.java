/*
 * Implements INewsPresenter10. Each request goes through DataRequestUtil, and the outcome reaches
 * an INewsView10 from the HGLNet success or error callback. A detail response that fails
 * ValidateHelper closes the hosting screen. Related and comment requests always report back to the
 * view: an empty list on a network error, and null if parsing throws.
 */
package com.zenbefen.android.factory.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.view.INewsView10;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class NewsPresenterCompl10 implements INewsPresenter10 {
	private FinalDb fdb;
	private INewsView10 iNewsView;
	private DataRequestUtil mDataRequestUtil;
	/**
	 * Used for validation and cast to Activity to close the screen on invalid detail data, so it
	 * must be an Activity.
	 */
	private Context context;

	public NewsPresenterCompl10(INewsView10 iNewsView,DataRequestUtil mDataRequestUtil, FinalDb fdb,Context context) {
		this.fdb = fdb;
		this.iNewsView = iNewsView;	
		this.mDataRequestUtil=mDataRequestUtil;
		this.context=context;
	}

	@Override
	public void getNewsDetail(String url) {
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				// Invalid data finishes the screen and returns early, so the view gets neither
				// showDetailSuccess nor showDetailFail.
				if(!ValidateHelper.isValidData(context,result)){
					((Activity) context).finish();
					return ;
				}
				try {
					VideoDetailBean mDetailBean=DetailJsonUtil.getVideoDetailContent(result);
					iNewsView.showDetailSuccess(mDetailBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String eMessage) {
				iNewsView.showDetailFail();
			}
		});
	}

	@Override
	public void getRelatedList(String url) {
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				// mList stays null if parsing throws, so setDataToRelated can receive null here
				// but an empty list on a network error. The view must handle both.
				ArrayList<VideoDetailBean> mList = null;
				try {
					mList = DetailJsonUtil.getVideoAboutBeanList(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				iNewsView.setDataToRelated(mList);
			}
		}, new HGLNet.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String eMessage) {
				ArrayList<VideoDetailBean> mList=new ArrayList<VideoDetailBean>();
				iNewsView.setDataToRelated(mList);
			}
		});
	}

	@Override
	public void getCommentList(String url, final boolean isRefresh) {
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				ArrayList<CommentBean>mList=null;
				try {
					mList = DetailJsonUtil.getCommentBeanList(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				iNewsView.setDataToComment(mList, isRefresh);
			}
		}, new HGLNet.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String eMessage) {
				// On a network error the view still gets a call, with an empty list and the same
				// isRefresh flag.
				ArrayList<CommentBean>mList=new ArrayList<>();
				iNewsView.setDataToComment(mList, isRefresh);
			}
		});
	}

}
