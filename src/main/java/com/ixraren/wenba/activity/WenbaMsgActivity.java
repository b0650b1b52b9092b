/*
 * Hosts four message tabs (notices, my questions, my answers, my follows) in a view pager, each
 * backed by a WenbaMsgFragment created once per activity. Selecting a page, by swiping or by
 * tapping its tab, recolors the tab bar and calls the fragment's onSelected with that tab's
 * pending-refresh flag, which is then cleared. Opening the screen clears the stored wenba_msg flag
 * and broadcasts wenba.msg.none, an action WenbaMainActivity's receiver also listens for. A
 * receiver for publish and follow broadcasts stays registered until onDestroy.
 */
package com.ixraren.wenba.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baseapp.core.prefs.PreferenceStore;
import com.baseapp.ui.view.BaseViewPager;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.wenba.fragment.MyAnswerFragment;
import com.ixraren.wenba.fragment.MyFollowFragment;
import com.ixraren.wenba.fragment.MyQuestionFragment;
import com.ixraren.wenba.fragment.NoticeFragment;
import com.ixraren.wenba.fragment.WenbaMsgFragment;
import com.ixraren.xuetuan.AppResources;

public class WenbaMsgActivity extends BaseTupoActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Tab indexes, used alike for the pages array, the pendingRefresh array and the pager
     * position.
     */
    static final int TAB_NOTICE = 0;
    static final int TAB_QUESTION = 1;
    static final int TAB_ANSWER = 2;
    static final int TAB_FOLLOW = 3;
    /**
     * Only the length of this array is used, as the pager's page count, so it must match the
     * number of pages.
     */
    private static String[] tabTitles = new String[]{"通知和赞",
            "我的问题", "我的回答", "我的关注"};
    /**
     * One flag per tab; a set flag is passed to the next selection of that tab, and onPageSelected
     * then clears it.
     */
    boolean[] pendingRefresh = new boolean[4];
    private TextView noticeTab;
    private TextView questionTab;
    private TextView answerTab;
    private TextView followTab;
    private BaseViewPager viewPager;
    /**
     * The fragments are created with the activity and handed to the pager adapter as they are, so
     * their order must follow the TAB_ constants.
     */
    private WenbaMsgFragment[] pages = new WenbaMsgFragment[]{NoticeFragment.newInstance(TAB_NOTICE), MyQuestionFragment.newInstance(TAB_QUESTION), MyAnswerFragment.newInstance(TAB_ANSWER), MyFollowFragment.newInstance(TAB_FOLLOW)};
    private BroadcastReceiver msgReceiver = new WenbaMsgReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.Layout.activity_wenba_msg);
        initViews();
        // This runs after initViews has already loaded the notice tab, so the flag takes effect
        // only the next time the notice page is selected through the pager. For example, when
        // opened with new_message=true, the notice tab loads now with true and receives true again
        // when the user leaves it and returns.
        this.pendingRefresh[TAB_NOTICE] = getIntent().getBooleanExtra("new_message", false);
        registerMsgReceiver();
        // Together with the stored flag below, this makes WenbaMainActivity show the no-message
        // icon the next time it is created.
        TupoApp.broadcastManager.sendBroadcast(new Intent("wenba.msg.none"));
        PreferenceStore.getInstance().putBoolean("wenba_msg", false);
    }

    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("android.intent.category.DEFAULT");
        intentFilter.addAction("topic.publish");
        intentFilter.addAction("answer.publish");
        intentFilter.addAction("wenba.follow");
        TupoApp.broadcastManager.registerReceiver(this.msgReceiver, intentFilter);
    }

    private void initViews() {
        ((TextView) findViewById(AppResources.Id.home_left)).setText(AppResources.StringRes.title_activity_wenba_msg);
        findViewById(AppResources.Id.home).setOnClickListener(this);
        this.noticeTab = (TextView) findViewById(AppResources.Id.msg_tab_notice);
        this.noticeTab.setOnClickListener(this);
        this.questionTab = (TextView) findViewById(AppResources.Id.msg_tab_question);
        this.questionTab.setOnClickListener(this);
        this.answerTab = (TextView) findViewById(AppResources.Id.msg_tab_answer);
        this.answerTab.setOnClickListener(this);
        this.followTab = (TextView) findViewById(AppResources.Id.msg_tab_follow);
        this.followTab.setOnClickListener(this);
        this.viewPager = (BaseViewPager) findViewById(AppResources.Id.pager);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(new WenbaMsgPagerAdapter(getSupportFragmentManager()));
        // The pager does not call onPageSelected for the initial page, so the first tab is
        // selected and loaded by hand here.
        this.pages[TAB_NOTICE].onSelected(true);
    }

    /**
     * Each case gives the selected tab the highlight color and the indicator line and resets the
     * other three; a position outside 0 to 3 changes nothing.
     */
    private void updateTabColors(int position) {
        int color = getResources().getColor(AppResources.ColorRes.text_dark_gray);
        int color2 = getResources().getColor(AppResources.ColorRes.home_tab_text_select);
        switch (position) {
            case TAB_NOTICE:
                this.noticeTab.setTextColor(color2);
                this.questionTab.setTextColor(color);
                this.answerTab.setTextColor(color);
                this.followTab.setTextColor(color);
                this.noticeTab.setBackgroundDrawable(DensityUtil.getDrawable(AppResources.DrawableRes.home_indicator_line));
                this.questionTab.setBackgroundDrawable(null);
                this.answerTab.setBackgroundDrawable(null);
                this.followTab.setBackgroundDrawable(null);
                return;
            case TAB_QUESTION:
                this.questionTab.setTextColor(color2);
                this.noticeTab.setTextColor(color);
                this.answerTab.setTextColor(color);
                this.followTab.setTextColor(color);
                this.questionTab.setBackgroundDrawable(DensityUtil.getDrawable(AppResources.DrawableRes.home_indicator_line));
                this.noticeTab.setBackgroundDrawable(null);
                this.answerTab.setBackgroundDrawable(null);
                this.followTab.setBackgroundDrawable(null);
                return;
            case TAB_ANSWER:
                this.answerTab.setTextColor(color2);
                this.noticeTab.setTextColor(color);
                this.questionTab.setTextColor(color);
                this.followTab.setTextColor(color);
                this.answerTab.setBackgroundDrawable(DensityUtil.getDrawable(AppResources.DrawableRes.home_indicator_line));
                this.noticeTab.setBackgroundDrawable(null);
                this.questionTab.setBackgroundDrawable(null);
                this.followTab.setBackgroundDrawable(null);
                return;
            case TAB_FOLLOW:
                this.followTab.setTextColor(color2);
                this.noticeTab.setTextColor(color);
                this.questionTab.setTextColor(color);
                this.answerTab.setTextColor(color);
                this.followTab.setBackgroundDrawable(DensityUtil.getDrawable(AppResources.DrawableRes.home_indicator_line));
                this.noticeTab.setBackgroundDrawable(null);
                this.questionTab.setBackgroundDrawable(null);
                this.answerTab.setBackgroundDrawable(null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.Id.home) {
            // The home button calls finish directly rather than going through goBack.
            finish();
        } else if (id == AppResources.Id.msg_tab_notice) {
            // Tapping a tab only moves the pager; the recoloring and loading happen in
            // onPageSelected, which the pager does not call when the tapped tab is already
            // showing.
            this.viewPager.setCurrentItem(TAB_NOTICE);
        } else if (id == AppResources.Id.msg_tab_question) {
            this.viewPager.setCurrentItem(TAB_QUESTION);
        } else if (id == AppResources.Id.msg_tab_answer) {
            this.viewPager.setCurrentItem(TAB_ANSWER);
        } else if (id == AppResources.Id.msg_tab_follow) {
            this.viewPager.setCurrentItem(TAB_FOLLOW);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
        // The flag is read and then cleared, so a pending refresh is applied only once.
        this.pages[position].onSelected(this.pendingRefresh[position]);
        this.pendingRefresh[position] = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TupoApp.broadcastManager.unregisterReceiver(this.msgReceiver);
    }

    private class WenbaMsgPagerAdapter extends FragmentPagerAdapter {
        public WenbaMsgPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same preallocated fragment for each position instead of creating a new
            // one.
            return WenbaMsgActivity.this.pages[position];
        }

        @Override
        public int getCount() {
            return WenbaMsgActivity.tabTitles.length;
        }
    }
}
