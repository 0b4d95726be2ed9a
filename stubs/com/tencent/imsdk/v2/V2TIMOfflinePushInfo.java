package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMOfflinePushInfo (see ImCloud): sendMessage takes one; this
 * stand-in pushes nothing to devices, so it carries nothing.
 */
public class V2TIMOfflinePushInfo {
}
