/*
 * Shows the message center as a list of message groups. Once its views exist, the fragment
 * registers with MessageCenterManager as a listener, and the manager calls back showMessages with
 * data or getLazyMapiService, which shows the error view. Each callback makes one of three views
 * visible: the list, the empty placeholder or the error view. A retry click on the error view asks
 * the manager to fetch again, and onDestroyView unregisters the fragment.
 */
package com.meituan.overseamerchant.message

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.base.widget.OsmNetworkErrorView
import com.meituan.overseamerchant.data.model.entity.MessageCenterDO
import com.meituan.overseamerchant.data.model.entity.MessageGroupDO
import com.meituan.overseamerchant.message.adapter.MessageRecyclerAdapter
import com.meituan.overseamerchant.message.manager.MessageCenterManager
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment(), OsmNetworkErrorView.OnRetryListener, MessageCenterManager.MessageCenterListener {
    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    // Handed to the adapter in initViews, then cleared and refilled by showMessages before
    // notifyDataSetChanged.
    private val messageGroups = ArrayList<MessageGroupDO>()
    private lateinit var mMessageRecyclerAdapter: MessageRecyclerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // initViews runs first, so the adapter and view state are set up before the fragment is
        // registered for callbacks.
        MessageCenterManager.register(this)
    }

    private fun initViews() {
        mMessageRecyclerAdapter = MessageRecyclerAdapter(activity, messageGroups)
        rv_message.visibility = View.VISIBLE
        rv_message.layoutManager = LinearLayoutManager(activity)
        rv_message.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv_message.adapter = mMessageRecyclerAdapter

        ll_message_empty_container.visibility = View.GONE
        error_view.visibility = View.GONE
    }

    override fun showMessages(messageCenterDO: MessageCenterDO) {
        error_view.visibility = View.GONE
        val messages: Array<MessageGroupDO>? = messageCenterDO.messageList
        // A null or empty array shows the empty placeholder; an array of two groups shows the list
        // instead.
        if (messages.isNullOrEmpty()) {
            ll_message_empty_container.visibility = View.VISIBLE
            rv_message.visibility = View.GONE
        } else {
            ll_message_empty_container.visibility = View.GONE
            rv_message.visibility = View.VISIBLE
        }
        // Clearing runs even when messages is null, so a null result leaves the adapter empty
        // rather than showing the previous groups.
        messageGroups.clear()
        if (messages != null) {
            messageGroups.addAll(messages)
        }
        mMessageRecyclerAdapter.notifyDataSetChanged()
    }

    override fun getLazyMapiService() {
        error_view.visibility = View.VISIBLE
        rv_message.visibility = View.GONE
        ll_message_empty_container.visibility = View.GONE
        // The retry listener is attached only when the error view is shown, so retry clicks route
        // to onRetryClick.
        error_view.setOnRetryListener(this)
    }

    override fun onRetryClick(v: View) {
        // The fetch goes through the manager, and the fragment only changes its views when the
        // manager calls back.
        MessageCenterManager.fetchMessages(context, 1, true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the register call made in onViewCreated, before the views it touches are gone.
        MessageCenterManager.unregister(this)
    }
}
