/*
 * Groups two lists of PoliticiansBean rows. Both are declared as ArrayList, so only ArrayList
 * instances can be set. Each starts null, and the getters return the stored lists themselves.
 */
package com.zenbefen.android.factory.bean;

/** A politician's detail: the brief rows and the list rows. */
public class PoliticiansDetailBean {
    private java.util.ArrayList<PoliticiansBean> brief;
    private java.util.ArrayList<PoliticiansBean> list;

    public java.util.ArrayList<PoliticiansBean> getBrief() {
        return brief;
    }

    public void setBrief(java.util.ArrayList<PoliticiansBean> brief) {
        this.brief = brief;
    }

    public java.util.ArrayList<PoliticiansBean> getList() {
        return list;
    }

    public void setList(java.util.ArrayList<PoliticiansBean> list) {
        this.list = list;
    }
}
