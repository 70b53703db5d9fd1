/*
 * Shared base for the app's fragments. onAttach caches the activity, the screen width, the cached
 * user and its uid. onCreateView registers with the event bus and onDestroyView unregisters, so
 * subscribers only get events while the view exists. Three lifecycle paths lead to onUserVisible,
 * and each also checks the others' condition, so the call comes when the page really appears. The
 * static helpers delegate to Base_PermissionActivity.
 */
package com.belbetro.jianai.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;

import org.simple.eventbus.EventBus;
import org.xutils.x;

/**
 * Base of every fragment: inflates the @ContentView layout with xUtils injection, registers the
 * @Subscriber methods while the view exists, and calls onUserVisible each time the page is shown.
 */
public class BaseFragment extends Fragment {
    /**
     * Static and overwritten on every attach, so all fragments share the last measured width.
     */
    public static int screenWidth;
    public Activity activity;
    public UserInfo userInfo;
    public String uid;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        userInfo = ApiRequests.getCachedUserInfo(activity);
        // uid is "" when no user is cached, never null.
        uid = userInfo == null ? "" : userInfo.getUid();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout and fills the @ViewInject fields before
        // registering, so subscriber methods can use the views.
        View view = x.view().inject(this, inflater, container);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks must pass: a hidden tab or an unselected pager page is not visible, even
        // when resumed.
        if (!isHidden() && getUserVisibleHint()) onUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports visibility only while resumed; a fragment that is not yet resumed is covered by
        // the onResume path instead.
        if (!hidden && isResumed()) onUserVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) onUserVisible();
    }

    /** The page has become visible: resumed while shown, un-hidden, or selected in its pager. */
    protected void onUserVisible() {
    }

    public String getDeviceId() {
        return ApiRequests.getUcode(activity);
    }

    public static boolean isEmpty(String s) {
        return Base_PermissionActivity.isEmpty(s);
    }

    public static int dpToPx(float dp) {
        return Base_PermissionActivity.dpToPx(dp);
    }

    public void adjustStatusBarPadding(View view) {
        Base_PermissionActivity.adjustStatusBarPadding(view);
    }

    public void startActivityWithAnim(Class<?> cls) {
        CommonUtils.startActivityWithAnim(activity, new Intent(activity, cls));
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(activity, cls).putExtras(bundle));
    }
}
