/*
 * A growable list of primitive ints that stores values in a backing array larger than mSize and
 * grows it by copying when it is full.
 */
package com.huawei.contacts.standardlib.pinyin;

import java.util.Arrays;

/**
 * IntArray.
 */
public class IntArray {
    private static final int[] EMPTY_INT_ARRAY = new int[0];
    /**
     * Starts as a shared empty array, so the first add always triggers growth, and only indexes
     * below mSize hold live values.
     */
    private transient int[] mArray = EMPTY_INT_ARRAY;
    private int mSize;

    /**
     * add.
     * @param object
     * @return boolean
     */
    public boolean add(int object) {
        int[] tempArray = this.mArray;
        int tempSize = this.mSize;
        if (tempSize == tempArray.length) {
            // Growth adds 12 slots when the size is under 6, otherwise half the current size: 0
            // grows to 12, then 12 to 18, then 18 to 27.
            int newSize = tempSize < 6 ? 12 : tempSize >> 1;
            int[] newArray = new int[(tempSize + newSize)];
            System.arraycopy(tempArray, 0, newArray, 0, tempSize);
            tempArray = newArray;
            this.mArray = newArray;
        }
        tempArray[tempSize] = object;
        this.mSize = tempSize + 1;
        return true;
    }

    /**
     * get.
     * @param index
     * @return int
     */
    public int get(int index) {
        // Only the upper bound is checked, and a negative index fails on the array access itself.
        if (index >= this.mSize) {
            throwIndexOutOfBoundsException(index, this.mSize);
        }
        return this.mArray[index];
    }

    /**
     * clear.
     */
    public void clear() {
        if (this.mSize != 0) {
            // Live slots are zeroed and the capacity is kept for reuse.
            Arrays.fill(this.mArray, 0, this.mSize, 0);
            this.mSize = 0;
        }
    }

    static IndexOutOfBoundsException throwIndexOutOfBoundsException(int index, int size) {
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }

    /**
     * size.
     * @return int
     */
    public int size() {
        return this.mSize;
    }

    /**
     * toArray.
     * @return int[]
     */
    public int[] toArray() {
        int tempSize = this.mSize;
        int[] results = new int[tempSize];
        // Returns a new array of exactly mSize elements, so the spare capacity is not exposed.
        System.arraycopy(this.mArray, 0, results, 0, tempSize);
        return results;
    }
}
