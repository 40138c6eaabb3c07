/*
 * Turns JSON text from the server into politician-content beans. getPoliticiansList and
 * getPoliticiansSlideList each walk a JSON array, copy fields by key through JsonUtil, and build a
 * picture URL from the nested "indexpic" object. getDetailPLBean reads an object whose "brief" and
 * "list" values are fed back into getPoliticiansList. Parse failures are printed and swallowed, so
 * callers get an empty or partly filled result and never an exception.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.PoliticiansBean;
import com.zenbefen.android.factory.bean.PoliticiansDetailBean;
import com.zenbefen.android.factory.bean.PoliticiansSlideBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoliticiansParseUtil {
	/**
	 * Beans keep the array's order. If the text is not a JSON array, the result is an empty list.
	 * If an element fails to parse, the loop stops and only the beans added before it are
	 * returned.
	 */
	public static ArrayList<PoliticiansBean> getPoliticiansList(String result) {
		ArrayList<PoliticiansBean>beans=new ArrayList<PoliticiansBean>();
		try {
			JSONArray json_data=new JSONArray(result);
			for(int i=0;i<json_data.length();i++){
				PoliticiansBean bean=new PoliticiansBean();
				JSONObject temp_data=json_data.getJSONObject(i);
				bean.setId(JsonUtil.parseJsonBykey(temp_data, "id"));
				bean.setBrief(JsonUtil.parseJsonBykey(temp_data, "brief"));
				bean.setContent(JsonUtil.parseJsonBykey(temp_data, "content"));
				bean.setName(JsonUtil.parseJsonBykey(temp_data, "name"));
				bean.setColumn_name(JsonUtil.parseJsonBykey(temp_data, "column_name"));
				bean.setSubtitle(JsonUtil.parseJsonBykey(temp_data, "subtitle"));
				bean.setTitle(JsonUtil.parseJsonBykey(temp_data, "title"));
				bean.setComment_num(JsonUtil.parseJsonBykey(temp_data, "comment_num"));
				bean.setClick_num(JsonUtil.parseJsonBykey(temp_data, "click_num"));
				bean.setIs_have_content_video(JsonUtil.parseJsonBykey(temp_data, "is_have_content_video"));
				bean.setPublish_time_stamp(JsonUtil.parseJsonBykey(temp_data, "publish_time_stamp"));
				bean.setBundle_id(JsonUtil.parseJsonBykey(temp_data, "bundle_id"));
				bean.setModule_id(JsonUtil.parseJsonBykey(temp_data, "module_id"));
				bean.setOutlink(JsonUtil.parseJsonBykey(temp_data, "outlink"));
				bean.setContent_fromid(JsonUtil.parseJsonBykey(temp_data, "content_fromid"));
				bean.setBlod(JsonUtil.parseJsonBykey(temp_data, "blod"));
				bean.setSize(JsonUtil.parseJsonBykey(temp_data, "size"));
				// A missing or non-object "indexpic" throws here and is caught, so the bean is
				// still added with no picture URL.
				try {
					JSONObject indexpic_json = temp_data.getJSONObject("indexpic");
					if(indexpic_json!=null){
						// The four parts are joined with no separators, so each part must carry
						// its own slashes: host "a/", dir "b/", filepath "c/" and filename "x.jpg"
						// give "a/b/c/x.jpg".
						bean.setIndexpic(JsonUtil.parseJsonBykey(indexpic_json, "host")+JsonUtil.parseJsonBykey(indexpic_json, "dir")+JsonUtil.parseJsonBykey(indexpic_json, "filepath")+JsonUtil.parseJsonBykey(indexpic_json, "filename"));
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
				beans.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	/**
	 * Always returns a non-null bean, and brief and list stay unset when their values are missing
	 * or empty. The contains checks only look for the word anywhere in the raw text. The value
	 * must also be non-empty according to Util.isEmpty before it is used.
	 */
	public static  PoliticiansDetailBean getDetailPLBean(String result){
		PoliticiansDetailBean mPLBean=new PoliticiansDetailBean();
		try {
			JSONObject json=new JSONObject(result);
			if(result.contains("brief")&&!Util.isEmpty(JsonUtil.parseJsonBykey(json, "brief"))){
				// The extracted value is parsed again as a JSON array string, so a value that is
				// not an array leaves brief as an empty list.
				mPLBean.setBrief(getPoliticiansList(JsonUtil.parseJsonBykey(json, "brief")));
			}
			if(result.contains("list")&&!Util.isEmpty(JsonUtil.parseJsonBykey(json, "list"))){
				mPLBean.setList(getPoliticiansList(JsonUtil.parseJsonBykey(json, "list")));
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPLBean;
	}
	
	/**
	 * Follows the same steps as getPoliticiansList but copies fewer fields, and wraps the joined
	 * picture URL in an IndexPicBean instead of storing a plain string.
	 */
	public static ArrayList<PoliticiansSlideBean>getPoliticiansSlideList(String result){
		ArrayList<PoliticiansSlideBean>beans=new ArrayList<PoliticiansSlideBean>();
		try {
			JSONArray json_data=new JSONArray(result);
			for(int i=0;i<json_data.length();i++){
				PoliticiansSlideBean bean=new PoliticiansSlideBean();
				JSONObject temp_data=json_data.getJSONObject(i);
				bean.setId(JsonUtil.parseJsonBykey(temp_data, "id"));
				bean.setContent_fromid(JsonUtil.parseJsonBykey(temp_data, "content_fromid"));
				bean.setModule_id(JsonUtil.parseJsonBykey(temp_data, "module_id"));
				bean.setTitle(JsonUtil.parseJsonBykey(temp_data, "title"));
				bean.setOutlink(JsonUtil.parseJsonBykey(temp_data, "outlink"));
				try {
					JSONObject indexpic_json = temp_data.getJSONObject("indexpic");
					if(indexpic_json!=null){
						// The IndexPicBean is created and attached only when "indexpic" parses as
						// an object; otherwise the bean has no picture.
						IndexPicBean image=new IndexPicBean();
						image.setUrl(JsonUtil.parseJsonBykey(indexpic_json, "host")+JsonUtil.parseJsonBykey(indexpic_json, "dir")+JsonUtil.parseJsonBykey(indexpic_json, "filepath")+JsonUtil.parseJsonBykey(indexpic_json, "filename"));
						bean.setIndexpic(image);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				beans.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}
}
