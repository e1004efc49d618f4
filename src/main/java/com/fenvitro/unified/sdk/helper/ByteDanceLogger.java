/*
 * Implements the ByteDance app-log logger interface, declaring no members.
 */
package com.fenvitro.unified.sdk.helper;

import com.bytedance.applog.ILogger;

public final class ByteDanceLogger implements ILogger {
}
