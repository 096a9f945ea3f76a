package unnamed;

/**
 * Stand-in for an active potion effect: only its amplifier.
 */
public class pf {
    private final int amplifier;

    public pf(int amplifier) {
        this.amplifier = amplifier;
    }

    /**
     * The amplifier: 0 for level I, 1 for level II.
     */
    public int c() {
        return amplifier;
    }
}
