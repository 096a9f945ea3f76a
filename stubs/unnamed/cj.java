package unnamed;

/**
 * Stand-in for the game's block position: whole block coordinates.
 */
public class cj {
    private final int x;
    private final int y;
    private final int z;

    /**
     * The position of the block that holds the point.
     */
    public cj(double x, double y, double z) {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
    }

    /**
     * The position moved by the given offsets.
     */
    public cj a(int dx, int dy, int dz) {
        return new cj(x + dx, y + dy, z + dz);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof cj && ((cj) other).x == x && ((cj) other).y == y && ((cj) other).z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
