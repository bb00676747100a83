/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import java.util.List;

/** A node of the answer tree: the new parameters it defines, then its body (null: no solution). */
public class PipSolution<N extends IntegerNumber<N>> {
    private final List<NewParameter<N>> parameters;
    private final SubSolution<N> solution;

    public PipSolution(List<NewParameter<N>> parameters, SubSolution<N> solution) {
        this.parameters = List.copyOf(parameters);
        this.solution = solution;
    }

    public boolean hasSolution() {
        return solution != null;
    }

    public List<NewParameter<N>> getParameters() {
        return parameters;
    }

    public SubSolution<N> getSolution() {
        return solution;
    }

    @Override
    public String toString() {
        String s = solution == null ? "no solution" : solution.toString();
        return parameters.isEmpty() ? s : parameters + " " + s;
    }
}
