/*
 * Supplies the random numbers used to generate demo data. getRandom wraps java.util.Random, while
 * getRepeating derives its values from the given string, so the same string and the same sequence
 * of calls replay the same numbers. In that variant a character cursor, an accumulator and a seed
 * are shared state that each randomLong, randomInt and randomBoolean call advances, so results
 * depend on call order. randomMultiplier is built on randomInt and randomBoolean and works with
 * either variant.
 */
package com.pellalix.budget.core.demo.data;

import com.pellalix.budget.common.base.Log;

import java.util.Random;

abstract class DemoRandom {
    static DemoRandom getRandom() {
        return new DemoRandom() {
            private final Random random = new Random();

            // Reduces a full-range long below aInt by taking its absolute value and then the
            // remainder, so aInt must be positive.
            @Override
            long randomLong(long aInt) {
                return Math.abs(random.nextLong()) % aInt;
            }

            @Override
            int randomInt(int aInt) {
                return random.nextInt(aInt);
            }

            @Override
            boolean randomBoolean() {
                return random.nextBoolean();
            }
        };
    }

    static DemoRandom getRepeating(final String value) {
        return new DemoRandom() {
            // Upper bound for the stored seed; a larger seed has this value subtracted at the end
            // of randomLong.
            final long MAX = 0x3FFFFFFFFFFFFFFFl;

            // Cursor into value for next(); it starts from the string's hash, so the starting
            // character depends on the string.
            volatile int iterator = Math.abs(value.hashCode());

            // Running accumulator that randomator(long) grows and randomLong mixes with the seed.
            volatile long randomator = value.hashCode() + Integer.MAX_VALUE;

            // Seed built from both halves of the string by getSeed and changed by every randomLong
            // call.
            volatile long seed = getSeed(value);


            // Returns the character code at the cursor and moves the cursor one step, wrapping
            // around value; an empty value makes the modulo divide by zero.
            int next() {
                int i = iterator++;
                int index = i % value.length();
                return value.charAt(index);
            }

            // Adds its argument to the accumulator and returns the remainder modulo aInt + 1; with
            // accumulator 10 and aInt 24 the accumulator becomes 34 and the result is 34 % 25 = 9.
            long randomator(long aInt) {
                randomator += aInt;
                return randomator % (aInt + 1);
            }

            @Override
            long randomLong(long aInt) {
                // The number of mixing rounds depends on the seed, the requested bound, the next
                // character and the accumulator.
                int count = (int) ((seed % 24) + (aInt % 24) + (next() % 24));
                count += randomator(24);
                // Each round adds character products and accumulator remainders to the seed; the
                // conditional steps change which terms are added, and every next or randomator
                // call moves the shared state on.
                for (int i = 1; i <= count; i++) {
                    seed += Math.abs(next() * next());
                    seed += Math.abs(((next() / (next() + next() + 1)) + randomator(i)));
                    if (randomator(24) % 2 == 1)
                        seed += Math.abs(next() * randomator(654217));
                    if (randomator(41) % 2 == 1)
                        seed += Math.abs(next() * randomator(821443173));
                    if (randomator(76) % 2 == 1)
                        seed += Math.abs(next() * randomator(1532422162));
                    if (randomator(34) % 2 == 1)
                        seed += Math.abs(next() * randomator(63635));

                    if (randomator(16) % 2 == 1)
                        seed += Math.abs(next() * randomator(7242));

                    if (randomator(87) % 2 == 1)
                        seed += Math.abs(next() * randomator(875238327376l));

                    seed += Math.abs(next() * randomator(821443173));
                    seed += Math.abs(next() * randomator(1532422162) + (randomator(5423) + i) * i);
                    seed += Math.abs(next() * i + randomator(9271));
                    seed += Math.abs(next() + next() * i);
                    seed += Math.abs(next() * randomator(82367162 + i * i) + randomator(i) * i);
                    seed += Math.abs(next() * randomator(2823655344l + i * i) * randomator(i + 1123) * i * i);
                    seed += Math.abs(next() * randomator(i * i + 337382837328399l) * randomator(i + 2672) * i * i);
                }

                // Folds the seed toward the 0..MAX range before it is stored for the next call.
                if (seed < 0) {
                    seed = -seed;
                }
                if (seed > MAX) {
                    seed = seed - MAX;
                }

                // Feeds the low 32 bits of the new seed back into the accumulator, so the next
                // call depends on this result.
                randomator ^= (int) seed;

                Log.getInstance().message("RANDOM " + seed);
                // For seed 1234 and aInt 10 the result is 4.
                return seed % aInt;
            }

            @Override
            int randomInt(int aInt) {
                return (int) randomLong(aInt);
            }

            @Override
            boolean randomBoolean() {
                // Even results give true; each boolean consumes one full randomLong step.
                return randomInt(2) == 0;
            }
        };
    }

    /**
     * Puts the hash of the first half in the upper 32 bits and the hash of the second half in the
     * lower 32; "abcd" splits into "ab" and "cd", and an odd length gives the extra character to
     * the second half. The mask stops a negative second hash from sign-extending over the upper
     * bits.
     */
    private static long getSeed(String value) {
        String part1 = value.substring(0, value.length() / 2);
        String part2 = value.substring(value.length() / 2);
        long hashCode = part1.hashCode();
        long hashCode2 = part2.hashCode();

        long seed = hashCode;
        seed = seed << 32;
        seed |= hashCode2 & 0xFFFFFFFFL;


        Log.getInstance().message("PREDEFINED RANDOM " + value + " to " + seed);

        return seed;
    }

    abstract long randomLong(long aInt);

    abstract int randomInt(int aInt);

    abstract boolean randomBoolean();

    /**
     * Returns a factor near 1: max is scaled to thousandths, a value below that bound is drawn and
     * given a random sign, so max 0.2 draws from 0..199 and a draw of 57 yields 1.057 or 0.943.
     */
    float randomMultiplier(float max) {
        int length = 1000;
        float r = randomInt((int) (max * length));
        r = r / length;
        if (randomBoolean())
            r = -r;

        return 1 + r;
    }
}
