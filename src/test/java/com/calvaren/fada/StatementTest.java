/*
 * Tests the statement tree of the program in the class comment: printing, C regeneration,
 * candidate writers of a read, counter renaming, condition normalization, textual order, scalar
 * collection and loop property collection. build() rebuilds the tree before each test, setting IDs
 * and enclosed ID ranges by hand and calling Link2Parent once every child is in place.
 */
package com.calvaren.fada;

import static com.calvaren.fada.ExpressionTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * main
 *  S1 for(i = 0; i <= N; i++)
 *     S2 if(x <= i)  S3 B[i] = A[i - 1]  S4 A[i] = B[i]  S5 A[i] = x
 *        else        S6 A[i] = 0
 *     S7 while(x > 0), counter w: S8 x = x - A[w]
 */
public class StatementTest {
    Statement program, loop, branch, scan, s3, s8;

    static Statement stmt(int id, Statement s) {
        s.SetID(id);
        return s;
    }

    /**
     * An assignment's enclosed range is its own ID alone.
     */
    static Statement assign(int id, Expression lhs, Expression rhs) {
        Statement s = stmt(id, new Statement(new Assignment(lhs, rhs)));
        s.SetEnclosed(id, id);
        return s;
    }

    @Before
    public void build() {
        Expression i = v("i");
        branch = stmt(2, new Statement(new Control(new Condition(ineq(v("x"), Inequation.Predicate.FADA_LESS_EQ, i)))));
        s3 = assign(3, array("B", i), array("A", op(i, Expression.Operation.FADA_SUB, c(1))));
        // The flag false adds to the then part and true to the else part; the ranges 3..5 and 6..6
        // are set afterwards.
        branch.Enclose(s3, false);
        branch.Enclose(assign(4, array("A", i), array("B", i)), false);
        branch.Enclose(assign(5, array("A", i), v("x")), false);
        branch.Enclose(assign(6, array("A", i), c(0)), true);
        branch.SetEnclosed(3, 5);
        branch.SetElseEnclosed(6, 6);
        s8 = assign(8, v("x"), op(v("x"), Expression.Operation.FADA_SUB, array("A", v("w"))));
        scan = stmt(7, new Statement(new Control("w", new Condition(ineq(v("x"), Inequation.Predicate.FADA_GREATER, c(0)))),
                new ArrayList<Statement>(Arrays.asList(s8))));
        scan.SetEnclosed(7, 8);
        loop = stmt(1, new Statement(new Control("i", c(0), v("N")), new ArrayList<Statement>(Arrays.asList(branch, scan))));
        loop.SetEnclosed(1, 8);
        program = stmt(0, new Statement(new ArrayList<Statement>(Arrays.asList(loop))));
        program.SetEnclosed(1, 8);
        program.Link2Parent();
    }

    @Test
    public void buildAndPrint() {
        // Print_str lists then and else statements at one indentation, with no else keyword.
        assertTrue(branch.GetControl().IsIfElse());
        assertEquals("\nmain\n\n\tfor(i = 0; i <= N; i++)\n\n\t\tif(x <= i)\n\t\t\tB[i] = A[i - 1]\n\t\t\tA[i] = B[i]"
                + "\n\t\t\tA[i] = x\n\t\t\tA[i] = 0\n\n\t\twhile(x > 0)\n\t\t\tx = x - A[w]", program.Print_str());
        try {
            // An assignment cannot enclose a statement.
            s3.Enclose(s8, true);
            fail();
        } catch (RuntimeException e) { }
        // compareTo ignores IDs: an assignment with ID 9 and S3's sides compares equal, while S8
        // does not.
        assertEquals(0, s3.compareTo(assign(9, array("B", v("i")), array("A", op(v("i"), Expression.Operation.FADA_SUB, c(1))))));
        assertTrue(s3.compareTo(s8) != 0);
    }

    @Test
    public void regenerateCCode() {
        // Regeneration adds braces, semicolons and an else block, and gives the while counter a
        // declaration int w = 0 before the loop and w++ first in its body.
        assertEquals("\n//main\n{\n\tfor(i = 0; i <= N; i++)\n\t{\n\t\tif(x <= i)\n\t\t{"
                + "\n\t\t\tB[i] = A[i - 1];\n\t\t\tA[i] = B[i];\n\t\t\tA[i] = x;\n\t\t}\n\t\telse\n\t\t\t{\n\t\t\tA[i] = 0;\n\t\t\t}"
                + "\n\t\tint w = 0;\n\t\twhile(x > 0)\n\t\t{\n\t\t\tw++;\n\t\t\tx = x - A[w];\n\t\t}\n\t}\n}",
                program.Regenerate_C_Code("\n"));
    }

