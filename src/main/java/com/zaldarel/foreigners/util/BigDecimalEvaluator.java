/*
 * An Animator TypeEvaluator that interpolates BigDecimal values linearly as start + (end − start)
 * × fraction.
 */
package com.zaldarel.foreigners.util;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

public class BigDecimalEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        BigDecimal startFloat = (BigDecimal) startValue;
        BigDecimal endFloat = (BigDecimal) endValue;
        // The fraction goes through its string form, so 0.25f becomes exactly 0.25: start 10 and
        // end 20 give (20 − 10) × 0.25 + 10 = 12.50. Both values must be BigDecimal for the casts
        // above.
        return endFloat.subtract(startFloat).multiply(new BigDecimal(fraction + ""))
                .add(startFloat);
    }
}
