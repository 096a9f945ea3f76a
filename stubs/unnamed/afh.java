package unnamed;

/**
 * Stand-in for the game's block: only its material.
 */
public class afh {
    private final arm material;

    public afh(arm material) {
        this.material = material;
    }

    /**
     * The block's material.
     */
    public arm t() {
        return material;
    }
}
