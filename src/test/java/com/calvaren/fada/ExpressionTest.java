/*
 * Tests expressions, written references, inequations and conditions by comparing printed strings:
 * printing, simplification, negation, conversion to constraint rows and the rewriting of divisions
 * into added variables. The static builders below are imported by the other test classes of the
 * package.
 */
package com.calvaren.fada;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ExpressionTest {

    public static Expression v(String name) { return new Expression(name); }
    public static Expression c(int value) { return new Expression(value); }
    public static Expression op(Expression l, Expression.Operation o, Expression r) { return new Expression(l, o, r); }
    public static Expression array(String name, Expression... subscripts) {
        return new Expression(name, new FADA_Index(new ArrayList<Expression>(Arrays.asList(subscripts))));
    }
    public static Inequation ineq(Expression l, Inequation.Predicate p, Expression r) { return new Inequation(l, p, r); }

    @Test
    public void writtenReference() {
        Expression a = array("A", v("i"), op(v("j"), Expression.Operation.FADA_SUB, c(1)));
        assertEquals("A[i][j - 1]", new Written_Reference(a).Print_str(0));
        assertEquals("x", new Written_Reference(v("x")).Print_str(0));

        // Only the scalar x is collected; the array write A[i][j - 1] adds nothing.
        Set<String> written = new HashSet<String>();
        new Written_Reference(v("x")).WrittenScalars(written);
        new Written_Reference(a).WrittenScalars(written);
        assertEquals(new HashSet<String>(Arrays.asList("x")), written);

        // A constant cannot be a written reference, and printing an array write with argument 1
        // rather than 0 throws.
        try {
            new Written_Reference(c(1));
            fail();
        } catch (RuntimeException e) { }
        try {
            new Written_Reference(a).Print_str(1);
            fail();
        } catch (RuntimeException e) { }

        Expression b = array("B", v("i"));
        // TagIndex tags the read B[i] in A's subscript with statement 3 and iteration (i); B's own
        // subscript i keeps read statement -1.
        new Written_Reference(array("A", b)).TagIndex(3, Arrays.asList(v("i")));
        assertEquals(3, b.GetReadStmt());
        assertEquals("B[i]@3(i)", b.PrintAll_str());
        assertEquals(-1, b.GetIndex().get(0).GetReadStmt());
    }

    @Test
    public void printingAndSimplify() {
        Expression sum = op(v("a"), Expression.Operation.FADA_ADD, v("b"));
        assertEquals("(a + b) * c", op(sum, Expression.Operation.FADA_MUL, v("c")).Print_str());
        assertEquals("a - (a + b)", op(v("a"), Expression.Operation.FADA_SUB, sum).Print_str());
        assertEquals("f(x, 2)", new Expression("f", Arrays.asList(v("x"), c(2))).Print_str());

        // 0 + 1 * N - 7 / 2 gives N - 3, so 7 / 2 folds to 3, while -7 / 2 folds to -4, the floor
        // and not Java's truncated -3; 0 - N stays as written.
        Expression e = op(op(c(0), Expression.Operation.FADA_ADD, op(c(1), Expression.Operation.FADA_MUL, v("N"))),
                Expression.Operation.FADA_SUB, op(c(7), Expression.Operation.FADA_DIV, c(2)));
        assertEquals("N - 3", e.Simplify().Print_str());
        assertEquals("-4", op(c(-7), Expression.Operation.FADA_DIV, c(2)).Simplify().Print_str());
        assertEquals("0 - N", op(c(0), Expression.Operation.FADA_SUB, v("N")).Simplify().Print_str());
    }

    @Test
    public void oppositeAndNegate() {
        assertEquals(Inequation.Predicate.FADA_GREATER_EQ, Inequation.Opposite(Inequation.Predicate.FADA_LESS));
        assertEquals(Inequation.Predicate.FADA_GREATER, Inequation.Opposite(Inequation.Predicate.FADA_LESS_EQ));
        assertEquals(Inequation.Predicate.FADA_NEQ, Inequation.Opposite(Inequation.Predicate.FADA_EQ));
        // Negate keeps both sides and swaps the predicate, so i <= N becomes i > N.
        assertEquals("i > N", ineq(v("i"), Inequation.Predicate.FADA_LESS_EQ, v("N")).Negate(true).Print_str());

        Condition c = new Condition(new Condition(ineq(v("i"), Inequation.Predicate.FADA_LESS_EQ, v("N"))),
                Condition.Logical_Operator.FADA_AND,
                new Condition(new Condition(ineq(v("x"), Inequation.Predicate.FADA_GREATER, c(0))),
                        Condition.Logical_Operator.FADA_OR,
                        new Condition(ineq(v("y"), Inequation.Predicate.FADA_EQ, c(0)))));
        assertEquals("i <= N && (x > 0 || y == 0)", c.Print_str());
        // The condition's negation follows De Morgan: AND and OR swap and each inequation takes
        // its opposite predicate, with the parentheses kept.
        assertEquals("i > N || (x <= 0 && y != 0)", c.Negate().Print_str());
    }

    @Test
    public void toVector() {
        // Rows are [kind, j, i, N, constant]: variable columns first, then parameter columns.
        List<String> var = Arrays.asList("j");
        List<String> param = Arrays.asList("i", "N");
        Map<String, Integer> vi = new HashMap<String, Integer>();
        vi.put("j", 0);
        Map<String, Integer> pi = new HashMap<String, Integer>();
        pi.put("i", 0);
        pi.put("N", 1);
        Expression twoJ = op(c(2), Expression.Operation.FADA_MUL, v("j"));
        // 2j >= i - 3 is 2j - i + 3 >= 0, so j gets 2, i gets -1 and the constant is 3.
        assertEquals(Arrays.asList(1, 2, -1, 0, 3),
                ineq(twoJ, Inequation.Predicate.FADA_GREATER_EQ, op(v("i"), Expression.Operation.FADA_SUB, c(3))).ToVector(var, vi, param, pi));
        // j < N turns into N - j - 1 >= 0: j gets -1, N gets 1, and the strictness gives the
        // constant -1.
        assertEquals(Arrays.asList(1, -1, 0, 1, -1),
                ineq(v("j"), Inequation.Predicate.FADA_LESS, v("N")).ToVector(var, vi, param, pi));
        // An equation has kind 0 and the row of j - i with no shift.
        assertEquals(Arrays.asList(0, 1, -1, 0, 0),
                ineq(v("j"), Inequation.Predicate.FADA_EQ, v("i")).ToVector(var, vi, param, pi));
        // Each must throw: != has no row form, j * i is not affine, and k is in neither index map.
        for (Inequation bad : Arrays.asList(ineq(v("j"), Inequation.Predicate.FADA_NEQ, v("i")),
                ineq(op(v("j"), Expression.Operation.FADA_MUL, v("i")), Inequation.Predicate.FADA_GREATER_EQ, c(0)),
                ineq(v("k"), Inequation.Predicate.FADA_GREATER_EQ, c(0)))) {
            try {
                bad.ToVector(var, vi, param, pi);
                fail(bad.Print_str());
            } catch (RuntimeException e) { }
        }
    }

    @Test
    public void pipize() {
        // var must be mutable, since PIPize appends each new division variable to it.
        List<String> var = new ArrayList<String>(Arrays.asList("j"));
        List<Inequation> added = new ArrayList<Inequation>();
        Inequation eq = ineq(v("j"), Inequation.Predicate.FADA_EQ, op(v("i"), Expression.Operation.FADA_DIV, c(3)));
        // i / 3 becomes _q_1 with i - 3 * _q_1 >= 0 and 3 * _q_1 + 2 >= i, which make _q_1 the
        // floor of i / 3; the equation puts j >= _q_1 into added and returns _q_1 >= j.
        assertEquals("_q_1 >= j", eq.PIPize(var, added).Print_str());
        assertEquals(Arrays.asList("j", "_q_1"), var);
        assertEquals("i - 3 * _q_1 >= 0, 3 * _q_1 + 2 >= i, j >= _q_1", Global.PrintInequations(added));
        // The strict j > 0 becomes j >= 0 + 1, simplified to j >= 1.
        assertEquals("j >= 1", ineq(v("j"), Inequation.Predicate.FADA_GREATER, c(0)).PIPize(var, added).Print_str());
    }
}
