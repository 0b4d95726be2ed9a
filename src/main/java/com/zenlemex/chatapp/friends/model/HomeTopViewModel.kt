/*
 * Runs two separate server requests through FriendsApi and publishes their outcomes as LiveData
 * for the screen that observes them: getRecommendUser fills recommendUserList, and
 * checkCouldBeStartVideo sets canMatch or disMatch. Each subscription is added to one
 * CompositeDisposable at the moment it is subscribed, and onCleared clears that container, so
 * requests still running when the ViewModel is cleared are disposed.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.friends.FriendsApi
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ResponseWrapper

/**
 * The home top's data: the users recommended to greet, and the video-match check (canMatch when
 * the server allows it, disMatch with the refusal's code otherwise).
 */
class HomeTopViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val mutableRecommendUserList = MutableLiveData<List<RecommendUserBean>>()
    /**
     * Each public LiveData is a read-only view of its mutable twin, and only this class sets
     * values.
     */
    val recommendUserList: LiveData<List<RecommendUserBean>> = mutableRecommendUserList
    private val mutableCanMatch = MutableLiveData<Boolean>()
    val canMatch: LiveData<Boolean> = mutableCanMatch
    private val mutableDisMatch = MutableLiveData<Int>()
    val disMatch: LiveData<Int> = mutableDisMatch

    fun getRecommendUser() {
        FriendsApi.getInstance().getHeartRecommend()
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ApiObserver<List<RecommendUserBean>>() {
                    override fun onNext(t: List<RecommendUserBean>) {
                        mutableRecommendUserList.value = t
                    }

                    override fun onError(e: Throwable) {
                        // No users to offer: the dialog chain goes on as for an empty list.
                        mutableRecommendUserList.value = emptyList()
                    }
                })
    }

    fun checkCouldBeStartVideo() {
        FriendsApi.getInstance().checkVideoMatch()
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ApiObserver<ResponseWrapper<Any>>() {
                    override fun onNext(t: ResponseWrapper<Any>) {
                        // Any successful reply means matching is allowed; the wrapper's contents
                        // are not read.
                        mutableCanMatch.value = true
                    }

                    override fun onApiFailed(e: ApiException): Boolean {
                        // disMatch receives the ApiException's code, so observers learn why the
                        // match was refused and not only that it was refused.
                        mutableDisMatch.value = e.code
                        return false
                    }
                })
    }

    override fun onCleared() {
        // clear disposes every held subscription but leaves the container usable, unlike dispose.
        disposables.clear()
    }
}
