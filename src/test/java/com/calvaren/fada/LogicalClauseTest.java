/*
 * Tests logical clauses: the loop property built for a while loop, copying, unification, the Equal
 * matcher that records bindings, and translation into a quast over the parameters. Two builders
 * supply fixtures: property, a non-affine loop clause, and affine, a clause with affine hypotheses
 * and one right-hand term.
 */
package com.calvaren.fada;

import static com.calvaren.fada.ExpressionTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class LogicalClauseTest {
    LogicalClause property;

    /** The property of while(x > 0) with counter w, inside a loop on i; x is read at S7. */
    static LogicalClause property(String scalar) {
        // The read is tagged with statement 7 and iteration (i, w) before the clause is built; the
        // clause's reads carry w1 and w2 in place of w.
        Expression x = v(scalar);
        x.Instanciate(7, Arrays.asList(v("i"), v("w")), Arrays.asList("i", "w"));
        return LogicalClause.LoopProperty(Arrays.asList("i"), "w", ineq(x, Inequation.Predicate.FADA_GREATER, c(0)));
    }

    static List<Inequation> list(Inequation... ineqs) {
        return new ArrayList<Inequation>(Arrays.asList(ineqs));
    }

    /** for all j, 0 <= j <= N and j <= i - 1 imply i >= 0. */
    static LogicalClause affine() {
        return new LogicalClause(Arrays.asList("j"),
                list(ineq(v("j"), Inequation.Predicate.FADA_GREATER_EQ, c(0)),
                        ineq(v("j"), Inequation.Predicate.FADA_LESS_EQ, v("N")),
                        ineq(v("j"), Inequation.Predicate.FADA_LESS_EQ, op(v("i"), Expression.Operation.FADA_SUB, c(1)))),
                list(), new ArrayList<LC_RHS_Term>(Arrays.asList(new LC_RHS_Term(list(
                        ineq(v("i"), Inequation.Predicate.FADA_GREATER_EQ, c(0)))))));
    }

    @Before
    public void build() {
        property = property("x");
    }

    @Test
    public void loopProperty() {
        // For all i, w1, w2 with w1 <= w2, the non-affine hypotheses are x <= 0 at w1 and x > 0 at
        // w2; the right-hand side is empty.
        assertEquals("[ for all (i, w1, w2),na(x <= 0, x > 0), a(w1 <= w2) ==> ]", property.Print_str());
        assertEquals("x@7(i, w1) <= 0", property.GetNonAffineInequations().get(0).PrintAll_str(null, null));
        assertEquals("x@7(i, w2) > 0", property.GetNonAffineInequations().get(1).PrintAll_str(null, null));
        assertTrue(property.RHS2Inequations().isEmpty());
        // Changing the copy's affine inequations and variables must leave the source's print
        // unchanged, so Copy does not share those lists.
        LogicalClause copy = property.Copy();
        copy.GetAffineInequations().add(new Inequation(true));
        copy.GetVariables().add("k");
        assertEquals("[ for all (i, w1, w2),na(x <= 0, x > 0), a(w1 <= w2) ==> ]", property.Print_str());
    }

    @Test
    public void unify() {
        // Unifying with its own copy adds the binding w2 == w1 to the affine part and keeps the
        // reads' tags.
        LogicalClause unified = property.Unify(property.Copy(), Arrays.asList("N"));
        assertEquals("[ for all (i, w1, w2),na(x <= 0, x > 0), a(w1 <= w2, w2 == w1) ==> ]", unified.Print_str());
        assertEquals("x@7(i, w1) <= 0", unified.GetNonAffineInequations().get(0).PrintAll_str(null, null));
        assertEquals("x@7(i, w2) > 0", unified.GetNonAffineInequations().get(1).PrintAll_str(null, null));
        // Unify returns null for reads of different scalars and for an affine clause against a
        // non-affine one, in either order.
        assertNull(property.Unify(property("y"), Arrays.asList("N")));
        assertNull(affine().Unify(property, Arrays.asList("N")));
        assertNull(property.Unify(affine(), Arrays.asList("N")));
    }

    @Test
    public void equal() {
        List<String> none = new ArrayList<String>();
        List<Inequation> bindings = new ArrayList<Inequation>();
        // These mismatches return false and leave bindings empty; a against a + 0 fails too, since
        // matching is structural, not algebraic.
        assertTrue(LogicalClause.Equal(c(1), none, c(1), none, none, bindings));
        assertFalse(LogicalClause.Equal(c(1), none, c(2), none, none, bindings));
        assertFalse(LogicalClause.Equal(c(1), none, array("A", v("i")), none, none, bindings));
        assertFalse(LogicalClause.Equal(new Expression("f", Arrays.asList(v("a"))), none,
                new Expression("g", Arrays.asList(v("a"))), none, none, bindings));
        assertFalse(LogicalClause.Equal(v("a"), none, v("b"), none, none, bindings));
        assertFalse(LogicalClause.Equal(v("a"), none, op(v("a"), Expression.Operation.FADA_ADD, c(0)), none, none, bindings));
        assertTrue(bindings.isEmpty());

        // Identical reads tagged at statements 3 and 4 differ; a read equals its substitution by
        // an empty mapping.
        Expression read3 = array("A", v("i")), read4 = array("A", v("i"));
        read3.Instanciate(3, Arrays.asList(v("i")), none);
        read4.Instanciate(4, Arrays.asList(v("i")), none);
        assertFalse(LogicalClause.Equal(read3, none, read4, none, none, bindings));
        assertTrue(LogicalClause.Equal(read3, none, read3.SubstituteByExpression(new java.util.HashMap<String, Expression>()), none, none, bindings));

        // Names in the second list (w1, for the first expression) and the fourth list (w2, for the
        // second) are bound, not compared: each match appends an equation, e.g. w1 - 1 against w2
        // gives w2 == w1 - 1.
        List<String> w1 = Arrays.asList("w1"), w2 = Arrays.asList("w2");
        assertTrue(LogicalClause.Equal(new Expression("f", Arrays.asList(v("w1"))), w1,
                new Expression("f", Arrays.asList(v("w2"))), w2, none, bindings));
        assertTrue(LogicalClause.Equal(v("N"), w1, v("w2"), w2, none, bindings));
        assertTrue(LogicalClause.Equal(op(v("w1"), Expression.Operation.FADA_SUB, c(1)), w1, v("w2"), w2, none, bindings));
        assertTrue(LogicalClause.Equal(v("w1"), w1, op(v("N"), Expression.Operation.FADA_ADD, c(1)), w2, none, bindings));
        assertEquals("w1 == w2, w2 == N, w2 == w1 - 1, w1 == N + 1", Global.PrintInequations(bindings));
    }

    @Test
    public void traduceToQuast() {
        // With no environment the tree splits like SolverTest's Max over the same three
        // constraints: i >= 1 + N, then i >= 1, else _|_.
        List<String> params = Arrays.asList("i", "N");
        List<List<Inequation>> any = new ArrayList<List<Inequation>>();
        assertEquals("if (i >= 1 + N)\n\tthen {i >= 0}\n\telse if (i >= 1)\n\t\tthen {i >= 0}\n\t\telse _|_",
                affine().TraduceToQuast(any, params).toString());
        // branches that print alike are merged; a branch that the environment excludes is dropped
        assertEquals("{i >= 0}", affine().TraduceToQuast(Arrays.asList(list(
                ineq(v("i"), Inequation.Predicate.FADA_GREATER_EQ, c(1)),
                ineq(v("i"), Inequation.Predicate.FADA_LESS_EQ, op(v("N"), Expression.Operation.FADA_ADD, c(1))))), params).toString());
        // The environment i <= N excludes i >= 1 + N, leaving only the i >= 1 test.
        assertEquals("if (i >= 1)\n\tthen {i >= 0}\n\telse _|_", affine().TraduceToQuast(Arrays.asList(list(
                ineq(v("i"), Inequation.Predicate.FADA_LESS_EQ, v("N")))), params).toString());
        // no point of the environment: the true branch holds the false inequation
        assertEquals("if (0 >= 0)\n\tthen {0 > 0}\n\telse _|_", affine().TraduceToQuast(Arrays.asList(list(
                ineq(v("N"), Inequation.Predicate.FADA_LESS, c(0)))), params).toString());
        // The loop property, with an empty right-hand side, gives the empty leaf.
        assertEquals("_|_", property.TraduceToQuast(any, params).toString());
    }
}
