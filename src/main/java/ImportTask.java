import java.io.File;
import java.util.Date;
import java.util.concurrent.CancellationException;

/**
 * A job ProjectManager runs in this process: a thread that runs the Processor with its stored
 * settings, tells its TaskQueue how it goes, and keeps the job's record up to date (Working,
 * then Finished or Failed). Removing the record file while the job runs stops the job at its
 * next progress report.
 */
public class ImportTask extends Thread implements ProgressCallback {
	protected Processor processor;
	protected Metadata metadata;
	protected JobRecord record;
	protected String path;
	/** set by the TaskQueue the task is added to */
	public ProgressListener listener;

	public ImportTask(Processor processor, Metadata metadata, JobRecord record, String path) {
		this.processor = processor;
		this.metadata = metadata;
		this.record = record;
		this.path = path;
	}

	@Override
	public void run() {
		boolean ok = false;
		// Marked Working before processing, so the record gets its start time.
		mark(Phase.Working, false);
		try {
			// A CancellationException thrown by tell() inside process() lands here, and the job
			// ends as Failed.
			ok = processor.process(metadata, this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// Success needs process() to return true without throwing.
		mark(ok ? Phase.Finished : Phase.Failed, ok);
		try {
			// The queue is told only after the record holds the final phase.
			if (listener != null) listener.update(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** stores the job's new phase in its record (not when the record was removed meanwhile) */
	protected void mark(final Phase phase, final boolean ok) {
		// If the record file is gone the job was removed, and nothing is written for it.
		if (record == null || !new File(path).exists()) return;
		ProjectManager.getInstance().saveData(record.getUuid(), (id, before, after) -> {
			after.setStatus(phase);
			after.setSuccess(ok);
			// Working sets the start time; any other phase sets the end time.
			if (phase == Phase.Working) after.setStartTime(new Date());
			else after.setEndTime(new Date());
		});
	}

	/** stops the job (by an exception it catches) once its record is gone or the queue says so */
	protected void tell(Double progress, String text) {
		// Only jobs with a record can be cancelled by removing its file.
		if (record != null && !new File(path).exists()) throw new CancellationException();
		try {
			if (listener == null) return;
			if (progress == null) listener.update(this, text);
			else listener.update(this, progress);
		} catch (InterruptedException e) {
			throw new CancellationException();
		}
	}

	@Override
	public void setProgress(double percent) {
		tell(percent, null);
	}

	@Override
	public void complete() {
		tell(100.0, null);
	}

	@Override
	public void setMessage(String message) {
		tell(null, message);
	}

	@Override
	public void appendLog(String text) {
		tell(null, text);
	}

	@Override
	public void reportWarning(String text) {
		tell(null, text);
	}

	@Override
	public void reportError(String text) {
		tell(null, text);
	}

	@Override
	public String toString() {
		return processor.getDescriptor();
	}
}
