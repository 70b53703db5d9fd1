/*
 * Hosts a two-page ViewPager whose fragments both get the intent's uid, with two radio buttons
 * above it that mirror the page. Button clicks, swipes and the initial choice all go through
 * selectTab, which sets the checked button, the bold typeface and the pager item together. The
 * intent's type extra picks which page opens first.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.PageChangeListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab4_guanzhufensi)
public class Tab4_GZFS_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.container)
    private ViewPager viewPager;

    @ViewInject(R.id.tab1_tj)
    private RadioButton fansButton;

    @ViewInject(R.id.tab1_gz)
    private RadioButton followButton;

    @ViewInject(R.id.fl_title)
    private View titleLayout;

    @Event(R.id.titlebar_backbutton)
    private void onBackClick(View view) {
        closeActivity();
    }

    /**
     * Both fragments stay null until onCreate creates them, and the null checks there keep a
     * single instance of each.
     */
    Fragment_Tab4_FSGZ_GZ gzFragment;
    Fragment_Tab4_FSGZ_FS fsFragment;
    /**
     * Sets the page order for the adapter: list index equals pager position, which selectTab's
     * indexes 0 and 1 assume.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Keeps the checked button, the bold typeface and the pager page in step. 0 means the fans
     * button and page 0, 1 means the follow button and page 1; any other index does nothing. The page
     * listener calls back in here, but selecting the page already shown fires no second
     * onPageSelected, so the calls do not loop.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                fansButton.setChecked(true);
                fansButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                followButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(0);
                break;

            case 1:
                followButton.setChecked(true);
                followButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                fansButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(1);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        setImmersive(true);
        adjustStatusBarPadding(titleLayout);

        // type only chooses the first page: the value 关注 opens page 1, and any other value opens
        // page 0.
        String type = getIntent().getStringExtra("type");
        String uid =  getIntent().getStringExtra("uid");

        // One Bundle instance becomes the arguments of both fragments, so both read the same uid.
        Bundle args = new Bundle();
        args.putString("uid", uid);

        // Adding fsFragment first makes it page 0 (fans button) and gzFragment page 1 (follow button);
        // selectTab relies on this order.
        if (fragments.size() == 0) {
            if (fsFragment == null) {
                fsFragment = new Fragment_Tab4_FSGZ_FS();
                fsFragment.setArguments(args);
                fragments.add(fsFragment);

            }

            if (gzFragment == null) {
                gzFragment = new Fragment_Tab4_FSGZ_GZ();
                gzFragment.setArguments(args);
                fragments.add(gzFragment);

            }


            FragmentListAdapter adapter = new FragmentListAdapter(
                    getSupportFragmentManager(), fragments);

            // The limit equals the page count, 2, so the off-screen page is kept rather than torn
            // down when the user switches.
            viewPager.setOffscreenPageLimit(fragments.size());

            // Swipes report the new position here, and selectTab brings the buttons and typefaces
            // into line with it.
            viewPager.addOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);

                }
            });

            viewPager.setAdapter(adapter);

            // Clicks go through selectTab rather than relying only on the RadioButton's own check,
            // so the pager page and the typefaces change with the button.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(1);
                }
            });

            fansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(0);
                }
            });
            // Runs after the adapter is set, so setCurrentItem(1) has a page to move to. For index
            // 0 the pager is already on page 0.
            if (type.equals("关注")) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }
    }

    // 不保存任何状态
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {}
}
