/*
 * Holds a version as a main number, a sub number and a packed integer. It can be built from the
 * packed integer, from two numbers, or from a "main.sub" string, with IntConv doing the packing
 * and unpacking. toString joins the two numbers with a dot. equals and hashCode compare only the
 * main and sub numbers and ignore intVersion.
 */
package sensor;

import gui.Message;

import modbus.IntConv;

public class Version {

    private int intVersion = 0;
    private int mainVersion = 0;
    private int subVersion = 0;

    /**
     * Splits the packed value into its main and sub parts through IntConv's getByte16High and
     * getByte16Low.
     */
    public Version(int intVersion) {
        IntConv conv = new IntConv(intVersion);
        this.intVersion = intVersion;
        mainVersion = conv.getByte16High();
        subVersion = conv.getByte16Low();
    }

    public Version(int mainVersion, int subVersion) {
        IntConv conv = new IntConv((byte) mainVersion, (byte) subVersion);
        this.intVersion = conv.getInt();
        this.mainVersion = mainVersion;
        this.subVersion = subVersion;
    }

    public Version(String version) {
        // Accepts one to three digits on each side of a single dot. For example, "1.12" passes,
        // while "1.2.3" and "v1.2" fail.
        if (!version.matches("^[0-9]{1,3}\\.[0-9]{1,3}$")) {
            Message.error("Wrong version format.");
            // The object is still created after the error is reported, with all three fields left
            // at 0.
            return;
        }
        String[] versionArray = version.split("\\.");

        int mainVersion = Integer.parseInt(versionArray[0]);
        int subVersion = Integer.parseInt(versionArray[1]);
        IntConv conv = new IntConv((byte) mainVersion, (byte) subVersion);
        this.intVersion = conv.getInt();
        this.mainVersion = mainVersion;
        this.subVersion = subVersion;

    }
    
    public int getIntVersion() {
        return intVersion;
    }

    public int getMainVersion() {
        return mainVersion;
    }

    public int getSubVersion() {
        return subVersion;
    }

    @Override
    public String toString() {
        if (mainVersion == -1 && subVersion == -1) {
            return "0.0";
        } else {
            return mainVersion + "." + subVersion;
        }

    }

    /**
     * A version of 1.2 hashes to (83*7+1)*83+2 = 48308.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 83 * hash + this.mainVersion;
        hash = 83 * hash + this.subVersion;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Version other = (Version) obj;
        if (this.mainVersion != other.mainVersion) {
            return false;
        }
        if (this.subVersion != other.subVersion) {
            return false;
        }
        return true;
    }

}
