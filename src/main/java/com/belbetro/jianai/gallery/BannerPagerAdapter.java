/*
 * Serves an endless banner pager. Every position is folded onto the banner list, and a new page
 * view is inflated and filled with that banner's image, title and text. The view is added to the
 * container and returned as the page key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.belbetro.jianai.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.VipBanner;
import com.belbetro.jianai.utils.ImageLoader2;

import java.util.List;

public class BannerPagerAdapter
  extends PagerAdapter {
  private List<VipBanner> banners;
  private Context context;
  
  public BannerPagerAdapter(List<VipBanner> list, Context context) {
    this.context = context;
    this.banners = list;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View)object);
  }
  
  // Effectively endless so the banner can keep scrolling forward.
  @Override
  public int getCount() {
    return Integer.MAX_VALUE;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // attachToRoot is false so that the single addView below does the attaching.
    View view = LayoutInflater.from(this.context).inflate(R.layout.banner_img_layout1, container, false);
    ImageView imageView = (ImageView)view.findViewById(R.id.img);
    TextView titleView = (TextView)view.findViewById(R.id.tv_title);
    TextView contentView = (TextView)view.findViewById(R.id.tv_content);
    // With 3 banners, position 2000 shows banner 2 and position 2001 wraps to banner 0; an empty
    // list throws ArithmeticException here.
    int index = position % this.banners.size();
    VipBanner vipBanner = this.banners.get(index);
    ImageLoader2.getInstance().loadImageNoCache(this.context, vipBanner.getImg(), imageView);
    titleView.setText(vipBanner.getTitle());
    contentView.setText(vipBanner.getText());
    container.addView(view);
    return view;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return (view == object);
  }
}
