/*
 * Marks list items as read and opens them. goDetail sends click statistics for some modules,
 * builds the navigation target and, when isOn is set, calls setReaded and recolours the title.
 * setReaded stores the read flag and browse history locally and, if cloud history is switched on
 * in the configuration, also posts the item to the server. Both title colours are read once in the
 * constructor and shared by initReaded and goDetail.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;

public class StyleList1ReadedHistoryUtil {
	private int readTitleColor;
	private int defaultTitleColor;

	public StyleList1ReadedHistoryUtil(){
		// The read colour comes from the theme configuration with "#858585" as the fallback;
		// unread titles use a fixed dark grey.
		readTitleColor =  ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/titleSelectedColor","#858585");
		defaultTitleColor = ColorUtil.getColor("#FF333333");
	}

	public void initReaded(FinalDb db, StyleListBean bean, TextView tv_title){
		initReaded(db, bean, true, tv_title);
	}

	public void initReaded(FinalDb db, StyleListBean bean, boolean isOn, TextView tv_title){
		// With isOn false or no TextView, the title colour is left as it is.
		if(tv_title != null && isOn){
			if(ReadedUtil.isReaded(db, bean.getModule_id(),bean.getId())){
				tv_title.setTextColor(readTitleColor);
			}else{
				tv_title.setTextColor(defaultTitleColor);
			}
		}
	}

	public void goDetail(FinalDb db, Context context, StyleListBean bean, boolean isOn, TextView tv_title){
		if(bean == null){
			return;
		}
		// Items from the news, vod and tuji modules skip this statistics call; all other modules
		// report the click here.
		if(!TextUtils.equals("news", bean.getModule_id()) && !TextUtils.equals("vod", bean.getModule_id()) && !TextUtils.equals("tuji", bean.getModule_id())){
			NewsJsonUtil.onNewsStatiticsAction(context, bean);
		}
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("title", bean.getTitle());
		hashMap.put("content_fromid", bean.getContent_fromid());
		hashMap.put("id", bean.getId());

		String outlink = bean.getOutlink();

		// Items with cssid "22" open their linkurl instead of the outlink, but only when a linkurl
		// is present.
		if (TextUtils.equals("22", bean.getCssid()) && !TextUtils.isEmpty(bean.getLinkurl())) {
			outlink = bean.getLinkurl();
		}
		Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", hashMap),
				outlink, "", null);
		// Navigation has already started here, so the read state is saved after the new screen is
		// requested.
		if(isOn){
			if(setReaded(db, context, bean)){
				if(tv_title != null){
					tv_title.setTextColor(readTitleColor);
				}
			}
		}
	}

	public boolean setReaded(final FinalDb db, final Context mContext, final StyleListBean bean) {
		ReadedUtil.saveReaded(db, bean.getModule_id(),bean.getId());
		// The server call runs only when attrs/cloudHistory is "1" (default "0"); its result is
		// only logged, so a failed request does not change the local records or the return value.
		if(TextUtils.equals("1", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudHistory","0"))){
			String historyUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,"cloudHistory/m_myHistory_add")+"&module_id="+bean.getModule_id()+"&content_id="+bean.getId();
			DataRequestUtil.getInstance(mContext).request(historyUrl, new HGLNet.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					if(!ValidateHelper.isHogeValidData(mContext, response, false)){
						Log.e("SZH", "历史记录添加失败:response:"+response);
					}else{
						try {
							JSONArray arr = new JSONArray(response);
							// A success is logged only when the first array element has status
							// "1"; other replies and parse errors are dropped.
							if(TextUtils.equals("1", JsonUtil.parseJsonBykey(arr.getJSONObject(0), "status"))){
								Log.e("SZH", "历史记录添加成功:response:"+response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, null);
		}
		BrowseHistoryDBUtil.save(db, bean.getContent_id(), bean.getId(),
				bean.getContent_fromid(), bean.getImgUrl(),
				bean.getOutlink(), bean.getModule_id(), bean.getTitle(),
				bean.getPublish_time(), bean.getContent_url());
		// Always returns true, so goDetail recolours the title whenever isOn is set.
		return true;
	}
}
