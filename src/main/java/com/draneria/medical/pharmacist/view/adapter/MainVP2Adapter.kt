/*
 * Feeds the main screen's pager one placeholder fragment per entry of PAGES, in that order.
 */
package com.draneria.medical.pharmacist.view.adapter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main screen's pages: home, consult, message, mine. */
class MainVP2Adapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount() = PAGES.size

    /**
     * The title travels in arguments, so a fragment the adapter restores still shows it; position
     * 1 gives 问诊.
     */
    override fun createFragment(position: Int): Fragment =
        PageFragment().apply { arguments = Bundle().apply { putString("title", PAGES[position]) } }

    /** A page's own screen is not part of this project: a plain page with its name. */
    class PageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                // Throws if the fragment was made without arguments, so create it through
                // createFragment.
                text = requireArguments().getString("title")
                gravity = Gravity.CENTER
            }
    }

    companion object {
        /**
         * Its size is the page count.
         */
        val PAGES = listOf("首页", "问诊", "消息", "我的")
    }
}
