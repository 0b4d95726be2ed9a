/*
 * Holds the banner for a friends screen and carries out follow and unfollow actions for list rows.
 * Each request adds its Disposable to one CompositeDisposable when it subscribes. onCleared clears
 * that container, so pending responses no longer reach the LiveData or the adapter after the
 * ViewModel ends. Observers read the banner through the read-only bannerList.
 */
package com.zenlemex.chatapp.match

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bc.voicceapp.R
import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.bean.BannerModel
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

class FriendInternalViewModel : ViewModel()  {
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var mutableBannerList: MutableLiveData<BannerModel> = MutableLiveData<BannerModel>()
    val bannerList: LiveData<BannerModel> = mutableBannerList

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun getChatBanner() {
        // The banner is fetched only once: after a value is set, later calls return without a
        // request. A failed fetch leaves the value null, so the next call tries again.
        if (mutableBannerList.value != null) return
        FriendsRepository.getInstance().fetchHomePopup()
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : ApiObserver<BannerModel>() {
                override fun onNext(t: BannerModel) {
                    mutableBannerList.value = t
                }

                // Only the base ApiObserver error handling runs here, and no value is posted.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * 关注/取消关注
     */
    fun follow(userBean: FriendsUserBean, adapter: FriendsListBaseAdapter) {
        // The request is chosen from the current state: a followed user gets cancelAttention,
        // anyone else gets attention. The flag flips only in onNext, so a failed call leaves the
        // row as it was.
        if (userBean.isAttention) {
            FriendsRepository.getInstance().cancelAttention(userBean.uid)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ApiObserver<Response>() {
                    override fun onNext(t: Response) {
                        AppUtils.showToast(R.string.person_remove_focus_success)
                        userBean.isAttention = false
                        // Only this row is refreshed, found by its position in adapter.items;
                        // indexOf gives -1 if the bean is no longer in the list.
                        adapter.notifyItemChanged(adapter.items.indexOf(userBean))
                    }
                })
        } else {
            FriendsRepository.getInstance().attention(userBean.uid)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ApiObserver<Response>() {
                    override fun onNext(t: Response) {
                        AppUtils.showToast(R.string.person_focus_success)

                        userBean.isAttention = true
                        adapter.notifyItemChanged(adapter.items.indexOf(userBean))
                    }
                })
        }
    }
}
