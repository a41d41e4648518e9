package lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of objects to bytes and back.
 */
public class Functions {

    /**
     * Returns the serialized object, or null when it cannot be serialized.
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which flushes its buffered bytes before
        // toByteArray.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException ex) {
            Log.loguj(ex);
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the object, or null for null bytes or bytes that are no serialized object.
     */
    public static Object deserialize(byte[] bytes) {
        // Null bytes give null without logging.
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            Log.loguj(ex);
        }
        return null;
    }
}
