package unnamed;

/**
 * Stand-in for the game's three-component vector.
 */
public class aui {
    public final double a;
    public final double b;
    public final double c;

    public aui(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * The vector's length.
     */
    public double b() {
        return Math.sqrt(a * a + b * b + c * c);
    }
}
