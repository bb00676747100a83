/*
 * Static helpers for the other classes: concatenating lists, dropping repeats while keeping order,
 * formatting vectors and inequation lists, making fresh names, and translating a Quast into a
 * ContextQuast. Items count as repeats when their printed text matches, so two distinct objects
 * that print alike are treated as one.
 */
package com.calvaren.fada;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Helpers on lists of names, inequations and polyhedra.
 */
public class Global {

    /** Keeps the first of the items that print alike, in order. */
    private static <T> List<T> Distinct(List<T> __list, Function<T, String> __text) {
        List<T> result = new ArrayList<T>();
        Set<String> seen = new HashSet<String>();
        // Set.add returns false for text already seen, so only the first of each group is kept:
        // (i, N, i) gives (i, N).
        for (T it : __list)
            if (seen.add(__text.apply(it)))
                result.add(it);
        return result;
    }

    /**
     * The inputs are not changed; the result is a new list with the first list's items, then the
     * second's.
     */
    private static <T> List<T> Merge(List<T> __first, List<T> __second) {
        List<T> result = new ArrayList<T>(__first);
        result.addAll(__second);
        return result;
    }

    public static List<String> RemoveDoubles(List<String> __list) {
        return Distinct(__list, s -> s);
    }

    /** (i, j) */
    public static String PrintVector(List<?> __list) {
        // Uses each item's toString; an empty list prints as "()".
        List<String> result = new ArrayList<String>();
        for (Object it : __list)
            result.add(it.toString());
        return "(" + String.join(", ", result) + ")";
    }

    public static String PrintInequations(List<Inequation> __ineqs) {
        List<String> result = new ArrayList<String>();
        for (Inequation it : __ineqs)
            result.add(it.Print_str());
        return String.join(", ", result);
    }

    public static List<Inequation> MergeInequations(List<Inequation> __first, List<Inequation> __second) {
        return Merge(__first, __second);
    }

    public static List<LC_RHS_Term> MergeLC_RHS_Term(List<LC_RHS_Term> __first, List<LC_RHS_Term> __second) {
        return Merge(__first, __second);
    }

    /** The union of both lists, in order. */
    public static List<String> MergeVariables(List<String> __first, List<String> __second) {
        // For example, (i, j) and (N, i) give (i, j, N).
        return RemoveDoubles(Merge(__first, __second));
    }

    /** Drops the true inequation and the repeated ones, by printed text. */
    public static List<Inequation> EliminateTrueAndDoubles(List<Inequation> __ineqs) {
        List<Inequation> result = new ArrayList<Inequation>();
        // The true inequation is recognised by its printed text, not by object identity.
        String truth = new Inequation(true).Print_str();
        for (Inequation it : Distinct(__ineqs, Inequation::Print_str))
            if (!it.Print_str().equals(truth))
                result.add(it);
        return result;
    }

    public static List<List<Inequation>> EliminateDoubles(List<List<Inequation>> __polyhedrons) {
        return Distinct(__polyhedrons, Global::PrintInequations);
    }

    /** name_1, name_2, ...: the first that is not used. */
    public static String NewCounterName(String __name, List<String> __used) {
        int i = 1;
        // For example, "_q" with "_q_1" already used gives "_q_2"; the search ends because the
        // list of used names is finite.
        while (__used.contains(__name + "_" + i))
            i++;
        return __name + "_" + i;
    }

    /**
     * The same conditions; each leaf holds the polyhedra with the variables replaced by the leaf's
     * values, and a leaf with no source holds none.
     */
    public static ContextQuast TraduceToContextQuast(Quast __quast, List<String> __var,
            List<List<Inequation>> __polyhedrons) {
        // An inner node keeps the same Condition object, and both of its branches are translated
        // recursively.
        if (!__quast.IsLeaf())
            return new ContextQuast(__quast.GetCondition(),
                    TraduceToContextQuast(__quast.GetThen(), __var, __polyhedrons),
                    TraduceToContextQuast(__quast.GetElse(), __var, __polyhedrons));
        // A leaf with no source becomes a leaf with no polyhedra, which prints as _|_.
        if (__quast.IsEmpty())
            return new ContextQuast();
        Map<String, Expression> mapping = new HashMap<String, Expression>();
        // The i-th variable is paired with the leaf's i-th value, so the leaf needs at least as
        // many values as __var, or get throws. For example, with (j) and a leaf holding (i - 1), j
        // maps to i - 1.
        for (int i = 0; i < __var.size(); i++)
            mapping.put(__var.get(i), __quast.GetValues().GetIndex().get(i));
        List<List<Inequation>> result = new ArrayList<List<Inequation>>();
        // Every leaf gets a substituted copy of each polyhedron, so the number of polyhedra stays
        // the same.
        for (List<Inequation> polyhedron : __polyhedrons) {
            List<Inequation> substituted = new ArrayList<Inequation>();
            for (Inequation it : polyhedron)
                substituted.add(it.SubstituteByExpression(mapping));
            result.add(substituted);
        }
        return new ContextQuast(result);
    }
}
