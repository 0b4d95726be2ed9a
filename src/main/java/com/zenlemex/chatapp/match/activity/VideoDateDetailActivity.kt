/*
 * Opens a page of video date clips, launched either with one video URL or with a list of
 * VideoDateBean items plus a starting index, which the launchers write as intent extras. When the
 * views are built, the whole extras bundle becomes the arguments of a
 * VideoDateVerticalPagerFragment placed in R.id.vFragment. Setting up data only checks whether the
 * guide dialog should appear, and the status bar is made transparent.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.fragment.VideoDateVerticalPagerFragment
import com.gyf.immersionbar.ImmersionBar
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

/**
 * 视频约会详情页面
 */
class VideoDateDetailActivity : BaseMFragmentActivity() {

    companion object {
        /**
         * 启动单个视频
         */
        @JvmStatic
        fun startAction(context: Context?, videoUrl: String) {
            context?.let {
                // The return leaves startAction itself, not just the let block, so a tap that
                // AppUtils.isFastDoubleClick flags starts no activity and logs nothing.
                if (AppUtils.isFastDoubleClick()) {
                    return
                }
                Logger.d("VideoDateDetail", "启动Activity: videoUrl = $videoUrl")
                val intent = Intent(it, VideoDateDetailActivity::class.java)
                intent.putExtra(KEY_VIDEO_URL, videoUrl)
                it.startActivity(intent)
            }
        }

        /**
         * 启动视频列表，从指定位置开始
         */
        @JvmStatic
        fun startAction(context: Context?, dataList: ArrayList<VideoDateBean>, position: Int) {
            context?.let {
                if (AppUtils.isFastDoubleClick()) {
                    return
                }
                Logger.d("VideoDateDetail", "启动Activity: dataList.size = ${dataList.size}, position = $position")
                val intent = Intent(it, VideoDateDetailActivity::class.java)
                // The list goes in as a parcelable ArrayList extra, so VideoDateBean has to be
                // Parcelable for this call to compile.
                intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, dataList)
                intent.putExtra(EXTRA_POSITION, position)
                it.startActivity(intent)
            }
        }

        const val KEY_VIDEO_URL = "key_video_url"
        const val EXTRA_DATA_LIST = "extra_data_list"
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_DATA = "extra_data"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_date_detail
    }

    override fun initEvents() {
    }

    override fun initViews() {
        val bundle = intent.extras
        // With no extras, no fragment is added and the page stays empty; a recreated activity keeps
        // the fragment it restored.
        if (bundle != null && supportFragmentManager.findFragmentById(R.id.vFragment) == null) {
            // 创建 VideoDateVerticalPagerFragment
            val fragment = VideoDateVerticalPagerFragment.newInstance()
            // The fragment gets the activity's extras as its arguments, so it is handed
            // KEY_VIDEO_URL, or EXTRA_DATA_LIST and EXTRA_POSITION, under the names the launchers
            // used.
            fragment.arguments = bundle
            FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.vFragment)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        showGuideDialogIfNeeded()
    }

    override fun initStatusBar() {
        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
    }

    /**
     * 如果需要，显示引导对话框
     */
    private fun showGuideDialogIfNeeded() {
        // VideoDateGuideDialog.shouldShow decides, with this activity as context; when it returns
        // false nothing is shown.
        if (com.zenlemex.chatapp.match.widget.VideoDateGuideDialog.shouldShow(this)) {
            val dialog = com.zenlemex.chatapp.match.widget.VideoDateGuideDialog(this)
            dialog.show()
        }
    }


}
