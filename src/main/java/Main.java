/** Starts the program: the start-up choice, then the chosen import or project in its window. */
public class Main {
	public static void main(String[] args) {
		ProjectLauncher.launch("Seismic desktop", 1, args);
	}
}
