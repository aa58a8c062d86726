/*
 * Draws a circular progress gauge: a dimming mask with a circular hole, a grey inner ring, one dot
 * per level at 36-degree steps on the outer radius, a progress arc from the top, and a percentage
 * label with a leader line. Callers raise the level through setLevel and the percentage through
 * setText. ObjectAnimator drives the "sweep" property through setSweep, which invalidates, and
 * onDraw reads sweep. When sweep ends at exactly 360 the gauge turns to the finish colour, replays
 * a full sweep, then close() makes the next onDraw reset all state. mPaint and mPath are shared by
 * every draw step, so settings carry over unless a step resets them.
 */
package com.selvario.lzsy.accelerograph;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvario.lzsy.R;

public class AccelerographView extends View {
    private Context mContext;
    private Paint mPaint;
    private Path mPath;
    private RectF mRectFArc;

    private Rect mClipRect;

    private int mWidth;
    private int mHight;

    //圆心
    private int mCentreX;
    private int mCentreY;


    /**
     * os:外圈线的大小宽度
     */
    private int mExternalBorderSize;
    /**
     * is:内圈线的大小宽度
     */
    private float mInsideBorderSize;
    /**
     * dSzie:外部小点的大小
     */
    private int mDotSzie;
    /**
     * dNum：外部小点的个数
     */
    private int mDotNum;
    /**
     * 上一次设置的小点个数
     */
    private int mOldLevel;

    /**
     * 外圈线半径
     */
    private int mExternalRadius;
    /**
     * 内圈线半径
     */
    private int mInsideRadius;

    /**
     * 外圈线与内圈线半径的差
     */
    private int mRadiusDIF;


    private int mLevel;

    private boolean mIsDrawBg = true;
    private boolean mIsDrawInsideCircle = true;
    private boolean mIsDrawDot;//是否绘制小点
    private boolean mIsDrawExternalArc;

    // primary：灰色
    private int mColorPrimary;
    private int mColorBg;
    // complete : 绿色
    private int mColorFinish;
    // clear ：透明色
    private int mColorClear;


    //文本（百分比）
    private String mText = "";
    /**
     * 是否绘制文本
     */
    private boolean mIsDrawText;


    /**
     * Android measures angles clockwise from three o'clock, so -90 starts the progress arc at
     * twelve o'clock.
     */
    private int mStartAngle = -90;
    /**
     * Length in pixels of the label's leader line: drawText starts at leftX + line and draws back
     * by line - 20.
     */
    private int line;
    /**
     * Current arc angle in degrees, written by ObjectAnimator through setSweep and read by
     * drawProgressArc; it runs from 0 to endValue.
     */
    private int sweep;

    //动画起止角度（startValue 记录上一次绘制弧形的角度位置）
    private int startValue = 0;
    private int endValue = 0;
    private boolean mIsAnimaling;
    private boolean mIsFinishAnimaling;

    private boolean mIsClear;//清除

    /**
     * setText ignores values below this, so the shown percentage only rises until clear() sets it
     * back to 0.
     */
    private int mParseText = 0;// 已显示的最大百分比

    private boolean mIsFinish;


    public AccelerographView(Context context) {
        super(context);
        init(context);
    }

