/*
 * Runs an A* search on a four-neighbour grid from archie_position to sarah_position, within the
 * current level's rows and columns. Each step costs 1, and the heuristic is the Manhattan distance
 * to the player. A neighbour is entered only if it lies inside the map, is not yet expanded and
 * Walker.isSupported accepts it. The result goes into the path array and the shared static
 * pathIndex, which is -1 when the start is off the map or the player can't be reached. Both
 * positions must be set before run.
 */
import java.util.Vector;

// the monster's path finder: an A* search over the map's tiles, from the monster to the player
final class Walker2 implements Runnable {

    // path[0] is the player's tile, path[pathIndex] the first step after the monster's tile; -1: no path
    static int pathIndex = -1;
    static int archie_posX = -1;
    static int archie_posY = -1;
    Position[] path = new Position[105 * 105];
    Position archie_position; // the monster's tile
    Position sarah_position; // the player's tile
    Thread archie_thread;

    private static final int[] STEP_X = { 1, -1, 0, 0 };
    private static final int[] STEP_Y = { 0, 0, 1, -1 };

    public final void run() {
        int rows = LevelData.rows[GameScreen2.levelIndex];
        int columns = LevelData.columns[GameScreen2.levelIndex];
        Position start = new Position(archie_position);
        // A start outside the map publishes no path.
        if (start.x < 0 || start.y < 0 || start.x >= columns || start.y >= rows) {
            pathIndex = -1;
            return;
        }
        Position[][] found = new Position[rows][columns];
        boolean[][] closed = new boolean[rows][columns];
        Vector open = new Vector();
        start.pathCost = 0;
        start.heuristic = distance(start);
        start.totalCost = start.heuristic;
        found[start.y][start.x] = start;
        open.addElement(start);
        while (open.size() > 0) {
            // the open node with the lowest total cost goes next
            int best = 0;
            // Linear scan; on equal costs the earliest node in the open list wins.
            for (int i = 1; i < open.size(); i++) {
                if (((Position) open.elementAt(i)).totalCost < ((Position) open.elementAt(best)).totalCost) {
                    best = i;
                }
            }
            Position current = (Position) open.elementAt(best);
            open.removeElementAt(best);
            // The goal is tested when taken from the open list, not when added, so with unit steps
            // and this heuristic the first arrival is a shortest path.
            if (current.x == sarah_position.x && current.y == sarah_position.y) {
                publish(current, start, found);
                return;
            }
            closed[current.y][current.x] = true;
            for (int d = 0; d < 4; d++) {
                Position next = new Position();
                next.x = current.x + STEP_X[d];
                next.y = current.y + STEP_Y[d];
                if (next.x < 0 || next.y < 0 || next.x >= columns || next.y >= rows || closed[next.y][next.x]
                        || !Walker.isSupported(next)) {
                    continue;
                }
                next.pathCost = current.pathCost + 1;
                Position known = found[next.y][next.x];
                if (known != null) {
                    // A route to a tile at no lower cost is dropped; a cheaper one replaces the
                    // stored node in both found and the open list.
                    if (known.pathCost <= next.pathCost) {
                        continue;
                    }
                    open.removeElement(known);
                }
                next.prevX = current.x;
                next.prevY = current.y;
                next.heuristic = distance(next);
                next.totalCost = next.pathCost + next.heuristic;
                found[next.y][next.x] = next;
                open.addElement(next);
            }
        }
        pathIndex = -1;
    }

    private int distance(Position position) {
        return Math.abs(position.x - sarah_position.x) + Math.abs(position.y - sarah_position.y);
    }

    // stores the steps from the player's tile back to the one after the monster's tile
    private void publish(Position goal, Position start, Position[][] found) {
        pathIndex = -1;
        int count = 0;
        // Walks back through prevX/prevY via found until it meets the start node. For example, a
        // goal two steps away puts the goal at path[0] and the first step at path[1], so pathIndex
        // becomes 1. If the player stands on the monster's tile, count stays 0 and pathIndex is
        // -1.
        for (Position step = goal; step != start; step = found[step.prevY][step.prevX]) {
            path[count++] = step;
        }
        pathIndex = count - 1;
    }
}
