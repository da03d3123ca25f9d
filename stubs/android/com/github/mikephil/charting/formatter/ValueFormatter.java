// Stand-in for MPAndroidChart's ValueFormatter (library not served here): turns a chart value into
// the text drawn for it; callers override getFormattedValue.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
