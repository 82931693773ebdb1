/*
 * Shows a chosen file name in a read-only text field beside an open button and, optionally, a
 * snapshot button, and passes each selection to the SelectionListeners registered on the shared
 * Preview. Clicks arrive in actionPerformed. It picks a path through FileChooser, shows it with
 * setFileName, then notifies listeners with the full path. The promptFirst, allowDialog and format
 * settings decide which FileChooser call runs. Constructor failures are logged rather than thrown,
 * so a failed constructor can leave the field or buttons null.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class FileChooserField extends BoxPanel implements ActionListener
{
	/**
	 * Exposes the Preview so callers can register more listeners after construction.
	 */
	public Preview getPreview() { return preview; }
	protected Preview preview = new Preview();
	
	/**
	 * The listener, if non-null, is registered before any button exists, so it receives every
	 * later selection.
	 */
	public FileChooserField(boolean promptFirst, boolean showSnapshotButton, int gapSize, String label, SelectionListener listener)
	{
		super((Orientation.Horizontal),gapSize,label);
		try
		{
			if (listener != null)
				preview.addListener(listener);

			try
			{
				this.promptFirst = promptFirst;
				
				this.textField = addComponent(new JTextField(), 10);
				textField.setEditable(false);

				openButton = ButtonFactory.create(this, ViewKind.FileOpen, "", this);

				openButton.setToolTipText(strings[2]);

				if (showSnapshotButton)
				{
					snapshotButton = ButtonFactory.create(this, ViewKind.Snapshot, "", this);
					snapshotButton.setToolTipText(strings[1]);
					// With the snapshot button present, the open button's tooltip strings[2] is
					// replaced by strings[0].
					openButton.setToolTipText(strings[0]);
				}
			}
			catch(Exception oException)
			{
				throw oException;
			}		
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Builds no snapshot button, so snapshotButton stays null and actionPerformed's snapshot
	 * branch never matches for this instance.
	 */
	public FileChooserField(boolean promptFirst, int gapSize, String label, SelectionListener listener)
	{
		super((Orientation.Horizontal),gapSize,label);
		try
		{
			if (listener != null)
				preview.addListener(listener);

			this.promptFirst = promptFirst;
			
			this.textField = addComponent(new JTextField(), 10);
			textField.setEditable(false);

			openButton = ButtonFactory.create(this, ViewKind.FileOpen, "", this);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void makeEditable()
	{
		textField.setEditable(true);
	}
	
	/**
	 * Returns the displayed text, which is the FileUtil.displayName form and can differ from the
	 * path sent to listeners.
	 */
	public String getFileName() { return textField.getText(); }
	
	/**
	 * A null name clears the field.
	 */
	public void setFileName(String fileName)
	{
		try
		{
			if (fileName != null)
			{
				fileName = FileUtil.displayName(fileName);
				try
				{
					textField.setText(fileName);
					if (!UiFlags.flag)
						return;
				}
				catch(Exception oException)
				{
					throw oException;
				}
				
			}
			try
			{
				textField.setText("");
			}
			catch(Exception oException)
			{
				throw oException;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	protected JButton openButton,snapshotButton;
	protected JTextField textField;
	
	protected boolean promptFirst = false;
	public boolean allowDialog = true;
	public String format = "";
	
	/**
	 * Static, so every instance's snapshot button sends this same path.
	 */
	public static String snapshotFile;
	private static final String[] strings;

	@Override
	public void actionPerformed(ActionEvent ev) 
	{
		boolean flag = UiFlags.flag;
		try
		{
			if (ev.getSource() == snapshotButton)
			{
				// Sends the shared snapshot path to listeners without changing the text field.
				preview.notifyListeners(this, snapshotFile);
				return;
			}
			else if (ev.getSource() == openButton)
			{
				if (this.promptFirst)
				{
					String s = FileChooser.selectFile("");
					try
					{
						if (s != null)
						{
							this.setFileName(s);
							preview.notifyListeners(this, s);
						}
					}
					catch(Exception oException)
					{
						throw oException;
					}
					if (!flag)
						return;
				}
				if (allowDialog)
				{
					String s = FileChooser.openFile();
					try
					{
						if (s != null)
						{
							this.setFileName(s);
							preview.notifyListeners(this, s);
						}
					}
					catch(Exception oException)
					{
						throw oException;
					}
					if (!flag)
						return;
				}
				// Last option, a dialog filtered by format. Its result is passed through
				// CsvParser.withSuffix before it is shown and sent.
				String s = FileChooser.openFileOfType(this.format);
				if (s != null)
				{
					s = CsvParser.withSuffix(s, this.format);
					this.setFileName(s);
					preview.notifyListeners(this, s);
				}
				return;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	static 
	{
		strings = new String[] { decode(""), decode(""), decode("") };
		snapshotFile = decode("");
	}

	// Undoes the XOR scrambling of the string constants
	private static String decode(String text)
	{
		// The key repeats every five characters, so character 7 uses the position-2 key. Interning
		// lets equal constants share one instance.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 99; break;
				case 1: key = 61; break;
				case 2: key = 122; break;
				case 3: key = 94; break;
				default: key = 45; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
