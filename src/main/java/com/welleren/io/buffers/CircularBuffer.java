package com.welleren.io.buffers;

import java.util.NoSuchElementException;

/**
 * A fixed-size queue held in an array that wraps around: elements are put at the tail and taken
 * from the head, and neither end ever moves the elements already held.
 *
 * @param <T> The type of the elements.
 */
public class CircularBuffer<T> {

    private final Object[] elements;
    /**
     * Index in `elements` of the head; the tail is `size` slots after it, wrapping at the end.
     */
    private int head;
    private int size;

    /**
     * @param capacity The number of elements the buffer can hold at once.
     */
    public CircularBuffer(int capacity) {
        this.elements = new Object[capacity];
    }

    /**
     * @return The number of elements held.
     */
    public int size() {
        return size;
    }

    /**
     * @return Whether no element is held.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * @return Whether no more elements can be put.
     */
    public boolean isFull() {
        return size == elements.length;
    }

    /**
     * Adds an element at the tail.
     *
     * @throws IllegalStateException if the buffer is full.
     */
    public void put(T element) {
        if (isFull()) {
            throw new IllegalStateException("The buffer is full.");
        }
        elements[(head + size) % elements.length] = element;
        size++;
    }

    /**
     * @return The element at the head, which stays in the buffer.
     * @throws NoSuchElementException if the buffer is empty.
     */
    public T peek() {
        return elementAt(0);
    }

    /**
     * Takes the element at the head out of the buffer.
     *
     * @return The element taken.
     * @throws NoSuchElementException if the buffer is empty.
     */
    public T get() {
        T element = elementAt(0);
        // Clears the slot so the buffer doesn't keep the element alive.
        elements[head] = null;
        head = (head + 1) % elements.length;
        size--;
        return element;
    }

    /**
     * @return A cursor at the head, which reads the held elements without taking them out.
     */
    public Cursor<T> cursor() {
        return new Cursor<>(this);
    }

    /**
     * The element `index` places after the head.
     */
    @SuppressWarnings("unchecked")
    private T elementAt(int index) {
        if (index >= size) {
            throw new NoSuchElementException();
        }
        // Only put(T) writes elements, so the cast holds.
        return (T) elements[(head + index) % elements.length];
    }

    /**
     * Walks the held elements from the head to the tail. It only reads, so the buffer is left as
     * it was; a change to the buffer while walking moves what the cursor sees.
     *
     * @param <T> The type of the elements.
     */
    public static class Cursor<T> {

        private final CircularBuffer<T> buffer;
        /**
         * Places after the buffer's head.
         */
        private int index;

        private Cursor(CircularBuffer<T> buffer) {
            this.buffer = buffer;
        }

        /**
         * Moves the cursor `n` elements towards the tail.
         */
        public void skip(int n) {
            index += n;
        }

        /**
         * @return The element under the cursor, without moving.
         * @throws NoSuchElementException if the cursor is past the tail.
         */
        public T peek() {
            return buffer.elementAt(index);
        }
    }
}
