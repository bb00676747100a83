package com.calvaren.fada;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

    @Test
    public void example() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("\twhile(x > 0)\n\t\tB[i_1] = A[i_1]"));
        assertTrue(text.contains("\tint i_1 = 0;\n\twhile(x > 0)\n\t{\n\t\ti_1++;"));
        assertTrue(text.contains("then <S3: [i - 1]>"));
    }
}
