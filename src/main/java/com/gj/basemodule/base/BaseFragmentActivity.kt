/*
 * Hosts a Fragment chosen at launch time. startActivity puts the Fragment class and an optional
 * argument Bundle into the Intent. initViews reads them back, builds the Fragment reflectively and
 * adds it to the fragmentLayout container, while initData and initEvents do nothing.
 */
package com.gj.basemodule.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gj.basemodule.R
import com.gj.basemodule.utils.FragmentUtils

/**
 * 通过 Intent 传入的 Fragment 类名及参数来承载该 Fragment 的 Activity
 */
open class BaseFragmentActivity : BaseMFragmentActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_base_fragment

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        // Skips creation when the container already holds a fragment, as after recreation when the
        // FragmentManager restores it, so no second copy is added.
        if (supportFragmentManager.findFragmentById(R.id.fragmentLayout) == null) {
            val fragmentClass = intent.getSerializableExtra(FRAGMENT_CLASS) as Class<*>
            val bundle = intent.getBundleExtra(FRAGMENT_ARGUMENT)
            try {
                // Requires a no-argument constructor. A missing constructor or a class that is not
                // a Fragment throws, which is caught below and leaves the container empty.
                val fragment = fragmentClass.getDeclaredConstructor().newInstance() as Fragment
                if (bundle != null) {
                    fragment.arguments = bundle
                }
                FragmentUtils.addFragment(
                    supportFragmentManager,
                    fragment,
                    R.id.fragmentLayout
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun initEvents() {

    }




    companion object {
        const val FRAGMENT_CLASS = "fragment_class"
        const val FRAGMENT_ARGUMENT = "fragment_argument"

        fun startActivity(
            context: Context,
            fragmentClass: Class<*>,
            bundle: Bundle? = null) {
            val intent = Intent(context, BaseFragmentActivity::class.java)
            // A null bundle is stored as a null extra, so initViews reads null and sets no
            // arguments.
            intent.putExtra(FRAGMENT_ARGUMENT, bundle)
            intent.putExtra(FRAGMENT_CLASS, fragmentClass)
            context.startActivity(intent)
        }

    }
}
