/*
 * Shows a question's data in a vertical list. The question travels in the fragment arguments and
 * is read back once the view exists. Its data list is handed to a FeedbackAdapter, which is set on
 * the RecyclerView that xUtils injects from the layout named in @ContentView.
 */
package com.belbetro.jianai.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.FeedbackAdapter;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.Question;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_recyclerview)
public class Fragment_Stting_Question
  extends BaseFragment {
  @ViewInject(R.id.recyclerview)
  private RecyclerView recyclerView;
  Question question;
  
  /**
   * The system uses this form when it recreates the fragment; the question then comes from the
   * restored arguments.
   */
  public Fragment_Stting_Question() {
  }

  /**
   * The question goes into the arguments, which the system keeps when it recreates the fragment.
   */
  public Fragment_Stting_Question(Question question) {
    Bundle args = new Bundle();
    args.putSerializable("question", question);
    setArguments(args);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.question = (Question) getArguments().getSerializable("question");
    // activity is a BaseFragment field, used here as the Context for both the adapter and the
    // layout manager.
    FeedbackAdapter adapter = new FeedbackAdapter(this.activity, this.question.getData());
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setAdapter(adapter);
  }
}