    public AccelerographView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccelerographView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化参数，使圆居中
        mHight = h;
        mWidth = w;
        mCentreX = w / 2;
        mCentreY = h / 2;
        // The radius depends only on the height, e.g. h = 600 gives centre y 300, outer radius 250
        // and inner radius 220.
        mExternalRadius = mCentreY - 50;

    }

    private void init(Context context) {
        //使用软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
        mColorPrimary = mContext.getResources().getColor(R.color._cccccc);
        mColorFinish = mContext.getResources().getColor(R.color._22ac38);
        mColorClear = mContext.getResources().getColor(R.color.transparency);
        mColorBg = mContext.getResources().getColor(R.color.color_scan_mask);

        //初始化参数
        mRectFArc = new RectF();
        mPath = new Path();
        mPaint = new Paint();
        mClipRect = new Rect();


        mRadiusDIF = 30;//目前设置：外边圆的半径-内部圆的半径 = 30

        mInsideBorderSize = 7;
        mDotSzie = 20;//绘制的小的圆点大小
        mExternalBorderSize = 9;//外部线的大小 = 9
        line = 240;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // close() sets mIsClear, and clear() runs here before drawing, so this same frame shows
        // only the mask and inner ring.
        if (mIsClear) {
            mIsClear = false;

            canvas.save();
            canvas.drawColor(mColorClear, PorterDuff.Mode.DST);
            mPaint.reset();
            clear();
        }

        // The mask goes first so later shapes sit on top of it, and drawInsideCircle must run
        // before drawText because it sets mInsideRadius.
        drawBg(canvas);
        drawInsideCircle(canvas);
        drawDot(canvas);
        drawProgressArc(canvas);
        drawText(canvas);
    }


    private void drawBg(Canvas canvas) {
        if (mIsDrawBg) {
            canvas.save();

            //绘制背景遮罩
            canvas.drawColor(mColorBg);
            /**
             * Mode.DST_IN 取两层绘制交集。显示下层。
             */
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            //设置画笔
            mPaint.setXfermode(xfermode);
            mPaint.setColor(mColorClear);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            //设置绘制区域
            int tempRadius = mExternalRadius - mRadiusDIF;
            canvas.drawCircle(mCentreX, mCentreY, tempRadius, mPaint);
            canvas.restore();

            // Clears the xfermode so the following draw steps paint normally instead of
            // compositing with DST_IN.
            mPaint.reset();

        }
    }

    private void drawInsideCircle(Canvas canvas) {
        if (!mIsDrawInsideCircle)
            return;

        //初始化参数
        mInsideRadius = mExternalRadius - mRadiusDIF;
        mPaint.setColor(mColorPrimary);
        mPaint.setStrokeWidth(mInsideBorderSize);
        mPaint.setStyle(Paint.Style.STROKE);

        //抗锯齿
        mPaint.setAntiAlias(true);
        canvas.drawCircle(mCentreX, mCentreY, mInsideRadius, mPaint);
    }

    //绘制刻度外圈的点
    private void drawDot(Canvas canvas) {
        if (!mIsDrawDot)
            return;

        mPaint.setColor(mColorPrimary);
        mPaint.setAntiAlias(true);

        // 设置圆角画笔
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mDotSzie);

        if(mIsFinish){
            mPaint.setColor(mColorFinish);
        }else{
            mPaint.setColor(mColorPrimary);
        }

        //起点位于外圆顶部
        int startX = mCentreX;
        int startY = mCentreY - mExternalRadius;
        canvas.save();
        //每次旋转36度
        for (int i = 0; i < mDotNum; i++) {
            canvas.drawPoint(startX, startY, mPaint);
            canvas.rotate(36, mCentreX, mCentreY);
        }
        // Undoes all the accumulated rotations.
        canvas.restore();
    }

    private void drawExternalArc(Canvas canvas) {
        canvas.save();
        int oleft = mCentreX - mExternalRadius;
        int otop = mCentreY - mExternalRadius;
        int oright = mCentreX + mExternalRadius;
        int obottom = mCentreY + mExternalRadius;

        //清除时用透明色绘制整圆
        if (mIsClear) {
            mRectFArc.set(oleft, otop, oright, obottom);
            mPath.addArc(mRectFArc, -90, -360);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mContext.getResources().getColor(R.color.transparency));
            canvas.drawPath(mPath, mPaint);

        }

        // The canvas is turned clockwise by sweep, and the arc then runs -sweep from the rotated
        // top, so it spans the original top to the sweep position; the small circle marks the
        // arc's moving end.
        canvas.rotate(sweep, mCentreX, mCentreY);

        mRectFArc.set(oleft, otop, oright, obottom);
        mPath.addArc(mRectFArc, -90, -sweep);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
        mPath.addCircle(mCentreX +15, otop, 15, Path.Direction.CCW);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();
        canvas.restore();
    }

    private void drawProgressArc(Canvas canvas) {
        if (!mIsDrawExternalArc)
            return;
        canvas.save();
        int oleft = mCentreX - mExternalRadius;
        int otop = mCentreY - mExternalRadius;
        int oright = mCentreX + mExternalRadius;
        int obottom = mCentreY + mExternalRadius;
        if(mIsFinish){
            mPaint.setColor(mColorFinish);
        }else{
            mPaint.setColor(mColorPrimary);
        }
        // 覆盖外边圆背景
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mExternalBorderSize);


        mRectFArc.set(oleft, otop, oright, obottom);
        // Runs clockwise from the top by sweep degrees: 108 for level 3, and 360 for a full ring.
        mPath.addArc(mRectFArc, mStartAngle, sweep);
        canvas.drawPath(mPath, mPaint);
        // Without this reset the next draw would add to the old arc in the same path.
        mPath.reset();
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        if (!mIsDrawText)
            return;
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        // Worked example with centre (cx, 300) and inner radius 220: leftY = 110. The line runs
        // from leftX + 240 left to leftX + 20, then down-left to (leftX + 5, 170), and the text
        // sits above it at (leftX + 30, 100).
        int leftX = mCentreX + mExternalRadius;
        int leftY = mCentreY - mInsideRadius + 30;

        mPath.moveTo(line + leftX, leftY);
        mPath.rLineTo(-line + 20, 0);
        mPath.rLineTo(-15, 60);
        mPaint.setColor(mColorPrimary);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        canvas.drawPath(mPath, mPaint);

        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(50);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mColorPrimary);
        canvas.drawText(mText, leftX + 30, leftY - 10, mPaint);

        mPath.reset();

    }

    /**
     * @param level： 外部小点的个数
     */
    public void setLevel(int level) {
        // Ignored while the finish sweep runs, and when level is not above the last level. Levels
        // only rise until clear() resets mOldLevel.
        if(mIsFinishAnimaling){
            return;
        }
        if (level <= mOldLevel) {
            return;
        }
        mDotNum = level;
        mOldLevel = level;
        mIsDrawDot = true;

        mIsDrawExternalArc = true;
        mIsDrawText = true;
        // Each level adds 36 degrees: level 4 gives 144, and level 10 gives 360, which starts the
        // finish sequence.
        endValue = level * 36;
        startAnimal();
    }

    public void setText(String text) {
        if (mIsFinishAnimaling) {
            return;
        }
        if (mIsClear) {
            return;
        }
        // Text that is not an integer throws NumberFormatException. mParseText is stored before
        // the positive check, so a 0 is recorded but shows no label.
        int intText=Integer.parseInt(text);
        if(intText<mParseText){
            return;
        }
        mParseText=intText;
        if(mParseText<=0){
            return;
        }
        mText =  text+ "%";
        invalidate();
    }


    private void startAnimal() {
        // The property name "sweep" reaches setSweep, and each call animates only the newly added
        // segment, from the previous end to the new end, in 50 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "sweep", startValue, endValue);
        animator.setDuration(50L);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimaling = false;
                // Later levels continue from here rather than from 0.
                startValue = endValue;
                // Only an exact 360 finishes. The dots are hidden and mIsFinishAnimaling blocks
                // setLevel and setText until close().
                if (endValue == 360) {
                    mIsFinish=true;
                    mDotNum = 0;
                    mIsFinishAnimaling = true;
                    startFinishAnimal();
                }
            }
        });
        animator.start();
    }

    private void startFinishAnimal() {
        // Replays the whole ring in the finish colour over 500 ms and then calls close().
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "sweep", 0, 360);
        animator.setDuration(500L);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                close();
            }
        });
        animator.start();
    }

    public int getSweep() {
        return sweep;
    }

    /**
     * Called on every animation frame; invalidate schedules the onDraw that uses the new angle.
     */
    public void setSweep(int sweep) {
        this.sweep = sweep;
        invalidate();
    }

    /**
     * The reset itself is deferred: mIsClear makes the next onDraw call clear() before it draws.
     */
    public void close() {
        // 设置关闭，清理画布
        mIsFinishAnimaling = false;
        mIsFinish=false;
        endValue=0;
        startValue=0;
        mIsClear = true;
        invalidate();

    }

    /**
     * 清除
     */
    private void clear() {
        mIsDrawBg = true;
        mIsDrawInsideCircle = true;
        mIsDrawText = false;
        mIsDrawDot = false;
        mIsDrawExternalArc = false;
        mDotNum=0;
        sweep=0;
        mParseText = 0;
        mText = "";
        startValue=0;
        endValue=0;
        mOldLevel=0;
    }

    /**
     * 空实现的动画监听
     */
    public abstract class AnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }
}
