/*
 * Checks how the singleton AddressList parses typed address input and builds the default search
 * order.
 */
package sensor;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AddressListTest {

    private final AddressList list = AddressList.getInstance();

    @Test
    public void typedRangesAreParsedInOrderWithoutRepeats() {
        // ";" and "," separate entries, "-" and ":" make ranges, 3-1 counts down, 11 is not
        // repeated and x7 gives 7; each call replaces the list, and 250-300 stops at 255.
        list.addFromStringInput("5; 10:12, 3-1, 11, x7");
        assertEquals(Arrays.asList(5, 10, 11, 12, 3, 2, 1, 7), list);

        list.addFromStringInput("250-300");
        assertEquals(Arrays.asList(250, 251, 252, 253, 254, 255), list);
    }

    @Test
    public void defaultListStartsAtTheUnprogrammedAddress() {
        list.addDefaultList();
        assertEquals(255, list.size());
        assertEquals(Arrays.asList(240, 255, 1, 2), list.subList(0, 4));
    }
}
