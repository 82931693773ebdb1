import java.util.ArrayList;

/**
 * The jobs ProjectManager has started in this process (ImportTask threads). It hears their
 * progress and messages and prints them to the console; a job that reports it has ended
 * (update with no value) leaves the queue.
 */
public class TaskQueue implements ProgressListener {
	protected ArrayList<ImportTask> tasks = new ArrayList<ImportTask>();

	public synchronized void add(ImportTask task) {
		tasks.add(task);
		task.listener = this;
	}

	@Override
	public void update(Object source, double progress, String message) throws InterruptedException {
		System.out.println(source + ": " + String.format("%.1f%% ", progress) + message);
	}

	@Override
	public void update(Object source, double progress) throws InterruptedException {
		System.out.println(source + ": " + String.format("%.1f%%", progress));
	}

	@Override
	public void update(Object source, String message) throws InterruptedException {
		System.out.println(source + ": " + message);
	}

	@Override
	public synchronized void update(Object source) throws InterruptedException {
		tasks.remove(source);
	}
}
