/*
 * A two-thumb range slider drawn directly on the canvas. onMeasure places both thumbs at their
 * start x and builds the background and track rectangles. onTouchEvent moves the thumb nearest the
 * finger, keeps it inside the padding and off the far side of the other thumb, then turns both
 * pixel positions into stepped values with getValueAt and passes them to the listener. Touches
 * move the thumbs only when requiresVip is off or the cached user info reports VIP. The range
 * setters and the margin setter take effect on the next touch or measure pass.
 */
package com.belbetro.jianai.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbetro.jianai.R;
import com.belbetro.jianai.utils.ApiRequests;

public class BidirectionalSeekBar extends View {
    public BidirectionalSeekBar(Context context) {super(context);}
    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public BidirectionalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    //Constants.
    private static class SideConstants {
        /**
         * Values for touchedSide, telling which thumb the current gesture drags.
         */
        private static final int LEFT_SIDE = 16,RIGHT_SIDE = 17;
    }
    //Attributes.
    //线条颜色.
    private int lineColor,bgColor;
    //线条高度.
    private int lineHeight,activeColor,secondaryColor,tickColor,tickColorAlt,horizontalPadding,ballInset;
    //取值范围与步长.
    private int minValue,maxValue,step;
    //滑块直径.
    private int thumbWidth;
    //轨迹长度.
    private int trackLength;
    //内部变量.
    private Paint bgPaint,trackPaint,ballPaint,ballBorderPaint;
    /**
     * bgRect covers the whole track between the paddings; trackRect covers only the stretch
     * between the two thumbs and is rebuilt by updateTrackRect after every thumb move.
     */
    private RectF bgRect,trackRect;
    /**
     * Thumb x values are view pixels. centerY is horizontalPadding + verticalOffset, the same line
     * the rectangles are centred on. touchedSide is chosen on ACTION_DOWN, and lastTouchX is
     * written only during moves.
     */
    private int centerY,verticalOffset,leftBallX,rightBallX,lastTouchX,touchedSide,touchDownX;
    private ProgressChangeListener listener;
    /**
     * leftProgress and rightProgress hold the values computed on the last handled touch.
     * leftMargin and rightMargin shift the thumbs' start positions in onMeasure.
     */
    int leftProgress,rightProgress,leftMargin;
    /**
     * Stroke width of the border paint; half of it, 1 in integer division, is taken off the
     * coloured circle's radius.
     */
    int ballStrokeWidth = 3;
    int rightMargin=0;
    Activity activity;
    /**
     * When true, touches move the thumbs only if the cached user info reports VIP.
     */
    boolean requiresVip = false;

