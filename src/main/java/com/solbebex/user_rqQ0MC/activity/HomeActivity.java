/*
 * Runs the home screen, which shows one tab fragment at a time in container_fragment and keeps the
 * tab bar in step with it. currentMenuId records the shown tab, survives recreation, and makes a
 * repeat tap on the current tab refresh the list instead of replacing it. The starting tab comes
 * from an action_home data bundle, from a push or smart-jump PushInfo, or from currentMenuId, both
 * at creation and on later intents. While resumed, the activity listens to MediaPlayerController
 * to swap the playing animation and paused icon. It also schedules an update check a minute after
 * resume when the last check is over a day old, and onPause undoes both.
 */
package com.solbebex.user_rqQ0MC.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solbebex.user_rqQ0MC.AppContext;
import com.solbebex.user_rqQ0MC.MyApplication;
import com.solbebex.user_rqQ0MC.Preferences;
import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.audio.PlayListController;
import com.solbebex.user_rqQ0MC.fragment.BaseFragment;
import com.solbebex.user_rqQ0MC.fragment.BaseListFragment;
import com.solbebex.user_rqQ0MC.fragment.FeedDetailFragment;
import com.solbebex.user_rqQ0MC.fragment.OfflineFragment;
import com.solbebex.user_rqQ0MC.fragment.SettingFragment;
import com.solbebex.user_rqQ0MC.fragment.TimelineFragment;
import com.solbebex.user_rqQ0MC.fragment.UpdaterFragment;
import com.solbebex.user_rqQ0MC.listener.HomePlayingStateListener;
import com.solbebex.user_rqQ0MC.listener.OnHomeNavigationClickListener;
import com.solbebex.user_rqQ0MC.model.FeedInfo;
import com.solbebex.user_rqQ0MC.model.PlayAudioInfo;
import com.solbebex.user_rqQ0MC.model.PushInfo;
import com.solbebex.user_rqQ0MC.push.GotoPageName;
import com.solbebex.user_rqQ0MC.push.PushType;
import com.solbebex.user_rqQ0MC.service.MediaPlayerController;
import com.solbebex.user_rqQ0MC.service.PushService;
import com.solbebex.user_rqQ0MC.utils.FragmentUtils;
import com.solbebex.user_rqQ0MC.utils.HomeActivityUtils;
import com.solbebex.user_rqQ0MC.utils.Log;
import com.solbebex.user_rqQ0MC.utils.NumberUtils;
import com.solbebex.user_rqQ0MC.utils.StringUtils;
import com.solbebex.user_rqQ0MC.utils.Toaster;
import com.solbebex.user_rqQ0MC.utils.ViewUtils;

public class HomeActivity extends BaseFragmentActivity implements HomePlayingStateListener, OnHomeNavigationClickListener {
    /**
     * Message code for the delayed update check; onPause removes any pending one, so the check
     * fires only if the activity stays resumed for the whole delay.
     */
    private static final int MSG_CHECK_UPDATE_MESSAGE = 1;
    
    private static boolean sFlag = false;

    private TextView timelineTab;
    private TextView offlineTab;
    private TextView feedTab;
    private TextView settingTab;
    private TextView titleView;
    private TextView subtitleView;
    private TextView countView;

    private TextView playingView;
    
    /**
     * Default tab; onCreate replaces it from saved state under the key mCurrMenuId, and showMenu
     * changes it after each successful swap.
     */
    private int currentMenuId = R.id.toolbar_item_id_timeline;
    /**
     * Uptime of the last back press that showed the exit toast; starting at zero means the first
     * press toasts once the device has been up more than two seconds.
     */
    private long lastBackPressTime = 0;
    
    private HomeActivityUtils homeUtils = new HomeActivityUtils();

    /**
     * No-arg Handler, so it uses the looper of the thread that constructs the activity and runs
     * handleMessage there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CHECK_UPDATE_MESSAGE:
                checkUpdate(R.id.toolbar_item_id_menu);
                // Storing the time after the check stops onResume from scheduling another one for
                // the next 24 hours.
                Preferences.getInstance(HomeActivity.this).setLastTimeStamp(System.currentTimeMillis());
                break;
            }
        }
        
    };
    
    /**
     * Ids that createFragment does not map give null, and then nothing changes: no swap, no tab
     * update, and currentMenuId keeps its old value.
     */
    private void showMenu(int menuId, Bundle args) {
    	Fragment fragment = createFragment(menuId);
    	if (fragment != null) {
    		fragmentClassName = fragment.getClass().getName();

    		FragmentUtils.replace(getSupportFragmentManager(), fragment, args);
		    onFragmentReplaced();
    		
    		// Set only after the replace, so the id and the tab highlight always describe the
    		// fragment actually shown.
    		currentMenuId = menuId;
    		homeUtils.updateTabState(menuId, timelineTab, offlineTab, playingView, feedTab, settingTab);
    	}
    }
    
