package unnamed;

/**
 * Stand-in for the game's chat formatting codes, holding only the colours this project uses. Each
 * one's text is the section sign followed by its code.
 */
public enum a {
    e('4'), h('7'), m('c'), o('e'), p('f');

    private final char code;

    a(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
