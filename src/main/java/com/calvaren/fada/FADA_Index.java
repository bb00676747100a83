package com.calvaren.fada;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The subscripts of an array reference, or the values of a quast leaf; empty for a scalar.
 */
public class FADA_Index {
    private List<Expression> index;

    public FADA_Index() {
        this(new ArrayList<Expression>());
    }

    public FADA_Index(List<Expression> __index) {
        // The list is kept rather than copied, and GetIndex returns that same list.
        index = __index;
    }

    public List<Expression> GetIndex() { return index; }

    public int GetSize() { return index.size(); }

    public String toString() { return Generate_C_Code(); }

    /** [i][j - 1], or nothing for a scalar. */
    public String Generate_C_Code() {
        String result = "";
        // A scalar has no subscripts and prints as the empty text.
        for (Expression it : index)
            result += "[" + it.Print_str() + "]";
        return result;
    }

    /**
     * Tags the reads in the subscripts with the statement and the iteration; the counters of the
     * iteration stay untagged.
     */
    public void Instanciate(int __stmt, List<Expression> __iter) {
        Set<String> counters = new HashSet<String>();
        // Every scalar in the iteration is taken as a counter: (i, j + 1) leaves both i and j
        // untagged.
        for (Expression it : __iter)
            it.ReferencedScalars(counters);
        for (Expression it : index)
            it.Instanciate(__stmt, __iter, counters);
    }
}
