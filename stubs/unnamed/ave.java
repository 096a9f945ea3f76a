package unnamed;

/**
 * Stand-in for the game client: the one instance holds the world and the local player.
 */
public class ave {
    private static final ave instance = new ave();

    /**
     * The world, or null while none is loaded.
     */
    public bdb f;

    /**
     * The local player, or null while none has joined.
     */
    public bew h;

    public static ave A() {
        return instance;
    }
}
