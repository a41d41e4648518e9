/*
 * Timer-driven queue that runs Process threads strictly one after another. add and addHold
 * enqueue, rejecting any process equal to one already waiting or to the one still running. On each
 * timer tick, run starts the head of the queue once the previous thread is no longer alive.
 */
package processing;

import java.util.LinkedList;
import java.util.TimerTask;

/**
 * Singleton timer task that starts queued processes one at a time. The queue is locked, as the
 * timer thread polls it while the window and worker threads add to it.
 */
public class Processing extends TimerTask {
    private static Processing instance = null;
    private final LinkedList<Process> fifo = new LinkedList<>();
    private Process current = null;
    /**
     * Mirrors fifo.isEmpty after every add and poll, which lets run skip the queue check when
     * nothing is waiting.
     */
    private boolean empty = true;
    
    private Processing() { }
    
    public static Processing getInstance() {
        if(instance == null) {
            instance = new Processing();
        }
        return instance;
    }

    @Override
    public synchronized void run() {
        // Starts nothing while the current thread is alive, so at most one process runs at a time.
        if(!empty && (current == null || !current.isAlive()) && fifo.size() > 0) {
            current = fifo.poll();
            autosetEmptyOrFull();
            if(current != null) {
                current.start();
            }
        }
    }
    
    public boolean addHold(Process process) {
        boolean status = add(process);
        if(status == false) {
            return false;
        }
        // Blocks the caller, polling every 10 ms, until the queue is drained and the last started
        // thread has ended. This includes processes queued by other callers.
        while(!isEmpty()) {
            try { Thread.sleep(10); } catch (InterruptedException e) {}
        }
        return true;
    }
    
    public synchronized boolean add(Process process) {
        boolean status = false;
        // When current is null, equals(null) is false, so the second test passes without calling
        // isAlive.
        if(!fifo.contains(process) && (!process.equals(current) || !current.isAlive())) {
            status = fifo.add(process);
        }
        autosetEmptyOrFull();
        return status;
    }
    
    private void autosetEmptyOrFull() {
        empty = fifo.isEmpty();
    }
    
    public synchronized boolean isEmpty() {
        // True only when no started process is still running and nothing is waiting.
        return ((current == null || current.getState() == Thread.State.TERMINATED) && fifo.isEmpty());
    }
    
    public synchronized int size() {
        return fifo.size();
    }
}
