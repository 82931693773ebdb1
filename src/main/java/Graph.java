/*
 * Acts as a source plugin that streams records from a list of files stored in Prefs, in blocks of
 * up to 1000 record indices. initialize opens each listed file as a Branch, keeps those with
 * records and adds up their counts. Repeated step calls then walk the kept branches in order,
 * filling the shared buffer that getBlock returns, while getProgress reports the share read.
 * createPanel builds a lazily created two-row settings grid whose controls all route changes to
 * refresh. process stores a DataSet that becomes the single output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Graph 
extends BasePlugin
implements Configurable,ActionListener,ItemListener
{
	@Override
	public String getTitle()
	{
		return strings[13];
	}


	public Graph()
	{
		try
		{
			this.name = strings[3];
			this.description = strings[4];
			this.category = strings[2];
			this.hasOutput = true;
			this.isSource = true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}


	/**
	 * Adds a file to the Prefs.
	 * @param filename Name of the file to add.
	 */
	public void addName(String filename) 
	{
		try
		{
			Prefs.getList(strings[0]).add(filename);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Stores the column-definitions path that initialize loads if the file exists.
	 */
	public void setPath(String filePath)
	{
		try
		{
			Prefs.put(strings[1], filePath);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}


	/**
	 * Must run before step. It rebuilds the branch list, the total and the read cursors, and
	 * returns true only if at least one branch has records.
	 */
	@Override
	public boolean initialize()
	{
		int i = ScanTask.flag;
		try
		{
			if (Prefs.contains(strings[1]))
			{
				String p = Prefs.get(strings[1], "");
				try
				{
					if (FileUtil.exists(p))
					{
						// Loads into the existing columns object, so a missing file leaves earlier
						// definitions in place.
						this.columns.load(p);
					}
				}
				catch(Exception oException)
				{
					throw oException;
				}
				
			}
	    	
	    	this.names = Prefs.getList(strings[0]);
	    	this.branches.clear();
	    	this.totalCount = 0;
	    	
	    	for(String fn : this.names)
	    	{
	    		Branch b = new Branch();
	    		
	    		try
				{
		    		b.open(fn);
		    		
		    		if (b.isValid())
		    		{	    		
			    		try
						{
				    		// Invalid or empty files are skipped, so totalCount counts only the
				    		// branches that are kept. All kept branches share the one columns
				    		// instance.
				    		if (b.getRecordCount() > 0)
				    		{
					    		this.totalCount += b.getRecordCount();
					    		this.branches.add(b);
				    			b.setColumns(this.columns);
				    		}
						}
						catch(Exception oException)
						{
							throw oException;
						}
						
		    		}
				}
				catch(Exception oException)
				{
					throw oException;
				}
				
	    		
	    		if (i != 0)
	    			break;
	    	}
    		try
			{
		    	this.blockIndex = 0;
		    	this.blockOffset = 0;
		    	this.processed = 0;
		    	
		    	// Cursors are reset so a re-initialized plugin starts at the first record again.
		    	return this.totalCount > 0;
			}
			catch(Exception oException)
			{
				throw oException;
			}
			
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return false;
		}
	}
	
	
	/**
	 * Each call fills buffer with one window and returns false once every branch is used up. For a
	 * 2500-record branch, the windows start at 0, 1000 and 2000. The next call sees blockOffset
	 * 3000 ≥ 2500 and moves to the next branch at offset 0.
	 */
	@Override
	public boolean step()
	{
		int i = ScanTask.flag;
		try
		{
			// Clears the buffer first, so getBlock holds only the current window and is empty
			// after a false return.
			buffer.clear(false);
			
	    	if (this.totalCount < 1)
	    		return false;
	    	
	    	if (this.blockIndex >= this.branches.size())
	    		return false;
	    	
	    	Branch b = this.branches.get(this.blockIndex);
	    	
	    	while (this.blockOffset >= b.getRecordCount())
	    	{
		    	this.blockIndex++;
		    	if (this.blockIndex >= this.branches.size())
		    		return false;
		    	b = this.branches.get(this.blockIndex);
		    	this.blockOffset = 0;
		    	
		    	if (i != 0)
		    		break;
	    	}
	    	
	    	// Shared global map. It is wiped each step and then holds only the current branch's
	    	// name under strings[12].
	    	Registry.variables.clear();
	    	Registry.variables.put(strings[12], b.getName());
		    	
	    	// Window indices are consecutive from blockOffset, always indexBuffer.length of them,
	    	// even near the end of a branch.
	    	for(int j = 0; j < this.indexBuffer.length; j++)
	    	{
	    		this.indexBuffer[j] = j + this.blockOffset;
	    		
	    		if (i != 0)
	    			break;
	    	}
	    	
	    	b.read(this.buffer, this.indexBuffer, this.indexBuffer.length, true, true);
	    	
	    	// Adds the records actually returned rather than 1000, so the last short window is
	    	// counted correctly.
	    	this.processed += this.buffer.size();
	    	
	    	this.blockOffset += this.indexBuffer.length;
	    	
	    	return true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return false;
		}
	}
	
	/**
	 * For example, 1500 processed of 6000 gives 25.0. With no records it gives 0, which avoids
	 * dividing by zero.
	 */
	@Override
	public double getProgress() 
	{
		if (this.totalCount > 0)
			return 100d * this.processed / this.totalCount;
		else
			return 0;
	}
	
	@Override
	public DataSet getBlock()
	{
		return this.buffer;
	}

	public void onUpdate(Object o)
	{
		//Nothing to do
	}


	protected ArrayList<String> names;
	protected ArrayList<Branch> branches = new ArrayList<Branch>();
	protected long totalCount = 0;
	
	protected ColumnDefinitions columns = new ColumnDefinitions();
	
	protected int blockOffset = 0;
	protected int blockIndex = 0;
	protected long processed = 0;
	
	/**
	 * Its length of 1000 sets the window size of each step.
	 */
	protected int[] indexBuffer = new int[1000];
	protected DataSet buffer = new DataSet();
	
	/**
	 * Does nothing until createPanel has built the panel. Otherwise it calls refresh with forUI
	 * false.
	 */
	@Override
	public void saveSettings()
	{
		try 
		{
			//refresh the plugin panel
			if (this.panel == null )
			{
				return;
			}
		
			refresh(false);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	
	}

	@Override
	public boolean isReady()
	{
		return true;
	}
	
	/**
	 * Builds the panel once, and later calls return the same instance. The first row's checkbox is
	 * selected and disabled, so it stays on. The second row's is optional. Both combos offer Int
	 * and Short, with Int selected.
	 */
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			if (this.panel == null)
			{
				this.panel = new BoxPanel((Orientation.Vertical),0,null);

				this.firstField = new JTextField("");
				this.firstField.addActionListener(this);
				
				this.firstCombo = new JComboBox<String>();
				this.firstCombo.addItem(DataType.Int.Description);
				this.firstCombo.addItem(DataType.Short.Description);
				this.firstCombo.setSelectedIndex(0);
				this.firstCombo.addItemListener(this);
				
				this.firstCheck = new JCheckBox(strings[9]);
				this.firstCheck.setSelected(true);
				this.firstCheck.setEnabled(false);
				this.firstCheck.addActionListener(this);
				
				
				this.secondField = new JTextField("");
				this.secondField.addActionListener(this);
				
				this.secondCombo = new JComboBox<String>();
				this.secondCombo.addItem(DataType.Int.Description);
				this.secondCombo.addItem(DataType.Short.Description);
				this.secondCombo.setSelectedIndex(0);
				this.secondCombo.addItemListener(this);

				this.secondCheck = new JCheckBox(strings[9]);
				this.secondCheck.setSelected(false);
				this.secondCheck.setEnabled(true);
				this.secondCheck.addActionListener(this);
				
				FormGrid grid = this.panel.addGrid(0, strings[11],0);
				
				int i = 0;
				// Row 0 is a header of labels over the checkbox, field and combo columns.
				grid.addRow(i++, new JLabel(""), 
						new JLabel(strings[10]), new JLabel(strings[6]), new JLabel(strings[8]));

				grid.addRow(i++, new JLabel(strings[5]), 
						this.firstCheck, this.firstField, this.firstCombo);

				grid.addRow(i++, new JLabel(strings[7]), 
						this.secondCheck, this.secondField, this.secondCombo);

				LayoutUtil.configure(this.panel, -2, null, true);
				
				this.panel.addGap(10);
				
			}
			
			return this.panel;			
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
		
	}

	protected BoxPanel panel;
	
	protected JTextField firstField;
	protected JComboBox<String> firstCombo;
	protected JCheckBox firstCheck;

	protected JTextField secondField;
	protected JComboBox<String> secondCombo;
	protected JCheckBox secondCheck;
	
	protected void refresh(boolean forUI)
	{
	}

	/**
	 * Combo changes, like text and checkbox actions, all lead to refresh(true).
	 */
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		try
		{
	        this.refresh(true);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
    

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
    		this.refresh(true);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Only keeps the reference. getOutput(0) and hasData(0) read it.
	 */
	protected void process(DataSet d) throws Exception
	{
		try
		{
			dataSet = d;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			success = false;
			errorMessage = ex.getMessage();
		}
	}
	
	public boolean active = true;
	
	protected int firstIndex = -999999;
	protected int secondIndex = -999999;
	protected DataSet dataSet = null;
	protected float[] values = null;

	public int getCount() 
	{
		return 1;
	}

	/**
	 * Only output 0 exists. It has data once process has stored a non-null set.
	 */
	public boolean hasData(int num) throws Exception
	{try{
		if (num != 0)
			return false;

		return dataSet != null;
	}
	catch(Exception oException)
	{
		throw oException;
	}
	}

	/**
	 * Index 0 gets its own label, and any other index gets strings[14].
	 */
	public String getLabel(int num) throws Exception
	{
		if (num == 0)
			return strings[15];
		
		return strings[14];
	}

	@Override
	public DataSet getOutput(int num) throws Exception {
		if (num == 0)
			return dataSet;
		
		return null;
	}

	private static final String[] strings;

	static 
	{
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
	}

	// Undoes the XOR scrambling of the string constants
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 21; break;
				case 1: key = 105; break;
				case 2: key = 73; break;
				case 3: key = 61; break;
				default: key = 19; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
