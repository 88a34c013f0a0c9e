package com.ralrolin.yade.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel picker of the timer and music-select screens (the project's own class, missing from the
 * tree, written on Android's NumberPicker). It picks either a number between min and max value or
 * one of a list of items; the "raw" index of an item is its position in that list.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given items instead of numbers, the first one picked; wrapSelectorWheel lets the
     * wheel turn from the last item on to the first.
     */
    public void setItems(String[] items, boolean wrapSelectorWheel) {
        // The old labels go first, so a shorter list never meets a range longer than itself.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(0);
        setWrapSelectorWheel(wrapSelectorWheel);
    }

    public void setPickedIndexRelativeToRaw(int index) {
        setValue(getMinValue() + index);
    }

    public int getPickedIndexRelativeToRaw() {
        return getValue() - getMinValue();
    }
}
