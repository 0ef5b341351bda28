/*
 * Hosts one fragment at a time, chosen either by a class name in the extras or as a
 * FeedDetailFragment for a post id carried by a push, a smart jump or a playing notification. Two
 * flags pick the enter and exit transitions. pushBackHome and returnHomeOnFinish decide whether
 * finishing relaunches HomeActivity. On a new intent, a replace_old extra sends it down the
 * class-name path with a same-post audio check; otherwise it uses the post-id path, which skips a
 * post that is already shown.
 */
package com.solbebex.user_rqQ0MC.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solbebex.user_rqQ0MC.AppContext;
import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.audio.PlayListController;
import com.solbebex.user_rqQ0MC.fragment.FeedDetailFragment;
import com.solbebex.user_rqQ0MC.model.FeedInfo;
import com.solbebex.user_rqQ0MC.model.PostInfo;
import com.solbebex.user_rqQ0MC.model.PushInfo;
import com.solbebex.user_rqQ0MC.service.MediaPlayerController;
import com.solbebex.user_rqQ0MC.service.PushService;
import com.solbebex.user_rqQ0MC.utils.Log;
import com.solbebex.user_rqQ0MC.utils.StringUtils;

public class PostFragmentActivity extends BaseFragmentActivity {
	/**
	 * Read from the noAnimation key of the extras bundle in onCreate; while it or
	 * activityNoAnimationFlag is true, both transitions use no_animation.
	 */
	private boolean noAnimation = false;
	private boolean activityNoAnimationFlag = false;
	/**
	 * Set only when the very first intent, handled from onCreate, opened a post.
	 */
	private boolean returnHomeOnFinish = false;
	/**
	 * Taken from the push_back_home extra and overwritten on every loadPostFromIntent call,
	 * including calls from onNewIntent.
	 */
	private boolean pushBackHome = false;

