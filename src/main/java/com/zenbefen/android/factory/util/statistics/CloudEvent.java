package com.zenbefen.android.factory.util.statistics;

/** Kinds of cloud statistics events. */
public enum CloudEvent {
    click, duration, share
}
