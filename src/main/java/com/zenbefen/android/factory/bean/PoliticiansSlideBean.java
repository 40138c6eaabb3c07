/*
 * Holds one slide's ids, title and outlink, plus its image as a nested IndexPicBean. All fields
 * are plain, with direct accessors, and start null.
 */
package com.zenbefen.android.factory.bean;

/** One slide of the politicians list's header. */
public class PoliticiansSlideBean {
    private String id;
    private String content_fromid;
    private String module_id;
    private String title;
    private String outlink;
    /**
     * Because indexpic is an IndexPicBean, the image address is reached through
     * getIndexpic().getUrl(), after checking the outer object for null.
     */
    private IndexPicBean indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }
}
