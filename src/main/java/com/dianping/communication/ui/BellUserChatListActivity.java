/*
 * Hosts UserChatFragment in the fragment container and acts as its TipHostCallback host.
 */
package com.dianping.communication.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ViewIds;
import com.dianping.communication.callback.TipHostCallback;
import com.dianping.communication.ui.fragment.UserChatFragment;

/**
 * 承载用户聊天列表的Activity。
 */
public class BellUserChatListActivity extends FragmentActivity implements
		TipHostCallback {

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(ChatViewTypes.activityBellUserChatList);
		// The tag lookup keeps a second fragment from being added when the activity is recreated
		// and the manager has already restored the first.
		if (getSupportFragmentManager().findFragmentByTag("bell_user_chat_list_fragment") == null) {
			getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer,new UserChatFragment(),"bell_user_chat_list_fragment").commit();
		}

	}

}
