/*
 * Creates JPipSolver instances over long arithmetic, all sharing one LongFactory.
 */
package com.calvaren.fada.integersolver;

import com.calvaren.jpip.math.LongFactory;

public class SolverFactory {

    private static final LongFactory numFactory = new LongFactory();

    public static Solver createSolver() {
        return new JPipSolver<>(numFactory);
    }
}
