package com.calvaren.fada;

import java.util.Map;
import java.util.Set;

/**
 * lhs = rhs, where lhs is an array element or a scalar.
 */
public class Assignment {
    private Written_Reference lhs;
    private Expression rhs;

    public Assignment(Expression __lhs, Expression __rhs) {
        lhs = new Written_Reference(__lhs);
        rhs = __rhs;
    }

    public String GetLHSArray() { return lhs.GetName(); }

    public String toString() { return Print_str(); }

    public String Print_str() { return Generate_C_Code(); }

    /** A[i] = B[i - 1] + 1 */
    public String Generate_C_Code() {
        return lhs.Print_str(0) + " = " + rhs.Print_str();
    }

    /** A written scalar goes to __written; the scalars of the right side and of the subscripts to __read. */
    public void ReferencedScalars(Set<String> __written, Set<String> __read) {
        lhs.WrittenScalars(__written);
        rhs.ReferencedScalars(__read);
        // The subscripts of the written element are read, not written: in A[i] = 0, i goes to
        // __read.
        for (Expression it : lhs.GetIndex().GetIndex())
            it.ReferencedScalars(__read);
    }

    /** Renames variables in the right side and in the subscripts. */
    public void Rename(Map<String, String> __mapping) {
        // The written name is never renamed; only the names that are read are.
        rhs.Substitute(__mapping);
        for (Expression it : lhs.GetIndex().GetIndex())
            it.Substitute(__mapping);
    }
}
