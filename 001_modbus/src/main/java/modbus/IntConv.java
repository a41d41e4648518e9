/*
 * Wraps an int and splits it into frame bytes, or rebuilds it from received bytes. The single-byte
 * constructor reads the byte as unsigned, so (byte)0xC8 gives 200.
 */
package modbus;

public class IntConv {
    private int number;
        
    public IntConv(int number) {
        this.number = number;
    }
    
    public IntConv(byte num) {
        number = num & 0xff;
    }
    
    public IntConv(byte high, byte low) {
        number = high << 8 | low & 0xff;
    }
    
    public int getInt() {
        return number;
    }
    
    /**
     * Vráti low ak s 8 bitovou hodnotou
     */
    public byte getByte8() {
        return (byte) (number & 0xFF);
    }
    
    public byte getByte16Low() {
        return getByte8();
    }
    
    /**
     * Keeps only bits 8 to 15, so 0x1234 gives 0x12 and anything above 16 bits is dropped.
     */
    public byte getByte16High() {
        return (byte) ((number >> 8) & 0xFF);
    }
}
