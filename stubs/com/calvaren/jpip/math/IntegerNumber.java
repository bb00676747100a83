/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.math;

/** An immutable integer; every operation fails loudly rather than lose precision. */
public interface IntegerNumber<N extends IntegerNumber<N>> {
    N add(N other);

    N subtract(N other);

    N multiply(N other);

    /** The floor of this / other. */
    N divide(N other);

    /** The non-negative greatest common divisor (0 when both are 0). */
    N gcd(N other);

    int signum();

    long value();
}
