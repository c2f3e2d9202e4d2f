/*
 * A color picker brightness slider that reads its selector and border styling from layout
 * attributes, paints a black-to-white gradient track, and turns the selector position into the
 * value component of the picker's current color. Each override replaces one hook of the library's
 * slide bar. onInflateFinished depends on measured widths, so it must run after layout. The nested
 * class extends the alpha slider with overrides that do nothing.
 */
package kr.co.evvavel.babymonsterlightstick.SideViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.skydoves.colorpickerpreference.R;
import com.skydoves.colorpickerview.preference.ColorPickerPreferenceManager;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public class BrightnessSlideBar2 extends BrightnessSlideBar {

    public  BrightnessSlideBar2(Context context){
        super(context);
    }

    public BrightnessSlideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightnessSlideBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrightnessSlideBar2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void getAttrs(AttributeSet attrs) {
        // Each attribute is copied only when the layout sets it, so unset ones keep the field
        // values already in place; the finally block returns the TypedArray even if a read throws.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrightnessSlideBar);
        try {
            if (a.hasValue(R.styleable.BrightnessSlideBar_selector_BrightnessSlider)) {
                selectorDrawable = a.getDrawable(com.skydoves.colorpickerview.R.styleable.BrightnessSlideBar_selector_BrightnessSlider);
            }

            if (a.hasValue(com.skydoves.colorpickerview.R.styleable.BrightnessSlideBar_borderColor_BrightnessSlider)) {
                borderColor = a.getColor(com.skydoves.colorpickerview.R.styleable.BrightnessSlideBar_borderColor_BrightnessSlider, borderColor);
            }

            if (a.hasValue(com.skydoves.colorpickerview.R.styleable.BrightnessSlideBar_borderSize_BrightnessSlider)) {
                borderSize = a.getInt(com.skydoves.colorpickerview.R.styleable.BrightnessSlideBar_borderSize_BrightnessSlider, borderSize);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void updatePaint(Paint paint) {
        // The current color is converted, but every HSV component is overwritten below, so the
        // track is the same for any color: hue 1, saturation 0, value 0 gives black and value 1
        // gives white.
        float[] hsv = new float[3];
        int actualColor = getColor();
        Color.colorToHSV(actualColor, hsv);
        hsv[0] = 1;
        hsv[1] = 0;
        hsv[2] = 0;
        int startColor = Color.HSVToColor(hsv);
        hsv[0] = 1;
        hsv[1] = 0;
        hsv[2] = 1;
        int endColor = Color.HSVToColor(hsv);
        // The gradient runs corner to corner from (0,0) to (width,height), and CLAMP holds the end
        // colors beyond that line.
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
    }

    @Override
    public void onInflateFinished() {
        int selectorWidth = selector.getMeasuredWidth();
        // The default puts the selector's left edge one selector width short of the right edge, so
        // a 300 px bar with a 20 px selector starts it at x = 280, the white end.
        int defaultPosition = getMeasuredWidth() - selectorWidth;
        // With a preference name, a stored position overrides the default; without one, the
        // selector is placed at the default.
        if (getPreferenceName() != null) {
            int position = ColorPickerPreferenceManager.getInstance(getContext())
                    .getBrightnessSliderPosition(getPreferenceName(), defaultPosition);
            updateSelectorX(position);
        } else {
            selector.setX(defaultPosition);
        }
    }

    @Override
    public int assembleColor() {
        float[] hsv = new float[3];
        int actualColor = getColor();
        Color.colorToHSV(actualColor, hsv);
        // Hue and saturation come from the current color; only the value component is replaced by
        // selectorPosition.
        hsv[2] = selectorPosition;
        return Color.HSVToColor(hsv);
    }
    /**
     * Every override here is empty and assembleColor returns 0, which as an ARGB int is fully
     * transparent black.
     */
    class AbstractSlider2 extends AlphaSlideBar {
        public AbstractSlider2(Context context) {
            super(context);
        }

        public AbstractSlider2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AbstractSlider2(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public AbstractSlider2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected void getAttrs(AttributeSet attrs) {

        }

        @Override
        public void updatePaint(Paint paint) {

        }

        @Override
        public int assembleColor() {
            return 0;
        }

        @Override
        public void onInflateFinished() {

        }
    }
}
