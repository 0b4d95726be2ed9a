/*
 * Pages a user list from FriendsApi with the current VideoDateFilterConfig params. Each page is
 * added to loaded, and a fresh copy of loaded is published through videoDates; failures go to
 * loadError. page records the last page that succeeded. reset clears page and loaded but leaves
 * requests already in flight running.
 */
package com.zenlemex.chatapp.match

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.friends.FriendsApi
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.model.VideoDateListResult
import com.zenlemex.chatapp.repository.VideoDateFilterConfig
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException

/**
 * A dating tab's grid: pages of users from /mf/dating/list (the visitor list when logged out)
 * with the chosen filter, the pages so far as one list, users seen once.
 */
class VideoDateViewModel : ViewModel() {
    private val videoDates = MutableLiveData<List<VideoDateBean>>()
    private val loadError = MutableLiveData<ApiException>()
    private val loaded = ArrayList<VideoDateBean>()
    private val disposables = CompositeDisposable()
    private var page = 0

    fun getVideoDates(): LiveData<List<VideoDateBean>> = videoDates

    fun getLoadError(): LiveData<ApiException> = loadError

    fun loadVideoDates(refresh: Boolean, tab: Int) {
        // A refresh asks for page 0. Otherwise it asks for the page after the last one that
        // succeeded: once page 2 has loaded, this requests 3.
        val next = if (refresh) 0 else page + 1
        // Disposing pending requests before a refresh keeps an older page from arriving after the
        // new first page.
        if (refresh) disposables.clear()
        FriendsApi.getInstance().getVideoDateList(next, tab, VideoDateFilterConfig.getInstance().toParams())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<VideoDateListResult>() {
                override fun onNext(result: VideoDateListResult) {
                    // page advances only on success, so after a failed load the next call asks for
                    // the same page again.
                    page = next
                    if (refresh) loaded.clear()
                    // New users whose uid is already in loaded are skipped, so each user appears
                    // once across pages.
                    result.list.filter { new -> loaded.none { it.uid == new.uid } }.forEach { loaded.add(it) }
                    // A new list each time gives observers a distinct object, not the mutable
                    // buffer that later pages keep changing.
                    videoDates.value = ArrayList(loaded)
                }

                override fun onError(e: Throwable) {
                    // Errors that are not an ApiException are wrapped with code -1 and their
                    // message, so observers handle a single type.
                    loadError.value = e as? ApiException ?: ApiException(-1, e.message)
                    super.onError(e)
                }
            })
    }

    /** Forgets the pages loaded (the filter changed). */
    fun reset() {
        page = 0
        loaded.clear()
    }

    /**
     * Disposing here stops callbacks from arriving after the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
