/*
 * Decides which popups may be shown by remembering, per frequency type, the ids already let
 * through, and dropping repeats. Frequencies 1 and 2 are loaded from and saved to AppLocalConfig,
 * frequency 3 stays in memory only, and any other value always passes. filterPopups reloads the
 * stored lists when the user id changes.
 */
package com.zenlemex.chatapp.utils

import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.PopupDataModel

/**
 * 弹窗频率过滤器（单例）
 * 根据频率类型控制弹窗是否可以展示
 *
 * frequency=1、2: 已展示的弹窗ID保存到本地配置
 * frequency=3: 已展示的弹窗ID只保存在内存中
 * 其他频率: 不做限制
 */
object PopupFrequencyFilter {
    private var currentUserId: String? = UserInfoConfig.getInstance().id

    // 存储频率=1的已展示弹窗ID（持久化）
    private val dayShownIds = mutableListOf<String>()

    // 存储频率=2的已展示弹窗ID（持久化）
    private val shownIds = mutableListOf<String>()

    // 存储频率=3的已展示弹窗ID（仅内存）
    private val sessionPopupIds = mutableListOf<String>()

    /**
     * 根据频率获取对应的弹窗ID列表
     */
    private fun getListByFrequency(frequency: Int): MutableList<String>? {
        return when (frequency) {
            1 -> dayShownIds
            2 -> shownIds
            3 -> sessionPopupIds
            else -> null // 其他频率不需要存储
        }
    }

    /**
     * Property initializers and init blocks run in textual order, so the lists above exist before
     * loading.
     */
    init {
        loadShownIds()
    }

    /**
     * 从本地配置加载已展示的弹窗ID
     */
    private fun loadShownIds() {
        dayShownIds.clear()
        shownIds.clear()
        dayShownIds.addAll(AppLocalConfig.getInstance().activityDialogDayShown)
        shownIds.addAll(AppLocalConfig.getInstance().activityDialogShown)
    }

    /**
     * 保存已展示的弹窗ID到本地配置
     */
    private fun saveShownIds() {
        AppLocalConfig.getInstance().saveActivityDialogDayShown(dayShownIds)
        AppLocalConfig.getInstance().saveActivityDialogShown(shownIds)
    }

    /**
     * 过滤弹窗列表，移除已经展示过且频率限制为不再展示的弹窗
     * @param popupList 待过滤的弹窗列表
     * @return 过滤后可以展示的弹窗列表，传入列表为空时返回null
     */
    fun filterPopups(popupList: List<PopupDataModel>?): List<PopupDataModel>? {
        // Null or empty input returns null, while input that is entirely filtered out returns an
        // empty list.
        if (popupList.isNullOrEmpty()) {
            return null
        }
        // 用户切换后重新加载已展示记录
        if (currentUserId != UserInfoConfig.getInstance().id) {
            currentUserId = UserInfoConfig.getInstance().id
            loadShownIds()
        }

        val filteredList = mutableListOf<PopupDataModel>()

        for (popup in popupList) {
            // A popup is recorded as shown the moment it passes, so a repeated id in one input is
            // dropped: [A(f=2), A(f=2), B(f=0)] with no records yields [A, B].
            val targetList = getListByFrequency(popup.frequency)

            // 如果对应频率的列表为空或者弹窗ID不在列表中，则可以展示
            if (targetList == null || !targetList.contains(popup.popupId)) {
                // 记录为已展示
                targetList?.add(popup.popupId)
                filteredList.add(popup)
            }
        }

        // Both stored lists are written back on every non-empty call, even when nothing was added.
        saveShownIds()
        return filteredList
    }
}
