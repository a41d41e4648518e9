package stubs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the sensors of a Modbus RTU bus (a device these machines lack). It serves one end
 * of a pseudo-terminal pair, whose other end the program opens as its serial port, and answers the
 * program's frames for the sensors listed in a text file. A change of the file is taken as the
 * bus plugged anew: the sensors are read from it again at the next frame.
 */
public class SensorBus implements Runnable {

    /**
     * A pause longer than this between two bytes ends the frame begun before it.
     */
    private static final long FRAME_GAP = 20;   // [ms]

    private final File sensorsFile;
    private long loaded;
    private List<BusSensor> sensors;
    private final RandomAccessFile port;
    private final Random random = new Random();

    public SensorBus(File sensorsFile, String portPath) throws IOException {
        this.sensorsFile = sensorsFile;
        reload();
        port = new RandomAccessFile(portPath, "rw");
    }

    /**
     * Usage: SensorBus [sensors file] [port]; the script stubs/sensor-bus.sh makes the port.
     */
    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/sensors.txt";
        String portPath = args.length > 1 ? args[1] : "/tmp/sensor-bus";
        SensorBus bus = new SensorBus(new File(file), portPath);
        System.out.println("Sensor bus on " + portPath + ": " + bus.sensors.size() + " sensors from " + file);
        bus.run();
    }

    private void reload() throws IOException {
        loaded = sensorsFile.lastModified();
        List<BusSensor> list = new ArrayList<>();
        for (String line : Files.readAllLines(sensorsFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                list.add(BusSensor.parse(line));
            }
        }
        sensors = list;
    }

    /**
     * The first sensor answering at the address, or null.
     */
    public synchronized BusSensor sensorAt(int address) {
        for (BusSensor sensor : sensors) {
            if (sensor.address == address) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * An address from 1 to 239 that no sensor has.
     */
    int randomFreeAddress() {
        while (true) {
            int address = 1 + random.nextInt(239);
            if (sensorAt(address) == null) {
                return address;
            }
        }
    }

    /**
     * Reads frames until the port closes.
     */
    @Override
    public void run() {
        byte[] frame = new byte[256];
        int length = 0;
        long last = 0;
        try {
            while (true) {
                int b = port.read();
                if (b < 0) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Modbus RTU ends a frame after a silence of 3.5 character times; this stub uses a
                // fixed 20 ms at every baud rate.
                if (now - last > FRAME_GAP) {
                    length = 0;
                }
                last = now;
                frame[length++] = (byte) b;
                int expected = expectedLength(frame, length);
                if (expected < 0 || length == frame.length) {
                    System.out.println("Unknown frame dropped");
                    length = 0;
                } else if (length == expected) {
                    byte[] reply = carryOut(java.util.Arrays.copyOf(frame, length));
                    length = 0;
                    if (reply != null) {
                        port.write(reply);
                    }
                }
            }
        } catch (IOException ex) {
            System.out.println("Sensor bus closed: " + ex.getMessage());
        }
    }

    /**
     * The length of the frame by its function code, 0 while it is not known yet, -1 for a code
     * that the program does not send.
     */
    private static int expectedLength(byte[] frame, int length) {
        if (length < 2) {
            return 0;
        }
        switch (frame[1] & 0xFF) {
            case 0x03: case 0x04: case 0x06: return 8;
            case 0x10: return length < 7 ? 0 : 9 + (frame[6] & 0xFF);
            case 0x65: return 4;
            case 0x66: case 0x67: return 6;
            default: return -1;
        }
    }

    /**
     * Carries the frame out and gives the reply with its CRC, or null where none answers: a bad
     * CRC, no sensor at the address, or address 0, which every sensor carries out.
     */
    synchronized byte[] carryOut(byte[] frame) throws IOException {
        if (sensorsFile.lastModified() != loaded) {
            reload();
            System.out.println("Sensors file changed: " + sensors.size() + " sensors on the bus");
        }
        String text = describe(frame);
        if (crc(frame, frame.length - 2) != ((frame[frame.length - 1] & 0xFF) << 8 | frame[frame.length - 2] & 0xFF)) {
            System.out.println(text + " -> bad CRC, no answer");
            return null;
        }
        int address = frame[0] & 0xFF;
        if (address == 0) {
            for (BusSensor sensor : new ArrayList<>(sensors)) {
                sensor.handle(frame, this);
            }
            System.out.println(text + " -> carried out by all, no answer");
            return null;
        }
        BusSensor sensor = sensorAt(address);
        if (sensor == null) {
            System.out.println(text + " -> no sensor");
            return null;
        }
        byte[] reply = sensor.handle(frame, this);
        System.out.println(text + ((reply[1] & 0x80) != 0 ? " -> exception " + reply[2] : " -> ok")
                + (sensor.address != address ? ", now at X-" + sensor.address : ""));
        byte[] withCrc = java.util.Arrays.copyOf(reply, reply.length + 2);
        int crc = crc(reply, reply.length);
        withCrc[reply.length] = (byte) crc;
        withCrc[reply.length + 1] = (byte) (crc >> 8);
        return withCrc;
    }

    private static String describe(byte[] frame) {
        StringBuilder sb = new StringBuilder("X-" + (frame[0] & 0xFF) + String.format(" fc %02X:", frame[1]));
        for (int i = 2; i < frame.length - 2 && i < 12; i++) {
            sb.append(String.format(" %02X", frame[i]));
        }
        return sb.append(frame.length > 14 ? " ..." : "").toString();
    }

    /**
     * Modbus RTU CRC-16 of the first length bytes.
     */
    public static int crc(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
