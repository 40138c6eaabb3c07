/*
 * Carries one row of a style list as a serializable bag of string fields, each with a plain getter
 * and setter. A row can nest further rows through subStyeListBeans and extra pictures through
 * childDataBeans, so one bean may be the root of a tree. Serialization walks that whole tree,
 * except for the transient response. The setters do no checking or conversion, so the bean holds
 * exactly what its filler put in.
 */
package com.zenbefen.android.factory.bean;

/** One row of a style list: a content item, a column header (is_ouput) or a group of sub-items. */
public class StyleListBean implements java.io.Serializable {
    /**
     * Every scalar field is a String, numeric-looking ones such as click_num, site_id and
     * publish_time included. None has a default, so readers must parse the text and expect null
     * for any field that was never set.
     */
    private String id;
    private String content_id;
    private String content_fromid;
    private String module_id;
    private String bundle_id;
    private String site_id;
    private String column_id;
    private String column_name;
    private String extend_name;
    private String column_index_pic;
    private String title;
    private String subTitle;
    private String brief;
    private String imgUrl;
    private String innerurl;
    private String video;
    private String outlink;
    private String linkurl;
    private String content_url;
    private String cssid;
    /**
     * is_ouput, is_top and is_have_content_video are flags held as text. Their setters store any
     * string, or null, as given, so the flags can only be compared as strings.
     */
    private String is_ouput;
    private String is_top;
    private String is_have_content_video;
    private String publish_time;
    private String source;
    private String click_num;
    private String tag_rb;
    /**
     * indexpicBean and childDataBeans are serialized with the row. Serializing a row that holds
     * either of them therefore succeeds only if IndexPicBean is itself serializable.
     */
    private IndexPicBean indexpicBean;
    private java.util.ArrayList<IndexPicBean> childDataBeans;
    /**
     * The element type is this class, so rows nest to any depth. Each nested row may carry its own
     * sub-list, and serializing the outer row writes all of them.
     */
    private java.util.ArrayList<StyleListBean> subStyeListBeans;
    /**
     * last and ad are primitives, so a row that no one marks reads as false for both.
     */
    private boolean last;
    private boolean ad;
    /**
     * Because this field is transient, serialization skips it and a deserialized row has it null.
     * Whatever is stored here must be set again after the row is read back, and callers must cast
     * the Object themselves.
     */
    private transient Object response;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getExtend_name() {
        return extend_name;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public String getColumn_index_pic() {
        return column_index_pic;
    }

    public void setColumn_index_pic(String column_index_pic) {
        this.column_index_pic = column_index_pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInnerurl() {
        return innerurl;
    }

    public void setInnerurl(String innerurl) {
        this.innerurl = innerurl;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getIs_ouput() {
        return is_ouput;
    }

    public void setIs_ouput(String is_ouput) {
        this.is_ouput = is_ouput;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getTag_rb() {
        return tag_rb;
    }

    public void setTag_rb(String tag_rb) {
        this.tag_rb = tag_rb;
    }

    public IndexPicBean getIndexpicBean() {
        return indexpicBean;
    }

    public void setIndexpicBean(IndexPicBean indexpicBean) {
        this.indexpicBean = indexpicBean;
    }

    /**
     * Returns the list field itself rather than a copy. Adding to or removing from the result
     * changes this row, and the result is null if the list was never set.
     */
    public java.util.ArrayList<IndexPicBean> getChildDataBeans() {
        return childDataBeans;
    }

    /**
     * Stores the reference it is given, so later changes the caller makes to that list show up in
     * this row too.
     */
    public void setChildDataBeans(java.util.ArrayList<IndexPicBean> childDataBeans) {
        this.childDataBeans = childDataBeans;
    }

    public java.util.ArrayList<StyleListBean> getSubStyeListBeans() {
        return subStyeListBeans;
    }

    public void setSubStyeListBeans(java.util.ArrayList<StyleListBean> subStyeListBeans) {
        this.subStyeListBeans = subStyeListBeans;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
