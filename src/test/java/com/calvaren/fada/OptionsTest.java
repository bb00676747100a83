/*
 * Checks the default options: no structural or iterative analysis, human-friendly command-line
 * printing, Default() restoring a changed flag, and the defaults of the inner classes, which need
 * an Options instance to be created.
 */
package com.calvaren.fada;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void defaults() {
        Options options = new Options();
        assertFalse(options.processing.apply_structural_analysis || options.processing.apply_iterative_analysis);
        assertTrue(options.printing.command_line_printing && options.printing.human_friendly);
        options.printing.human_friendly = false;
        options.printing.Default();
        assertTrue(options.printing.human_friendly);

        Options.QuastPrinting quast = options.new QuastPrinting();
        assertTrue(quast.flat && !quast.fuzzy);
        Options.GraphPrinting graph = options.new GraphPrinting();
        assertTrue(graph.statement && !graph.dg);
        assertEquals("", options.new InputOutput().file_name);
    }
}
