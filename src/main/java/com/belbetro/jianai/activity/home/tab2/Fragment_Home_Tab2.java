/*
 * Hosts two child pages, a leave-message list at index 0 and a message list at index 1, in a pager
 * whose setup waits until the fragment is first visible. Radio clicks, page changes and the
 * "TAG_QIEHUANWEIZHI" event all go through selectTab, which keeps the checked radio, its bold
 * typeface and the current page in step. A notification tip shows while system notifications are
 * off and the user has not dismissed it. A separate button opens a chat addressed to uid "0".
 */
package com.belbetro.jianai.activity.home.tab2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_tab2)
public class Fragment_Home_Tab2 extends BaseFragment {
	
	@ViewInject(R.id.ll_content)
	private LinearLayout contentLayout;
	
	@ViewInject(R.id.tab1_xiaoxi)
	private RadioButton messageRadio;

	@ViewInject(R.id.tab1_liuyan)
	private RadioButton leaveMessageRadio;
	@ViewInject(R.id.reallove_ll_tip)
	private LinearLayout tipLayout;
	@ViewInject(R.id.container)
	private NoScrollViewPager viewPager;

	/**
	 * Outlives view recreation; the null checks in onUserVisible keep each child fragment from
	 * being added twice.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	
	@Event(R.id.tv_rs11)
    private void onOpenClick(View v) {
		DialogHelper.openNotificationSettings(activity);
    }

	@Event(R.id.reallove_tv_close)
	private void onNoticeCloseClick(View v) {
		// This stores "1" and hides the tip; onResume keeps it hidden from then on.
		SpUtils.put(activity, "jianai_tongzhi", "1");

		tipLayout.setVisibility(View.GONE);
	}

	@Event(R.id.ll_dating)
	private void onChatClick(View view){

		// The current user is the sender, and uid "0" with a fixed name and logo is the recipient;
		// the object travels to Tab2_Chat_Activity under the "obj_send" extra.
		ChatMessage obj_send = new ChatMessage();
			obj_send.setFrom_uid(userInfo.getUid());
			obj_send.setUid_name(userInfo.getNack_name());
			obj_send.setUid_logo(userInfo.getHead_img());
			obj_send.setTo_uid("0");
			obj_send.setTouid_logo("https://cdn.example/static/g.jpg");
			obj_send.setTouid_name("系统消息");



		Intent intent = new Intent(activity, Tab2_Chat_Activity.class);
		intent.putExtra("obj_send", obj_send);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);



	}

	/**
	 * The String payload is ignored; the event only moves to the leave-message page.
	 */
	@Subscriber(tag = "TAG_QIEHUANWEIZHI")
	private void onSwitchPositionEvent(String msg) {
		selectTab(0);
	}

	@Override
	protected void onUserVisible() {
		super.onUserVisible();
			// firstLoad limits the pager setup to the first visible pass of each view, so the
			// adapter and listeners are never added twice.
			if (firstLoad) {
				firstLoad = false;    // 关键：只执行一次
				// A pager that already has an adapter is left as it is.
				if (viewPager.getAdapter() == null) {
					if (leaveMessageFragment == null) {
						leaveMessageFragment = new Fragment_Tab2_LiuYan();
						// Added first so it sits at index 0, matching case 0 in selectTab.
						fragments.add(leaveMessageFragment);
					}

					if (messageFragment == null) {
						messageFragment = new Fragment_Tab2_Message();
						fragments.add(messageFragment);
					}

					FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
					// With two pages, this limit keeps both alive rather than recreating one on
					// each switch.
					viewPager.setOffscreenPageLimit(fragments.size());
					viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// When the pager reports a change, selectTab calls setCurrentItem on
							// the page that is already current, which does not fire this callback
							// again.
							selectTab(position);
						}

						@Override
						public void onPageScrolled(int position, float v, int i1) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});

					ViewUtils.setViewPagerScroller(viewPager);
					viewPager.setAdapter(fragmentListAdapter);

					leaveMessageRadio.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectTab(0);
						}
					});

					messageRadio.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectTab(1);
						}
					});

					// The pager opens on the message page.
					selectTab(1);
				}
			}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adjustStatusBarPadding(contentLayout);
		// A view recreated on this instance has a new pager, set up on its first visible pass.
		firstLoad = true;

	}
	
	/**
	 * Positions other than 0 and 1 leave the radios untouched but are still passed to the pager.
	 */
	public void selectTab(int position) {
		switch (position) {
			case 0:
				leaveMessageRadio.setChecked(true);
				leaveMessageRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				messageRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				break;

			case 1:
				messageRadio.setChecked(true);
				messageRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				leaveMessageRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				break;

			default:
				break;
		}
		viewPager.setCurrentItem(position);
	}

	  /**
	   * Held on the fragment so a recreated view reuses the same child pages.
	   */
	  Fragment_Tab2_LiuYan leaveMessageFragment;
	  Fragment_Tab2_Message messageFragment;

	boolean firstLoad = true;
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// 不调用 super
	}


	@Override
	public void onResume() {
		super.onResume();
		// 每次回到页面都重新判断通知权限状态
		updateTipVisibility();
	}

	/**
	 * 根据系统通知权限状态，控制 Tip 是否显示
	 */
	private void updateTipVisibility() {
		// Rechecked on every resume, so coming back from the settings screen opened by onOpenClick
		// hides the tip once notifications are on; the stored "1" from the close button hides it
		// regardless.
		boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
		if (enabled || "1".equals(SpUtils.get(activity, "jianai_tongzhi", ""))) {
			tipLayout.setVisibility(View.GONE);
		} else {
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

}
