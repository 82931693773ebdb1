import java.io.BufferedReader;
import java.io.FileReader;

/** Reports what a table file written by a job holds: prints its path and its number of rows. */
public class Reporter {
	public Reporter(String fileName) {
		try {
			int rowCount = 0;
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			// The first line is a header and is not counted; an empty file gives 0.
			in.readLine();
			while (in.readLine() != null) rowCount++;
			in.close();
			System.out.println(fileName + ": " + rowCount);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
