/*
 * Tests the integer solver's parametric Max and Min over one variable j; each expected result is a
 * quast whose conditions split on the parameters. Max is called with statement 3, so its leaves
 * print S3, while Min's leaves print S0.
 */
package com.calvaren.fada.integersolver;

import static com.calvaren.fada.ExpressionTest.*;
import static org.junit.Assert.*;

import com.calvaren.fada.Expression;
import com.calvaren.fada.Inequation;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SolverTest {
    static final Expression twoJ = op(c(2), Expression.Operation.FADA_MUL, v("j"));

    static String max(List<String> params, Inequation... constraints) {
        return SolverFactory.createSolver().Max(3, 1, Arrays.asList("j"), params, Arrays.asList(constraints)).toString();
    }

    static String min(List<String> params, Inequation... constraints) {
        return SolverFactory.createSolver().Min(Arrays.asList("j"), params, Arrays.asList(constraints)).toString();
    }

    @Test
    public void maxSplitsOnTheParameters() {
        // j ranges over 0..min(N, i - 1): the max is N when i >= 1 + N, i - 1 when 1 <= i <= N,
        // and there is none when i <= 0.
        assertEquals("if (i >= 1 + N)\n\tthen <S3: [N]>\n\telse if (i >= 1)\n\t\tthen <S3: [i - 1]>\n\t\telse _|_",
                max(Arrays.asList("i", "N"),
                        ineq(v("j"), Inequation.Predicate.FADA_GREATER_EQ, c(0)),
                        ineq(v("j"), Inequation.Predicate.FADA_LESS_EQ, v("N")),
                        ineq(v("j"), Inequation.Predicate.FADA_LESS_EQ, op(v("i"), Expression.Operation.FADA_SUB, c(1)))));
    }

    @Test
    public void maxCutsWithANewParameter() {
        // 2j <= i with j >= 0 gives j = i / 2; e.g. i = 7 allows j up to 3.
        assertEquals("<S3: [i / 2]>", max(Arrays.asList("i"),
                ineq(twoJ, Inequation.Predicate.FADA_LESS_EQ, v("i")),
                ineq(v("j"), Inequation.Predicate.FADA_GREATER_EQ, c(0))));
    }

    @Test
    public void maxOfAnEqualityWithADivision() {
        // the division becomes an added variable, dropped from the answer
        assertEquals("<S3: [i / 3]>", max(Arrays.asList("i"),
                ineq(v("j"), Inequation.Predicate.FADA_EQ, op(v("i"), Expression.Operation.FADA_DIV, c(3)))));
        // j + 2 == i with j >= 0 fixes j = i - 2, which needs i >= 2.
        assertEquals("if (i >= 2)\n\tthen <S3: [i - 2]>\n\telse _|_", max(Arrays.asList("i"),
                ineq(op(v("j"), Expression.Operation.FADA_ADD, c(2)), Inequation.Predicate.FADA_EQ, v("i")),
                ineq(v("j"), Inequation.Predicate.FADA_GREATER_EQ, c(0))));
    }

    @Test
    public void minimum() {
        // 2j >= i: for i = 5 the least j is 5 - 5 / 2 = 3; for i <= 0 the answer is 0, not a
        // negative j, and j <= -1 alone has no answer.
        assertEquals("if (0 >= i)\n\tthen <S0: [0]>\n\telse <S0: [i - i / 2]>",
                min(Arrays.asList("i"), ineq(twoJ, Inequation.Predicate.FADA_GREATER_EQ, v("i"))));
        assertEquals("_|_", min(Arrays.<String>asList(), ineq(v("j"), Inequation.Predicate.FADA_LESS_EQ, c(-1))));
    }
}
