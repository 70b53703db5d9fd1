// Stand-in for the image picker library com.lcw.library.imagepicker (not served): the base of its screens: sets the layout bindLayout(), then finds
// the views initView(), sets the listeners initListener() and loads the data initData().
package com.lcw.library.imagepicker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initView();
        initListener();
        initData();
    }
}