    public static void startHome(Context context) {
        startHomeWithData(context, null);
    }
    
    /**
     * The bundle is attached only together with the action_home action, and initViews and
     * onNewIntent read the menu id from it under ARGUMENTS_KEY_EXTRA_MENU_ID. Without data the
     * intent has no action, so the activity falls back to push handling and then to currentMenuId.
     */
    public static void startHomeWithData(Context context, Bundle data) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.putExtra("com.solbebex.user_rqQ0MC.activity.EXTRA_INTENT_DATA", data);
            intent.setAction("action_home");
        }
        context.startActivity(intent);
    }
    
    /**
     * Any action other than the two push actions returns false, and initViews then shows the
     * default tab.
     */
    private boolean handlePushIntent(Intent intent) {
        boolean handled = false;

        if (StringUtils.isEqual("action_receive_push", intent.getAction())) {
            handled = handlePush((PushInfo)intent.getSerializableExtra("push_info"));
        } else if (StringUtils.isEqual("action_smart_jump", intent.getAction())) {
            handled = handleSmartJump((PushInfo)intent.getSerializableExtra("push_info"));
        }
        
        return handled;
    }
    
    /**
     * A Show push with a non-empty alert is left unhandled and returns false. Other types go to
     * PushService first, and if it handles them no tab is switched. Example: type Show with alert
     * "Hi" makes the inner condition false and returns false, while type Show with no alert falls
     * through to PushService.
     */
    private boolean handlePush(PushInfo pushInfo) {
        boolean handled = false;

        String type = pushInfo != null ? pushInfo.getType() : null;
        String msg = (pushInfo != null && pushInfo.getAps() != null && !TextUtils.isEmpty(pushInfo.getAps().getAlert()))
                ? pushInfo.getAps().getAlert()
                : null;
        if (!TextUtils.isEmpty(type)) {
            if (!StringUtils.isEqual(type, PushType.Show.getValue()) || TextUtils.isEmpty(msg)) {
                if (PushService.getInstance(getApplicationContext()).handle(type)) {
                    return true;
                }

                // Types that PushService did not take: Timeline switches tab, GotoPage is marked
                // handled and then routed like a smart jump, and any other type reports unhandled.
                if (StringUtils.isEqual(type, PushType.Timeline.getValue())) {
                    showMenu(R.id.toolbar_item_id_timeline, null);
                    handled = true;
                } else if (StringUtils.isEqual(type, PushType.GotoPage.getValue())) {
                    PushService.getInstance(AppContext.getContext()).markHandled(PushType.GotoPage.getValue());
                    handled = handleSmartJump(pushInfo);
                } else {
                    handled = false;
                }
            }
        }

        return handled;
    }
    
    /**
     * The param's apptitle is converted with NumberUtils.toInt and matched against each
     * GotoPageName value. Only Timeline opens a tab; any other matched page leaves the switch and
     * returns false.
     */
    private boolean handleSmartJump(PushInfo info) {
        boolean handled = false;
        
        int apptitle = NumberUtils.toInt(info.getParam().getApptitle());
        GotoPageName gotoPageName = null;
        for (GotoPageName name : GotoPageName.values()) {
            if (name.getValue() == apptitle) {
                gotoPageName = name;
                break;
            }
        }
        
        // unknown page value: nothing to open
        if (gotoPageName == null) {
            return handled;
        }
        switch (gotoPageName) {
        case Timeline:
            showMenu(R.id.toolbar_item_id_timeline, null);
            handled = true;
            break;
        }
        
        return handled;
    }
    
    final void checkUpdate(int menuId) {
        // Hands the check to UpdaterFragment with this activity as the host.
        UpdaterFragment.checkUpdate(this);
    }

    private Fragment findCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }
    
    /**
     * Only BaseListFragment instances react to a repeat tap; other fragments are left as they are.
     */
    private void refreshCurrentFragment() {
        Fragment curFragment = findCurrentFragment();
        if (curFragment instanceof BaseListFragment) {
            ((BaseListFragment) curFragment).refresh();
        }
    }
    
    /**
     * Only the timeline, offline, feed and setting ids produce a fragment; any other id, such as
     * the playing or menu id, returns null.
     */
    protected Fragment createFragment(int menuId) {
    	BaseFragment fragment = null;
    	switch (menuId) {
    	case R.id.toolbar_item_id_timeline:
    		fragment = new TimelineFragment();
    		break;
    	case R.id.toolbar_item_id_offline:
    		fragment = new OfflineFragment();
    		break;
    	case R.id.toolbar_item_id_feed:
    		fragment = new FeedDetailFragment();
    		break;
    	case R.id.toolbar_item_id_setting:
    		fragment = new SettingFragment();
    		break;
    	}
    	
    	return fragment;
    }
    
    @Override
    public void onBackPressedSafely() {
        // Catches IllegalStateException, which the fragment manager throws when back is handled
        // after the state has been saved.
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void initViews() {
        // The tab views are looked up by the same ids that serve as menu ids, so a clicked view's
        // id can be passed straight to showMenu.
        timelineTab = findViewById(R.id.toolbar_item_id_timeline);
        offlineTab = findViewById(R.id.toolbar_item_id_offline);
        playingView = findViewById(R.id.toolbar_item_id_playing);
        feedTab = findViewById(R.id.toolbar_item_id_feed);
        settingTab = findViewById(R.id.toolbar_item_id_setting);
        
        titleView = findViewById(R.id.toolbar_title);
        subtitleView = findViewById(R.id.toolbar_subtitle);
        countView = findViewById(R.id.toolbar_count);
        
        // The start order is an explicit action_home bundle first, then a handled push, and
        // otherwise currentMenuId, which is timeline or the restored tab.
        if (StringUtils.isEqual("action_home", getIntent().getAction())) {
            Bundle bundle = getIntent().getBundleExtra("com.solbebex.user_rqQ0MC.activity.EXTRA_INTENT_DATA");
            // The same bundle supplies the menu id and serves as the new fragment's arguments.
            showMenu(bundle.getInt("com.solbebex.user_rqQ0MC.activity.ARGUMENTS_KEY_EXTRA_MENU_ID"), bundle);
        } else if (!handlePushIntent(getIntent())) {
            showMenu(currentMenuId, null);
        }
    }

    public void onTimelineClick(int menuId) {
        // The same tab refreshes in place; any other tab is swapped in.
        if (currentMenuId == menuId) {
            refreshCurrentFragment();
        } else {
            showMenu(menuId, null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity;
    }

    @Override
    public void onOfflineClick(int menuId) {
        if (currentMenuId == menuId) {
            refreshCurrentFragment();
        } else {
            showMenu(menuId, null);
        }
    }

    public void onSettingClick(int menuId) {
        if (currentMenuId == menuId) {
            refreshCurrentFragment();
        } else {
            showMenu(menuId, null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("HomeActivity", "dispatchKeyEvent(), backStackCount=" + backStackCount);
            // Only the first BACK key-down with an empty back stack is intercepted; repeats,
            // key-ups, other keys and back presses that pop a fragment go to the superclass.
            // Example: a press at 10000 ms with last 0 toasts and stores 10000, a press at 11500
            // (gap 1500) finishes, and a press at 13000 instead (gap 3000) toasts again.
            if (backStackCount <= 0 && KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                // back must be pressed twice within two seconds to leave
                if (SystemClock.uptimeMillis() - lastBackPressTime > 2000) {
                    Toaster.show(getApplicationContext(), R.string.exit_app);
                    lastBackPressTime = SystemClock.uptimeMillis();
                } else {
                    finish();
                }

            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Returned for an intercepted press, and also when an IllegalStateException was caught, so
        // the event counts as consumed in both cases.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the restored tab is already in currentMenuId when
        // anything in super.onCreate reads it.
        if (savedInstanceState != null) {
            currentMenuId = savedInstanceState.getInt("mCurrMenuId");
        }

        super.onCreate(savedInstanceState);
        
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
        homeUtils.init();

        // The screen size is written to MyApplication's statics on every creation, including
        // recreation after a rotation.
        MyApplication.setScreenWidth(ViewUtils.getScreenWidth(this));
        MyApplication.setScreenHeight(ViewUtils.getScreenHeight(this));
    }

    public void showPlayingAnimation() {

        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set to the
        // intrinsic minimum size or the icon would not appear.
        AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.btn_animation_off);
        frameAnim.setBounds(0, 0, frameAnim.getMinimumWidth(), frameAnim.getMinimumHeight());

        playingView.setCompoundDrawables(null, frameAnim, null, null);

        // The frame animation begins only after it is attached to the view.
        frameAnim.start();
    }

    /**
     * Feed opens a separate detail screen rather than a tab, menu triggers an update check, and
     * any other id, including the playing view, is ignored.
     */
    public void onNavigationClick(View view) {
        switch (view.getId()) {
        case R.id.toolbar_item_id_timeline:
            onTimelineClick(R.id.toolbar_item_id_timeline);
            break;
        case R.id.toolbar_item_id_offline:
            onOfflineClick(R.id.toolbar_item_id_offline);
            break;
        case R.id.toolbar_item_id_feed:
            openFeedDetail(R.id.toolbar_item_id_feed);
            break;
        case R.id.toolbar_item_id_setting:
            onSettingClick(R.id.toolbar_item_id_setting);
            break;
        case R.id.toolbar_item_id_menu:
            checkUpdate(R.id.toolbar_item_id_menu);
            break;
        }
    }

    public void openFeedDetail(int menuId) {
        // currentMenuId changes only in showMenu, so this opens unless the feed tab was shown
        // through showMenu, for example from an action_home bundle.
        if (currentMenuId != menuId) {
            // The post being played takes priority; without current play info, the first post id
            // stored in Preferences is used, and an empty id opens nothing.
            PlayAudioInfo playAudioInfo = MediaPlayerController.getInstance(AppContext.getContext()).getCurrPlayInfo();
            String feedId = null;
            FeedInfo.FeedType feedType = FeedInfo.FeedType.FeedTypePost;
            if (playAudioInfo != null) {
                feedId = playAudioInfo.getPostId();
            } else {
                feedId = Preferences.getInstance(AppContext.getContext()).getFirstPostId();
            }
            
            if (!TextUtils.isEmpty(feedId)) {
                Bundle args = new Bundle();
                args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", feedId);
                args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE", feedType.getValue());
                
                // The extra "from" value is added only when the play list has items and the player
                // is playing.
                if (PlayListController.getInstance().hasItems() &&
                        MediaPlayerController.getInstance().isPlaying()) {
                    args.putInt("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_from", 4);
                }
                
                FragmentUtils.openFragment(HomeActivity.this, new FeedDetailFragment(), args);                
            }
        }
    }

    public void showPausedIcon() {
        // The paused icon is sized like the animation so the tab keeps the same layout.
        Drawable audio = getResources().getDrawable(R.drawable.playback_audio_play_selector);
        audio.setBounds(0, 0, audio.getMinimumWidth(), audio.getMinimumHeight());

        playingView.setCompoundDrawables(null, audio, null, null);

    }

    @Override
    public void onPlayingStarted() {
        showPlayingAnimation();
    }

    @Override
    public void onPlayingStopped() {
        showPausedIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Active audio with play state 2 counts as playing; this syncs the icon, since no listener
        // was attached while the activity was paused.
        final boolean playing = MediaPlayerController.getInstance().getActiveAudioInfo() != null
                && MediaPlayerController.getInstance().getActiveAudioInfo().getPlayState() == 2;
        if (playing) {
            showPlayingAnimation();
        } else {
            showPausedIcon();
        }
    
        MediaPlayerController.getInstance().setHomePlayStateListener(playStateListener);

        long lastCheckUpdateTime = Preferences.getInstance(this).getLastTimeStamp();
        // Example: a last check 25 hours ago exceeds 86,400,000 ms, so MSG_CHECK_UPDATE_MESSAGE is
        // posted after 60,000 ms; a check 3 hours ago posts nothing.
        if (System.currentTimeMillis() - lastCheckUpdateTime > 24 * 60 * 60 * 1000) {
            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE_MESSAGE, 1 * 60 * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detaching here means player callbacks arrive only while the activity is resumed.
        MediaPlayerController.getInstance().setHomePlayStateListener(null);
        messageHandler.removeMessages(MSG_CHECK_UPDATE_MESSAGE);
    }
    
    /**
     * Player callbacks use the same two icon methods as onPlayingStarted and onPlayingStopped.
     */
    private MediaPlayerController.HomePlayStateListener playStateListener = new MediaPlayerController.HomePlayStateListener() {
        @Override
        public void onPlaybackStarted() {
            showPlayingAnimation();
        }
        
        @Override
        public void onPlaybackPaused() {
            showPausedIcon();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same key.
        outState.putInt("mCurrMenuId", currentMenuId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // An action_home intent needs its data bundle just as in initViews; for other intents an
        // unhandled push leaves the current tab unchanged.
        if (StringUtils.isEqual("action_home", intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("com.solbebex.user_rqQ0MC.activity.EXTRA_INTENT_DATA");
            showMenu(bundle.getInt("com.solbebex.user_rqQ0MC.activity.ARGUMENTS_KEY_EXTRA_MENU_ID"), bundle);
        } else {
            handlePushIntent(intent);
        }
    }
}
