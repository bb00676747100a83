/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;
import java.util.List;

/** A leaf: one vector (p, q, 1) per unknown. */
public class PipList<N extends IntegerNumber<N>> implements SubSolution<N> {
    private final List<RationalVector<N>> list;

    public PipList(List<RationalVector<N>> list) {
        this.list = List.copyOf(list);
    }

    public List<RationalVector<N>> getList() {
        return list;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
