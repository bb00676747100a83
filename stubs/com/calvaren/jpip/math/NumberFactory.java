/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.math;

/** Makes the integers that the solver's exact arithmetic is built on. */
public interface NumberFactory<N extends IntegerNumber<N>> {
    N valueOf(long value);
}
