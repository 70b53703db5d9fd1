// Stand-in for the image picker library com.lcw.library.imagepicker (not served; the app calls it by these short names): the base of its screens: sets the layout a(), then finds
// the views e(), sets the listeners d() and loads the data b().
package com.lcw.library.imagepicker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int a();

    protected abstract void e();

    protected abstract void d();

    protected abstract void b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(a());
        e();
        d();
        b();
    }
}
