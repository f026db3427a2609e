// a node of the monster's path search: a tile and the tile it was reached from
final class Position {
    int x;
    int y;
    int prevX;
    int prevY;
    int facing;
    int heuristic;
    int pathCost;
    /**
     * Walker2 sets this to pathCost plus heuristic and always expands the open node with the
     * lowest.
     */
    int totalCost;

    Position() {
    }

    Position(Position other) {
        this.x = other.x;
        this.y = other.y;
        this.prevX = other.prevX;
        this.prevY = other.prevY;
        this.facing = other.facing;
        this.heuristic = other.heuristic;
        this.pathCost = other.pathCost;
        this.totalCost = other.totalCost;
    }
}
