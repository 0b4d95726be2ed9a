/*
 * Carries a bottom-bar page index; the companion's TAB values all start at -1 and are mutable
 * static properties.
 */
package com.zenlemex.chatapp.event

/**
 * 首页 底部bar事件传递
 */
class GoPageEvent(val page: Int) {

    companion object {
        @JvmStatic
        var TAB_FOUND = -1
        @JvmStatic
        var TAB_DYNAMIC = -1
        @JvmStatic
        var TAB_MESSAGE = -1
        @JvmStatic
        var TAB_CHAT = -1
        @JvmStatic
        var TAB_DATING = -1
        @JvmStatic
        var TAB_ME = -1
    }

}
