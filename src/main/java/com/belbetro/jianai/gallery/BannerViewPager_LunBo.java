/*
 * Builds a self-advancing banner carousel on top of a pager fed by BannerPagerAdapter. setBanners
 * must run first: it inflates the layout, creates the pager, the adapter and the dot container,
 * and fixes bannerCount, which the indicator setters, attachView and the page callbacks all rely
 * on. Each page selection, whether from a swipe or from AutoScrollTask, folds the unbounded pager
 * position onto a banner index with modulo and repaints the dots. startAutoScroll drives
 * AutoScrollTask through a Handler, and a touch listener set by the task pauses it while the user
 * holds the pager.
 */
package com.belbetro.jianai.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.VipBanner;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.util.List;

public class BannerViewPager_LunBo
  extends RelativeLayout
  implements ViewPager.OnPageChangeListener
{
  private Activity activity;
  private BannerPagerAdapter adapter;
  /**
   * Number of banners counted for dots and index math, capped at 9 even when the list is longer.
   */
  private int bannerCount;
  private List<VipBanner> banners;
  private int currentIndex;
  private View rootView;
  private Handler handler = null;

  private ImageView[] indicatorImages;

  private LinearLayout lineIndicator = null;

  private int selectedIndicatorRes = R.drawable.shape_circle_zhusediao;

  private int unselectedIndicatorRes = R.drawable.shape_circle_ebebeb;

  /**
   * Read as seconds: each post waits scrollInterval * 1000 ms, so startAutoScroll(3) advances
   * every 3000 ms.
   */
  private int scrollInterval = 5000;

  private NoScrollViewPager viewPager;

  private boolean resumingAfterTouch = false;

  private AutoScrollTask autoScrollTask = null;
  
  private boolean indicatorsEnabled = false;
  
  /**
   * Only seeds the first lit dot, for example 2000 % 4 = 0 with 4 banners; the pager itself moves
   * only through setCurrentItem or the task.
   */
  private int startPosition = 2000;

  public BannerViewPager_LunBo(Context context) {
    super(context);
  }

  /**
   * This is the only constructor that sets activity, which inflation and dot creation need; a
   * context that is not an Activity throws ClassCastException.
   */
  public BannerViewPager_LunBo(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.activity = (Activity)context;
  }
  
  public BannerViewPager_LunBo(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  /**
   * rootView exists only after setBanners, so call that first.
   */
  public BannerViewPager_LunBo attachView() {
    addView(this.rootView);
    return this;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  /**
   * With 4 banners, page 2003 gives index 3.
   */
  @Override
  public void onPageSelected(int position) {
    this.currentIndex = position % this.bannerCount;
    LogUtils.logInfo("currentIndex", "currentIndex=" + this.currentIndex);
    selectIndicator(this.currentIndex);
  }
  
  /**
   * Only the first list sets banners and bannerCount; a later call rebuilds the views and the
   * adapter from the new list but keeps the old count.
   */
  public BannerViewPager_LunBo setBanners(List<VipBanner> list) {
    if (this.banners == null) {
      this.banners = list;
      if (list.size() > 9) {
        this.bannerCount = 9;
      } else {
        this.bannerCount = list.size();
      } 
    } 
    // An empty first list leaves bannerCount at 0, and this modulo then throws
    // ArithmeticException.
    this.currentIndex = this.startPosition % this.bannerCount;
    // Inflated without a parent, so the view stays detached until attachView adds it.
    this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.banner_view_layout_self, null);
    this.viewPager = (NoScrollViewPager)this.rootView.findViewById(R.id.viewPager);
    this.lineIndicator = (LinearLayout)this.rootView.findViewById(R.id.lineIndicator);
    this.adapter = new BannerPagerAdapter(list, this.activity);
    this.viewPager.setNoScroll(false);
    this.viewPager.addOnPageChangeListener(this);
    this.viewPager.setAdapter(this.adapter);
    ViewUtils.setViewPagerScroller(this.viewPager);
    
    // Keeps as many pages on each side of the current one as there are banners.
    this.viewPager.setOffscreenPageLimit(list.size());
    return this;
  }
  
  public BannerViewPager_LunBo setCurrentItem(int index) {
    this.viewPager.setCurrentItem(index);
    
    return this;
  }
  
  /**
   * Each call appends a fresh set of bannerCount dots to lineIndicator and replaces
   * indicatorImages, so only the newest set follows page changes.
   */
  public BannerViewPager_LunBo setIndicatorDrawables(int selectedRes, int unselectedRes) {
    this.indicatorsEnabled = true;
    this.selectedIndicatorRes = selectedRes;
    this.unselectedIndicatorRes = unselectedRes;
    this.indicatorImages = new ImageView[this.bannerCount];
    for (int i = 0; i < this.bannerCount; i++) {
      ImageView imageView = new ImageView(this.activity);
      if (i == this.currentIndex) {
        imageView.setImageResource(this.selectedIndicatorRes);
      } else {
        imageView.setImageResource(this.unselectedIndicatorRes);
      } 
      this.indicatorImages[i] = imageView;
      this.lineIndicator.addView(imageView);
    } 
    return this;
  }
  
  public BannerViewPager_LunBo setIndicatorPaddingBottom(int paddingBottom) {
    this.lineIndicator.setPadding(0, 0, 0, Type.DisplayUtils.dipToPx(paddingBottom));
    return this;
  }
  
  /**
   * Each dot is size dp square, with half of distance dp as its left and right margin, so
   * neighbouring dots sit about distance dp apart.
   */
  public BannerViewPager_LunBo setIndicatorStyle(int distance, int size) {
    this.indicatorsEnabled = true;
    this.indicatorImages = new ImageView[this.bannerCount];
    for (int i = 0; i < this.bannerCount; i++) {
      ImageView imageView = new ImageView(this.activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Type.DisplayUtils.dipToPx(size), Type.DisplayUtils.dipToPx(size));
      layoutParams.setMargins(Type.DisplayUtils.dipToPx(distance) / 2, 0, Type.DisplayUtils.dipToPx(distance) / 2, 0);
      imageView.setLayoutParams(layoutParams);
      if (i == this.currentIndex) {
        imageView.setImageResource(this.selectedIndicatorRes);
      } else {
        imageView.setImageResource(this.unselectedIndicatorRes);
      } 
      this.indicatorImages[i] = imageView;
      this.lineIndicator.addView(imageView);
    } 
    return this;
  }
  
  /**
   * The handler and the task are made once and reused, and new Handler() binds to the calling
   * thread's Looper. If the task is already running, start does nothing and the new interval
   * applies from the next post.
   */
  public BannerViewPager_LunBo startAutoScroll(int interval) {
    this.scrollInterval = interval;
    if (this.handler == null)
      this.handler = new Handler(); 
    if (this.autoScrollTask == null)
      this.autoScrollTask = new AutoScrollTask(); 
    this.autoScrollTask.start();
    return this;
  }
  
  public void stopAutoScroll() {
    if (this.autoScrollTask != null) {
      this.autoScrollTask.stop();
    }
  }
  
  /**
   * Has no effect until an indicator setter has created the dots.
   */
  private void selectIndicator(int selectedIndex) {
    if (this.indicatorsEnabled) {
      for (int i = 0; i < this.indicatorImages.length; i++) {
        if (i == selectedIndex) {
          this.indicatorImages[i].setImageResource(this.selectedIndicatorRes);
        } else {
          this.indicatorImages[i].setImageResource(this.unselectedIndicatorRes);
        } 
      } 
    }
  }
  
  /**
   * running marks that a run is scheduled; start removes any pending post before scheduling, so
   * only one post stays queued.
   */
  private class AutoScrollTask
    implements Runnable {
    boolean running = false;
    public void start() {
      if (!this.running) {
        this.running = true;
        BannerViewPager_LunBo.this.handler.removeCallbacks(this);
        BannerViewPager_LunBo.this.handler.postDelayed(this, (BannerViewPager_LunBo.this.scrollInterval * 1000));
      } 
    }
    
    public void stop() {
      if (this.running) {
        BannerViewPager_LunBo.this.handler.removeCallbacks(this);
        this.running = false;
      } 
    }
    
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void run() {
      if (this.running && !BannerViewPager_LunBo.this.resumingAfterTouch) {
        
        // The pager item only grows; with the adapter count at Integer.MAX_VALUE there is no wrap
        // point here.
        int nextItem = BannerViewPager_LunBo.this.viewPager.getCurrentItem() + 1;
        
        BannerViewPager_LunBo.this.viewPager.setCurrentItem(nextItem);
        
        // setCurrentItem normally fires onPageSelected too, which computes the same index.
        BannerViewPager_LunBo.this.currentIndex = nextItem % BannerViewPager_LunBo.this.bannerCount;
        BannerViewPager_LunBo.this.selectIndicator(BannerViewPager_LunBo.this.currentIndex);
        
        BannerViewPager_LunBo.this.handler.postDelayed(this, (BannerViewPager_LunBo.this.scrollInterval * 1000));
      } 
      
      // After a release or cancel, the task is posted at once with resumingAfterTouch set. That run
      // skips the advance, waits a full interval and then clears the flag.
      if (BannerViewPager_LunBo.this.resumingAfterTouch) {
        BannerViewPager_LunBo.this.handler.postDelayed(this, (BannerViewPager_LunBo.this.scrollInterval * 1000));
        BannerViewPager_LunBo.this.resumingAfterTouch = false;
      } 
      // Pause auto-scroll while the pager is pressed or dragged; resume on release or cancel.
      BannerViewPager_LunBo.this.viewPager.setOnTouchListener(new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              int action = event.getAction();
              switch (action) 
              {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                  // Removes the pending run but leaves running true, so the ACTION_UP and
                  // ACTION_CANCEL path restarts the cycle; start() would see running and do
                  // nothing.
                  BannerViewPager_LunBo.this.handler.removeCallbacks(BannerViewPager_LunBo.this.autoScrollTask);
                  break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                  BannerViewPager_LunBo.this.resumingAfterTouch = true;
                  BannerViewPager_LunBo.this.handler.post(BannerViewPager_LunBo.this.autoScrollTask);
                  break;
              }  
              // Returning false lets the pager still handle the touch, so swipes keep working.
              return false;
            }
          });
    }
  }
}
