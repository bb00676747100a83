package com.calvaren.fada;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An integer expression: a leaf (a value, a scalar variable, an array reference or a function
 * call) or an operation on two expressions. An array or scalar leaf may carry a read tag: the
 * statement and the iteration vector at which it is read (none, and an empty vector, until tagged).
 */
public class Expression {

    public enum Operation { FADA_ADD, FADA_SUB, FADA_MUL, FADA_DIV }

    private enum Leaf { FADA_VALUE, FADA_VARIABLE, FADA_ARRAY, FADA_FUNCTION }

    private Leaf leaf;                  // null for an operation
    private int value;
    private String name;
    private List<Expression> list;      // the subscripts of an array, the arguments of a function
    private Operation operation;
    private Expression left, right;
    private int read_stmt;              // -1 until tagged
    private List<Expression> iteration;

    private void Initialize(Leaf __leaf, String __name, List<Expression> __list) {
        leaf = __leaf;
        name = __name;
        list = __list;
        read_stmt = -1;
        // Every leaf starts untagged, with its own empty iteration vector.
        iteration = new ArrayList<Expression>();
    }

    public Expression(int __value) {
        Initialize(Leaf.FADA_VALUE, "", new ArrayList<Expression>());
        value = __value;
    }

    public Expression(String __variable) {
        Initialize(Leaf.FADA_VARIABLE, __variable, new ArrayList<Expression>());
    }

    /** An array reference such as A[i][j - 1]. */
    public Expression(String __array, FADA_Index __index) {
        // GetIndex returns the list itself, so the expression shares its subscripts with __index.
        Initialize(Leaf.FADA_ARRAY, __array, __index.GetIndex());
    }

    /** A function call such as f(x, y). */
    public Expression(String __function, List<Expression> __arguments) {
        Initialize(Leaf.FADA_FUNCTION, __function, __arguments);
    }

    public Expression(Expression __left, Operation __op, Expression __right) {
        Initialize(null, "", new ArrayList<Expression>());
        left = __left;
        operation = __op;
        right = __right;
    }

    public boolean IsLeaf()     { return leaf != null; }
    public boolean IsValue()    { return leaf == Leaf.FADA_VALUE; }
    public boolean IsVariable() { return leaf == Leaf.FADA_VARIABLE; }
    public boolean IsArray()    { return leaf == Leaf.FADA_ARRAY; }
    public boolean IsFunction() { return leaf == Leaf.FADA_FUNCTION; }

    public int GetValue()                   { return value; }
    public String GetVariableName()         { return name; }
    public String GetArrayName()            { return name; }
    public String GetFunctionName()         { return name; }
    public List<Expression> GetIndex()      { return list; }
    public List<Expression> GetArguments()  { return list; }
    public Operation GetOperation()         { return operation; }
    public Expression GetLeftChild()        { return left; }
    public Expression GetRightChild()       { return right; }
    public int GetReadStmt()                { return read_stmt; }
    public List<Expression> GetIteration()  { return iteration; }

    /** The subscripts or arguments, then both operands of an operation. */
    private List<Expression> Children() {
        // The list is copied so that adding the operands leaves the subscripts alone; an operation
        // has an empty list.
        List<Expression> result = new ArrayList<Expression>(list);
        if (!IsLeaf()) {
            result.add(left);
            result.add(right);
        }
        return result;
    }

    public String toString() { return Print_str(); }

    /** As C code: A[i][j - 1], f(x, y), (a + b) * c. */
    public String Print_str() { return Print(false); }

    /** As Print_str, with the read tags: x@3(i, w). */
    public String PrintAll_str() { return Print(true); }

    private int Precedence() {
        // Leaves rank 3, * and / rank 2, and + and - rank 1.
        if (IsLeaf()) return 3;
        return (operation == Operation.FADA_ADD || operation == Operation.FADA_SUB) ? 1 : 2;
    }

