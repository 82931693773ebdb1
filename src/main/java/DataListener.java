/**
 * Callback that is handed a job record together with its metadata.
 */
public interface DataListener {

   void process(JobRecord record, Metadata metadata);
}
