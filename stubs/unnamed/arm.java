package unnamed;

/**
 * Stand-in for the game's block material: only whether it is solid.
 */
public class arm {
    /**
     * Water, which is not solid.
     */
    public static final arm h = new arm(false);

    private final boolean solid;

    public arm(boolean solid) {
        this.solid = solid;
    }

    /**
     * Whether the material is solid.
     */
    public boolean a() {
        return solid;
    }
}
