/*
 * Holds the video date page's data as LiveData: one request fetches a user's gallery and online
 * status, another pages through video date lists, keeping currentPage and hasMore between calls so
 * each load asks for the page after the last one that did not fail.
 */
package com.zenlemex.chatapp.match.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.base.BaseViewModel
import com.zenlemex.chatapp.friends.FriendsApi
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import tv.zenlemex.core.log.Logger

class VideoDateDetailViewModel : BaseViewModel() {

    val status = MutableLiveData<Int>()

    private var currentPage = 0

    private val mutableGalleryInfo: MutableLiveData<List<GalleryBean>> = MutableLiveData()
    private val mutableVideoDateList: MutableLiveData<List<VideoDateBean>> = MutableLiveData()

    val galleryInfo: LiveData<List<GalleryBean>> = mutableGalleryInfo
    val videoDateList: LiveData<List<VideoDateBean>> = mutableVideoDateList

    // 是否还有更多数据
    private var hasMore = true

    fun getGalleryInfoBean(toUid: String) {
        FriendsApi.getInstance().getGalleryInfo(toUid)
            .map { result ->
                status.value = result.onlineStatus
                result.combinedGallery
            }
            .subscribe(object : ApiObserver<List<GalleryBean>>() {
                override fun onNext(data: List<GalleryBean>) {
                    mutableGalleryInfo.value = data
                }
            })
    }

    /**
      * 加载更多视频约会数据
      * 加载下一页视频列表
      */
    fun loadMoreVideoDateList() {
        if (!hasMore) {
            Logger.d("VideoDateDetail", "没有更多数据了")
            return
        }

        // The page is raised before the request: from the initial 0 the first call fetches page 1,
        // and onError lowers it again so a retry asks for the same page.
        currentPage++
        FriendsApi.getInstance().getVideoDateList(currentPage, 1)
            .map { result -> result.list }
            .subscribe(object : ApiObserver<List<VideoDateBean>>() {
                override fun onNext(data: List<VideoDateBean>) {
                    Logger.d("VideoDateDetail", "加载更多成功: size = ${data.size}")
                    // Each success replaces the published list with only the new page instead of
                    // adding it to earlier items.
                    mutableVideoDateList.value = data
                    hasMore = data.size == 20 // 如果返回数量等于分页大小，说明可能有更多
                }

                // A failure also publishes null, so observers of videoDateList have to treat a
                // null list as a failed load.
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    Logger.e("VideoDateDetail", "加载更多失败: ${throwable.message}")
                    currentPage-- // 失败后回退页码
                    mutableVideoDateList.value = null
                }
            })
    }

}
