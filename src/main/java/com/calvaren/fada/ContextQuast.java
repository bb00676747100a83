package com.calvaren.fada;

import com.calvaren.fada.integersolver.SolverFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A quast on the parameters whose leaves hold a union of polyhedra (lists of inequations); a leaf
 * with none holds nothing (_|_).
 */
public class ContextQuast {
    private Condition condition;        // null for a leaf
    private ContextQuast then_part, else_part;
    private List<List<Inequation>> polyhedrons;

    public ContextQuast() {
        // An empty list of polyhedra is a leaf holding nothing, printed as _|_.
        this(new ArrayList<List<Inequation>>());
    }

    public ContextQuast(List<List<Inequation>> __polyhedrons) {
        polyhedrons = __polyhedrons;
    }

    public ContextQuast(Condition __condition, ContextQuast __then, ContextQuast __else) {
        // Inner nodes also get an empty list, so GetPolyhedrons never returns null.
        this();
        condition = __condition;
        then_part = __then;
        else_part = __else;
    }

    public boolean IsLeaf() { return condition == null; }

    public List<List<Inequation>> GetPolyhedrons() { return polyhedrons; }

    public String toString() { return Print_str(""); }

    public String Print_str(String tabs) {
        if (IsLeaf()) {
            List<String> result = new ArrayList<String>();
            for (List<Inequation> it : polyhedrons)
                result.add("{" + Global.PrintInequations(it) + "}");
            return result.isEmpty() ? "_|_" : String.join(" || ", result);
        }
        return "if (" + condition + ")\n" + tabs + "\tthen " + then_part.Print_str(tabs + "\t")
                + "\n" + tabs + "\telse " + else_part.Print_str(tabs + "\t");
    }

    /**
     * Drops what no integer point satisfies together with the conditions above it and one
     * polyhedron of __env (an empty __env restricts nothing): a node whose branch is empty becomes
     * its other branch, a leaf keeps its feasible polyhedra, and a node whose two branches print
     * alike becomes one of them. The conditions are single inequations, as the solver gives them.
     */
    public ContextQuast Simplify(List<List<Inequation>> __env, List<String> __param) {
        return Simplify(__env, __param, new ArrayList<Inequation>());
    }

    private ContextQuast Simplify(List<List<Inequation>> __env, List<String> __param, List<Inequation> __context) {
        if (IsLeaf()) {
            List<List<Inequation>> feasible = new ArrayList<List<Inequation>>();
            // Each polyhedron is tested together with the conditions on the path to this leaf.
            for (List<Inequation> it : polyhedrons)
                if (IsFeasible(__env, __param, Global.MergeInequations(__context, it)))
                    feasible.add(it);
            return new ContextQuast(feasible);
        }
        // Each branch gets its own copy of the path, so the then and else contexts never share a
        // list.
        List<Inequation> then_context = new ArrayList<Inequation>(__context);
        // GetInequation is null for a compound condition, so every condition here must be a single
        // inequation.
        then_context.add(condition.GetInequation());
        List<Inequation> else_context = new ArrayList<Inequation>(__context);
        else_context.add(condition.GetInequation().Negate(true));
        // If the then side has no point, the condition is always false here and the node reduces
        // to its else part.
        if (!IsFeasible(__env, __param, then_context))
            return else_part.Simplify(__env, __param, else_context);
        if (!IsFeasible(__env, __param, else_context))
            return then_part.Simplify(__env, __param, then_context);
        ContextQuast then_quast = then_part.Simplify(__env, __param, then_context);
        ContextQuast else_quast = else_part.Simplify(__env, __param, else_context);
        // The branches are compared by printed text; equal text means the test changes nothing.
        if (then_quast.Print_str("").equals(else_quast.Print_str("")))
            return then_quast;
        return new ContextQuast(condition, then_quast, else_quast);
    }

    /** True when the system and some polyhedron of __env have an integer point. */
    private static boolean IsFeasible(List<List<Inequation>> __env, List<String> __param, List<Inequation> __system) {
        // The copy keeps the added empty polyhedron out of the caller's __env.
        List<List<Inequation>> env = new ArrayList<List<Inequation>>(__env);
        // An empty __env becomes one unconstrained polyhedron, so the system is still tested on
        // its own.
        if (env.isEmpty())
            env.add(new ArrayList<Inequation>());
        for (List<Inequation> it : env) {
            // The variable list is fresh for each polyhedron, because PIPize appends a new
            // variable for each division.
            List<String> var = new ArrayList<String>(__param);
            List<Inequation> system = new ArrayList<Inequation>();
            for (Inequation ineq : Global.MergeInequations(__system, it))
                system.add(ineq.PIPize(var, system));
            // No parameters are passed, so every name is an unknown; a non-empty minimum means an
            // integer point exists.
            if (!SolverFactory.createSolver().Min(var, new ArrayList<String>(), system).IsEmpty())
                return true;
        }
        return false;
    }
}
