package com.zenbefen.android.factory.bean;

/** An item kept in the favourites on this device (when favourites are not kept on the server). */
public class CollectDBBean {
    private String sign;
    private String content_id;
    private String title;
    private String indexpic;
    private String module_id;

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public String getContent_id() { return content_id; }

    public void setContent_id(String content_id) { this.content_id = content_id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getIndexpic() { return indexpic; }

    public void setIndexpic(String indexpic) { this.indexpic = indexpic; }

    public String getModule_id() { return module_id; }

    public void setModule_id(String module_id) { this.module_id = module_id; }

}
