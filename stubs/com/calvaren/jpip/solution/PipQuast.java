/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;

/** A branch: condition.(p, q, 1) >= 0 selects the then part, otherwise the else part. */
public class PipQuast<N extends IntegerNumber<N>> implements SubSolution<N> {
    private final RationalVector<N> condition;
    private final PipSolution<N> then, otherwise;

    public PipQuast(RationalVector<N> condition, PipSolution<N> then, PipSolution<N> otherwise) {
        this.condition = condition;
        this.then = then;
        this.otherwise = otherwise;
    }

    public RationalVector<N> getCondition() {
        return condition;
    }

    public PipSolution<N> getThen() {
        return then;
    }

    public PipSolution<N> getElse() {
        return otherwise;
    }

    @Override
    public String toString() {
        return "(if " + condition + " >= 0 then " + then + " else " + otherwise + ")";
    }
}
