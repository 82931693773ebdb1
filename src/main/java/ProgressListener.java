/**
 * Receives progress updates for an object, optionally with a number and a message; any update may
 * be interrupted.
 */
public interface ProgressListener
{
    void update(Object p0, double p1, String p2) throws InterruptedException;
    
    void update(Object p0, double p1) throws InterruptedException;
    
    void update(Object p0, String p1) throws InterruptedException;
    
    void update(Object p0) throws InterruptedException;
}
