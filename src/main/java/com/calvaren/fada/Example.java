package com.calvaren.fada;

import com.calvaren.fada.integersolver.SolverFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start of the library: builds a small program, prints it and its C code, then asks the
 * solver for the last iteration at which S3 writes the A[i - 1] that iteration i reads.
 */
public class Example {

    private static Expression Array(String __name, Expression __subscript) {
        // This builds a reference with exactly one subscript.
        return new Expression(__name, new FADA_Index(new ArrayList<Expression>(Arrays.asList(__subscript))));
    }

    public static void main(String[] args) {
        Expression i = new Expression("i");
        Expression i_minus_1 = new Expression(i, Expression.Operation.FADA_SUB, new Expression(1));

        // for(i = 0; i <= N; i++) if(i <= 5) A[i] = B[i]; else A[i] = A[i - 1] + 1;
        Statement branch = new Statement(new Control(new Condition(
                new Inequation(i, Inequation.Predicate.FADA_LESS_EQ, new Expression(5)))));
        Statement source = new Statement(new Assignment(Array("A", i), Array("B", i)));
        // The question below reaches this statement through GetID, so the id set here is the one
        // the answer names.
        source.SetID(3);
        branch.Enclose(source, false);
        branch.Enclose(new Assignment(Array("A", i), new Expression(Array("A", i_minus_1),
                Expression.Operation.FADA_ADD, new Expression(1))), true);
        Statement loop = new Statement(new Control("i", new Expression(0), new Expression("N")));
        loop.Enclose(branch, false);

        // while(x > 0), counted by i as well: B[i] = A[i]; x = x - A[i];
        Expression x = new Expression("x");
        Statement scan = new Statement(new Control("i", new Condition(
                new Inequation(x, Inequation.Predicate.FADA_GREATER, new Expression(0)))));
        scan.Enclose(new Assignment(Array("B", new Expression("i")), Array("A", new Expression("i"))), false);
        scan.Enclose(new Assignment(new Expression("x"), new Expression(new Expression("x"),
                Expression.Operation.FADA_SUB, Array("A", new Expression("i")))), false);

        Statement program = new Statement(new ArrayList<Statement>(Arrays.asList(loop, scan)));
        program.Link2Parent();
        program.SingleCounterId();
        System.out.println("Program:" + program.Print_str());
        System.out.println("\nC code:" + program.Regenerate_C_Code("\n"));

        // S3 writes A[j] at iterations 0 <= j <= N where j <= 5; the last one before iteration i
        // that writes A[i - 1].
        List<Inequation> question = new ArrayList<Inequation>();
        Expression j = new Expression("j");
        question.add(new Inequation(j, Inequation.Predicate.FADA_GREATER_EQ, new Expression(0)));
        question.add(new Inequation(j, Inequation.Predicate.FADA_LESS_EQ, new Expression("N")));
        question.add(new Inequation(j, Inequation.Predicate.FADA_LESS_EQ, new Expression(5)));
        // The condition j < i already follows from j = i - 1; the other bounds come from the loop
        // and the if.
        question.add(new Inequation(j, Inequation.Predicate.FADA_LESS, i));
        question.add(new Inequation(j, Inequation.Predicate.FADA_EQ, i_minus_1));
        System.out.println("\nLast write of A[i - 1] by S3 before iteration i:\n" + SolverFactory.createSolver()
                .Max(source.GetID(), 1, Arrays.asList("j"), Arrays.asList("i", "N"), question));
    }
}
