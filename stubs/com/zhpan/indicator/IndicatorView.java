// Stand-in for the IndicatorView of the com.zhpan.indicator library, which no registry reachable
// from this build serves. It keeps only what ConcertItemListActivity calls: the setter chain and
// setupWithViewPager. It draws one rounded slider per page of the ViewPager2's adapter, the current
// page wider and in the checked colour.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int checkedColor;
    private float normalWidth;
    private float checkedWidth;
    private float sliderHeight;
    private ViewPager2 viewPager;
    private int currentPosition;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    /** Widths in px of a slider and of the current page's slider. */
    public IndicatorView setSliderWidth(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        return this;
    }

    /** Accepted for the caller's chain; this stand-in has one slide mode. */
    public IndicatorView setSlideMode(int slideMode) {
        return this;
    }

    /** Accepted for the caller's chain; this stand-in has one style (rounded sliders). */
    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        return this;
    }

    public void setupWithViewPager(ViewPager2 viewPager2) {
        viewPager = viewPager2;
        currentPosition = viewPager2.getCurrentItem();
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getItemCount();
    }

    /** Gap between sliders: one normal slider width. */
    private float getContentWidth(int pageCount) {
        return pageCount == 0 ? 0 : (pageCount - 1) * 2 * normalWidth + checkedWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize((int) Math.ceil(getContentWidth(getPageCount())), widthMeasureSpec),
                resolveSize((int) Math.ceil(sliderHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pageCount = getPageCount();
        float x = (getWidth() - getContentWidth(pageCount)) / 2;
        float top = (getHeight() - sliderHeight) / 2;
        for (int i = 0; i < pageCount; i++) {
            float width = i == currentPosition ? checkedWidth : normalWidth;
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            canvas.drawRoundRect(x, top, x + width, top + sliderHeight, sliderHeight / 2, sliderHeight / 2, paint);
            x += width + normalWidth;
        }
    }
}
