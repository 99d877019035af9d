/*
 * Shows a number both as text and as a horizontal fill. setValue writes the value and its unit
 * into the view and sets the clip level of the background's second layer in proportion to
 * maxValue, which starts at 128.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class PassGenBar extends TextView {
    private int maxValue = 128;
    private String valueUnit;

    public PassGenBar(Context context) {
        super(context);
    }

    public PassGenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassGenBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Needs a LayerDrawable background whose layer 1 is a ClipDrawable, and the unit should be set
     * before the first call.
     */
    public synchronized void setValue(int value) {
        setText(String.valueOf(value) + " " + valueUnit);

        LayerDrawable barBackground = (LayerDrawable) getBackground();
        ClipDrawable barImage = (ClipDrawable) barBackground.getDrawable(1);
        // ClipDrawable levels run from 0 to 10000, so a value of 64 with a max of 128 gives 640000
        // / 128 = 5000, a half-filled bar.
        int barLevel = value * 10000 / maxValue;
        barImage.setLevel(barLevel);

        drawableStateChanged();
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }
}
