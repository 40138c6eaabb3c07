package com.zenbefen.android.factory.util.statistics;

/** Kinds of content in cloud statistics. */
public enum CloudContentType {
    content, live, vod
}
