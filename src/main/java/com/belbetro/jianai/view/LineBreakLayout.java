/*
 * A view group that places children left to right and wraps onto a new row when the next child
 * would pass the available width. The two setters replace all children with label items inflated
 * from a layout, one per entry. For the first kind, clicking a label unchecks the previously
 * clicked radio button and posts the label text on the event bus. onMeasure stores its width in
 * maxWidth and counts rows; onLayout reuses maxWidth, so it relies on measuring having run first.
 * Both passes cast every child to LinearLayout, so each item layout's root must be one.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.Self_Lable;
import com.belbetro.jianai.utils.MessageEvent;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class LineBreakLayout extends ViewGroup {

    /**
     * Set in onMeasure from the width spec and read in onLayout as the wrap limit.
     */
    int maxWidth;

    private int horizontalSpacing = 0;

    private int verticalSpacing = 0;

    /**
     * The last clicked label button, unchecked when a different label is clicked.
     */
    RadioButton selectedButton;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        // A set value is already in pixels; only the default 10 dp goes through dpToPx. For
        // example, the default becomes 20 px at density 2.0.
        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.LineBreakLayout_horizontalSpacing, dpToPx(10));
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.LineBreakLayout_verticalSpacing, dpToPx(10));
        typedArray.recycle();
    }

    /**
     * When true, measurement reports one row's height whatever the number of rows.
     */
    boolean singleLine=false;
    public void setLables_zimujiesuo(ArrayList<String> lables) {
        singleLine=false;
        this.removeAllViews();
        if(lables!=null&&lables.size()>0){

            LayoutInflater inflater=LayoutInflater.from(getContext());
            for (String s:lables){
                View view=inflater.inflate(R.layout.item_lable_zimujiesuo,null);

                RadioButton tv_value=((RadioButton) view.findViewById(R.id.sasasa));

                tv_value.setText(""+s);

                // The label with this fixed text is shown disabled and gray with no click handler,
                // so it can never be selected or post an event.
                if(s.equals("字母检索")){
                    tv_value.setEnabled(false);
                    tv_value.setTextColor(Color.parseColor("#666666"));
                }else {
                    tv_value.setEnabled(true);
                    tv_value.setOnClickListener((v)->{
                        onLabelClick(tv_value,s,v);
                    });
                }

                this.addView(view);
            }

        }
    }

    /**
     * Only the previous button is cleared here; the clicked one's checked state is left to the
     * radio button itself.
     */
    private void onLabelClick(RadioButton tv_value,String value,View view){
        if(selectedButton!=null){
            selectedButton.setChecked(false);
        }
        selectedButton=tv_value;
        // Subscribers registered for this tag receive the clicked label's text.
        EventBus.getDefault().post(new MessageEvent(value),"TAG_CITYCONTROL");
    }

    public void setLables_self(ArrayList<Self_Lable> lables) {
        this.removeAllViews();
        if(lables!=null&&lables.size()>0){
            LayoutInflater inflater=LayoutInflater.from(getContext());
            for (Self_Lable s:lables){
                View view=inflater.inflate(R.layout.item_lable_self,null);
                ImageView iv_img=((ImageView) view.findViewById(R.id.iv_img));
                TextView tv_value=((TextView) view.findViewById(R.id.tv_value));
                iv_img.setImageResource(s.getImg());
                tv_value.setText(""+s.getValue());
                this.addView(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because the row count below depends on their measured
        // widths.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width size is taken whatever its mode, so the measured width is the offered size in
        // every case.
        maxWidth = widthSize;
        int height = heightSize;
        //wrap_content
        if (heightMode != MeasureSpec.EXACTLY) {
            int count = getChildCount();
            if (count <= 0)
                height = 0;
            else {
                int rowsNum = 1;
                // xpos is the width still free in the current row; each child uses its width plus
                // the spacing. With maxWidth 300, spacing 20 and children 100 wide, xpos goes 300,
                // 180, 60, and the third child starts row 2.
                int xpos = maxWidth;//父容器的可用宽度
                for (int i = 0; i < count; i++) {
                    LinearLayout child = (LinearLayout) getChildAt(i);
                    int childWidth = child.getMeasuredWidth();
                    if (xpos < childWidth) {
                        rowsNum++;
                        xpos = maxWidth;//第二行的可用宽度
                    }
                    xpos -= childWidth + horizontalSpacing;//第2行的可用宽度扣掉宽度
                }
                // Every row is assumed as tall as the first child; count is above zero here, so
                // index 0 exists.
                int childHeight = getChildAt(0).getMeasuredHeight();
                if(singleLine)rowsNum=1;
                // Spacing goes only between rows: 2 rows of height 40 with spacing 20 give 100.
                height = rowsNum * childHeight + (rowsNum - 1) * verticalSpacing;
            }
        }

        setMeasuredDimension(maxWidth, height);
    }

    /**
     * Uses the same wrap test as onMeasure, so the rows match the measured height. With maxWidth
     * 300, spacing 20 and children 100 wide, right edges are 100 and 220; then 340 exceeds 300, so
     * the third child moves to row 1 with right edge 100. Positions are relative to this view, so
     * l and t are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int xPos = 0;//控件的左
        int row = 0;
        LinearLayout child;
        int childWidth;
        int childHeight;
        for (int i = 0; i < getChildCount(); i++) {
            child = (LinearLayout) getChildAt(i);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            int rightX = xPos + childWidth;
            // The bottom edge is row times the current child's height plus spacing, plus one more
            // height.
            int bottomY = (childHeight + verticalSpacing) * row + childHeight;
            if (rightX > maxWidth) {
                row++;
                bottomY = (verticalSpacing + childHeight) * row + childHeight;
                rightX = childWidth;
            }
            child.layout(rightX - childWidth, bottomY -
                    childHeight, rightX, bottomY);
            xPos = rightX + horizontalSpacing;
        }
    }

    /**
     * Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75 is
     * 27.5, which becomes 28 px.
     */
    public int dpToPx(float dipValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dipValue * density + 0.5F);
    }
}
