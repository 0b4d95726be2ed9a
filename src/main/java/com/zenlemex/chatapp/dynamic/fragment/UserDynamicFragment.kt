/*
 * Shows one user's moments on their profile page: onCreateView reads the user id from the
 * arguments and starts load, which posts a request for that user's moments. It parses the answer
 * into DynamicBean rows on the background scheduler. On answer it toggles the empty note and the
 * count line, then rebuilds the rows from scratch. newInstance is the way to create it, since the
 * id is read only from the arguments it sets.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserRequest
import io.reactivex.Observable
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.response.ListResponseWrapper
import tv.zenlemex.core.network.response.ParseListTransformer
import tv.zenlemex.core.rx.SchedulerTransformer

/**
 * The moments tab of another user's page: the user's moments (/mf/moment/moments), each drawn by
 * a DynamicItemView of the user-info type, or a note when they posted none.
 */
class UserDynamicFragment : Fragment() {
    private var userId: String? = null
    private var empty: TextView? = null
    private var count: TextView? = null
    private var rows: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_dynamic, container, false)
        empty = view.findViewById(R.id.tvEmpty)
        count = view.findViewById(R.id.tvCount)
        rows = view.findViewById(R.id.llMoments)
        // Null when newInstance was given null or the fragment was made without it; the request
        // then carries a null uid.
        userId = arguments?.getString(ID)
        // Loading starts from onCreateView, so a recreated view loads the list again.
        load()
        return view
    }

    /**
     * Missing list data becomes an empty list, so a user with no moments gets the empty note
     * rather than an error.
     */
    private fun load() {
        // fromCallable builds the request only when the chain is subscribed, so userId is read at
        // that moment.
        Observable.fromCallable {
            OtherUserRequest().apply {
                url = ApiUrls.buildServerUrl(ApiUrls.momentsPath)
                uid = userId
            }
        }
            .flatMap { NetworkClient.getInstance().post(it) }
            .compose(ParseListTransformer(DynamicBean::class.java))
            .map { (it as ListResponseWrapper<DynamicBean>).data ?: emptyList() }
            .compose(SchedulerTransformer<List<DynamicBean>>())
            .subscribe(object : ApiObserver<List<DynamicBean>>() {
                override fun onNext(moments: List<DynamicBean>) {
                    // The answer can arrive after the fragment is detached; getString and
                    // requireContext below would then throw.
                    if (!isAdded) return
                    val size = moments.size
                    empty?.visibility = if (size == 0) View.VISIBLE else View.GONE
                    count?.visibility = if (size == 0) View.GONE else View.VISIBLE
                    // The count text is set even when hidden, e.g. 0 moments keeps the count line
                    // gone and shows the note.
                    count?.text = getString(R.string.moments_count, size)
                    // Clears old rows first so a second load does not add duplicates.
                    rows?.removeAllViews()
                    moments.forEach { moment ->
                        rows?.addView(DynamicItemView(requireContext()).apply {
                            setType(DynamicItemView.TYPE_USER_INFO)
                            setData(moment)
                        })
                    }
                }
            })
    }

    companion object {
        private const val ID = "USER_ID"

        /** Set when the page stops its videos; the list reads it before playing one. */
        var videoStopped: Boolean = false

        /**
         * The id goes into the arguments so it survives the fragment being recreated by the
         * system.
         */
        fun newInstance(userId: String?): UserDynamicFragment = UserDynamicFragment().apply {
            arguments = Bundle().apply { putString(ID, userId) }
        }
    }
}
