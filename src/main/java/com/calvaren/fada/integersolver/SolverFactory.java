package com.calvaren.fada.integersolver;

import com.calvaren.jpip.math.LongFactory;
import com.calvaren.jpip.math.NumberFactory;

public class SolverFactory {

    /**
     * One shared long-based factory serves every solver this class creates.
     */
    private static final LongFactory numFactory = new LongFactory();

    public static Solver createSolver() {
        return new JPipSolver<>((NumberFactory) numFactory);
    }
}
