package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.StyleListBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the content list JSON of the style lists into rows. The reply is an array (or an object whose
 * "data"/"list" is one) of blocks. A block without "data" is one row. A block with "data" is a group: when
 * "is_ouput" is "1" a header row (its column name, extend name, icon and innerurl) comes first; a group
 * style (cssid 1 carousel, 2 ticker, 3 icon grid, 9 two cards, 11 strip, 12 banner) makes one row holding
 * the items, any other style one row per item (the last one marked last). The offset of the next page
 * advances by the number of blocks read.
 */
public class StyleList1JsonUtil {

    private static final String GROUP_STYLES = ",1,2,3,9,11,12,";
    private static int offset;

    public static void setOffset(int value) {
        offset = value;
    }

    public static int getOffset() {
        return offset;
    }

    /** The rows of json; null when it is not a list. With rollNoticeIsTop the ticker rows come first. */
    public static ArrayList<StyleListBean> getStyleList3Beans(String json, Boolean rollNoticeIsTop) {
        JSONArray blocks;
        try {
            String s = json == null ? "" : json.trim();
            if (s.startsWith("{")) {
                JSONObject o = new JSONObject(s);
                blocks = o.optJSONArray("data") != null ? o.optJSONArray("data") : o.getJSONArray("list");
            } else {
                blocks = new JSONArray(s);
            }
        } catch (Exception e) {
            return null;
        }
        offset += blocks.length();
        ArrayList<StyleListBean> rows = new ArrayList<>();
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            if (block == null) {
                continue;
            }
            JSONArray data = block.optJSONArray("data");
            if (data == null) {
                rows.add(parseItem(block));
                continue;
            }
            String cssid = block.optString("cssid");
            if ("1".equals(block.optString("is_ouput"))) {
                StyleListBean header = parseItem(block);
                header.setCssid(block.optString("header_cssid", cssid));
                rows.add(header);
            }
            ArrayList<StyleListBean> items = new ArrayList<>();
            for (int j = 0; j < data.length(); j++) {
                JSONObject item = data.optJSONObject(j);
                if (item != null) {
                    StyleListBean bean = parseItem(item);
                    if (Util.isEmpty(bean.getCssid())) bean.setCssid(cssid);
                    items.add(bean);
                }
            }
            if (GROUP_STYLES.contains("," + cssid + ",")) {
                StyleListBean group = parseItem(block);
                group.setIs_ouput("0");
                group.setSubStyeListBeans(items);
                group.setLast(true);
                rows.add(group);
            } else if (!items.isEmpty()) {
                items.get(items.size() - 1).setLast(true);
                rows.addAll(items);
            }
        }
        if (rollNoticeIsTop != null && rollNoticeIsTop) {
            ArrayList<StyleListBean> top = new ArrayList<>();
            for (StyleListBean b : rows) {
                if ("2".equals(b.getCssid()) && !"1".equals(b.getIs_ouput())) top.add(b);
            }
            rows.removeAll(top);
            rows.addAll(0, top);
        }
        return rows;
    }

    private static StyleListBean parseItem(JSONObject o) {
        StyleListBean b = new StyleListBean();
        b.setId(o.optString("id"));
        b.setContent_id(o.optString("content_id"));
        b.setContent_fromid(o.optString("content_fromid"));
        b.setModule_id(o.optString("module_id"));
        b.setBundle_id(o.optString("bundle_id"));
        b.setSite_id(o.optString("site_id"));
        b.setColumn_id(o.optString("column_id"));
        b.setColumn_name(o.optString("column_name"));
        b.setExtend_name(o.optString("extend_name"));
        b.setColumn_index_pic(url(o.opt("column_index_pic")));
        b.setTitle(o.optString("title"));
        b.setSubTitle(o.optString("subtitle"));
        b.setBrief(o.optString("brief"));
        b.setInnerurl(o.optString("innerurl"));
        b.setVideo(url(o.opt("video")));
        b.setOutlink(o.optString("outlink"));
        b.setLinkurl(o.optString("linkurl"));
        b.setContent_url(o.optString("content_url"));
        b.setCssid(o.optString("cssid"));
        b.setIs_ouput(o.optString("is_ouput"));
        b.setIs_top(o.optString("is_top"));
        b.setIs_have_content_video(o.optString("is_have_content_video", o.optString("is_have_video")));
        b.setPublish_time(o.optString("publish_time"));
        b.setSource(o.optString("source"));
        b.setClick_num(o.optString("click_num"));
        b.setTag_rb(o.optString("tag_rb"));
        IndexPicBean pic = pic(o.opt("indexpic"));
        b.setIndexpicBean(pic);
        b.setImgUrl(pic == null ? "" : pic.getUrl());
        JSONArray childs = o.optJSONArray("childs_data");
        ArrayList<IndexPicBean> pics = new ArrayList<>();
        for (int i = 0; childs != null && i < childs.length(); i++) {
            IndexPicBean p = pic(childs.opt(i));
            if (p != null) pics.add(p);
        }
        b.setChildDataBeans(pics);
        b.setSubStyeListBeans(new ArrayList<StyleListBean>());
        return b;
    }

    /** An image: {"url","imgwidth","imgheight"} or a plain URL. */
    private static IndexPicBean pic(Object v) {
        String url = url(v);
        if (url.isEmpty()) {
            return null;
        }
        IndexPicBean p = new IndexPicBean();
        p.setUrl(url);
        if (v instanceof JSONObject) {
            p.setImgwidth(((JSONObject) v).optString("imgwidth"));
            p.setImgheight(((JSONObject) v).optString("imgheight"));
        }
        return p;
    }

    private static String url(Object v) {
        if (v instanceof JSONObject) {
            return ((JSONObject) v).optString("url");
        }
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }
}
