package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;

/**
 * One right-hand term of a logical clause: a polyhedron, the conjunction of its inequations. The
 * terms of a clause are alternatives.
 */
public class LC_RHS_Term {
    private List<Inequation> inequations;

    public LC_RHS_Term(List<Inequation> __inequations) {
        // The list is held as given, not copied.
        inequations = __inequations;
    }

    public List<Inequation> ToInequations() {
        // A copy, so the caller can add to it without changing the term.
        return new ArrayList<Inequation>(inequations);
    }

    public String toString() { return Print_str(); }

    public String Print_str() {
        return "{" + Global.PrintInequations(inequations) + "}";
    }
}
