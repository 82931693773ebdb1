/*
 * Appends each reported exception's message as one line to the named file, opening and closing the
 * file on every call; any failure while writing is swallowed, so logging never throws.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FileLogger implements ExceptionSink 
{			
	String fileName;

	public FileLogger(String fileName)
	{
		this.fileName = fileName;
	}

	public void log(Exception ex)
	{ 
		try
		{
			PrintWriter sw = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
			sw.println(ex.getMessage());
			sw.close();
		}
		catch(Exception exx){}
	}
}
