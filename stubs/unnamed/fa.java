package unnamed;

/**
 * Stand-in for the game's chat text.
 */
public class fa {
    private final String text;

    public fa(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
