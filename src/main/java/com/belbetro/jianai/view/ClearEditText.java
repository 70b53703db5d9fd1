/*
 * An EditText that shows its right compound drawable as a clear button only while it has focus and
 * contains text. Tapping inside the right compound padding calls the clear listener, then empties
 * the text. At construction it reads custom bounds for the left and right drawables, captures the
 * drawables set in XML, shows only the left one, and registers itself as its own focus listener
 * and text watcher. Showing and hiding the icon both go through the overridden
 * setCompoundDrawablesWithIntrinsicBounds, which applies the custom bounds.
 */
package com.belbetro.jianai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belbetro.jianai.R;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	public ClearEditText(Context context) { this(context,null); }
	/**
	 * Passes the platform editTextStyle as the default style, so normal edit text styling still
	 * applies.
	 */
	public ClearEditText(Context context, AttributeSet attrs) { this(context,attrs,android.R.attr.editTextStyle); }
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context,attrs,defStyle);
	}

	/**
	 * Pixel position and size for the left drawable's bounds, read in initAttributes and applied
	 * in setCompoundDrawablesWithIntrinsicBounds.
	 */
	int leftBoundLeft,leftBoundTop,leftBoundWidth,leftBoundHeight;
	int rightBoundLeft,rightBoundTop,rightBoundWidth,rightBoundHeight;
	/**
	 * Captured once from the XML drawables. rightDrawable is kept while hidden so it can be shown
	 * again.
	 */
	private Drawable leftDrawable,rightDrawable;   //初始化left right Drawable.
	private boolean hasFocus = false;    //判断是否获取焦点.
	private int touchX = 0;  //初始化点击位置.
	OnClearClickListener clearListener;

	//初始化监听事件.
	private void attachListeners() {
		try {
			// The view acts as its own focus listener; another setOnFocusChangeListener call would
			// replace it and stop the icon toggling on focus.
			setOnFocusChangeListener(this);addTextChangedListener(this);
		} catch (Exception e) { e.printStackTrace(); }
	}

	private void initDrawables() {
		try {
			// Starts with only the left drawable, so the clear icon stays hidden until focus and
			// text are both present.
			setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);attachListeners();
		} catch (Exception e) { e.printStackTrace(); }
	}

	//初始化自定义参数.
	private void initAttributes(Context context,AttributeSet attrs,int defStyle) {
		// A width or height of 0 means the drawable's intrinsic size is used.
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.editTextStyle,defStyle,0);
		leftBoundLeft = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftX,0);
		leftBoundTop = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftY,0);
		leftBoundWidth = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftWidth,0);
		leftBoundHeight = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftHeight,0);
		rightBoundLeft = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightX,0);
		rightBoundTop = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightY,0);
		rightBoundWidth = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightWidth,0);
		rightBoundHeight = ta.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightHeight,0);
		ta.recycle();
		try {
			// getCompoundDrawables orders left, top, right, bottom, so indexes 0 and 2 are left
			// and right. initDrawables then drops any top or bottom drawable.
			leftDrawable = getCompoundDrawables()[0];rightDrawable = getCompoundDrawables()[2];initDrawables();
		} catch (Exception e) { e.printStackTrace(); }
	}

	//获取焦点触发的回调
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			this.hasFocus = hasFocus;
			// Gaining focus shows the icon only when text exists; losing focus always hides it.
			setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, hasFocus && !TextUtils.isEmpty(getText()) ? rightDrawable : null, null);
		} catch (Exception e) { e.printStackTrace(); }
	}

	//文本改变时触发的回调.
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text changes while the view is unfocused leave the icon as it is.
		if (hasFocus) {
			if (TextUtils.isEmpty(s)){
				setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
			} else {
				if(rightDrawable==null){
					// Falls back to the current right compound drawable when none was captured at
					// construction.
					rightDrawable = getCompoundDrawables()[2];
				}
				setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
			}
		}
	}

	//文本改变之前的回调.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	//重写点击事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event) { //点击右侧图标区域时清空文本并回调.
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchX = (int) event.getX();
                // The hit area is the right compound padding, which covers the icon and its
                // padding. Example: width 400 and compound padding 60 accept an up-touch at x ≥
                // 340. The listener runs before the text is cleared, so it still sees the old
                // text; clearing it then hides the icon through onTextChanged.
                if ((getWidth() - touchX) <= getCompoundPaddingRight() && !TextUtils.isEmpty(getText().toString())) {
					if(clearListener!=null){clearListener.onClearClick();}
					setText("");
                }
            }
		} catch (Exception e) { e.printStackTrace(); }
		// The event always reaches super, so focus, cursor and selection handling still happen.
		return super.onTouchEvent(event);
	}

	//监听Text内容文本改变之后会回调这个方法.
	@Override
	public void afterTextChanged(Editable s) { }

	//设置初始化的setCompoundDrawablesWithIntrinsicBounds.
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,Drawable right, Drawable bottom) {
		if (left!=null){
			// Width and height are sizes added to left and top. Left 10 with width 40 spans 10 to 50.
			left.setBounds((leftBoundLeft), (leftBoundTop), leftBoundLeft+(leftBoundWidth==0?left.getIntrinsicWidth():leftBoundWidth),leftBoundTop+(leftBoundHeight==0?left.getIntrinsicHeight():leftBoundHeight));
		}
		if (right!=null){
			// Same rule for the right drawable, using the right-side values.
			right.setBounds((rightBoundLeft), (rightBoundTop), rightBoundLeft+(rightBoundWidth==0?right.getIntrinsicWidth():rightBoundWidth),rightBoundTop+(rightBoundHeight==0?right.getIntrinsicHeight():rightBoundHeight));
		}
		if (top!=null){
			// Top and bottom drawables ignore the custom values and use intrinsic size at the
			// origin.
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
		}
		if (bottom!=null){
			bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
		}
		// setCompoundDrawables keeps the bounds just set instead of resetting them to intrinsic
		// size.
		setCompoundDrawables(left, top, right, bottom);
	}

	//设置接口回调.
	public void setOnRightListeners(OnClearClickListener listeners) {
		clearListener=listeners;
	}

	//点击回调.
	public interface OnClearClickListener {
		void onClearClick();
	}
}
