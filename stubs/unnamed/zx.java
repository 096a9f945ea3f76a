package unnamed;

/**
 * Stand-in for the game's item stack.
 */
public class zx {
}
