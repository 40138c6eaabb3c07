/*
 * Bundles what one list row hands to its player: the stream url, ids that locate the item, display
 * text and artwork, and playback state. It is Serializable, so the whole object can be placed in
 * an Intent or Bundle. All fields are set and read through plain accessors with no checks, and
 * every object field starts null.
 */
package com.zenbefen.android.factory.bean;

/** A list row's video, handed to the inline list player. */
public class ListVideoBean implements java.io.Serializable {
    private String id;
    private String site_id;
    private String url;
    private String title;
    private String bundle_id;
    private String module_id;
    private String column_id;
    private String columnName;
    private String content_fromid;
    private String outlink;
    /**
     * is_audio is a String rather than a boolean, so callers compare its text, and null means it
     * was never set.
     */
    private String is_audio;
    private String img_url;
    private String periocal;
    /**
     * currentPercent is a String, so any progress value kept here must be formatted and parsed by
     * the code that uses it.
     */
    private String currentPercent;
    /**
     * position is an int and reads 0 when unset, which cannot be told apart from a real first
     * position.
     */
    private int position;
    /**
     * indexPicBean sits beside img_url. One is a nested object that also carries a size, the other
     * a bare URL string, and the bean keeps the two independently without syncing them.
     */
    private IndexPicBean indexPicBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPeriocal() {
        return periocal;
    }

    public void setPeriocal(String periocal) {
        this.periocal = periocal;
    }

    public String getCurrentPercent() {
        return currentPercent;
    }

    public void setCurrentPercent(String currentPercent) {
        this.currentPercent = currentPercent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IndexPicBean getIndexPicBean() {
        return indexPicBean;
    }

    public void setIndexPicBean(IndexPicBean indexPicBean) {
        this.indexPicBean = indexPicBean;
    }
}
