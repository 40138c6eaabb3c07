/*
 * Models one comment as flat String fields plus a list of replies of the same class, so a thread
 * can nest as a tree. The setters store what they are given without checks. One runtime-only flag,
 * praise, sits beside the data fields.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;


/** A comment with its replies, its praise count (useful) and where it belongs. */
public class CommentBean {
    private String id;
    private String avatar;
    private String nickName;
    private String content;
    private String pubTime;
    /**
     * useful is a count held as a String, so code that changes it must parse it first and handle
     * null or non-numeric text.
     */
    private String useful;
    private String memberId;
    private String title;
    private String contentID;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String client_url;
    private String cmid;
    /**
     * replies holds child comments of this same class and is null until set. getReplies returns
     * the stored list itself, not a copy, so changes made through it show in this object.
     */
    private List<CommentBean> replies;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getPubTime() { return pubTime; }

    public void setPubTime(String pubTime) { this.pubTime = pubTime; }

    public String getUseful() { return useful; }

    public void setUseful(String useful) { this.useful = useful; }

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContentID() { return contentID; }

    public void setContentID(String contentID) { this.contentID = contentID; }

    public String getApp_uniqueid() { return app_uniqueid; }

    public void setApp_uniqueid(String app_uniqueid) { this.app_uniqueid = app_uniqueid; }

    public String getMod_uniqueid() { return mod_uniqueid; }

    public void setMod_uniqueid(String mod_uniqueid) { this.mod_uniqueid = mod_uniqueid; }

    public String getClient_url() { return client_url; }

    public void setClient_url(String client_url) { this.client_url = client_url; }

    public String getCmid() { return cmid; }

    public void setCmid(String cmid) { this.cmid = cmid; }

    public List<CommentBean> getReplies() { return replies; }

    public void setReplies(List<CommentBean> replies) { this.replies = replies; }

    /**
     * praise is transient, so serializers that skip transient fields leave it out. A fresh object
     * starts false until setPraise runs.
     */
    private transient boolean praise;

    public boolean isPraise() { return praise; }

    public void setPraise(boolean praise) { this.praise = praise; }
}
