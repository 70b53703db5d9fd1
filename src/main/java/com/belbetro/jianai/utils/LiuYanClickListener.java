/*
 * Click listener that captures the dialog's views and data when it is built and forwards all of
 * them, together with the clicked view, to DialogHelper.onSendLiuYanClick. The fields are final,
 * so every click passes the same objects the listener was built with.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.jianai.entity.UserInfo;

/**
 * Carries the message dialog's views into DialogHelper.onSendLiuYanClick.
 */
class LiuYanClickListener implements View.OnClickListener {
    final DialogHelper helper;
    final EditText et_liuyan;
    final Activity activity;
    final UserInfo bean;
    final View ll_fasong;
    final View ll_chongfa;
    final TextView tv_shijian;
    final String wx;
    final View weixinDivider;
    final View cl_weixin;

    LiuYanClickListener(DialogHelper helper, EditText et_liuyan, Activity activity, UserInfo bean, View ll_fasong, View ll_chongfa, TextView tv_shijian, String wx, View weixinDivider, View cl_weixin) {
        this.helper = helper;
        this.et_liuyan = et_liuyan;
        this.activity = activity;
        this.bean = bean;
        this.ll_fasong = ll_fasong;
        this.ll_chongfa = ll_chongfa;
        this.tv_shijian = tv_shijian;
        this.wx = wx;
        this.weixinDivider = weixinDivider;
        this.cl_weixin = cl_weixin;
    }

    @Override
    public void onClick(View v) {
        helper.onSendLiuYanClick(et_liuyan, activity, bean, ll_fasong, ll_chongfa, tv_shijian, wx, weixinDivider, cl_weixin, v);
    }
}
