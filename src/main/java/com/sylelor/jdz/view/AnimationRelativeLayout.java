/*
 * Gives a RelativeLayout a press effect: a touch shrinks it to 96% around its centre, and lifting
 * or leaving restores full size. A click is reported only after the restoring animation ends, and
 * only when the finger was lifted inside the visible bounds. The listener from setOnClickListener
 * is therefore kept privately rather than handed to View. The down flag links the touch steps: it
 * is set when the shrink starts and cleared by clearAnimation. Text setters forward to an internal
 * TextView that is attached on the first setText call.
 */
package com.sylelor.jdz.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimationRelativeLayout extends RelativeLayout {

    /**
     * Stored here instead of passed to super, so the platform's own click handling never fires for
     * it; onAnimationEnd calls it.
     */
    private View.OnClickListener clickListener;
    private float offsetDp = 10;  //缩放的值 大约10dp
    /**
     * True from a handled ACTION_DOWN until the next restore.
     */
    private boolean down = false;
    private TextView tv;
    public AnimationRelativeLayout(Context context) {
        super(context);
        // Created unattached, so setTextSize and setTextColor can style it before any setText adds
        // it as a child.
        tv=new TextView(context);
    }

    public AnimationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv=new TextView(context);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setTextSize(float size){
        tv.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        tv.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
     tv.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        tv.setTextColor(colors);
    }

    /**
     * 控件要点击必须有内容，所以要向第一个元素身上赋值
     */
    public final void setText(int resid){
        tv.setText(resid);
        // The parent check adds the TextView only once, so repeated setText calls update the same
        // child.
        if (tv.getParent() == null) addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public final void setText(int resid, TextView.BufferType type){
        tv.setText(resid,type);
        if (tv.getParent() == null) addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public final void setText(CharSequence text){
        tv.setText(text);
        if (tv.getParent() == null) addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public void setText(CharSequence text, TextView.BufferType type){
        tv.setText(text,type);
        if (tv.getParent() == null) addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaleAnimation scaleAnimation = null;
        Rect rect = new Rect();

        this.getLocalVisibleRect(rect);
        // Edges are excluded: with a visible rect spanning 0 to 100 wide, x = 100 counts as
        // outside.
        boolean isIn = (event.getX() < rect.right && event.getX() > rect.left)
                && (event.getY() < rect.bottom && event.getY() > rect.top);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second DOWN while already pressed is not consumed and starts no new shrink.
                if (!down) {
                    // Scales from full size to 0.96 on both axes around the view's centre.
                    // fillAfter keeps it shrunk until clearAnimation replaces the animation.
                    scaleAnimation=new ScaleAnimation(1f, 0.96f, 1f, 0.96f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100);
                    scaleAnimation.setFillAfter(true);
                    startAnimation(scaleAnimation);
                    down = true;
                    break;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_CANCEL:
                clearAnimation(scaleAnimation, isIn, false);
                break;
            case MotionEvent.ACTION_UP:
                clearAnimation(scaleAnimation, isIn, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging outside restores the size and clears down, so the later ACTION_UP
                // starts nothing and sends no click. Moving inside is left unconsumed.
                if (!isIn) {
                    clearAnimation(scaleAnimation, isIn, false);
                    break;
                } else {
                    return false;
                }
            default:
                break;
        }
        return true;

    }
    /**
     * offsetDp is rounded to whole pixels, e.g. 10 dp at density 2.0 gives 20. Before layout
     * getWidth() is 0 and the result is negative infinity.
     */
    public float getShrinkScale() {
        int offsetPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, getResources().getDisplayMetrics()));
        return 1-((float) offsetPx/getWidth());
    }

    private void clearAnimation(ScaleAnimation scaleAnimation, final boolean isIn, boolean isUp) {
        // Checking down means only the first of CANCEL, an outside MOVE or UP restores the view.
        if (down) {
            down = false;
            scaleAnimation = new ScaleAnimation(0.96f, 1f, 0.96f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(100);

            if (isUp) {
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // isIn is the value captured when UP arrived, so lifting inside the bounds
                        // clicks even if the view changes during the 100 ms animation.
                        if (clickListener != null && isIn) {
                            clickListener.onClick(AnimationRelativeLayout.this);
                        }
                    }
                });
            }
            startAnimation(scaleAnimation);
        }
    }

}