    private String Print(boolean __tags) {
        if (IsValue())
            return "" + value;
        if (!IsLeaf()) {
            // These symbols are indexed by ordinal, so their order must follow the Operation enum.
            String[] symbol = {"+", "-", "*", "/"};
            // A right operand of the same precedence keeps its parentheses unless they change
            // nothing: a + (b - c) and a * (b * c) do not need them.
            boolean right_paren = right.Precedence() < Precedence() || right.Precedence() == Precedence()
                    && (operation == Operation.FADA_SUB || operation == Operation.FADA_DIV
                        || right.operation == Operation.FADA_DIV);
            String l = left.Print(__tags), r = right.Print(__tags);
            // The left operand is bracketed only when its precedence is lower, so a - b - c prints
            // flat and means (a - b) - c.
            return (left.Precedence() < Precedence() ? "(" + l + ")" : l) + " " + symbol[operation.ordinal()]
                    + " " + (right_paren ? "(" + r + ")" : r);
        }
        String result = name;
        List<String> items = new ArrayList<String>();
        for (Expression it : list)
            items.add(it.Print(__tags));
        if (IsArray())
            for (String it : items)
                result += "[" + it + "]";
        if (IsFunction())
            result += Global.PrintVector(items);
        if (__tags && read_stmt != -1)
            result += "@" + read_stmt + Global.PrintVector(iteration);
        return result;
    }

    /** Folds constant operations and drops the 0 and 1 that are neutral. */
    public Expression Simplify() {
        if (IsLeaf())
            return this;
        Expression l = left.Simplify(), r = right.Simplify();
        // A constant division by zero is not folded and stays as an operation.
        if (l.IsValue() && r.IsValue() && !(operation == Operation.FADA_DIV && r.value == 0)) {
            switch (operation) {
                // Folded sums and products wrap on int overflow, as Java int arithmetic does.
                case FADA_ADD: return new Expression(l.value + r.value);
                case FADA_SUB: return new Expression(l.value - r.value);
                case FADA_MUL: return new Expression(l.value * r.value);
                // floorDiv rounds down, so -7 / 2 folds to -4, not -3; this matches the floor that
                // PIPize encodes.
                default:       return new Expression(Math.floorDiv(l.value, r.value));
            }
        }
        boolean additive = operation == Operation.FADA_ADD || operation == Operation.FADA_SUB;
        // e + 0, e - 0, e * 1 and e / 1 all become e.
        if (r.IsValue() && r.value == (additive ? 0 : 1))
            return l;
        // 0 - e and 1 / e are not e, so only 0 + e and 1 * e are dropped.
        if (l.IsValue() && l.value == (additive ? 0 : 1)
                && (operation == Operation.FADA_ADD || operation == Operation.FADA_MUL))
            return r;
        return new Expression(l, operation, r);
    }

    /** Renames variables in place, in subscripts, arguments and iteration vectors too. */
    public void Substitute(Map<String, String> __mapping) {
        // Only variables are renamed; array and function names keep their names.
        if (IsVariable() && __mapping.containsKey(name))
            name = __mapping.get(name);
        for (Expression it : Children())
            it.Substitute(__mapping);
        for (Expression it : iteration)
            it.Substitute(__mapping);
    }

    /** A copy with variables replaced by copies of the given expressions. */
    public Expression SubstituteByExpression(Map<String, Expression> __mapping) {
        if (IsVariable() && __mapping.containsKey(name))
            return __mapping.get(name).SubstituteByExpression(new HashMap<String, Expression>());
        if (!IsLeaf())
            return new Expression(left.SubstituteByExpression(__mapping), operation,
                    right.SubstituteByExpression(__mapping));
        // Any leaf is rebuilt with its kind, name and read tag kept, and its list and iteration
        // substituted.
        Expression result = new Expression(value);
        result.Initialize(leaf, name, SubstituteByExpression(list, __mapping));
        result.read_stmt = read_stmt;
        result.iteration = SubstituteByExpression(iteration, __mapping);
        return result;
    }

    public static List<Expression> SubstituteByExpression(List<Expression> __list,
            Map<String, Expression> __mapping) {
        List<Expression> result = new ArrayList<Expression>();
        for (Expression it : __list)
            result.add(it.SubstituteByExpression(__mapping));
        return result;
    }

