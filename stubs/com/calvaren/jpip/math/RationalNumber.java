/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.math;

/** An immutable exact fraction, always reduced, with a positive denominator. */
public final class RationalNumber<N extends IntegerNumber<N>> {
    final NumberFactory<N> factory;
    private final N num, den;

    public RationalNumber(NumberFactory<N> factory, long value) {
        this(factory, factory.valueOf(value), factory.valueOf(1));
    }

    public RationalNumber(NumberFactory<N> factory, N num, N den) {
        if (den.signum() == 0) {
            throw new ArithmeticException("zero denominator");
        }
        N g = num.gcd(den);
        if (den.signum() < 0) {
            g = factory.valueOf(0).subtract(g);
        }
        this.factory = factory;
        this.num = num.divide(g);
        this.den = den.divide(g);
    }

    private RationalNumber<N> of(N n, N d) {
        return new RationalNumber<N>(factory, n, d);
    }

    public RationalNumber<N> add(RationalNumber<N> o) {
        N g = den.gcd(o.den), a = den.divide(g), b = o.den.divide(g);
        return of(num.multiply(b).add(o.num.multiply(a)), a.multiply(o.den));
    }

    public RationalNumber<N> negate() {
        return of(factory.valueOf(0).subtract(num), den);
    }

    public RationalNumber<N> subtract(RationalNumber<N> o) {
        return add(o.negate());
    }

    public RationalNumber<N> multiply(RationalNumber<N> o) {
        return of(num.multiply(o.num), den.multiply(o.den));
    }

    public RationalNumber<N> divide(RationalNumber<N> o) {
        return multiply(o.inverse());
    }

    public RationalNumber<N> inverse() {
        return of(den, num);
    }

    /** The greatest integer not above this. */
    public RationalNumber<N> floor() {
        return of(num.divide(den), factory.valueOf(1));
    }

    public int signum() {
        return num.signum();
    }

    public int compareTo(RationalNumber<N> o) {
        return subtract(o).signum();
    }

    public boolean isInteger() {
        return den.subtract(factory.valueOf(1)).signum() == 0;
    }

    /** The value of an integer; a fraction throws. */
    public long value() {
        if (!isInteger()) {
            throw new ArithmeticException("not an integer: " + this);
        }
        return num.value();
    }

    public N getNumerator() {
        return num;
    }

    public N getDenominator() {
        return den;
    }

    @Override
    public String toString() {
        return isInteger() ? num.toString() : num + "/" + den;
    }
}
