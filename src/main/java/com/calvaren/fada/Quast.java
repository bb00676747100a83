package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;

/**
 * A quasi-affine selection tree: if (condition) then ... else ..., whose leaves name a source
 * (statement, depth, and the values of its counters), or no source at all (_|_).
 */
public class Quast {
    /**
     * An empty source also has no condition, so it counts as a leaf too.
     */
    private Condition condition;        // null for a leaf
    private Quast then_part, else_part;
    private boolean is_empty;
    private int stmt, deep;
    private List<String> counters;
    private FADA_Index values;

    /** No source. */
    public Quast() {
        // Only this constructor sets is_empty. The other fields stay null or 0.
        is_empty = true;
    }

    public Quast(Condition __condition, Quast __then, Quast __else) {
        condition = __condition;
        then_part = __then;
        else_part = __else;
    }

    public Quast(int __stmt, int __deep, List<String> __counters, FADA_Index __values) {
        stmt = __stmt;
        deep = __deep;
        counters = __counters;
        values = __values;
    }

    public boolean IsLeaf() { return condition == null; }
    public boolean IsEmpty() { return is_empty; }
    public Condition GetCondition() { return condition; }
    public Quast GetThen() { return then_part; }
    public Quast GetElse() { return else_part; }
    public FADA_Index GetValues() { return values; }

    /** Keeps the first __nb counters and values of every leaf. */
    public void DropAddedVariables(int __nb) {
        if (!IsLeaf()) {
            then_part.DropAddedVariables(__nb);
            else_part.DropAddedVariables(__nb);
        } else if (!IsEmpty()) {
            // The sublist is copied so it does not stay a view of the old list. __nb beyond the
            // size throws.
            counters = new ArrayList<String>(counters.subList(0, __nb));
            values = new FADA_Index(new ArrayList<Expression>(values.GetIndex().subList(0, __nb)));
        }
    }

    public String toString() { return Print_str(""); }

    public String Print_str(String tabs) {
        // Checked before IsLeaf, since an empty source is also a leaf.
        if (IsEmpty())
            return "_|_";
        if (IsLeaf())
            return "<S" + stmt + ": " + values.Generate_C_Code() + ">";
        // Each nesting level adds one tab to the then and else lines.
        return "if (" + condition + ")\n" + tabs + "\tthen " + then_part.Print_str(tabs + "\t")
                + "\n" + tabs + "\telse " + else_part.Print_str(tabs + "\t");
    }
}
