/*
 * Shows a video list for one module, optionally split into column tabs, with cached data shown
 * first and then replaced from the network. getContentView builds the root and a VodStyle7DataList
 * that registers this fragment as its load listener. onStart calls loadTab until a list page has
 * arrived; loadTab fills the tabs from the "ccolumn" API. The data view then calls onLoadMore to
 * fetch pages from "sub_column" for the current tab. tag_list is shared: loadTab writes it, and
 * onLoadMore reads it through getTagIds.
 */
package com.zenbefen.android.factory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.VodStyle7DataList;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modvodstyle7.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModVodStyle7Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

	private BaseDataList dataView;
	private ArrayList<TagBean> tag_list;
	/**
	 * Set only in onLoadMore's finally block, so once any list response arrives, later onStart
	 * calls stop reloading the tabs.
	 */
	private boolean dataIsInView = false;

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		// Background comes from the global config map; the list's own background at initDataView
		// comes from module_data.
		root.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", ""));
		initBaseViews(root);
		initDataView(root);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Until list data is shown, every start shows the loading layout and fetches the tabs
		// again.
		if (!dataIsInView) {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			loadTab();
		}
		// reinit runs on every start, whether or not the tabs were reloaded.
		if (dataView != null) {
			dataView.reinit();
		}
	}

	private void initDataView(RelativeLayout root) {
		// The "attrs/CompColumnBar/openColumn" flag is read here, in enableTabBar and in both
		// branches of loadTab, so a change to the key must be made in all four places.
		dataView = new VodStyle7DataList(mContext, module_data, actionBar, ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "")));
		dataView.setDataLoadListener(this);
		dataView.enableTabBar(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "")));
		dataView.getView().setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
		// Index 0 draws the list first, beneath the loading and failure layouts added by
		// initBaseViews.
		root.addView(dataView.getView(), 0);
		setListener();
	}

	private void setListener() {
		// Tapping the failure layout retries the tab load and switches back to the loading state.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTab();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
	}

	public void loadTab() {
		String url = ConfigureUtils.getUrl(api_data, "ccolumn");
		Log.d("app_factory", "url = " + url);
		// The cache is keyed by the request URL, so a tab list saved by an earlier successful
		// response is shown before the network answers.
		DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (dbListBean != null) {
			// Parse errors here are swallowed, but finally still hides both status layouts.
			try {
				tag_list = JsonUtil.getTagBeanList(dbListBean.getData());
				if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "")) && tag_list != null && tag_list.size() > 0) {
					ArrayList<TabData> tabDatas = new ArrayList<>();
					for (int i = 0; i < tag_list.size(); i++) {
						tabDatas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
					}
					dataView.setTabs(tabDatas);
				}
				// The cached path passes true to show and the network path passes false.
				dataView.show(true);
			}catch (Exception e){

			}finally {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		}

		// The request is always sent, even after a cache hit, so fresh tabs replace the cached
		// ones.
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// An invalid response returns early, but finally still hides the loading
					// layout.
					if (!ValidateHelper.isValidData(mActivity, response)) {
						return;
					}
					// The raw response is cached before parsing, so it replaces the old entry even
					// if it turns out to hold no columns.
					Util.save(fdb, DBListBean.class, response, url);
					tag_list = JsonUtil.getTagBeanList(response);
					// With no columns, a toast is shown and the tabs already set from the cache
					// stay in place.
					if (tag_list == null || tag_list.size() == 0) {
						CustomToast.showToast(mContext, "无栏目数据", 0);
						return;
					}
					if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", ""))) {
						ArrayList<TabData> tabDatas = new ArrayList<>();
						for (int i = 0; i < tag_list.size(); i++) {
							tabDatas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
						}
						dataView.setTabs(tabDatas);
					}
					dataView.show(false);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
				}

			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
				mRequestLayout.setVisibility(View.GONE);
				// The failure layout, which can be tapped to retry, appears only when no tags are
				// known from the cache or an earlier load; otherwise the known tabs are shown.
				if (tag_list == null || tag_list.size() == 0)
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				else
					dataView.show(false);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataView != null)
			dataView.destory();
	}

	/**
	 * Joins the ids of every known column with commas, e.g. ids 3, 7, 12 give "3,7,12"; a null or
	 * empty tag_list gives "".
	 */
	public String getTagIds() {
		StringBuilder tagIds = new StringBuilder();
		if (tag_list != null) {
			for (int i = 0; i < tag_list.size(); i++) {
				tagIds.append(tag_list.get(i).getId() + ",");
			}
		}
		if (tagIds.length() > 0) {
			tagIds.deleteCharAt(tagIds.length() - 1);
		}
		return tagIds.toString();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts at 0; a load-more starts after the items already held, e.g. 20 shown
		// gives offset 20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		TabData currentTabData = xListLayout.getTab();
		String ordid = "&fid=";
		// A tab titled "NO" asks for all columns at once through getTagIds; any other tab must
		// carry a TagBean as its tag.
		if ("NO".equals(currentTabData.getTitle())) {
			ordid += getTagIds();
		} else {
			TagBean tagBean = (TagBean) currentTabData.getTag();
			ordid += tagBean.getId();
		}
		// E.g. the sub_column base URL + "&count=" + DEFAULT_COUNT + "&offset=0&fid=5"; the cache
		// key includes offset and fid.
		final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + ordid;
		// Only a refresh of an empty list uses the cache, so the saved first page appears before
		// the network reply.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
			if (dbBean != null) {
				ArrayList<VodBean> vodList = VodJsonParse.getVodList(dbBean.getData());
				adapter.clearData();
				xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
				xListLayout.setRefreshTime(dbBean.getSave_time());
				adapter.appendData(vodList);
				xListLayout.showData(false);
			}
		}
		// Local lists stop here and never reach the network.
		if (xListLayout.isLocal()) {
			return;
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					if (!ValidateHelper.isValidData(mActivity, response)) {
						return;
					}
					// Only refresh pages are cached, matching the cache lookup above, which runs
					// only on refresh.
					if (isRefresh) {
						Util.save(fdb, DBListBean.class, response, url);
					}
					ArrayList<VodBean> vodList = VodJsonParse.getVodList(response);
					// An empty page keeps the current items; only a load-more shows the "no more
					// data" toast.
					if (vodList.size() == 0) {
						if (!isRefresh) {
							CustomToast.showToast(mContext, "没有更多数据", 0);
						}
					} else {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(vodList);
					}
					// Load-more stays enabled only after a full page, e.g. with DEFAULT_COUNT 20,
					// a page of 12 disables it.
					xListLayout.setPullLoadEnable(vodList.size() >= Variable.DEFAULT_COUNT);
				} catch (Exception e) {
				} finally {
					// Runs even for invalid or unparsable responses, so the list is marked as
					// shown either way.
					dataIsInView = true;
					xListLayout.showData(true);
				}

			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});

	}

	@Override
	public void goBack() {

	}

}
