package com.qq.e.comm.util;

/** Stand-in for the Tencent GDT SDK (com.qq.e): whether a loaded video can be shown. */
public enum VideoAdValidity {
    VALID, OVERDUE, SHOWED, NONE_CACHE
}
