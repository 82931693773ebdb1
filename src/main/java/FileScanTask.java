import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
* Sequentially reads samples from a list of stored entries.
*/
public class FileScanTask
	extends BasePlugin
	implements Configurable, ActionListener,
	ItemListener, SelectionListener {

	// Outputs

	/** result data-set */
	protected DataSet result=null;

	/** sample-values */
	protected float[] samples=null;

	// Internal

	/** selected paths to scan */
	protected ArrayList<String> filePaths;

	/** selected entries for scan */
	protected ArrayList<Branch> entries=new ArrayList<Branch>();

	/** record count of all entries */
	protected long totalSize=0;

	/** name-filter to apply */
	protected ColumnDefinitions pathFilter=new ColumnDefinitions();

	/** offset in current entry */
	protected int entryOffset=0;

	/** current entry to be scanned */
	protected int entryIndex=0;

	/** records read so far */
	protected long bytesDone=0;

	/** sample indices for current block */
	protected int[] indexBuffer=new int[1000];

	// Temps

	/** sample-buffer for one extraction */
	protected DataSet buffer=new DataSet();

	// UI

	/** enabled */
	public boolean enabled=false;

	/** main-display */
	protected BoxPanel panel;

	/** input-field */
	protected FileChooserField searchField;

	/** stored paths */
	protected SelectionList listPanel;

	// Methods

	/** create task */
	public FileScanTask() {
		try {
			this.name=strings[5];
			this.description=strings[7];
			this.category=strings[6];
			this.hasInput=false;
			this.hasOutput=false;
			this.isSource=true;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	// Interface

	/** display-name */
	public String getTitle() {
		return strings[8];
	}

	/** add one path to list */
	public void addPath(String path) {
		try {
			Prefs.getList(strings[0]).add(path);
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** save single path */
	public void savePath(String path) {
		try {
			Prefs.put(strings[3],path);
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** set data */
	public boolean initialize() {
		try {
			// a) get name-masks
			if (Prefs.contains(strings[3])){
				// get selections
				String mask=Prefs.get(strings[3],"");
				if (FileUtil.isUsable(mask)) {
					this.pathFilter.parse(mask);
				}
			}
			
			// b) get source-entries
			this.filePaths=Prefs.getList(strings[0]);
			this.entries.clear();
			this.totalSize=0;
			for (String p1:this.filePaths) {
				// open entry
				Branch d1=new Branch();
				d1.open(p1);

				// valid entry?
				if (d1.isValid()) {
					if (d1.getRecordCount()>0) {
						// count records
						this.totalSize+=d1.getRecordCount();

						// add to entries
						this.entries.add(d1);

						// apply filter
						d1.applyFilter(this.pathFilter);
					}
				}

				// stop now?
				if (ScanTask.flag!=0) {
					break;
				}
			}

			// c) reset offset
			this.entryIndex=0;
			this.entryOffset=0;
			this.bytesDone=0;

			// ok
			return this.totalSize>0L;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return false;
		}
	}

	/** start next indexed block */
	public boolean step() {
		try {
			// a) clear buffer
			this.buffer.clear(false);

			// has entries?
			if (this.totalSize<1) {
				return false;
			}
			// reached end?
			else if (this.entryIndex>=this.entries.size()) {
				return false;
			}

			// b) get current entry
			Branch d1=this.entries.get(this.entryIndex);

			// outside bounds?
			while (this.entryOffset>=d1.getRecordCount()) {
				// advance to next (first)
				this.entryIndex++;

				// reached end?
				if (this.entryIndex>=this.entries.size()) {
					return false;
				}
				else {
					// get next entry
					d1=this.entries.get(this.entryIndex);
		
					// reset offset
					this.entryOffset=0;
				}

				// stop now?
				if (ScanTask.flag!=0) {
					break;
				}
			}

			// c) attach debug-attribute
			Registry.variables.clear();
			Registry.variables.put(strings[4],d1.getName());

			// d) make batch of indices
			for (int i11=0;i11<this.indexBuffer.length;i11++) {
				// set to index
				this.indexBuffer[i11]=i11+this.entryOffset;

				if (ScanTask.flag!=0) {
					break;
				}
			}

			// e) add content to buffer
			d1.read(this.buffer,this.indexBuffer,this.indexBuffer.length,true,true);

			// f) update info
			this.bytesDone+=this.buffer.size();

			// g) advance offset
			this.entryOffset+=this.indexBuffer.length;

			// done
			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return false;
		}
	}

	/** current progress in percent */
	public double getProgress() {
		return (this.totalSize>0?(100d*this.bytesDone/this.totalSize):0d);	
	}

	/** result-records */
	public DataSet getBlock() {
		return this.buffer;
	}

	/** ignore value */
	public void onUpdate(Object source) {
	}

	/** ignore values */
	public void onChange(Object source,Object values) {
	}

	/** store the settings */
	public void saveSettings() {
		try {
			// GUI available?
			if (this.panel==null) {
				return;
			}

			// store all list entries
			Prefs.putList(strings[0],this.listPanel.getItems());

			// store search-field
			Prefs.put(strings[3],this.searchField.getFileName());
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	// Configurable

	/** enabled? */
	public boolean isReady() {
		return true;
	}

	public javax.swing.JComponent createPanel() throws Exception {
		try {
			// set or get
			if (this.panel==null) {
				this.panel=BoxPanel.create(3,null);

				// add search-field
				this.searchField=new FileChooserField(
					false,3,
					strings[1],this
				);
				this.panel.addComponent(this.searchField,0);

				// add entries-list
				this.listPanel=new SelectionList(strings[2]);
				this.panel.addComponent(this.listPanel,10);

				// restore stored list
				ArrayList<String> paths=Prefs.getList(strings[0]);
				this.listPanel.setItems(paths,false);

				// restore search-field
				String mask=Prefs.get(strings[3],"");
				this.searchField.setFileName(mask);
			}

			// done
			return this.panel;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			throw e;	
		}
	}

	public void itemStateChanged(ItemEvent event) {
		try {
			this.saveSettings();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	public void actionPerformed(ActionEvent event) {
		try {
			this.saveSettings();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** set the result */
	protected void process(DataSet x1)
		throws Exception {
		try {
			this.result=x1;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			// mark as failed
			this.success=false;
			// add to error-text
			this.errorMessage=e.getMessage();
		}
	}

	// Observable

	/** type code */
	public int getTypeCode() {
		return 1;
	}

	/** any of the indices? */
	public boolean hasResult(int index)
		throws Exception {
		try {
			switch (index) {
				case 0:
					return this.result!=null;
				default:
					return false;
			}	
		}
		catch (Exception e) {
			throw e;	
		}
	}

	/** yields slot-names */
	public java.lang.String getLabel(int index)
		throws Exception {
		try {
			// find slot-name
			switch (index) {
				case 0:
					return strings[10];
				default:
					return strings[9];
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	/** any of the indices? */
	public DataSet getOutput(int index) throws Exception {
		try {
			// return indices
			switch (index) {
				case 0:
					return this.result;
				default:
					return null;
			}	
		}
		catch (Exception e) {
			throw e;
		}
	}

	/** fields used */
	private static final String[] strings;

	static {
		// decode the strings
		int i2=0;
		String[] a1=new String[11]; String s1=""; int n1=-1; while(true) { char[] c1=s1.toCharArray(); int x1=0; if(c1.length>0) do { char c2=c1[x1]; switch(x1%5) { case 0: c2^=0x14; break; case 1: c2^=0x39; break; case 2: c2^=0x44; break; case 3: c2^=0x5D; break; default: c2^=0x10; } c1[x1]=c2; x1++; } while(x1<c1.length); s1=new String(c1).intern(); switch(n1) { case 0: a1[i2]=s1;i2=2;s1="";n1=1;continue; case 1: a1[i2]=s1;i2=3;s1="";n1=2;continue; case 2: a1[i2]=s1;i2=4;s1="";n1=3;continue; case 3: a1[i2]=s1;i2=5;s1="";n1=4;continue; case 4: a1[i2]=s1;i2=6;s1="";n1=5;continue; case 5: a1[i2]=s1;i2=7;s1="";n1=6;continue; case 6: a1[i2]=s1;i2=8;s1="";n1=7;continue; case 7: a1[i2]=s1;i2=9;s1="";n1=8;continue; case 8: a1[i2]=s1;i2=10;s1="";n1=9;continue; case 9: a1[i2]=s1;break; default: a1[i2]=s1;i2=1;s1="";n1=0;continue; } break; } strings=a1;
	}
}
