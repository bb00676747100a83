package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A control structure: a for loop (counter from lower to upper, step 1), a while loop (with a
 * counter named by the caller, 1 in the first iteration), an if, or an if with an else part.
 */
public class Control {

    /**
     * An if becomes FADA_IF_ELSE only through SwitchToIfElse.
     */
    private enum Kind { FADA_FOR, FADA_WHILE, FADA_IF, FADA_IF_ELSE }

    private Kind kind;
    private String counter;
    private Expression lower, upper;
    private Condition condition;

    public Control(String __counter, Expression __lower, Expression __upper) {
        kind = Kind.FADA_FOR;
        counter = __counter;
        lower = __lower;
        upper = __upper;
    }

    public Control(String __counter, Condition __condition) {
        kind = Kind.FADA_WHILE;
        counter = __counter;
        condition = __condition;
    }

    public Control(Condition __condition) {
        kind = Kind.FADA_IF;
        condition = __condition;
    }

    /** An if that gets an else part becomes an if/else. */
    public void SwitchToIfElse() {
        // Loops and an existing if/else are left unchanged.
        if (IsIf())
            kind = Kind.FADA_IF_ELSE;
    }

    public boolean IsForLoop()   { return kind == Kind.FADA_FOR; }
    public boolean IsWhileLoop() { return kind == Kind.FADA_WHILE; }
    public boolean IsLoop()      { return IsForLoop() || IsWhileLoop(); }
    public boolean IsIf()        { return kind == Kind.FADA_IF; }
    public boolean IsIfElse()    { return kind == Kind.FADA_IF_ELSE; }

    public String GetCounter() { return counter; }
    /**
     * For an if, there is no counter and this returns null.
     */
    public String GetLoopCounter() { return GetCounter(); }
    public Condition GetCondition() { return condition; }

    /** for: lower <= c && c <= upper; while: c >= 1 && condition; if: condition. */
    public Condition GetRegularDomain() {
        Expression c = new Expression(counter);
        if (IsForLoop())
            return new Condition(new Condition(new Inequation(lower, Inequation.Predicate.FADA_LESS_EQ, c)),
                    Condition.Logical_Operator.FADA_AND,
                    new Condition(new Inequation(c, Inequation.Predicate.FADA_LESS_EQ, upper)));
        if (IsWhileLoop())
            return new Condition(new Condition(new Inequation(c, Inequation.Predicate.FADA_GREATER_EQ, new Expression(1))),
                    Condition.Logical_Operator.FADA_AND, condition);
        // An if and an if/else alike return the condition of the then part.
        return condition;
    }

    public String toString() { return Print_str(); }

    public String Print_str() { return Generate_C_Code(); }

    /** for(i = 0; i <= N; i++), while(x > 0), if(i <= 5) */
    public String Generate_C_Code() {
        if (IsForLoop())
            return "for(" + counter + " = " + lower + "; " + counter + " <= " + upper + "; " + counter + "++)";
        return (IsWhileLoop() ? "while(" : "if(") + condition + ")";
    }

    /** The bounds of a for loop, or both sides of each inequation of the condition. */
    private List<Expression> Expressions() {
        // A while or an if has no bounds, so its expressions come from the condition.
        if (!IsForLoop())
            return condition.GetExpressions();
        List<Expression> result = new ArrayList<Expression>();
        result.add(lower);
        result.add(upper);
        return result;
    }

    /**
     * The counter itself is not added; only the scalars in the bounds or the condition are.
     */
    public void ReferencedScalars(Set<String> __read) {
        for (Expression it : Expressions())
            it.ReferencedScalars(__read);
    }

    /** Renames the counter, the bounds and the condition in place. */
    public void Substitute(Map<String, String> __mapping) {
        // The counter is renamed only when it appears in the mapping; the expressions are renamed
        // in place.
        if (__mapping.containsKey(counter))
            counter = __mapping.get(counter);
        for (Expression it : Expressions())
            it.Substitute(__mapping);
    }

    /**
     * Tags each array, and each scalar that is neither a counter nor a parameter, read in the
     * bounds or the condition, as read by statement __id at the iteration of __counters.
     */
    public void NormalizeConditions(int __id, List<String> __counters, List<String> __param) {
        // For counters (i, j), every read is tagged at the iteration (i, j) of statement __id.
        List<Expression> iteration = new ArrayList<Expression>();
        for (String it : __counters)
            iteration.add(new Expression(it));
        // Only scalars can stay untagged: Expression.Instanciate tags an array even if its name is
        // in this list.
        List<String> untagged = Global.MergeVariables(__counters, __param);
        for (Expression it : Expressions())
            it.Instanciate(__id, iteration, untagged);
    }
}