    //创建画笔.
    private Paint createPaint(int paintColor,int textSize,Paint.Style style,int lineWidth) {
        Paint paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    //绘制左滑块.
    private void drawLeftBall(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The white circle of radius horizontalPadding - ballInset is drawn first, then a filled
        // activeColor circle 1 px smaller on top, so the white shows only as a 1 px rim. With
        // padding 30 and inset 0: white radius 30, coloured radius 29.
        canvas.drawCircle(leftBallX,centerY,horizontalPadding - ballInset,ballPaint);
        canvas.drawCircle(leftBallX,centerY,(horizontalPadding - ballInset) -
                (ballStrokeWidth / 2),ballBorderPaint);
    }

    //绘制右滑块.
    private void drawRightBall(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        canvas.drawCircle(rightBallX,centerY,horizontalPadding - ballInset,ballPaint);
        canvas.drawCircle(rightBallX,centerY,(horizontalPadding - ballInset) -
                (ballStrokeWidth / 2),ballBorderPaint);
    }

    //绘制轨迹.
    private void drawTrack(Canvas canvas) {
        canvas.drawRect(trackRect,trackPaint);
    }

    //绘制进度条背景.
    private void drawBackground(Canvas canvas) {
        canvas.drawRect(bgRect,bgPaint);
    }

    //判断滑动的是哪一个滑块.
    private int getSideForX(int actionX) {
        // Ties go to the left thumb, except a touch right of overlapping thumbs, which takes the
        // right one so the thumbs cannot cross.
        float left = Math.abs(leftBallX - actionX);
        float right = Math.abs(rightBallX - actionX);
        // Example: thumbs at 50 and 80 with a touch at 70 give distances 20 and 10; the difference
        // is positive, so the right thumb is chosen. With both thumbs at 80 and a touch at 90, the
        // distances tie and 90 > 80, so the right thumb is chosen again.
        return (left - right) > 0 || (left == right && actionX > rightBallX) ? SideConstants.RIGHT_SIDE : SideConstants.LEFT_SIDE;
    }

    //初始化自定义属性.
    private void initAttributes(Context context, AttributeSet attrs) {
        // Unset dimensions fall back to raw pixel defaults: line height 5, horizontal padding 30,
        // ball inset 0, vertical offset 12. The value range defaults to 0..100 with step 1.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BidirectionalSeekBar);

        lineColor = ta.getColor(R.styleable.BidirectionalSeekBar_bsb10_lineColor,
                Color.parseColor("#111111"));
        bgColor = ta.getColor(R.styleable.BidirectionalSeekBar_bsb11_bgColor,
                Color.parseColor("#AAAAAA"));  //设置背景颜色
        lineHeight = ta.getDimensionPixelOffset(R.styleable.BidirectionalSeekBar_bsb09_lineHeight, 5);
        activeColor = ta.getColor(R.styleable.BidirectionalSeekBar_bsb01_activeColor,
                Color.parseColor("#118811"));
        secondaryColor = ta.getColor(R.styleable.BidirectionalSeekBar_bsb05_secondaryColor,
                Color.parseColor("#118811"));
        tickColor = ta.getColor(R.styleable.BidirectionalSeekBar_bsb02_tickColor,
                Color.parseColor("#777777"));
        tickColorAlt = ta.getColor(R.styleable.BidirectionalSeekBar_bsb06_tickColorAlt,
                Color.parseColor("#777777"));
        horizontalPadding = ta.getDimensionPixelOffset(R.styleable.BidirectionalSeekBar_bsb03_horizontalPadding, 30);
        ballInset = ta.getDimensionPixelOffset(R.styleable.BidirectionalSeekBar_bsb07_ballInset, 0);
        verticalOffset = ta.getDimensionPixelOffset(R.styleable.BidirectionalSeekBar_bsb08_verticalOffset, 12);

        //设置最小值 Minvalue
        minValue = ta.getInt(R.styleable.BidirectionalSeekBar_bsb12_minValue, 0);
        //设置最大值 Maxvalue
        maxValue = ta.getInt(R.styleable.BidirectionalSeekBar_bsb14_maxValue, 100);
        //设置的 Step
        step = ta.getInt(R.styleable.BidirectionalSeekBar_bsb13_step, 1);

        // The TypedArray must not be read after recycle, so every attribute is copied into fields
        // first.
        ta.recycle();
        //默认操作左边的滑动条
        touchedSide = SideConstants.LEFT_SIDE;

        bgPaint = createPaint(bgColor,0,Paint.Style.FILL,0);
        trackPaint = createPaint(lineColor,0,Paint.Style.FILL,0);
        ballPaint = createPaint(Color.WHITE,0,Paint.Style.FILL,0);
        ballBorderPaint = createPaint(activeColor,0,Paint.Style.FILL,ballStrokeWidth);
    }

    //初始化滑块轨道.
    private void updateTrackRect() {
        // Spans from the left thumb to the right thumb, lineHeight tall and centred on centerY.
        // With padding 30, offset 12 and line height 5, it runs from y 39.5 to 44.5.
        trackRect = new RectF(leftBallX, horizontalPadding + verticalOffset -
                lineHeight / 2f,rightBallX, horizontalPadding + verticalOffset + lineHeight / 2f);
    }
    /**
     * Requests a redraw and a new layout; the measure pass that follows resets both thumbs to
     * their start positions.
     */
    public void refresh(){     //重新加载视图
        this.invalidate();
        this.forceLayout();
        this.requestLayout();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the parent is asked not to intercept, so a drag stays with the slider
        // even inside a scrolling container; on ACTION_UP interception is allowed again.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: getParent().requestDisallowInterceptTouchEvent(true);break;
            case MotionEvent.ACTION_UP: getParent().requestDisallowInterceptTouchEvent(false);      break;
        }
        return super.dispatchTouchEvent(ev);
    }
    //左右滑块的当前值
    public int getleftProgress() { return leftProgress;}
    public int getrightProgress() { return rightProgress; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTrack(canvas);
        drawLeftBall(canvas);
        drawRightBall(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Thumb positions are recomputed on every measure: the left starts at padding +
            // leftMargin, and the right at width - padding - thumbWidth - rightMargin.
            leftBallX = horizontalPadding + leftMargin;
            rightBallX = getMeasuredWidth() - horizontalPadding-thumbWidth -rightMargin;
            centerY = horizontalPadding + verticalOffset;
            bgRect = new RectF(horizontalPadding,horizontalPadding + verticalOffset - lineHeight/2f,
                    getMeasuredWidth() - horizontalPadding,horizontalPadding + verticalOffset +
                    lineHeight / 2f);
            updateTrackRect();
            // The pixel span that getValueAt maps onto the value range.
            trackLength = getMeasuredWidth() - horizontalPadding * 2;
            int finalHeight,desiredHeight = (horizontalPadding * 2) + thumbWidth;
            // Only a wrap_content (AT_MOST) height is replaced: 2 × padding + thumbWidth, raised
            // to thumbWidth + lineHeight if that is larger, then resolved against the spec. Exact
            // and unspecified modes keep super's measurement.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                finalHeight = Math.max(desiredHeight, thumbWidth + lineHeight);
                setMeasuredDimension(getMeasuredWidth(), View.resolveSize(finalHeight, heightMeasureSpec));
            }
    }

