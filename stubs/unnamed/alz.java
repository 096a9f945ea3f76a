package unnamed;

/**
 * Stand-in for the game's block state: only its block.
 */
public class alz {
    private final afh block;

    public alz(afh block) {
        this.block = block;
    }

    /**
     * The block in this state.
     */
    public afh c() {
        return block;
    }
}
