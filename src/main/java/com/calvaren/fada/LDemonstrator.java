package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;

/**
 * The logical clauses known about a program, in the order they were given.
 */
public class LDemonstrator {
    private List<LogicalClause> clauses = new ArrayList<LogicalClause>();

    public void PUSHBACK(LogicalClause __clause) {
        clauses.add(__clause);
    }

    public String toString() { return Print_str(); }

    public String Print_str() {
        // Each clause ends with a newline. With no clauses the result is empty.
        String result = "";
        for (LogicalClause it : clauses)
            result += it.Print_str() + "\n";
        return result;
    }
}