    /**
     * Tags each array reference, and each scalar not in __untagged, as read at statement __stmt,
     * iteration __iter.
     */
    public void Instanciate(int __stmt, List<Expression> __iter, Collection<String> __untagged) {
        // Because && binds tighter, arrays are always tagged, and variables are tagged unless they
        // appear in __untagged.
        if (IsArray() || IsVariable() && !__untagged.contains(name)) {
            read_stmt = __stmt;
            // Each tagged leaf gets its own copy of the iteration vector.
            iteration = SubstituteByExpression(__iter, new HashMap<String, Expression>());
        }
        // The recursion reaches the subscripts, so A[k] tags both A and k.
        for (Expression it : Children())
            it.Instanciate(__stmt, __iter, __untagged);
    }

    /** Adds the scalar variables read by this expression, subscripts and arguments included. */
    public void ReferencedScalars(Set<String> __read) {
        // Array and function names are not added; only variables are.
        if (IsVariable())
            __read.add(name);
        for (Expression it : Children())
            it.ReferencedScalars(__read);
    }

    /**
     * The affine form: a coefficient per variable name, the constant under "". A product of two
     * non-constant terms, a division, an array or a function call throws.
     */
    public Map<String, Integer> Coefficients() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        if (IsValue()) {
            // The constant goes under the key "": 2 * i - j + 3 gives {i: 2, j: -1, "": 3}.
            result.put("", value);
            return result;
        }
        if (IsVariable()) {
            result.put(name, 1);
            return result;
        }
        if (IsLeaf() || operation == Operation.FADA_DIV)
            throw new RuntimeException("Expression::Coefficients ... non affine expression " + this);
        Map<String, Integer> l = left.Coefficients(), r = right.Coefficients();
        if (operation == Operation.FADA_MUL) {
            // The constant factor is moved to r; if neither side is a pure constant, the product
            // throws.
            if (!r.keySet().equals(Set.of(""))) {
                Map<String, Integer> swap = l;
                l = r;
                r = swap;
            }
            if (!r.keySet().equals(Set.of("")))
                throw new RuntimeException("Expression::Coefficients ... non affine expression " + this);
            for (String it : l.keySet())
                result.put(it, l.get(it) * r.get(""));
            return result;
        }
        result.putAll(l);
        int sign = operation == Operation.FADA_SUB ? -1 : 1;
        for (String it : r.keySet())
            result.merge(it, sign * r.get(it), Integer::sum);
        return result;
    }

    /**
     * A copy where each division e / k by a positive constant k is a new variable q, added to
     * __new_var, with e - k q >= 0 and k q + k - 1 >= e added to __new_ineq.
     */
    public Expression PIPize(List<String> __new_var, List<Inequation> __new_ineq) {
        // Leaves, arrays included, come back as the same object, with any divisions in their
        // subscripts left in place.
        if (IsLeaf())
            return this;
        Expression l = left.PIPize(__new_var, __new_ineq);
        // r is simplified so that a divisor such as 1 + 1 is seen as the constant 2.
        Expression r = right.PIPize(__new_var, __new_ineq).Simplify();
        // Division by a non-constant or a non-positive divisor is kept as it is.
        if (operation != Operation.FADA_DIV || !r.IsValue() || r.value <= 0)
            return new Expression(l, operation, r);
        // __new_var must hold every name in use, since the new name only avoids names in that
        // list.
        String q = Global.NewCounterName("_q", __new_var);
        __new_var.add(q);
        Expression kq = new Expression(r, Operation.FADA_MUL, new Expression(q));
        // For i / 3, this gives i - 3 q >= 0 and 3 q + 2 >= i, so q is the floor: i = 7 gives q =
        // 2, and i = -1 gives q = -1.
        __new_ineq.add(new Inequation(new Expression(l, Operation.FADA_SUB, kq),
                Inequation.Predicate.FADA_GREATER_EQ, new Expression(0)));
        __new_ineq.add(new Inequation(new Expression(kq, Operation.FADA_ADD, new Expression(r.value - 1)),
                Inequation.Predicate.FADA_GREATER_EQ, l));
        return new Expression(q);
    }
}
