/*
 * Computes the times of recurring demo events: start picks the first occurrence from a reference
 * time and next steps from one occurrence to the following. random moves by a fixed millisecond
 * interval, optionally scaled through DemoRandom.randomMultiplier, while monthly pins events to
 * one day of the month at 16:00 and steps by calendar months.
 */
package com.pellalix.budget.core.demo.data;

import org.joda.time.DateTime;

abstract class IntervalHandler {
    final DemoRandom demoRandom;

    protected IntervalHandler(DemoRandom demoRandom) {
        this.demoRandom = demoRandom;
    }

    static IntervalHandler random(DemoRandom demoRandom, final long baseInterval, final Float randomMultiplierMax) {
        return new IntervalHandler(demoRandom) {
            @Override
            DateTime next(DateTime now) {
                // With a multiplier maximum of 0.2 and a base of 1000 ms, each step lands roughly
                // between 800 and 1200 ms; a null maximum keeps the step exact.
                long plus = baseInterval;
                if (randomMultiplierMax != null) {
                    plus = (long) (plus * demoRandom.randomMultiplier(randomMultiplierMax));
                }
                return now.plus(plus);
            }

            @Override
            DateTime start(DateTime now) {
                // The offset randomLong(base) - base / 2 scatters the first event around now; for
                // base 1000 it runs from -500 to 499 ms.
                return now.plus(demoRandom.randomLong(baseInterval) - baseInterval / 2);
            }
        };
    }

    static IntervalHandler monthly(DemoRandom demoRandom, final int dayOfMonth) {
        return new IntervalHandler(demoRandom) {
            @Override
            DateTime next(DateTime now) {
                return now.plusMonths(1);
            }

            @Override
            DateTime start(DateTime now) {
                // Joda's withDayOfMonth throws when the month of now lacks that day, whereas
                // plusMonths in next clamps to the month's last day.
                return now.withDayOfMonth(dayOfMonth).withTimeAtStartOfDay().withTime(16, 0, 0, 0);
            }
        };
    }

    abstract DateTime next(DateTime now);

    abstract DateTime start(DateTime noToButAfter);
}
