/**
 * Callback that receives a string id and two JobRecord instances.
 */
public interface Handler {

    void apply(String id, JobRecord job1, JobRecord job2);
}
