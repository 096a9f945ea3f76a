package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client's world: the blocks it is given, and air everywhere else.
 */
public class bdb {
    private static final alz air = new alz(new afh(new arm(false)));

    private final Map<cj, alz> blocks = new HashMap<>();

    /**
     * Puts a block state at a position.
     */
    public void a(cj pos, alz state) {
        blocks.put(pos, state);
    }

    /**
     * The block state at a position.
     */
    public alz p(cj pos) {
        return blocks.getOrDefault(pos, air);
    }
}
