/*
 * Picks a grid step for a graph's value axis and snaps the axis ends to that step. alignMetric
 * aims at about five intervals across the value range and takes the step from the series 1, 2, 5
 * times a power of ten. findNearestLower and findNearestUpper then round values down and up to
 * multiples of the stored step, which is one until alignMetric runs.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import static com.pellalix.budget.common.util.DecimalUtils.isBigger;
import static com.pellalix.budget.common.util.DecimalUtils.isBiggerOrEquals;
import static com.pellalix.budget.common.util.DecimalUtils.isEquals;
import static com.pellalix.budget.common.util.DecimalUtils.isSmaller;
import static com.pellalix.budget.common.util.DecimalUtils.isSmallerOrEquals;

import java.math.BigDecimal;
import java.math.MathContext;

class DecimalMetric {

    private BigDecimal metricValue = BigDecimal.ONE;

    /**
     * Each constant covers a half-open band of targets, in units of base: One covers [1,2), Two
     * covers [2,5) and Five covers [5,10). Together they tile one decade without gaps, and each
     * yields the band's lower edge as the step.
     */
    private enum MetricType {
        One {
            @Override
            boolean accepts(BigDecimal value, BigDecimal targetMetric) {
                BigDecimal bottomLimit = targetMetric;
                BigDecimal topLimit = targetMetric.multiply(new BigDecimal(2));

                return isBiggerOrEquals(value, bottomLimit) && isSmaller(value, topLimit);
            }

            @Override
            BigDecimal prepareMetric(BigDecimal targetMetric) {
                return targetMetric;
            }
        },
        Two {
            @Override
            boolean accepts(BigDecimal value, BigDecimal targetMetric) {
                BigDecimal bottomLimit = targetMetric.multiply(new BigDecimal(2));
                BigDecimal topLimit = targetMetric.multiply(new BigDecimal(5));

                return isSmallerOrEquals(bottomLimit, value) && isBigger(topLimit, value);
            }

            @Override
            BigDecimal prepareMetric(BigDecimal targetMetric) {
                return targetMetric.multiply(new BigDecimal(2));
            }
        },
        Five {
            @Override
            boolean accepts(BigDecimal value, BigDecimal targetMetric) {
                BigDecimal bottomLimit = targetMetric.multiply(new BigDecimal(5));
                BigDecimal topLimit = targetMetric.multiply(new BigDecimal(10));

                return isSmallerOrEquals(bottomLimit, value) && isBigger(topLimit, value);
            }

            @Override
            BigDecimal prepareMetric(BigDecimal targetMetric) {
                return targetMetric.multiply(new BigDecimal(5));
            }
        }
        ;

        abstract boolean accepts(BigDecimal value, BigDecimal targetMetric);

        abstract BigDecimal prepareMetric(BigDecimal targetMetric);

    }

    public BigDecimal getMetricValue() {
        return metricValue;
    }

    void alignMetric(BigDecimal min, BigDecimal max) {
        BigDecimal valueDiff = min.subtract(max).abs();
        // For example, min 0 and max 1000 give a target of 200.
        BigDecimal targetMetric = valueDiff.divide(new BigDecimal(5), MathContext.DECIMAL64); // 5 vertical line desired
        alignMetric(targetMetric);
    }

    void alignMetric(BigDecimal targetMetric) {
        // Targets of one or more search upward from base 1, and smaller ones search downward from
        // 0.1. Only a positive target can fall into a band, so min and max must differ.
        if (isBiggerOrEquals(targetMetric, BigDecimal.ONE)) {

            BigDecimal value = BigDecimal.ONE;

            while (true) {
                for (MetricType type : MetricType.values()) {
                    // The arguments are passed as (target, base). Example: target 37 fits no band
                    // at base 1, then Two accepts it at base 10, giving a step of 20. Target 200
                    // is accepted by Two at base 100, giving a step of 200.
                    if (type.accepts(targetMetric, value)) {
                        metricValue = type.prepareMetric(value);
                        return;
                    }
                }

                value = value.multiply(BigDecimal.TEN);
            }

        } else {

            BigDecimal value = BigDecimal.ONE;

            while (true) {
                // UNLIMITED keeps the powers of ten exact. Example: target 0.3 is accepted by Two
                // at base 0.1, giving a step of 0.2.
                value = value.divide(BigDecimal.TEN, MathContext.UNLIMITED);

                for (MetricType type : MetricType.values()) {
                    if (type.accepts(targetMetric, value)) {
                        metricValue = type.prepareMetric(value);
                        return;
                    }
                }
            }
        }
    }

    BigDecimal findNearestLower(BigDecimal value) {
        if (isSmaller(value, BigDecimal.ZERO)) {
            // Negative values reuse the positive logic with the direction swapped. With step 20,
            // -37 becomes 37, rounds up to 40 and returns -40, which lies below -37.
            return findNearestUpper(value.negate()).negate(); // mirroring the problem
        }

        // For non-negative values the remainder is the distance down to the previous multiple.
        // With step 20, value 37 gives remainder 17 and the result 20.
        BigDecimal remainder = value.remainder(metricValue);

        return value.subtract(remainder);
    }

    BigDecimal findNearestUpper(BigDecimal value) {
        if (isSmaller(value, BigDecimal.ZERO)) {
            return findNearestLower(value.negate()).negate(); // mirroring the problem
        }

        BigDecimal remainder = value.remainder(metricValue);

        // A value already on a multiple stays put, so 40 with step 20 returns 40 rather than 60.
        // Otherwise 37 becomes 37 - 17 + 20 = 40.
        if (isEquals(remainder, BigDecimal.ZERO)) {
            return value;
        }

        return value.subtract(remainder).add(metricValue);
    }
}
