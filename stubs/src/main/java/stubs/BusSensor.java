package stubs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for one sensor on the Modbus RTU bus (the real sensors are a device these machines
 * lack): it keeps the registers that the program reads and writes and changes them by its writes.
 * It is no firmware; nothing is measured, the data registers hold what the sensors file says.
 */
public class BusSensor {

    static final int DATA = 0x0000, CONFIG = 0x07D0, INFO = 0x0BB8, CALIB = 0x0000, COMMAND = 0x0FA0, STRING = 0x03E8;
    static final int LOCK_CONFIG = 0x0001, LOCK_INFO = 0xE302;
    static final int ILLEGAL_FUNCTION = 1, ILLEGAL_ADDRESS = 2, ILLEGAL_VALUE = 3, LOCKED = 4;

    /**
     * Calibration registers of a sensor fresh from the factory: sampling rate 10, scales 1.0,
     * offsets 0, averages 1, moisture A 1.0, material A 1.0.
     */
    private static final int[] FACTORY_CALIB = {10, 10000, 0, 1, 10000, 0, 1, 1000, 0, 0, 1000, 0, 10000, 0, 1};

    int address;
    final int[] config = new int[4];        // address, baud code, parity code, reserved
    final int[] newConfig = new int[4];     // written CONFIG, applied by a restart
    final int[] info = new int[5];          // type, serial number, HW, FW, chip code
    final int[] data = new int[17];
    final int[] calib = FACTORY_CALIB.clone();
    final int[] string = new int[32];
    boolean configOpen, infoOpen;

    /**
     * One line of the sensors file: address; type; serial number; HW; FW; chip code; baud code;
     * parity code; description; data registers separated by spaces.
     */
    public static BusSensor parse(String line) {
        String[] f = line.split(";", -1);
        BusSensor s = new BusSensor();
        s.address = Integer.parseInt(f[0].trim());
        s.info[0] = Integer.parseInt(f[1].trim());
        s.info[1] = Integer.parseInt(f[2].trim());
        s.info[2] = version(f[3].trim());
        s.info[3] = version(f[4].trim());
        s.info[4] = Integer.parseInt(f[5].trim());
        s.config[0] = s.address;
        s.config[1] = Integer.parseInt(f[6].trim());
        s.config[2] = Integer.parseInt(f[7].trim());
        System.arraycopy(s.config, 0, s.newConfig, 0, 4);
        byte[] description = f[8].trim().getBytes(StandardCharsets.UTF_8);
        byte[] text = Arrays.copyOf(description, 64);
        Arrays.fill(text, description.length, 64, (byte) 0xFF);
        for (int i = 0; i < 32; i++) {
            s.string[i] = (text[2 * i] & 0xFF) << 8 | text[2 * i + 1] & 0xFF;
        }
        String values = f[9].trim();
        String[] regs = values.isEmpty() ? new String[0] : values.split("\\s+");
        for (int i = 0; i < regs.length; i++) {
            s.data[i] = Integer.parseInt(regs[i]) & 0xFFFF;
        }
        return s;
    }

    private static int version(String text) {
        String[] parts = text.split("\\.");
        return Integer.parseInt(parts[0]) << 8 | Integer.parseInt(parts[1]);
    }

    public int getAddress() {
        return address;
    }

    /**
     * HT, MHT01 and FHT00 take the lock code in the open-lock frame, the others as a write to
     * COMMAND, as the program tells them apart.
     */
    boolean newTypeLock() {
        return info[0] != 1 && info[0] != 4 && info[0] != 8;
    }

    private int dataLength() {
        switch (info[0]) {
            case 1: return 3;
            case 3: case 4: case 6: case 8: return 6;
            case 5: return 7;
            case 7: return 17;
            default: return 0;
        }
    }

    private int calibLength() {
        switch (info[0]) {
            case 1: return 7;
            case 3: case 4: case 6: case 7: case 8: return 15;
            default: return 0;
        }
    }

    /**
     * The input register, or -1 where the sensor has none.
     */
    public int input(int reg) {
        if (reg >= DATA && reg < DATA + dataLength()) {
            return data[reg - DATA];
        } else if (reg >= CONFIG && reg < CONFIG + 3) {
            return config[reg - CONFIG];
        } else if (reg >= INFO && reg < INFO + info.length) {
            return info[reg - INFO];
        }
        return -1;
    }

    /**
     * The holding register, or -1 where the sensor has none.
     */
    public int holding(int reg) {
        if (reg >= CALIB && reg < CALIB + calibLength()) {
            return calib[reg - CALIB];
        } else if (reg >= STRING && reg < STRING + string.length) {
            return string[reg - STRING];
        }
        return -1;
    }

