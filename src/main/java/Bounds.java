// a rectangle in screen pixels
final class Bounds {
    int left;
    int top;
    int right;
    int bottom;

    Bounds() {
    }

    Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copies the four edges of another rectangle; later changes to either one leave the other as
     * it was.
     */
    Bounds(Bounds other) {
        this(other.left, other.top, other.right, other.bottom);
    }
}