    @Test
    public void candidateWriters() {
        // For the read A[i] at S3, depth 0, the writers S5 and S4 of the same then part come
        // latest first; GenerateReversedConfigs from the loop also lists S6 of the else part.
        List<ElementaryDependence> deps = s3.GenerateDeepestOptimalScheduleForFlowDependenciesComputing(
                "A", new FADA_Index(Arrays.asList(v("i"))), 3, 0);
        assertEquals("[S5 -> S3[i] (deep 0), S4 -> S3[i] (deep 0)]", deps.toString());
        assertEquals("[S5 -> S3[i] (deep 0), S4 -> S3[i] (deep 0), S6 -> S3[i] (deep 0)]",
                loop.GenerateReversedConfigs("A", new FADA_Index(Arrays.asList(v("i"))), 3, 0).toString());
        try {
            // An empty index with depth 1 throws.
            s3.GenerateDeepestOptimalScheduleForFlowDependenciesComputing("A", new FADA_Index(), 3, 1);
            fail();
        } catch (RuntimeException e) { }
        // Linking branch under a new parent leaves S3's writers unchanged.
        new Statement(new ArrayList<Statement>(Arrays.asList(branch))).Link2Parent();
        assertEquals("[S5 -> S3[i] (deep 0), S4 -> S3[i] (deep 0)]", s3.GenerateDeepestOptimalScheduleForFlowDependenciesComputing(
                "A", new FADA_Index(Arrays.asList(v("i"))), 3, 0).toString());
    }

    @Test
    public void singleCounterId() {
        Statement first = new Statement(new Control("i", c(0), v("N")));
        first.Enclose(new Assignment(array("A", v("i")), c(0)), false);
        Statement second = new Statement(new Control("i", c(0), v("i")));
        second.Enclose(new Assignment(array("B", v("i")), array("A", v("i"))), false);
        Statement p = new Statement(new ArrayList<Statement>(Arrays.asList(first, second)));
        // SingleCounterId renames the second loop's counter, and each i inside it, bounds
        // included, to i_1; the first loop keeps i. Called on a loop rather than the main
        // statement, it throws.
        p.SingleCounterId();
        assertEquals("\nmain\n\n\tfor(i = 0; i <= N; i++)\n\t\tA[i] = 0\n\n\tfor(i_1 = 0; i_1 <= i_1; i_1++)\n\t\tB[i_1] = A[i_1]",
                p.Print_str());
        try {
            first.SingleCounterId();
            fail();
        } catch (RuntimeException e) { }
    }

    @Test
    public void normalizeConditions() {
        List<References> refs = new ArrayList<References>();
        // IDs 0 and 1 get no counters, IDs 2 to 8 get i.
        for (int id = 0; id <= 8; id++)
            refs.add(new References(new ArrayList<String>(id >= 2 ? Arrays.asList("i") : new ArrayList<String>())));
        program.NormalizeConditions(refs, Arrays.asList("N"));
        // The second call changes nothing: each read is tagged once.
        program.NormalizeConditions(refs, Arrays.asList("N"));
        // The if condition's x gets S2 and (i); the while condition's x gets S7 and (i, w), with
        // the while counter appended; the for control is unchanged.
        assertEquals("x@2(i) <= i", branch.GetControl().GetCondition().GetInequation().PrintAll_str(null, null));
        assertEquals("x@7(i, w) > 0", scan.GetControl().GetCondition().GetInequation().PrintAll_str(null, null));
        assertEquals("for(i = 0; i <= N; i++)", loop.GetControl().Print_str());
    }

    @Test
    public void textualOrder() {
        // IsSequentiallyBefore holds within a then part (3, 5), from an else part to a later
        // statement (6, 8) and from a loop to its body (1, 4), but not between then and else parts
        // (4, 6) or backwards (5, 3).
        assertTrue(program.IsSequentiallyBefore(3, 5));
        assertTrue(program.IsSequentiallyBefore(6, 8));
        assertTrue(program.IsSequentiallyBefore(1, 4));
        assertFalse(program.IsSequentiallyBefore(4, 6));
        assertFalse(program.IsSequentiallyBefore(5, 3));
        assertTrue(loop.IsEnclosed(6));
        assertTrue(branch.IsEnclosed(6));
        assertFalse(scan.IsEnclosed(3));
        assertTrue(branch.IsInThenPart(4));
        assertFalse(branch.IsInThenPart(6));
        assertTrue(branch.IsInElsePart(6));
        try {
            // A loop has no then part, so IsInThenPart throws.
            loop.IsInThenPart(3);
            fail();
        } catch (RuntimeException e) { }
    }

    @Test
    public void referencedScalars() {
        Set<String> written = new HashSet<String>(), read = new HashSet<String>();
        // Counters i and w and the assigned x are written; reads add the bound N; arrays A and B
        // are in neither set.
        program.ReferencedScalars(written, read);
        assertEquals(new HashSet<String>(Arrays.asList("i", "w", "x")), written);
        assertEquals(new HashSet<String>(Arrays.asList("N", "i", "w", "x")), read);
    }

    @Test
    public void irregularLoopsProperties() {
        LDemonstrator ppts = new LDemonstrator();
        // The one while loop yields one clause, equal to LogicalClauseTest's property("x").
        program.CollectIrregularLoopsProperties(ppts, new ArrayList<String>());
        assertEquals("[ for all (i, w1, w2),na(x <= 0, x > 0), a(w1 <= w2) ==> ]\n", ppts.Print_str());
    }
}
