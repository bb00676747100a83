package com.calvaren.fada.pointers;

/**
 * An int passed by reference, so that a method can hand back several values.
 */
public class IntegerPointer {
    private int value;

    public IntegerPointer() {
        // Reads 0 until a value is set.
        value = 0;
    }

    public void setValue(int __value) {
        value = __value;
    }

    public int getValue() {
        return value;
    }
}
