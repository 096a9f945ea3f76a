package unnamed;

/**
 * Stand-in for the game's potion types, holding only speed.
 */
public class pe {
    /**
     * Speed.
     */
    public static final pe c = new pe();

    private pe() {
    }
}
