package com.calvaren.fada;

/**
 * A candidate source of a read: the statement that writes, the statement that reads, the depth
 * and the counters of the read.
 */
public class ElementaryDependence {
    private int read_stmt, write_stmt, deep;
    private FADA_Index iteration;

    public ElementaryDependence(int __read_stmt, int __write_stmt, int __deep, FADA_Index __iteration) {
        read_stmt = __read_stmt;
        write_stmt = __write_stmt;
        deep = __deep;
        iteration = __iteration;
    }

    public String toString() { return Print_str(); }

    public String Print_str() {
        // The iteration prints as subscripts, for example S3 -> S5[i] (deep 1).
        return "S" + write_stmt + " -> S" + read_stmt + iteration.Generate_C_Code() + " (deep " + deep + ")";
    }
}
