/*
 * A text view whose left and right compound drawables can be given a fixed offset and size from
 * layout attributes instead of their intrinsic bounds. The constructor chain reads eight pixel
 * values. It then takes the drawables already on the view and passes them back through the
 * overridden setter. That setter turns those values into drawable bounds before handing the
 * drawables to setCompoundDrawables. Click listener interfaces for each side can be registered and
 * are kept in fields.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbetro.jianai.R;

public class ImageTextView extends AppCompatTextView {

    private Drawable leftDrawable, rightDrawable;

    /**
     * Pixel offset and size for the left drawable; a width or height of 0 means the drawable's
     * intrinsic size is used.
     */
    int leftX,leftY,leftWidth,leftHeight;
    int rightX,rightY,rightWidth,rightHeight;

    RightListener rightListener;
    LeftListener leftListener;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Attributes are read before the drawables are re-applied, so the bounds set below use these
     * values; the defaults of 0 give offset 0,0 and intrinsic size.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.editTextStyle, defStyle, 0);


        leftX = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftX, 0);
        leftY = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftY, 0);
        leftWidth = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftWidth, 0);
        leftHeight = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableLeftHeight, 0);

        rightX = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightX, 0);
        rightY = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightY, 0);
        rightWidth = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightWidth, 0);
        rightHeight = typedArray.getDimensionPixelOffset(R.styleable.editTextStyle_drawableRightHeight, 0);

        typedArray.recycle();

        try {
            // Index 0 and 2 of the compound drawable array are left and right; top and bottom are
            // passed as null in the re-apply below, so they are removed.
            leftDrawable = getCompoundDrawables()[0];
            rightDrawable = getCompoundDrawables()[2];
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bounds are offsets from where the view places each compound drawable. For example leftX 4,
     * leftY 2 and leftWidth 0, with an intrinsic width and height of 48, give bounds 4, 2, 52, 50.
     * Top and bottom are passed on with whatever bounds they already have.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            int l=leftX;
            int t=leftY;
            int w=leftWidth==0?left.getIntrinsicWidth():leftWidth;
            int h=leftHeight==0?left.getIntrinsicHeight():leftHeight;

            left.setBounds(l,t,l+w,t+h);
        }
        if (right != null) {
            int l=rightX;
            int t=rightY;
            int w=rightWidth==0?right.getIntrinsicWidth():rightWidth;
            int h=rightHeight==0?right.getIntrinsicHeight():rightHeight;

            right.setBounds(l,t,l+w,t+h);
        }
        setCompoundDrawables(left, top, right, bottom);
    }

    public void setOnLeftListeners(LeftListener listeners){
        this.leftListener=listeners;
    }
    public void setOnRightListeners(RightListener listeners){
        this.rightListener=listeners;
    }

    public interface LeftListener{
        void onLeftClick();
    }

    public interface RightListener{
        void onRightClick();
    }

}
