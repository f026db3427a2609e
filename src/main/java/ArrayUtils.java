final class ArrayUtils {
    // returns a copy of the array, longer by the given number of elements
    static int[] grow(int[] array, int by) {
        // New slots are zero; existing elements keep their indexes.
        int[] grown = new int[array.length + by];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
}
