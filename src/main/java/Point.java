// a screen point or a tile coordinate
final class Point {
    int x;
    int y;

    Point() {
    }

    /**
     * Whether x and y are pixels or tile indexes is up to the caller.
     */
    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
