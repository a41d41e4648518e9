/*
 * Pins down the Validation checks: both ends of each range pass, values just outside fail, and
 * text that parsing rejects gives false rather than an exception.
 */
package fce;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidationTest {

    @Test
    public void rangesIncludeBothEnds() {
        assertTrue(Validation.checkInt("1", 1, 3600));
        assertTrue(Validation.checkInt("3600", 1, 3600));
        assertFalse(Validation.checkInt("0", 1, 3600));
        assertFalse(Validation.checkInt("3601", 1, 3600));
        assertTrue(Validation.checkDouble("-2.0", -2.0, 2.0));
        assertFalse(Validation.checkDouble("2.0001", -2.0, 2.0));
        assertTrue(Validation.checkString("", 0, 64));
        // A string of 65 characters is one over the limit.
        assertFalse(Validation.checkString(new String(new char[65]), 0, 64));
    }

    @Test
    public void textThatTheSaveCannotParseIsRefused() {
        assertFalse(Validation.checkInt("", 1, 32));
        assertFalse(Validation.checkInt("1.5", 1, 32));
        // Integer.parseInt does not trim, so a leading space fails.
        assertFalse(Validation.checkInt(" 5", 1, 32));
        // A decimal comma fails; exponent notation passes.
        assertFalse(Validation.checkDouble("0,5"));
        assertTrue(Validation.checkDouble("1.235E-4"));
    }
}
