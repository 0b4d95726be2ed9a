/*
 * Loads one page at a time of candidate users for a voice-room invitation into a shared list,
 * taking them from one of five sources picked by startPage. Sources that page on their own, such
 * as the invite endpoint, recent chats and the follow list, pass each page to appendItems. The
 * conversation source instead rebuilds the whole list in its data-change callback. Each load,
 * whether it succeeds or fails, ends by posting the list size to refresh, and successful loads
 * also update isEnableLoadmore. A page number equal to type counts as the first page, so it clears
 * the list, resets the recent-chat offset and tells the conversation provider to refresh.
 */
package com.zenlemex.chatapp.voiceroom

import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.ReportSubscriber
import com.gj.basemodule.api.RxLogger
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.isPrivate
import com.gj.rong.conversations.provider.HelperConversationProvider
import com.gj.rong.conversations.provider.ConversationListProvider
import com.gj.rong.conversations.provider.SystemConversationProvider
import com.gj.rong.conversations.provider.UserInfosUpdater
import com.zenlemex.chatapp.friends.FriendsApi
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.chatapp.voiceroom.bean.VRInvitedListBean
import com.zenlemex.chatapp.voiceroom.bean.VRInvitedListResponse
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.Observable
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ResponseParser
import tv.zenlemex.core.rx.ApiTransformer
import java.util.concurrent.Callable

class VRInvitedListVM : BaseViewModel() {
    private val baseRepository = BaseRepository()
    /**
     * Every source writes into this one list, so items from a previous source stay until a
     * first-page load or a conversation update clears it.
     */
    val list = mutableListOf<VRInvitedListBean>()
    /**
     * Carries the list size after each load or failure, so observers learn the request ended even
     * when the count is unchanged.
     */
    val refresh = MutableLiveData<Int>()
    val isEnableLoadmore = MutableLiveData<Boolean>()
    /**
     * Selects the data source in getList: 1 to 5 map to the five loaders, and any other value
     * loads nothing.
     */
    var startPage = 0
    /**
     * The page number that means "first page". It defaults to 0, so getList(0) refreshes and
     * getList(1) appends.
     */
    var type = 0
    private val filterUids by lazy {
        //过滤系统消息、我的助手
        arrayOf(SystemConversationProvider.conversationUserId(), HelperConversationProvider.conversationUserId())
    }

    /**
     * 按类型加载列表数据
     */
    fun getList(page: Int) {
        when (startPage) {
            1 -> {
                loadIntimacyList(page)
            }
            2 -> {
                loadRecentList(page)
            }
            3 -> {
                loadInviteList(page, "1")
            }
            4 -> {
                loadWasNoticedList(page)
            }
            5 -> {
                loadInviteList(page, "2")
            }
        }
    }

    /**
     *  * <b>方法名：</b>loadInviteList<br>
     *  * <b>功能描述：</b>邀请连麦<br>
     */
    private fun loadInviteList(page: Int, type: String) {
        baseRepository.apply {
            // fromCallable builds the request only when it is subscribed to, and then it is sent
            // as a GET and its body is parsed as VRInvitedListResponse.
            Observable.fromCallable(InviteRequestCallable("/vocalRoom/inviteList", type, page))
                .flatMap(BaseRepository.RequestMethodMapper(RequestMethod.GET))
                .compose(ResponseParser<VRInvitedListResponse>(VRInvitedListResponse::class.java))
                .map(BaseRepository.ResponseDataExtractor<VRInvitedListResponse>())
                .compose(ApiTransformer())
                .doOnEach(RxLogger("/vocalRoom/inviteList"))
                .doOnSubscribe(disposables::add)
                .subscribe(object : ApiObserver<VRInvitedListResponse>() {
                    override fun onNext(response: VRInvitedListResponse) {
                        // appendItems compares page with the view model's type field, not with the
                        // "1"/"2" parameter that shadows it here.
                        appendItems(page, response.list)
                    }

                    override fun onError(e: Throwable) {
                        // Posts the current size unchanged so the failure still reaches refresh
                        // observers.
                        refresh.value = list.size
                        super.onError(e)
                    }
                })
        }
    }

    /**
     * <b>方法名：</b>loadIntimacyList(刷新)<br></br>
     * <b>功能描述：</b>关系亲密<br></br>
     */
    private fun loadIntimacyList(page: Int) {
        // Passes true only for the first page. The data then arrives through the setOnDataChange
        // callback, not through a return value.
        conversationListProvider.apply { load(page == this@VRInvitedListVM.type) }
    }

