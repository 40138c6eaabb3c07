package com.zenbefen.android.statistics.bean;

/** Kinds of reported content. */
public enum StatsContentType {
    content, live, vod
}
