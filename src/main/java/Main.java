/** Starts the program: a job run handed on by ProjectManager (id and class options), else the start-up choice (level 2: every import, the experimental SEG-Y one too), then the chosen import or project in its window. */
public class Main {
	public static void main(String[] args) {
		// A job run takes precedence. Otherwise the start-up choice opens with the same arguments.
		if (ProjectManager.getInstance().hasIdAndClass(args)) ProjectManager.getInstance().launchFromArgs(args);
		else ProjectLauncher.launch("Seismic desktop", 2, args);
	}
}
