// Stand-in for PatternLockView's PatternLockUtils (library not served here): a pattern as the string
// of its dots' indices (row * 3 + column, one digit each) in the order they were drawn.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * PatternLockView.SIZE + dot.getColumn());
        }
        return sb.toString();
    }
}
