package com.bytedance.applog;

/** Stand-in for the ByteDance AppLog SDK (com.bytedance.applog): the logger an app may plug in. */
public interface ILogger {
}
