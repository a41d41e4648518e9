package sensor;

/**
 * getValue is the code written to and read from the config section; the codes follow the order of
 * fce.Constants.parity.
 */
public enum Parity {

    /**
     * The codes equal the ordinals, so a combo index, values() position and code are the same
     * number.
     */
    PARITY_NONE(0),
    PARITY_ODD(1),
    PARITY_EVEN(2),
    PARITY_MARK(3),
    PARITY_SPACE(4);

    private final int parity;

    Parity(int parity) {
        this.parity = parity;
    }

    public int getValue() {
        return parity;
    }
}