    /**
     * 会话转换缓存
     */
    private val conversionCache = mutableMapOf<Any, VRInvitedListBean>()
    /**
     * 最近聊天已拉取数量（包含被过滤的会话）
     */
    private var recentFetched = 0
    private fun loadRecentList(page: Int) {
        //最近聊天
        val offset = if (page == type) 0 else recentFetched
        userInfosUpdater.loadUserInfos(
            offset,
            20
        )
            .map { userInfos ->
                recentFetched = offset + userInfos.size
                //过滤掉系统消息、我的助手
                userInfos.filterNot {
                    filterUids.contains(it.uid)
                }.map {
                    // Sex "1" maps to 1, and every other value, including null, maps to 2.
                    VRInvitedListBean(
                        it.age,
                        it.headPic,
                        it.nickname,
                        if (it.sex == "1") 1 else 2,
                        it.uid
                    )
                }
            }
            .compose(ApiTransformer())
            .doOnSubscribe(disposables::add)
            .subscribe(object : ReportSubscriber<List<VRInvitedListBean>>() {
                override fun onNext(data: List<VRInvitedListBean>) {
                    //追加元素
                    appendItems(page, data)
                }

                override fun onError(e: Throwable) {
                    refresh.value = list.size
                    super.onError(e)
                }
            })
    }

    /**
     * 会话列表
     */
    private val conversationListProvider by lazy {
        ConversationListProvider().apply {
            setOnAdapterUpdate { }
            // Replaces the list with the provider's full current data each time, whatever page was
            // asked for.
            setOnDataChange { conversationsData ->
                list.clear()
                // mapNotNull drops items that are not private RongModel conversations with user
                // info, so the list can be shorter than the provider's item count.
                list.addAll(conversationsData.items.mapNotNull {
                    // Conversions are cached per item. Only successful ones are stored, so an item
                    // that failed to convert is tried again on the next update.
                    if (conversionCache.contains(it)) conversionCache[it]
                    else {
                        var cache: VRInvitedListBean? = null
                        if (it is RongModel) {
                            val imUserInfo: IMUserInfo? = it.userInfo
                            val conversation: V2TIMConversation? = it.timConversation
                            if (conversation != null && conversation.isPrivate()
                                && imUserInfo != null
                            ) {
                                cache = VRInvitedListBean(
                                    imUserInfo.age,
                                    imUserInfo.headPic,
                                    imUserInfo.nickname,
                                    if (imUserInfo.sex == "1") 1 else 2,
                                    imUserInfo.uid
                                )

                            }
                        }
                        cache?.run { conversionCache[it] = this }
                        cache
                    }
                })
                refresh.value = list.size
                // A null noMoreData counts as "more data available".
                isEnableLoadmore.value = !(noMoreData.value ?: false)
            }
        }
    }


    /**
     * 用户更新
     */
    private val userInfosUpdater by lazy { UserInfosUpdater() }

    /**
     * 关注未回访
     */
    private fun loadWasNoticedList(page: Int) {
        // Unlike the recent source, this passes the page number straight to the API, and it keeps
        // the server's sex value as it is.
        FriendsApi.getInstance().getUserList(page).map { userInfos ->
            //过滤掉系统消息、我的助手
            userInfos.filterNot {
                filterUids.contains(it.uid)
            }.map {
                VRInvitedListBean(
                    it.age,
                    it.headPic,
                    it.nickname,
                    it.sex,
                    it.uid
                )
            }
        }
            .doOnSubscribe(disposables::add)
            .subscribe(object : ReportSubscriber<List<VRInvitedListBean>>() {
                // This parameter shadows the list field. The list used in onError below is the
                // field.
                override fun onNext(list: List<VRInvitedListBean>) {
                    appendItems(page, list)
                }

                override fun onError(e: Throwable) {
                    refresh.value = list.size
                    super.onError(e)
                }
            })
    }


    /**
     * 追加列表数据
     */
    private fun appendItems(page: Int, data: List<VRInvitedListBean>) {
        // On the first page the old items are dropped, and on later pages the new ones are added
        // after them.
        if (page == type) {
            list.clear()
        }
        list.addAll(data)
        refresh.value = list.size
        // An empty page turns off load-more, and this includes a page whose entries were all
        // filtered out.
        isEnableLoadmore.value = data.isNotEmpty()
    }

    /**
     * Builds the request for the invite endpoint with type and page as string parameters. It runs
     * inside fromCallable, so each subscription creates a new BaseRequest.
     */
    class InviteRequestCallable(
        private val path: String,
        private val type: String,
        private val page: Int
    ) : Callable<BaseRequest> {

        override fun call(): BaseRequest {
            return BaseRequest().apply {
                params.put("type", type)
                params.put("page", page.toString())
                // The URL is built from path only when BaseRequest starts without one, so a URL
                // that is already set is kept.
                if (url.isNullOrEmpty()) {
                    url = ApiUrls.buildServerUrl(path)
                }
            }
        }
    }
}
