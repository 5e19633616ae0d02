package com.welleren.io.buffers;

import java.util.NoSuchElementException;

/**
 * A fixed-size queue of ints held in an array that wraps around: values are put at the tail and
 * taken from the head, and neither end ever moves the values already held.
 */
public class IntCircularBuffer {

    private final int[] values;
    /**
     * Index in `values` of the head; the tail is `size` slots after it, wrapping at the end.
     */
    private int head;
    private int size;

    /**
     * @param capacity The number of values the buffer can hold at once.
     */
    public IntCircularBuffer(int capacity) {
        this.values = new int[capacity];
    }

    /**
     * @return The number of values the buffer can hold at once.
     */
    public int capacity() {
        return values.length;
    }

    /**
     * @return The number of values held.
     */
    public int size() {
        return size;
    }

    /**
     * @return Whether no value is held.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Adds a value at the tail.
     *
     * @throws IllegalStateException if the buffer is full.
     */
    public void put(int value) {
        if (size == values.length) {
            throw new IllegalStateException("The buffer is full.");
        }
        values[(head + size) % values.length] = value;
        size++;
    }

    /**
     * @return The value at the head, which stays in the buffer.
     * @throws NoSuchElementException if the buffer is empty.
     */
    public int peek() {
        return valueAt(0);
    }

    /**
     * Takes the value at the head out of the buffer.
     *
     * @return The value taken.
     * @throws NoSuchElementException if the buffer is empty.
     */
    public int get() {
        int value = valueAt(0);
        skip(1);
        return value;
    }

    /**
     * Drops `n` values from the head.
     *
     * @throws NoSuchElementException if fewer than `n` values are held.
     */
    public void skip(int n) {
        if (n > size) {
            throw new NoSuchElementException();
        }
        head = (head + n) % values.length;
        size -= n;
    }

    /**
     * @return A cursor at the head, which reads the held values without taking them out.
     */
    public Cursor cursor() {
        return new Cursor(this);
    }

    /**
     * The value `index` places after the head.
     */
    private int valueAt(int index) {
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return values[(head + index) % values.length];
    }

    /**
     * Walks the held values from the head to the tail. It only reads, so the buffer is left as it
     * was; a change to the buffer while walking moves what the cursor sees.
     */
    public static class Cursor {

        private final IntCircularBuffer buffer;
        /**
         * Places after the buffer's head.
         */
        private int index;

        private Cursor(IntCircularBuffer buffer) {
            this.buffer = buffer;
        }

        /**
         * Moves the cursor `n` values towards the tail.
         */
        public void skip(int n) {
            index += n;
        }

        /**
         * @return Whether the cursor stands on a held value.
         */
        public boolean hasNext() {
            return index < buffer.size;
        }

        /**
         * @return The value under the cursor, without moving.
         * @throws NoSuchElementException if the cursor is past the tail.
         */
        public int peek() {
            return buffer.valueAt(index);
        }

        /**
         * @return The value under the cursor, then moves past it.
         * @throws NoSuchElementException if the cursor is past the tail.
         */
        public int next() {
            return buffer.valueAt(index++);
        }
    }
}