    //触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cached user info is read on every touch event, even when requiresVip is false, using
        // the activity stored by setyaohuiyuan.
        boolean getisVip=ApiRequests.getCachedUserInfo(activity).getisVip();   //是否会员
        // When blocked, neither thumb moves and no callback fires, but the method still returns
        // true, so the event counts as consumed.
        if (!requiresVip||getisVip) {
                switch (event.getAction()) {
                    //手指开始触摸.
                    case MotionEvent.ACTION_DOWN:
                    // On touch-down the chosen thumb jumps straight to the finger. The left thumb
                    // is held at or right of the padding; the right thumb, past the right padding,
                    // is placed at width - padding - thumbWidth.
                    touchDownX = (int) event.getX();
                        touchedSide = getSideForX(touchDownX);
                        if (SideConstants.LEFT_SIDE == touchedSide) {
                            leftBallX = touchDownX < horizontalPadding ? horizontalPadding : touchDownX;
                        } else if (SideConstants.RIGHT_SIDE == touchedSide) {
                            rightBallX = touchDownX > getMeasuredWidth() - horizontalPadding ? getMeasuredWidth() -
                                    horizontalPadding - thumbWidth : touchDownX;
                        }
                    break;
                    //手指正在触摸中.
                    case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getX();
                        // When the thumbs sit on the same x, the direction of the move since
                        // lastTouchX, the moved thumb's last x, decides which one separates:
                        // rightward moves the right thumb, otherwise the left.
                        if (leftBallX == rightBallX) {
                            if (moveX - lastTouchX > 0) {
                                touchedSide = SideConstants.RIGHT_SIDE;
                                rightBallX = moveX;
                                lastTouchX = moveX;
                            } else {
                                touchedSide = SideConstants.LEFT_SIDE;
                                leftBallX = moveX;
                                lastTouchX = moveX;
                            }
                        } else {
                            if (SideConstants.LEFT_SIDE == touchedSide) {
                                // A finger at or past the right thumb places the left thumb on the
                                // right one instead of following the finger.
                                if ((moveX - rightBallX) >= 0) {
                                    // Example: right thumb at 200 and finger at 230 puts the left
                                    // thumb at 200. The thumbs now coincide, so the next move goes
                                    // through the tie branch above.
                                    moveX = rightBallX;
                                } else if (moveX < horizontalPadding) {
                                    moveX = horizontalPadding;
                                }
                                leftBallX = moveX;
                            } else if (SideConstants.RIGHT_SIDE == touchedSide) {
                                // Mirror rule: a finger at or left of the left thumb places the
                                // right thumb on the left one.
                                if ((moveX - leftBallX) <= 0) {
                                    moveX = leftBallX;
                                } else if (moveX > getMeasuredWidth() - horizontalPadding) {
                                    moveX = getMeasuredWidth() - horizontalPadding - thumbWidth;
                                }
                                rightBallX = moveX;
                            }
                            // The thumb's x, not the finger's: a finger stopped past the other
                            // thumb must not turn a move back into one across it.
                            lastTouchX = moveX;
                        }
                    // ACTION_MOVE falls through to here. Every other action, ACTION_UP included,
                    // still reaches the clamping and callback below.
                    default:break;
                    }
                //边缘碰撞.
                if (leftBallX < horizontalPadding) {leftBallX = horizontalPadding; }
                if (rightBallX < horizontalPadding) { rightBallX = horizontalPadding;}
                if (leftBallX > getMeasuredWidth() - horizontalPadding) {
                    leftBallX = getMeasuredWidth() - horizontalPadding;
                }
                if (rightBallX > getMeasuredWidth() - horizontalPadding) {
                    rightBallX = getMeasuredWidth() - horizontalPadding;
                }
                updateTrackRect();
                // Values are recomputed from pixel positions on each event, so the listener hears
                // about down, every move and up.
                leftProgress = getValueAt(leftBallX, false);
                rightProgress = getValueAt(rightBallX, true);
                if (null != listener) { //回调左右滑块的值
                    listener.onRangeChanged(leftProgress, rightProgress);
                }
                invalidate();
            }
            return true;
    }

    //根据滑块位置计算当前值
    private int getValueAt(int ballX,boolean daying) {
        // ballX becomes the offset from the track start. stepSize is the number of steps, computed
        // in integer arithmetic before widening; gapSize is pixels per step, and the offset is
        // rounded to the nearest step. Example: width 630 and padding 30 give trackLength 600;
        // range 0..100 with step 5 gives stepSize 20 and gapSize 30; ballX 120 → 90 → 3 gaps →
        // value 15. A step larger than the range makes stepSize 0, and every position yields
        // minValue; a step of 0 throws ArithmeticException.
        ballX -= horizontalPadding;
        float stepSize = (maxValue - minValue) / step;
        float gapSize = trackLength / stepSize;
        int numGaps = Math.round(ballX / gapSize);
        return minValue + (step * numGaps);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Redraws whenever the window's visibility changes.
        invalidate();
    }

    /**
     * Changes only the range. The thumbs stay put, and new values appear on the next touch.
     */
    public void setLeft_Right_Num1(int l, int r) {
        this.minValue = l;
        this.maxValue = r;
    }

    /**
     * Same as setLeft_Right_Num1, then refresh, which also returns the thumbs to their start
     * positions.
     */
    public void setLeft_Right_Num2(int l,int r){
        this.minValue = l;
        this.maxValue = r;
        refresh();
    }

    public void setOnSeekBarChangeListener(final ProgressChangeListener l) {
        listener = l;
    }

    /**
     * The margins are read in onMeasure, so the layout request moves the thumbs to their new start
     * positions.
     */
    public void setkuangao(int l,int r){
        leftMargin = l;
        rightMargin = r;
        invalidate();
        forceLayout();
        requestLayout();
    }
    /**
     * Stores the value only; the thumbs do not move, and the next touch overwrites it.
     */
    public void setleftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
    }

    public void setrightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
    }

    /**
     * Called after every handled touch event with both current values.
     */
    public interface ProgressChangeListener {
        void onRangeChanged(int leftProgress, int rightProgress);
    }

    /**
     * Sets the VIP gate and the activity used for the cached-user lookup in onTouchEvent.
     */
    public void setyaohuiyuan(Activity activity, boolean b) {
        this.requiresVip = b;
        this.activity=activity;
    }
}
