/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.math;

/** Integers held in a long; an overflow throws ArithmeticException instead of wrapping. */
public class LongFactory implements NumberFactory<LongFactory.LongNumber> {

    @Override
    public LongNumber valueOf(long value) {
        return new LongNumber(value);
    }

    public static final class LongNumber implements IntegerNumber<LongNumber> {
        private final long v;

        LongNumber(long v) {
            this.v = v;
        }

        public LongNumber add(LongNumber o) {
            return new LongNumber(Math.addExact(v, o.v));
        }

        public LongNumber subtract(LongNumber o) {
            return new LongNumber(Math.subtractExact(v, o.v));
        }

        public LongNumber multiply(LongNumber o) {
            return new LongNumber(Math.multiplyExact(v, o.v));
        }

        public LongNumber divide(LongNumber o) {
            if (v == Long.MIN_VALUE && o.v == -1) {
                throw new ArithmeticException("long overflow");
            }
            return new LongNumber(Math.floorDiv(v, o.v));
        }

        public LongNumber gcd(LongNumber o) {
            long a = Math.absExact(v), b = Math.absExact(o.v);
            while (b != 0) {
                long t = a % b;
                a = b;
                b = t;
            }
            return new LongNumber(a);
        }

        public int signum() {
            return Long.signum(v);
        }

        public long value() {
            return v;
        }

        @Override
        public String toString() {
            return Long.toString(v);
        }
    }
}