	@Override
	public void onBackPressedSafely() {
		try {
			onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the bundle's feed id names the post already shown, only its audio is dealt with and no
	 * fragment is added. Otherwise the class named in the extras is built with its no-arg
	 * constructor, and any failure there becomes a RuntimeException; a null name shows nothing.
	 */
	protected void initStartingFragmentFromIntent(Intent intent) {
		String clzz = null;
		Bundle bundle = null;

		if (intent != null && intent.getExtras() != null) {
			clzz = intent.getExtras().getString("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
			bundle = intent.getExtras().getBundle("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_BUNDLE");
		}
		Log.d("PostFragmentActivity", "initializeStartingFragment(), className=" + clzz);
		
		if (bundle != null) {
			final String feedId = bundle.getString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID");
			Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
			if (curFragment != null && curFragment instanceof FeedDetailFragment &&
					!TextUtils.isEmpty(feedId)) {
				PostInfo post = ((FeedDetailFragment)curFragment).getPost();
				if (post != null && StringUtils.isEqual(feedId, post.getId())) {
					MediaPlayerController mediaPlayer = MediaPlayerController.getInstance(AppContext.getContext());
					// the same post is shown: leave its audio alone if it has none or it is already active
					if (post.getAudio() == null ||
							mediaPlayer.isActiveAudio(post.getAudio().getId()) &&
							(mediaPlayer.getActiveAudioInfo().getPlayState() == 2 ||
							mediaPlayer.getActiveAudioInfo().getPlayState() == 1)) {
						return;
					} else {
						// Otherwise the post's audio is queued and playback starts, and the post
						// stays on screen.
						PlayListController.getInstance().add(post.getAudio());
						mediaPlayer.play();
						return;
					}
				}
			}
		}
		
		if (clzz != null) {
			try {
				showFragment((Fragment) Class.forName(clzz).newInstance(), bundle);
			} catch (Exception ex) {
				throw new RuntimeException("No fragment by the name of " + clzz + " found");
			}
		}
	}
	
	@Override
	protected void initViews() {
		String clzz = null;
		Bundle bundle = null;

		// Extras are read only while the container is empty, so a fragment restored after
		// recreation is not stacked over by a new one.
		if (getSupportFragmentManager().findFragmentById(R.id.container_fragment) == null && 
				getIntent() != null && getIntent().getExtras() != null) {
			clzz = getIntent().getExtras().getString("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
			bundle = getIntent().getExtras().getBundle("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_BUNDLE");
		}
		Log.d("PostFragmentActivity", "initializeStartingFragment(), className=" + clzz);

		if (clzz != null) {
			try {
				showFragment((Fragment) Class.forName(clzz).newInstance(), bundle);
			} catch (Exception ex) {
				throw new RuntimeException("No fragment by the name of " + clzz + " found");
			}
		}
	}

	@Override
    public void finish() {
		// The transition is overridden after super.finish, which is the order Android expects for
		// an exit animation.
		super.finish();
		
		if (noAnimation || isActivityNoAnimation()) {
			overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
		} else {
			overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
		}
        
        // Both flags must be true, so HomeActivity is relaunched only for a push that asked for it
        // and that opened the post on first launch.
        if (pushBackHome && returnHomeOnFinish) {
            HomeActivity.startHome(PostFragmentActivity.this);
        }
	}
	
	public boolean isActivityNoAnimation() {
		return activityNoAnimationFlag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// getBundleExtra returns null when the extra is missing, so the check guards the read.
    	Bundle bundle = getIntent().getBundleExtra("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_BUNDLE");
    	if (bundle != null && bundle.containsKey("noAnimation")) {
    		noAnimation = bundle.getBoolean("noAnimation");
    	}
		if (noAnimation || isActivityNoAnimation()) {
			overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
		} else {
		    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
		}
        
        loadPostFromIntent(getIntent(), false);
	}

    /**
     * The push type is marked handled whenever both a type and a param exist, even if appmsg turns
     * out empty; appmsg is returned as the post id.
     */
    private String getPostIdFromPush(PushInfo pushInfo) {
        String postId = null;
        
        if (pushInfo != null && !TextUtils.isEmpty(pushInfo.getType()) &&
                pushInfo.getParam() != null) {
            String type = pushInfo.getType();
            PushService.getInstance(PostFragmentActivity.this).markHandled(type);
            postId = pushInfo.getParam().getAppmsg();
        }
        
        return postId;
    }
	
    private void loadPostFromIntent(Intent intent, boolean isNewIntent) {
        pushBackHome = intent.getBooleanExtra("push_back_home", false);
        
        String postId = null;
        if (StringUtils.isEqual("action_receive_push", intent.getAction())
                || StringUtils.isEqual(intent.getAction(), "action_smart_jump")) {
            postId = getPostIdFromPush((PushInfo)intent.getSerializableExtra("push_info"));
        } else if (StringUtils.isEqual(intent.getAction(), "action_playing_notification")) {
            postId = intent.getStringExtra("extra_key_post_id");
        }
        
        if (!TextUtils.isEmpty(postId)) {
            // Only for a new intent: reopening the post already on screen would replace it for
            // nothing.
            if (isNewIntent) {
                Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
                if (curFragment != null && curFragment instanceof FeedDetailFragment) {
                    PostInfo post = ((FeedDetailFragment)curFragment).getPost();
                    if (post != null && StringUtils.isEqual(postId, post.getId())) {
                        return;
                    }
                }
            }

            if (!TextUtils.isEmpty(postId)) {
                try {
                    Bundle args = new Bundle();
                    args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", postId);
                    args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE", FeedInfo.FeedType.FeedTypePost.getValue());
                    showFragment(new FeedDetailFragment(), args);
                    // Only the launching intent sets this, so a later intent cannot make finish
                    // return home.
                    if (!isNewIntent) {
                        returnHomeOnFinish = true;
                    }
                } catch (Exception e) {
                    // A failure while showing the post is printed, and the activity keeps its
                    // current content.
                    e.printStackTrace();
                }
            }
        }
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	    // The replace_old key only has to be present; its value is never read.
	    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("replace_old")) {
	        initStartingFragmentFromIntent(intent);
	    } else {
	        loadPostFromIntent(intent, true);
	    }
	}

	public void setActivityNoAnimation(boolean noAnimation) {
		activityNoAnimationFlag = noAnimation;
	}
}
