/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;

/** A new parameter q = floor(parameters.(p, earlier q, 1)), at position index of later vectors. */
public class NewParameter<N extends IntegerNumber<N>> {
    private final int index;
    private final RationalVector<N> parameters;

    public NewParameter(int index, RationalVector<N> parameters) {
        this.index = index;
        this.parameters = parameters;
    }

    public int getIndex() {
        return index;
    }

    public RationalVector<N> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "q" + index + " = floor(" + parameters + ")";
    }
}
