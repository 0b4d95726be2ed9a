package com.zenlemex.chatapp.mine.setting.viewbinder

/**
 * One settings row: its title and tips, the text of its action button, whether the action is done
 * (isClosed: the button then shows as done and can't be pressed) and what pressing it does (none:
 * no button).
 */
class MsgReceiveSettingsData(
    val title: String,
    val tips: String,
    val statusText: String,
    val isClosed: Boolean,
    val callback: ((MsgReceiveSettingsData) -> Unit)?
)
