package com.zenbefen.android.statistics.bean;

/** Kinds of statistics events. */
public enum StatsEventType {
    click, duration, share, praise, favor, comment
}
