import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
* Split-pane with a stats-tab on the left
* and an empty tabbed area on the right.
*/
public class StatsSplitPane extends JSplitPane 
	implements ActionListener, SelectionListener,
	ItemListener, ChangeListener2, SelectionListener2,
	ModelEventListener {

	// Internal

	/** the stats-table */
	StatsTable stats=new StatsTable(3);

	/** number-of-datapoints */	
	protected JLabel countLabel=new JLabel("",SwingConstants.RIGHT);
	/** mean value */
	protected JLabel meanLabel=new JLabel("",SwingConstants.RIGHT);
	/** min-value */
	protected JLabel minLabel=new JLabel("",SwingConstants.RIGHT);
	/** max-value */
	protected JLabel maxLabel=new JLabel("",SwingConstants.RIGHT);

	/** shared control flag */
	public static int flag;

	// Interface

	/** name of this task */
	public String getName() {
		return strings[8];
	}

	/** textual description */
	public String getDescription() {
		return strings[7];
	}

	/** metrics-family */
	public String getUnit() {
		return strings[7];
	}

	/** core-panel can be used */
	public boolean isEnabled() {
		return true;
	}

	// Methods

	/** create panel  */
	public StatsSplitPane() {
		// horizontal split
		super(JSplitPane.HORIZONTAL_SPLIT);

		try {
			System.out.println(strings[9]);

			// add the stats-tab
			this.setLeftComponent(buildStatsTab());

			// empty RHS
			this.setRightComponent(buildEmptyTab());
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** left side with the stats-tab */
	protected JComponent buildStatsTab() {
		try {
			// result
			JTabbedPane p1=new JTabbedPane();

			// add stats-panel
			p1.addTab(strings[10],this.buildStatsPanel());

			// done
			return p1;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return null;
		}
	}

	/** empty setting for RHS */
	protected JComponent buildEmptyTab() {
		try {
			// result -- no tabs yet
			JTabbedPane p1=new JTabbedPane();

			// done
			return p1;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return null;
		}
	}

	/** build the stats-panel */
	protected JComponent buildStatsPanel() {
		try {
			// result
			BoxPanel p1=BoxPanel.create(0,null);

			// add display-grid
			{
				p1.addBox(Orientation.Horizontal, 0,strings[6],0);

				// update
				this.countLabel.setText(Double.toString(this.stats.getCount()));
				this.meanLabel.setText(Double.toString(this.stats.getMean()));
				this.minLabel.setText(Double.toString(this.stats.getMin()));
				this.maxLabel.setText(Double.toString(this.stats.getMax()));

				// create pane
				FormGrid p2=p1.addGrid(0,strings[2],0);

				// add fields
				int r1=0;
				p2.addRow(r1++,new JLabel(strings[4]),this.countLabel);
				p2.addRow(r1++,new JLabel(strings[5]),this.meanLabel);
				p2.addRow(r1++,new JLabel(strings[3]),this.minLabel);
				p2.addRow(r1++,new JLabel(strings[1]),this.maxLabel);
			}

			// info-label
			{
				JLabel l1=new JLabel(strings[0],SwingConstants.CENTER);
				l1.setForeground(Color.blue);
				l1.setBorder(BorderFactory.createRaisedBevelBorder());

				p1.addComponent(l1,0);
			}

			// done
			return p1;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return null;
		}
	}

	public void actionPerformed(ActionEvent event) {
		try {
			AppContext2.runAction();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	public void onChange(Object source, Object values) {
	}

	public void itemStateChanged(ItemEvent event) {
	}

	public void onEvent(EventType type, Object source, Object values) {
	}

	public void onSelect(SelectionItem list,String adr) {
	}

	// Constants

		/** field-strings */
		private final static String[] strings;

		static {
			// decode the field-strings
			int i1=0;
			String[] a1=new String[11]; String s2=""; int n1=-1; while(true) { char[] c1=s2.toCharArray(); int x1=0; if(c1.length>0) do { char c2=c1[x1]; switch(x1%5) { case 0: c2^=0x71; break; case 1: c2^=0x7E; break; case 2: c2^=0x67; break; case 3: c2^=0x36; break; default: c2^=0x17; } c1[x1]=c2; x1++; } while(x1<c1.length); s2=new String(c1).intern(); switch(n1) { case 0: a1[i1]=s2;i1=2;s2="";n1=1;continue; case 1: a1[i1]=s2;i1=3;s2="";n1=2;continue; case 2: a1[i1]=s2;i1=4;s2="";n1=3;continue; case 3: a1[i1]=s2;i1=5;s2="";n1=4;continue; case 4: a1[i1]=s2;i1=6;s2="";n1=5;continue; case 5: a1[i1]=s2;i1=7;s2="";n1=6;continue; case 6: a1[i1]=s2;i1=8;s2="";n1=7;continue; case 7: a1[i1]=s2;i1=9;s2="";n1=8;continue; case 8: a1[i1]=s2;i1=10;s2="";n1=9;continue; case 9: a1[i1]=s2;break; default: a1[i1]=s2;i1=1;s2="";n1=0;continue; } break; } strings=a1;
		}
}