    /**
     * 0 when the register can be written now, else the exception code the write is answered with.
     */
    private int checkWrite(int reg, int value) {
        if (holding(reg) >= 0) {
            return 0;
        } else if (reg >= CONFIG && reg < CONFIG + 4) {
            return configOpen ? 0 : LOCKED;
        } else if (reg >= INFO && reg < INFO + info.length) {
            return infoOpen ? 0 : LOCKED;
        } else if (newTypeLock() && reg == COMMAND) {
            return value == LOCK_CONFIG || value == LOCK_INFO ? 0 : ILLEGAL_VALUE;
        } else if (newTypeLock() && reg == COMMAND + 2) {
            return value == 1 || value == 2 ? 0 : ILLEGAL_VALUE;
        }
        return ILLEGAL_ADDRESS;
    }

    private void write(int reg, int value, SensorBus bus) {
        if (reg >= CALIB && reg < CALIB + calibLength()) {
            calib[reg - CALIB] = value;
        } else if (reg >= STRING && reg < STRING + string.length) {
            string[reg - STRING] = value;
        } else if (reg >= CONFIG && reg < CONFIG + 4) {
            newConfig[reg - CONFIG] = value;
        } else if (reg >= INFO && reg < INFO + info.length) {
            info[reg - INFO] = value;
        } else if (reg == COMMAND) {
            openLock(value);
        } else if (value == 1) {
            restart();
        } else {
            takeRandomAddress(bus);
        }
    }

    private void takeRandomAddress(SensorBus bus) {
        address = bus.randomFreeAddress();
        config[0] = newConfig[0] = address;
    }

    private void openLock(int code) {
        configOpen |= code == LOCK_CONFIG;
        infoOpen |= code == LOCK_INFO;
    }

    /**
     * Applies what was written to CONFIG, the new address among it, and closes the locks.
     */
    void restart() {
        System.arraycopy(newConfig, 0, config, 0, 4);
        address = config[0];
        configOpen = infoOpen = false;
    }

    /**
     * Carries out one frame whose CRC was checked, and gives the reply without its CRC.
     */
    byte[] handle(byte[] f, SensorBus bus) {
        int function = f[1] & 0xFF;
        int reg = word(f, 2);
        switch (function) {
            case 0x03:
            case 0x04: {
                // Modbus answers a read count of 0 or above 125 with exception 3; this stub does
                // not check the count and replies with whatever it gives.
                int count = word(f, 4);
                byte[] reply = new byte[3 + 2 * count];
                reply[2] = (byte) (2 * count);
                for (int i = 0; i < count; i++) {
                    int value = function == 0x03 ? holding(reg + i) : input(reg + i);
                    if (value < 0) {
                        return exception(f, ILLEGAL_ADDRESS);
                    }
                    reply[3 + 2 * i] = (byte) (value >> 8);
                    reply[4 + 2 * i] = (byte) value;
                }
                return head(reply, f);
            }
            case 0x06: {
                int code = checkWrite(reg, word(f, 4));
                if (code != 0) {
                    return exception(f, code);
                }
                write(reg, word(f, 4), bus);
                return Arrays.copyOf(f, 6);
            }
            case 0x10: {
                // Modbus also asks for exception 3 when the byte count in f[6] is not twice this
                // count; this stub does not compare them.
                int count = word(f, 4);
                for (int i = 0; i < count; i++) {
                    int code = checkWrite(reg + i, word(f, 7 + 2 * i));
                    if (code != 0) {
                        return exception(f, code);
                    }
                }
                for (int i = 0; i < count; i++) {
                    write(reg + i, word(f, 7 + 2 * i), bus);
                }
                return Arrays.copyOf(f, 6);
            }
            case 0x65:
            case 0x66:
            case 0x67:
                if (newTypeLock() || function == 0x67 && reg != 1) {
                    return exception(f, newTypeLock() ? ILLEGAL_FUNCTION : ILLEGAL_VALUE);
                }
                byte[] echo = Arrays.copyOf(f, function == 0x65 ? 2 : 4);
                if (function == 0x65) {
                    restart();
                } else if (function == 0x66) {
                    openLock(reg);
                } else {
                    takeRandomAddress(bus);
                }
                return echo;
            default:
                return exception(f, ILLEGAL_FUNCTION);
        }
    }

    private static int word(byte[] f, int i) {
        return (f[i] & 0xFF) << 8 | f[i + 1] & 0xFF;
    }

    private static byte[] head(byte[] reply, byte[] f) {
        reply[0] = f[0];
        reply[1] = f[1];
        return reply;
    }

    private static byte[] exception(byte[] f, int code) {
        return new byte[]{f[0], (byte) (f[1] | 0x80), (byte) code};
    }
}
