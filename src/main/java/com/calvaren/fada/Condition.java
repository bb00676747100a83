/*
 * Holds a boolean condition as a binary tree: each leaf wraps one inequation, and each inner node
 * joins two subconditions with AND or OR. Negate builds a new tree with the leaves negated and the
 * operators swapped. GetExpressions collects the operands of the leaves from left to right.
 * Print_str writes C text and adds parentheses only where the operator changes.
 */
package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;

/**
 * A single inequation, or two conditions joined by && or ||.
 */
public class Condition {

    public enum Logical_Operator { FADA_AND, FADA_OR }

    private Inequation inequation;      // null unless a leaf
    private Condition left, right;
    private Logical_Operator operator;

    public Condition(Inequation __inequation) {
        inequation = __inequation;
    }

    public Condition(Condition __left, Logical_Operator __op, Condition __right) {
        left = __left;
        operator = __op;
        right = __right;
    }

    public boolean IsLeaf() { return inequation != null; }

    public Inequation GetInequation() { return inequation; }

    /** De Morgan's negation. */
    public Condition Negate() {
        if (IsLeaf())
            return new Condition(inequation.Negate(true));
        // The node is new, and its children are negated recursively, so this tree is left as it
        // was.
        return new Condition(left.Negate(),
                operator == Logical_Operator.FADA_AND ? Logical_Operator.FADA_OR : Logical_Operator.FADA_AND,
                right.Negate());
    }

    /** Both sides of every inequation. */
    public List<Expression> GetExpressions() {
        List<Expression> result = new ArrayList<Expression>();
        if (IsLeaf()) {
            result.add(inequation.GetLHS());
            result.add(inequation.GetRHS());
        } else {
            result.addAll(left.GetExpressions());
            result.addAll(right.GetExpressions());
        }
        return result;
    }

    public String toString() { return Print_str(); }

    /** As C: i <= N && (x > 0 || y > 0). */
    public String Print_str() {
        if (IsLeaf())
            return inequation.Print_str();
        return Operand(left) + (operator == Logical_Operator.FADA_AND ? " && " : " || ") + Operand(right);
    }

    /**
     * A child is put in parentheses only when it is an inner node whose operator differs from this
     * node's: (a || b) under && gets them, while a && b under && does not.
     */
    private String Operand(Condition __c) {
        return (__c.IsLeaf() || __c.operator == operator) ? __c.Print_str() : "(" + __c.Print_str() + ")";
    }
}
