package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;

/**
 * What a statement references: its enclosing loop counters, and its domain once built.
 */
public class References {
    private List<String> counters;
    private Condition domain;

    public References(List<String> __counters) {
        // Held as given. Callers get copies through GetCounters.
        counters = __counters;
    }

    /** A copy, which the caller may extend. */
    public List<String> GetCounters() {
        // Copied, so the caller's additions never reach the stored counters.
        return new ArrayList<String>(counters);
    }

    public void SetDomain(Condition __domain) {
        domain = __domain;
    }
}
