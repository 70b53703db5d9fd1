/*
 * Shows a voice-time label starting at 0" and, when the record button is pressed, posts the
 * integer 21 on the "TAG_TAB_DINGWEI" EventBus tag for subscribers to handle.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.base.BaseFragment;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_public_voice1)
public class Fragment_Chat_Voice extends BaseFragment {
	@ViewInject(R.id.tv_voice_time)
	TextView voiceTimeView;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
			// The label is reset each time the view is created.
			voiceTimeView.setText("0\"");
	}
	@Event(R.id.btn_voluate)
	private void onRecordClick(View view){

		EventBus.getDefault().post(21, "TAG_TAB_DINGWEI");

	}
}
