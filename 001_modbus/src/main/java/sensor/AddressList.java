/*
 * Keeps one shared, ordered list of unique sensor addresses in the range 1–255, built from a
 * free-text specification. addFromStringInput clears the list, normalises the separators, then
 * passes each comma-separated token to add for a single number or to fillList for a range. Both
 * routes end in add, which rejects out-of-range values with an error message and silently skips
 * duplicates.
 */
package sensor;

import gui.Message;

import java.util.ArrayList;

import main.Config;

public class AddressList extends ArrayList<Integer> {

    /**
     * Created on the first getInstance call; from then on every caller shares and modifies the
     * same list.
     */
    private static AddressList instance = null;  // singleton class
    private final int minAddr = 1;
    private final int maxAddr = 255;

    private AddressList() {
    }

    public static AddressList getInstance() {
        if (AddressList.instance == null) {
            AddressList.instance = new AddressList();
        }
        return AddressList.instance;
    }

    private boolean checkRange(int addr) {
        if (minAddr <= addr && addr <= maxAddr) {
            return true;
        } else {
            Message.error(String.format("Address %d is out off limit (%d-%d).", addr, minAddr, maxAddr));
            return false;
        }
    }

    @Override
    public boolean add(Integer addr) {
        // A duplicate returns false without a message, so insertion order is kept and each address
        // appears once.
        if (checkRange(addr) && !contains(addr)) {
            return super.add(addr);
        } else {
            return false;
        }
    }

    public void addDefaultList() {
        // Yields 240, 255, then 1–239 and 241–254, because the range skips the two addresses
        // already present.
        this.addFromStringInput("240, 255, 1-255");
    }

    public void addFromStringInput(String addrInput) {
        this.clear();
        // Normalisation example: "10; 20:25" becomes "10;20:25", then "10,20:25", then "10,20-25".
        addrInput = addrInput.replaceAll("[^-0-9,;:]", "");
        addrInput = addrInput.replaceAll(";|,+", ",");
        addrInput = addrInput.replaceAll(":|-+", "-");

        if (Config.DEBUG) {
            System.out.println("Edited input: " + addrInput);
        }

        String[] ranges = addrInput.split(",");
        for (String range : ranges) {
            // At most nine digits keeps Integer.parseInt inside int range. An empty input leaves
            // one empty token, which is reported as a format error.
            if (range.matches("^[0-9]{1,9}$")) {
                int addr = Integer.parseInt(range);
                add(addr);
            } else if (range.matches("^[0-9]{1,9}-[0-9]{1,9}$")) {
                String[] addressLimits = range.split("-");
                int lowLimit = Integer.parseInt(addressLimits[0]);
                int highLimit = Integer.parseInt(addressLimits[1]);
                fillList(lowLimit, highLimit);
            } else {
                Message.error("Wrong input format. Error near to " + range);
            }
        }
    }

    /**
     * Fill range of address between low and high limit to array of addreses.
     * @param lowLimit start address
     * @param highLimit ending address
     */
    private void fillList(int lowLimit, int highLimit) {
        // These calls only report out-of-range limits and the clamping below still runs, so
        // "300-250" is reported once and then fills 255 down to 250.
        checkRange(lowLimit);
        checkRange(highLimit);
        lowLimit = (lowLimit > maxAddr ? maxAddr : lowLimit);
        lowLimit = (lowLimit < minAddr ? minAddr : lowLimit);
        highLimit = (highLimit > maxAddr ? maxAddr : highLimit);
        highLimit = (highLimit < minAddr ? minAddr : highLimit);
        if (lowLimit < highLimit) {
            for (int addr = lowLimit; addr <= highLimit; addr++) {
                add(addr);
            }
        } else if (lowLimit > highLimit) {
            for (int addr = lowLimit; addr >= highLimit; addr--) {
                add(addr);
            }
        } else {
            add(lowLimit);
        }
    }
}
