package com.zenbefen.android.factory.bean;

/** How a data list maps its items onto its row views (set on a BaseDataList; the video list needs none). */
public class ViewDataMapping {
}
