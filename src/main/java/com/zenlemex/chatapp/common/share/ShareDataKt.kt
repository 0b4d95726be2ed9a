/*
 * Helpers that prepare share data for the Umeng share SDK. They fill blank ShareEntity fields with
 * app defaults, pick the image to attach, and turn an SDK platform into an integer code.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import android.text.TextUtils
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.AppUtils

/**
 * 补全 [ShareEntity] 中的默认数据. (空数据/参数有缺省的)
 */
private fun completeShareData(shareData: ShareEntity): ShareEntity {
  // Edits the passed entity in place and returns that same object, so callers holding it see the
  // filled defaults.
  if (TextUtils.isEmpty(shareData.title)) {
    shareData.title = AppUtils.getString(R.string.app_name)
  }
  if (TextUtils.isEmpty(shareData.content)) {
    shareData.content = AppUtils.getString(R.string.app_name) + "期待您的光顾"
  }
  if (TextUtils.isEmpty(shareData.link)) {
    shareData.link = "http://www.shareapp.example/help/app"
  }
  if (TextUtils.isEmpty(shareData.imgLink)) {
    shareData.imgLink = ""
  }
  return shareData
}

fun extractUMImage(context: Context, shareData: ShareEntity): UMImage {
  // A blank image link falls back to the bundled logo drawable. Otherwise the image is loaded from
  // the link.
  return if (TextUtils.isEmpty(shareData.imgLink)) {
    UMImage(context, com.bc.voicceapp.R.drawable.icon_logo) //这是APP的logo
  } else {
    UMImage(context, shareData.imgLink)
  }
}

/**
 * Only these five platforms map to codes 1 to 5. Any other value, such as SHARE_MEDIA.EMAIL,
 * throws IllegalArgumentException.
 */
fun umSharePlatformToPlatform(umPlatform: SHARE_MEDIA): Int {
  return when (umPlatform) {
    SHARE_MEDIA.WEIXIN -> 1
    SHARE_MEDIA.WEIXIN_CIRCLE -> 2
    SHARE_MEDIA.SINA -> 3
    SHARE_MEDIA.QQ -> 4
    SHARE_MEDIA.QZONE -> 5
    else -> throw IllegalArgumentException()
  }
}

private const val DEFAULT_SHARE_LINK = "http://www.shareapp.example/help/app"
