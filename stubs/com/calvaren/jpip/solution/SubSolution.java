/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;

/** The body of a solution node: a PipQuast or a PipList. */
public interface SubSolution<N extends IntegerNumber<N>> {
}
