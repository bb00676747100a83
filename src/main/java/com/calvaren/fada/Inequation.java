package com.calvaren.fada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * lhs predicate rhs, over integers.
 */
public class Inequation {

    /**
     * The symbols array is indexed by ordinal, so this order must match it entry for entry.
     */
    public enum Predicate { FADA_LESS, FADA_LESS_EQ, FADA_GREATER, FADA_GREATER_EQ, FADA_EQ, FADA_NEQ }

    /**
     * Indexed by Predicate.ordinal(), so any change to the enum order must be mirrored here.
     */
    private static final String[] symbols = {"<", "<=", ">", ">=", "==", "!="};

    private Expression lhs, rhs;
    private Predicate predicate;

    public Inequation(Expression __lhs, Predicate __predicate, Expression __rhs) {
        lhs = __lhs;
        predicate = __predicate;
        rhs = __rhs;
    }

    /** The true inequation 0 >= 0, or the false one 0 > 0. */
    public Inequation(boolean __value) {
        // Both sides are 0, so >= always holds and > never does.
        this(new Expression(0), __value ? Predicate.FADA_GREATER_EQ : Predicate.FADA_GREATER, new Expression(0));
    }

    public Expression GetLHS() { return lhs; }
    public Expression GetRHS() { return rhs; }
    public Predicate GetPredicate() { return predicate; }

    /** The logical negation: < and >=, <= and >, == and !=. */
    public static Predicate Opposite(Predicate __p) {
        switch (__p) {
            case FADA_LESS:       return Predicate.FADA_GREATER_EQ;
            case FADA_LESS_EQ:    return Predicate.FADA_GREATER;
            case FADA_GREATER:    return Predicate.FADA_LESS_EQ;
            case FADA_GREATER_EQ: return Predicate.FADA_LESS;
            case FADA_EQ:         return Predicate.FADA_NEQ;
            // Reached only by FADA_NEQ, which maps back to ==.
            default:              return Predicate.FADA_EQ;
        }
    }

    /** The negation, written with the same sides and the opposite predicate (the only form used). */
    public Inequation Negate(boolean __same_sides) {
        return new Inequation(lhs, Opposite(predicate), rhs);
    }

    public Inequation SubstituteByExpression(Map<String, Expression> __mapping) {
        return new Inequation(lhs.SubstituteByExpression(__mapping), predicate,
                rhs.SubstituteByExpression(__mapping));
    }

    public String toString() { return Print_str(); }

    public String Print_str() {
        return lhs.Print_str() + " " + symbols[predicate.ordinal()] + " " + rhs.Print_str();
    }

    /**
     * The printed form with every read tag, so that reads at other statements or iterations
     * differ. The quantified variables and parameters are never tagged.
     */
    public String PrintAll_str(List<String> __var, List<String> __param) {
        return lhs.PrintAll_str() + " " + symbols[predicate.ordinal()] + " " + rhs.PrintAll_str();
    }

    /**
     * The row [kind, a_1..a_n, b_1..b_m, c] meaning a.var + b.param + c >= 0 (kind 1) or = 0
     * (kind 0); a strict predicate takes its integer form (a > b is a - b - 1 >= 0).
     */
    public List<Integer> ToVector(List<String> __var, Map<String, Integer> __var_index,
            List<String> __param, Map<String, Integer> __param_index) {
        Expression difference;
        // Kind 1 marks an inequality row (>= 0). The shift goes into the constant column.
        int kind = 1, shift = 0;
        switch (predicate) {
            // Falls through on purpose: > takes the shift -1, then shares the lhs - rhs difference
            // of >=.
            case FADA_GREATER:
                shift = -1;
            case FADA_GREATER_EQ:
                difference = new Expression(lhs, Expression.Operation.FADA_SUB, rhs);
                break;
            // Falls through like the > case: j < N becomes N - j - 1 >= 0.
            case FADA_LESS:
                shift = -1;
            case FADA_LESS_EQ:
                difference = new Expression(rhs, Expression.Operation.FADA_SUB, lhs);
                break;
            case FADA_EQ:
                kind = 0;
                difference = new Expression(lhs, Expression.Operation.FADA_SUB, rhs);
                break;
            // A != has no single row, so it is rejected.
            default:
                throw new RuntimeException("Inequation::ToVector ... inappropriate predicate in " + this);
        }
        // Columns are the kind, one per variable, one per parameter, and the constant.
        int size = __var.size() + __param.size() + 2;
        List<Integer> result = new ArrayList<Integer>(Collections.nCopies(size, 0));
        result.set(0, kind);
        result.set(size - 1, shift);
        // The entry with an empty name is the constant term. Any other name must be a variable or
        // a parameter.
        Map<String, Integer> coefficients = difference.Coefficients();
        for (String it : coefficients.keySet()) {
            int position;
            if (it.isEmpty())
                position = size - 1;
            else if (__var_index.containsKey(it))
                position = 1 + __var_index.get(it);
            else if (__param_index.containsKey(it))
                position = 1 + __var.size() + __param_index.get(it);
            else
                throw new RuntimeException("Inequation::ToVector ... unknown name " + it + " in " + this);
            // Added rather than set, so the -1 shift already in the constant column is kept.
            result.set(position, result.get(position) + coefficients.get(it));
        }
        return result;
    }

    /**
     * The same inequation as lhs >= rhs. For == it first adds lhs >= rhs to __new_ineq and
     * returns rhs >= lhs. Each division by a positive constant becomes a new variable (see
     * Expression.PIPize).
     */
    public Inequation PIPize(List<String> __new_var, List<Inequation> __new_ineq) {
        // The lhs divisions are named and bounded before the rhs ones.
        Expression l = lhs.PIPize(__new_var, __new_ineq);
        Expression r = rhs.PIPize(__new_var, __new_ineq);
        Expression one = new Expression(1);
        switch (predicate) {
            case FADA_GREATER_EQ:
                return new Inequation(l, Predicate.FADA_GREATER_EQ, r);
            case FADA_GREATER:
                // Over integers, l > r is the same as l >= r + 1.
                return new Inequation(l, Predicate.FADA_GREATER_EQ, new Expression(r, Expression.Operation.FADA_ADD, one).Simplify());
            case FADA_LESS_EQ:
                return new Inequation(r, Predicate.FADA_GREATER_EQ, l);
            case FADA_LESS:
                return new Inequation(r, Predicate.FADA_GREATER_EQ, new Expression(l, Expression.Operation.FADA_ADD, one).Simplify());
            case FADA_EQ:
                // An equality becomes two >= inequations. This half goes after the bounds that the
                // divisions added.
                __new_ineq.add(new Inequation(l, Predicate.FADA_GREATER_EQ, r));
                return new Inequation(r, Predicate.FADA_GREATER_EQ, l);
            default:
                throw new RuntimeException("Inequation::PIPize ... inappropriate predicate in " + this);
        }
    }
}
