/*
 * Hosts the avatar-upload fragment in a screen that callers open for a result. initMembers reuses
 * a fragment already in the container or adds a new one. Results from activities started here are
 * passed on to that fragment, and initData wraps it in a RedEnvelopeController, so both rely on
 * initMembers having set avatarFragment first.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;
import com.zenlemex.chatapp.redenvelope.RedEnvelopeController;

public class ChatGuideUploadAvatarActivity extends BaseMFragmentActivity
{
	public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";
	private static final String EXTRA_UPLOAD_AGAIN = "extra_upload_again";

	private ChatGuideUploadAvatarFragment avatarFragment;

	/**
	 * The caller gets the outcome in its own onActivityResult under the requestCode it passed.
	 */
	public static void startForResult(Activity activity, int requestCode)
	{
		activity.startActivityForResult(new Intent(activity, ChatGuideUploadAvatarActivity.class), requestCode);
	}

	@Override
	public void initMembers()
	{
		// Looking up first reuses a fragment the fragment manager already restored, so a second
		// copy is not added to the same container.
		avatarFragment = (ChatGuideUploadAvatarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container_chat_guide_upload_avatar);
		if (avatarFragment == null)
		{
			avatarFragment = ChatGuideUploadAvatarFragment.newInstance();
			FragmentUtils.addFragment(getSupportFragmentManager(), avatarFragment, R.id.container_chat_guide_upload_avatar);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the fragment sees results of screens it launched; if avatarFragment is
		// still null here, this throws NullPointerException.
		avatarFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData(Bundle bundle)
	{
		new RedEnvelopeController(avatarFragment);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_chat_guide_upload_avatar;
	}

	@Override
	protected void initEvents()
	{

	}

	@Override
	protected void initStatusBar()
	{

	}
}
