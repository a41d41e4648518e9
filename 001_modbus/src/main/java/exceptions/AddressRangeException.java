/*
 * Checked exception for an address given in the wrong form or outside the range 1-255.
 */
package exceptions;

public class AddressRangeException extends Exception {

    public AddressRangeException() {
        super("Wrong input format.");
    }

    public AddressRangeException(int address) {
        super("Address " + address + " is out off limit (1-255).");
    }

}
