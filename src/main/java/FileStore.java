import java.io.File;
import java.util.ArrayList;

/**
 * The job store: one JobRecord file per job id in a folder (paths from ProjectManager). Records
 * change through saveData, which hands the stored record and the one to store to a Handler and
 * then tells the DataListeners.
 */
public class FileStore {
	protected String folder;
	protected ArrayList<DataListener> listeners = new ArrayList<DataListener>();

	public FileStore(String folder) {
		this.folder = folder;
	}

	protected String pathOf(String id) throws Exception {
		return ProjectManager.getInstance().getDataPath(id);
	}

	public synchronized void addListener(DataListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public synchronized void removeListener(DataListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean containsListener(DataListener listener) {
		return listeners.contains(listener);
	}

	/** the stored record of the job, null when there is none */
	public synchronized JobRecord loadListener(String id) throws Exception {
		String path = pathOf(id);
		// No file means no record: null, not an exception.
		if (!new File(path).exists()) return null;
		return JobRecord.load(path);
	}

	/**
	 * Changes the job's record: handler gets the stored record (null when new) and a copy to
	 * change, which is then stored and passed to the listeners with the job's settings.
	 */
	public synchronized void saveData(String id, Handler handler) throws Exception {
		JobRecord before = loadListener(id);
		// The second load gives after its own copy, so the handler can change it and still compare
		// with before.
		JobRecord after = before == null ? new JobRecord() : loadListener(id);
		// The id is set before the handler runs, so a new record carries it too.
		after.uuid = id;
		handler.apply(id, before, after);
		// Stored before any listener is told, so listeners that reload see the new record.
		JobRecord.save(pathOf(id), after);
		// Settings are read only when someone listens.
		if (listeners.isEmpty()) return;
		Metadata metadata = new Metadata();
		metadata.load(ProjectManager.getInstance().getMetadataPath(id));
		// The list is copied so a listener may remove itself during the call.
		for (DataListener listener : new ArrayList<DataListener>(listeners)) listener.process(after, metadata);
	}

	/** hands the stored record to handler (as before, with no record to store); false when there is none */
	public synchronized boolean loadData(String id, Handler handler) throws Exception {
		JobRecord record = loadListener(id);
		if (record == null) return false;
		// after is null, so the handler must not store changes here.
		handler.apply(id, record, null);
		return true;
	}

	/** removes the records of the jobs that are not running, handing each to handler first */
	public synchronized void deleteListener(Handler handler) throws Exception {
		for (String id : listAll()) {
			JobRecord record = loadListener(id);
			// Running jobs keep their records; loadListener must find a record for every listed
			// id.
			if (record.getStatus() == Phase.Working) continue;
			handler.apply(id, record, null);
			removeRecord(id);
		}
	}

	/** removes the job's record and settings */
	public synchronized void removeRecord(String id) throws Exception {
		// The results of delete() are not checked; a missing file is not an error.
		new File(pathOf(id)).delete();
		new File(ProjectManager.getInstance().getMetadataPath(id)).delete();
	}

	/** the ids of the jobs in the given phase */
	public synchronized ArrayList<String> findRecords(Phase phase) throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : listAll()) {
			if (loadListener(id).getStatus() == phase) ids.add(id);
		}
		return ids;
	}

	/** the ids of all stored jobs */
	public synchronized ArrayList<String> listAll() throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		// null when the folder is missing or unreadable; treated as no jobs.
		File[] files = new File(folder).listFiles();
		if (files == null) return ids;
		for (File file : files) {
			try {
				JobRecord record = JobRecord.load(file.getPath());
				// Ids come from each record's uuid, not from the file name. A file that fails to
				// load is logged and skipped.
				if (record != null) ids.add(record.getUuid());
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
		return ids;
	}
}
