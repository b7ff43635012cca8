/*
 * Sums arrays of decimal strings into an exact BigDecimal, skipping nulls. The fast path reads
 * values with at most ten integer digits and two decimals as a long count of hundredths and
 * converts that count once at the end. Longer values, and values that arrive while the running
 * long sits outside its limits, are parsed straight to BigDecimal. If the fast path throws, sum
 * redoes the whole range with plain BigDecimal addition. The parallel variant splits large arrays
 * into contiguous slices, sums them on a shared fixed thread pool, waits on a latch and adds the
 * partial totals, and falls back to one thread if waiting is interrupted or a slice has no result.
 */
package com.pellalix.budget.utils.math;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MathSumHelper {

    /** Number of threads for parallel */
    private static final int PARALLEL_THREADS;
    /**
     * Minimum number of values per thread in parallel mode.
     * Note that MathSumHelper will switch to single thread mode if single core CPU detected
     */
    private static final int PARALLEL_THREAD_COUNT_MIN = 1000;
    /**
     * Created once at class load with one thread per available processor, and shared by every
     * parallel instance.
     */
    private static final Executor PARALLEL_EXECUTOR;

    private static final int SMART_MODE_MAX_NATURAL_DIGITS = 10;
    private static final int SMART_MODE_MAX_DECIMAL_DIGITS = 2;
    /**
     * The running long is checked against these before each addition. One fast-path value stays
     * below 10^12 hundredths, so an addition made inside this range cannot overflow a long.
     */
    private static final long SMART_MODE_MAX_SUM = 4_611_686_018_427_387_903L;
    private static final long SMART_MODE_MIN_SUM = -4_611_686_018_427_387_903L;
    /**
     * Converts hundredths to units: 100 for two decimal digits, built in the static block.
     */
    private static final BigDecimal SMART_MODE_DIVISOR;

    static {
        // 10 raised to the number of decimal digits
        long divisor = 1;
        for (int i = 0; i < SMART_MODE_MAX_DECIMAL_DIGITS; i++) {
            divisor *= 10;
        }
        SMART_MODE_DIVISOR = new BigDecimal(divisor, MathContext.UNLIMITED);
        PARALLEL_THREADS = Runtime.getRuntime().availableProcessors();
        PARALLEL_EXECUTOR = Executors.newFixedThreadPool(PARALLEL_THREADS);
    }

    /**
     * Returns a fresh instance on each call.
     */
    public static MathSumHelper getSingleThreadInstance() {
        return new MathSumHelper();
    }

    public static MathSumHelper getParallelInstance() {
        // With a single processor there is nothing to split the work across, so the plain helper
        // is returned.
        if (PARALLEL_THREADS > 1) {
            return new ParallelMathSumHelper();
        } else {
            return getSingleThreadInstance();
        }
    }

    public BigDecimal sum(final String[] values) {
        return sum(values, 0, values.length);
    }

    /**
     * Sums values from index from up to but not including to. If the fast path throws, for example
     * on a leading plus sign or an exponent that getSmartLong rejects, the exception is handed to
     * RemoteException.handleStatic and the same range is summed again with BigDecimal alone.
     */
    public BigDecimal sum(final String[] values, int from, int to) {
        try {
            return sumSmart(values, from, to);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
            return sumRaw(values, from, to);
        }
    }

    BigDecimal sumSmart(final String[] values) throws Exception {
        return sumSmart(values, 0, values.length);
    }

    private BigDecimal sumSmart(final String[] values, int from, int to) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        long smartSum = 0;
        for (int i = from; i < to; i++) {
            String value = values[i];
            if (value != null) {
                boolean negative = ((value.length() > 0) && (value.charAt(0) == '-'));
                String checkValue;
                if (negative) {
                    checkValue = value.substring(1);
                } else {
                    checkValue = value;
                }
                // check long-safe ranges.
                if ((smartSum > SMART_MODE_MIN_SUM
                        && smartSum < SMART_MODE_MAX_SUM)
                        // and if value can be proceeded as long
                        && canSmartLong(checkValue)) {
                    // add value as long
                    long mul = negative ? -1 : 1;
                    // Only a leading minus is stripped, and the sign is applied here. For example,
                    // "-12.5" gives a magnitude of 1250 hundredths, so smartSum drops by 1250.
                    smartSum += (getSmartLong(checkValue) * mul);
                } else {
                    // add as BigDecimal
                    sum = sum.add(new BigDecimal(value));
                }
            }
        }
        // add long values to BigDecimal sum in the end
        sum = sum.add(new BigDecimal(smartSum, MathContext.UNLIMITED).divide(SMART_MODE_DIVISOR, MathContext.UNLIMITED), MathContext.UNLIMITED);
        // The long total has been divided exactly by the divisor and merged into the BigDecimal
        // part, so 1250 hundredths add exactly 12.5.
        return sum;
    }

    /**
     * Counts only the characters before and after the first dot and does not check that they are
     * digits; getSmartLong does that. For example, "123.45" has its dot at index 3, two decimals
     * and 6-2-1=3 integer digits, so it qualifies, while "1.234" fails because it has three
     * decimals.
     */
    static boolean canSmartLong(String value) {
        int charPos = value.indexOf('.');
        int decPart = (charPos < 0) ? 0 : (value.length() - charPos - 1);
        int digits = value.length();
        if (charPos >= 0) {
            digits = digits - decPart - 1;
        }
        return (digits <= SMART_MODE_MAX_NATURAL_DIGITS && decPart <= SMART_MODE_MAX_DECIMAL_DIGITS);
    }

    /**
     * Reads all digits as one integer, skipping the dot, then pads with zeros to two decimal
     * places to get hundredths. For example, "12.5" reads as 125 with one decimal and is padded to
     * 1250, and "7" becomes 700. Any character other than a digit or a dot throws.
     */
    static long getSmartLong(String value) throws Exception {
        long v = 0;
        boolean decimal = false;
        int decIndex = 0;
        for (int i = 0; i < value.length(); i++) {
            int c = value.charAt(i);
            if (c == '.') {
                decimal = true;
                continue;
            }
            if (c < '0' || c > '9') {
                throw new Exception("Can not handle " + value + " as smart value");
            }
            int ci = c - '0';
            v = (v * 10) + ci;
            if (decimal) {
                decIndex++;
            }
        }
        // add missing decimals to long
        for (; decIndex < SMART_MODE_MAX_DECIMAL_DIGITS; decIndex++) {
            v = v * 10;
        }
        return v;
    }

    BigDecimal sumRaw(final String[] values) {
        return sumRaw(values, 0, values.length);
    }

    /**
     * Every non-null value is parsed at unlimited precision and added, with no length limits.
     */
    private BigDecimal sumRaw(final String[] values, int from, int to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = from; i < to; i++) {
            String value = values[i];
            if (value != null) {
                sum = sum.add(new BigDecimal(value, MathContext.UNLIMITED));
            }
        }
        return sum;
    }

    /**
     * Sums one slice on a pool thread. If that sum throws, sumResult stays null, which the caller
     * treats as a failed slice.
     */
    private static class ParallelRunnable implements Runnable {

        private final MathSumHelper mathSumHelper = MathSumHelper.getSingleThreadInstance();
        private final CountDownLatch latch;
        private final String[] values;
        private final int start, end;
        /**
         * Written on a pool thread and read by the caller after latch.await. Volatile makes that
         * write visible to the caller.
         */
        private volatile BigDecimal sumResult;

        ParallelRunnable(CountDownLatch latch, String[] values, int start, int end) {
            this.latch = latch;
            this.values = values;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            try {
                sumResult = mathSumHelper.sum(values, start, end);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
            latch.countDown();
        }

    }

    private static class ParallelMathSumHelper extends MathSumHelper {

        @Override
        public BigDecimal sum(final String[] values) {
            // Allows one thread per 1000 values, capped at the processor count, so arrays under
            // 2000 values take the single-thread path. For example, 4302 values on 8 processors
            // give 4 threads with a portion of 1075: slices start at 0, 1075, 2150 and 3225, and
            // the last runs to 4302 to absorb the remainder.
            int threads = Math.min(values.length / PARALLEL_THREAD_COUNT_MIN, PARALLEL_THREADS);
            if (threads <= 1) {
                return super.sum(values);
            } else {
                Log.getInstance().message("MathSumHelper parallel with " + threads + " threads for " + values.length + " values");
                CountDownLatch latch = new CountDownLatch(threads);
                int portion = values.length / threads;
                ParallelRunnable[] runnables = new ParallelRunnable[threads];
                int runnableIndex = 0;
                for (int i = 0; i < threads; i++) {
                    int start = portion * i;
                    int end;
                    if (i + 1 < threads) {
                        end = portion * (i + 1);
                    } else {
                        end = values.length;
                    }
                    ParallelRunnable parallelRunnable = new ParallelRunnable(latch, values, start, end);
                    runnables[runnableIndex++] = parallelRunnable;
                }
                for (int i = 0; i < threads; i++) {
                    PARALLEL_EXECUTOR.execute(runnables[i]);
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    RemoteException.handleStatic(e);
                    // An interrupted wait discards any partial results and recomputes the whole
                    // array on the calling thread.
                    return super.sum(values);
                }
                BigDecimal sumResult = BigDecimal.ZERO;
                for (int i = 0; i < threads; i++) {
                    ParallelRunnable parallelRunnable = runnables[i];
                    BigDecimal result = parallelRunnable.sumResult;
                    // A null partial means that slice's sum threw. The whole array is then summed
                    // again on this thread rather than returning an incomplete total.
                    if (result == null) {
                        return super.sum(values);
                    }
                    sumResult = sumResult.add(result);
                }
                return sumResult;
            }
        }

    }

}
