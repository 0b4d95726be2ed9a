/*
 * Registers itself with the view when it is built and listens to RxGreet's greet stream for the
 * view's lifetime. That stream and each page request are disposed at the view owner's ON_DESTROY.
 * Success and failure results go back through loadDataResult, tagged with the page number that was
 * requested, so the view can tell pages apart.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.gj.basemodule.observer.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import tv.zenlemex.core.network.exception.ApiException

/**
 * The friends list's presenter: pages of a business tab's users, and greets through
 * PickupHelper with the answer handed to the view.
 */
class FriendPresenter(private val view: FriendInternalContract.IFriendsView) : FriendInternalContract.IFriendPresenter {

    init {
        view.setPresenter(this)
        // Greet answers come in for every caller. handleGreet drops any whose hash differs from
        // this presenter's hashCode(), the same value pickupUser sends with its request.
        RxGreet.getInstance().onGreetMessageObservable()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { PickupHelper.handleGreet(view.mActivity, it, view, null, hashCode()) }
    }

    override fun start() {
    }

    override fun getUserList(page: Int, tab: Int) {
        FriendsApi.getInstance().getBusinessList(page, tab)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<List<FriendsUserBean>>() {
                override fun onNext(t: List<FriendsUserBean>) {
                    view.loadDataResult(page, true, t.toMutableList(), null)
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    view.loadDataResult(page, false, mutableListOf(), e.message)
                    return false
                }

                override fun onError(e: Throwable) {
                    // Errors other than ApiException get the same empty failure result that
                    // onApiFailed gives, carrying the error's message. The base class's handling
                    // still runs afterwards.
                    if (e !is ApiException) view.loadDataResult(page, false, mutableListOf(), e.message)
                    super.onError(e)
                }
            })
    }

    override fun pickupUser(ids: Array<String>) {
        // Tagging the greet with hashCode() lets the listener set up in init pick out the answers
        // to this presenter's own requests.
        PickupHelper.pickup(ids, hashCode())
    }
}
