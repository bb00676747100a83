/*
 * Runs the example's main with standard output captured and checks three printed fragments: the
 * program, its C code with the declared while counter i_1, and an S3 quast leaf.
 */
package com.calvaren.fada;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExampleTest {

    @Test
    public void printsTheProgramItsCodeAndTheQuast() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        // Output is restored in finally, so a throwing main does not leave later tests printing
        // into the buffer.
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
