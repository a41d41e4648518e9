package processing;

/**
 * Communication operation with sensor (or sensors bus).
 * For example: read data from sensor, change address etc.
 */
public abstract class Process extends Thread {

    /**
     * Each process must be override method RUN.
     */
    @Override
    public abstract void run();

    /**
     * Each process must be override equals method.
     * @param obj object to compare
     * @return true if objects are same.
     */
    @Override
    public abstract boolean equals(Object obj);

    /**
     * Each process must be override hashCode method.
     * @return hash code
     */
    @Override
    public abstract int hashCode();
    
}
