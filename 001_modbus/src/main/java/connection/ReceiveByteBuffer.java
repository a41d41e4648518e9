/*
 * Fixed-size circular byte buffer shared between the serial listener thread and the thread that
 * reads a reply; every method except toString is synchronized on the instance. push and pop wrap
 * their pointers at the end of the array, and size is the distance from readPointer forward to
 * writePointer.
 */
package connection;

public class ReceiveByteBuffer {
    // The buffer
    private final byte[] buffer;
    // Reading pointer
    private int readPointer = 0;
    // Storing pointer
    private int writePointer = 0;

    public ReceiveByteBuffer(int bufferSize) {
        buffer = new byte[bufferSize];
    }

    // Stores byte
    public synchronized void push(byte b) {
        // A full buffer is not detected. Pushing 1024 bytes into 1024 empty slots brings
        // writePointer back to readPointer, so size then reads 0.
        if (writePointer >= buffer.length) {
            writePointer = 0;
        }
        buffer[writePointer++] = b;
    }

    // Gets individual byte
    public synchronized byte pop() {
        if (readPointer >= buffer.length) {
            readPointer = 0;
        }
        return buffer[readPointer++];
    }
    
    // Read buffer content from readPointer relative position 
    public synchronized byte get(int index) {
        // index is relative to readPointer and is wrapped only once, so it must be below maxSize.
        // With readPointer 1023 in a 1024-byte buffer, get(1) reads slot 0.
        index += readPointer;
        if (index >= buffer.length) {
            index -= buffer.length;
        }
        return buffer[index];
    }

    // size
    public synchronized int size() {
        int size = writePointer - readPointer;
        if (size < 0) {
            size += buffer.length;
        }
        return size;
    }

    // is the buffer empty?
    public synchronized boolean isEmpty() {
        return writePointer == readPointer;
    }

    public synchronized int maxSize() {
        return buffer.length;
    }

    public synchronized void clear() {
        readPointer = 0;
        writePointer = 0;
    }

    public synchronized void reset() {
        clear();
    }
    
    @Override
    public String toString() {
        String ret = "";
        for (int i = 0; i < size(); i++) {
            ret += get(i) + " ";
        }
        return ret;
    }
}
