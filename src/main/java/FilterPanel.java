/*
 * Builds a settings panel for two filter lists held by a Settings2 controller: a bar of four
 * buttons, two combo boxes whose choices persist in the controller's preferences, and two columns
 * of 40 editable filter rows. Data moves both ways: refreshLists binds each list's filters onto
 * the row widgets, and refreshSettings commits every row back, saves the combo indices, then has
 * the controller apply the changes and redraw. The buttons are created with this panel passed in,
 * and the combos and row controls register it as their listener, so user edits lead back to
 * refreshSettings. Two flags keep the directions apart: updating mutes combo events during
 * construction, and suspended blocks commits while the rows are being rebound.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FilterPanel extends BoxPanel implements ItemListener,
		ActionListener {
	
	/**
	 * Supplies the preferences and the two filter lists, and receives applyChanges and redraw
	 * after each commit.
	 */
	protected Settings2 controller;
	protected Color okColor = new Color(200, 255, 200);
	protected Color warnColor = new Color(255, 255, 200);
	/**
	 * The 40 row editors of the left column, bound to the filter list named labels[14].
	 */
	protected ArrayList<FilterRow> leftRows;
	/**
	 * The 40 row editors of the right column, bound to the filter list named labels[15].
	 */
	protected ArrayList<FilterRow> rightRows;
	/**
	 * Its selected index is saved under the preference key labels[12].
	 */
	protected JComboBox leftCombo;
	/**
	 * Its selected index is saved under the preference key labels[9].
	 */
	protected JComboBox rightCombo;
	protected JButton addButton;
	protected JButton removeButton;
	/**
	 * Resets the labels[14] list.
	 */
	protected JButton runButton;
	/**
	 * Clears the labels[15] list.
	 */
	protected JButton stopButton;
	/**
	 * True only while the constructor builds and restores the panel; itemStateChanged ignores
	 * events while it is set.
	 */
	protected boolean updating;
	/**
	 * True only inside refreshLists; refreshSettings does nothing while it is set.
	 */
	protected boolean suspended;
	// Non-zero stops the row loops after their first pass
	public static int depth;
	
	public FilterPanel(Settings2 panel) {
		super(Orientation.Vertical, 0, null);
		this.leftRows = new ArrayList();
		this.rightRows = new ArrayList();
		this.leftCombo = new JComboBox();
		this.rightCombo = new JComboBox();
		this.updating = false;
		this.suspended = false;
		
		try {
			this.controller = panel;
			// The top area stacks two horizontal button pairs, add/remove and run/stop, each
			// followed by a gap of 20, and then the combo grid.
			BoxPanel buttonPanel = addBox(Orientation.Vertical, 2, null, 0);
			BoxPanel buttonGroup = buttonPanel.addBox(Orientation.Horizontal, 5, null, 0);
			this.addButton = buttonGroup.addButton(FilterPanel.labels[1], this, 0);
			this.removeButton = buttonGroup.addButton(FilterPanel.labels[2], this, 0);
			buttonPanel.addGap(20);
			buttonGroup = buttonPanel.addBox(Orientation.Horizontal, 5, null, 0);
			this.runButton = buttonGroup.addButton(FilterPanel.labels[4], this, 0);
			this.stopButton = buttonGroup.addButton(FilterPanel.labels[10], this, 0);
			buttonPanel.addGap(20);
			// Both combos get the same four items in the same order, so a stored index from 0 to 3
			// names the same entry in either one.
			this.rightCombo.addItem(FilterPanel.labels[0]);
			this.rightCombo.addItem(FilterPanel.labels[8]);
			this.rightCombo.addItem(FilterPanel.labels[3]);
			this.rightCombo.addItem(FilterPanel.labels[11]);
			this.leftCombo.addItem(FilterPanel.labels[0]);
			this.leftCombo.addItem(FilterPanel.labels[8]);
			this.leftCombo.addItem(FilterPanel.labels[3]);
			this.leftCombo.addItem(FilterPanel.labels[11]);
			FormGrid leftFormGrid = buttonPanel.addGrid(2, 2);
			leftFormGrid.addRow(0, new JLabel(FilterPanel.labels[5]), this.leftCombo);
			leftFormGrid.addRow(1, new JLabel(FilterPanel.labels[6]), this.rightCombo);
			// The listeners are attached before the saved selection is restored, which is why
			// updating is raised next.
			this.leftCombo.addItemListener(this);
			this.rightCombo.addItemListener(this);
			this.updating = true;
			
			// The stored index is clamped to 0–3 to match the four items and defaults to 1 when
			// absent; a stored 7 becomes 3 and a stored -2 becomes 0.
			int rightIdx = Math.min(Math.max(this.controller.getPreferences().getInt(
					FilterPanel.labels[9], 1), 0), 3);
			this.rightCombo.setSelectedIndex(rightIdx);
			int leftIdx = Math.min(Math.max(this.controller.getPreferences().getInt(
					FilterPanel.labels[12], 1), 0), 3);
			this.leftCombo.setSelectedIndex(leftIdx);
			buttonPanel.addFiller(10);
			// The body sets the left and right row columns side by side, each topped by a grid
			// titled from labels.
			BoxPanel bodyPanel = addBox(Orientation.Horizontal, 0, null, 10);
			BoxPanel leftCol = BoxPanel.create(0, null);
			BoxPanel rightCol = BoxPanel.create(0, null);
			FormGrid leftRowGrid = leftCol.addGrid(0, FilterPanel.labels[7], 0);
			FormGrid rightRowGrid = rightCol.addGrid(0, FilterPanel.labels[13],
					0);
			leftCol.addFiller(10);
			rightCol.addFiller(10);
			bodyPanel.addComponent(leftCol, 10);
			bodyPanel.addComponent(rightCol, 10);
			// The rows must exist before refreshLists, because fillRows looks rows up by position.
			buildRowGrid(leftRowGrid, this.leftRows);
			buildRowGrid(rightRowGrid, this.rightRows);
			refreshLists();
			
			// Runs even though updating is still true, because refreshSettings checks only
			// suspended. It writes the restored indices back, commits the freshly bound rows and
			// triggers the first apply and redraw.
			refreshSettings();
		} catch (Exception e) {
			// Any failure during construction is logged and leaves the panel partly built.
			ErrorLog.log(e);
		}
		
		// Reset on both the normal and the failure path, so later combo changes are handled.
		this.updating = false;
	}
	
	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		try {
			// Both combos and every row's mode selector land here; events fired while the
			// constructor restores the selection are ignored.
			if (this.updating)
				return;
			
			refreshSettings();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	protected void refreshSettings() {
		int depthSnapshot = FilterPanel.depth;
		
		try {
			// Set while refreshLists rebinds rows, so row state is not written back halfway
			// through a rebind.
			if (this.suspended)
				return;
			
			// These keys are the ones the constructor reads from, so the next panel built restores
			// the same choices.
			this.controller.getPreferences().setInt(FilterPanel.labels[12],
					this.leftCombo.getSelectedIndex());
			this.controller.getPreferences().setInt(FilterPanel.labels[9],
					this.rightCombo.getSelectedIndex());
			// Each row writes its widget state back into the filter it is bound to, the left list
			// first and then the right list.
			Iterator<FilterRow> leftItr = this.leftRows.iterator();
			while (leftItr.hasNext()) {
				FilterRow row = leftItr.next();
				row.commit();
				if (depthSnapshot != 0)
					break;
			}
			
			Iterator<FilterRow> rightItr = this.rightRows.iterator();
			while (rightItr.hasNext()) {
				FilterRow row = rightItr.next();
				row.commit();
				if (depthSnapshot != 0)
					break;
			}
			
			// The changes are applied before the redraw so the redraw shows the committed state.
			this.controller.applyChanges();
			this.controller.redraw();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			// Every action commits first, so an edit typed into a row before a button is pressed
			// is saved before any list is changed.
			refreshSettings();
			if (actionEvent.getSource() == this.stopButton) {
				// The right list is emptied, then its rows are rebound and committed again so that
				// the emptied list is applied and drawn.
				this.controller.getFilterList(FilterPanel.labels[15]).clear();
				refreshLists();
				refreshSettings();
				return;
			}
			
			if (actionEvent.getSource() == this.runButton) {
				// The left list is reset, then the rows are rebound and committed again as for the
				// stop button.
				this.controller.getFilterList(FilterPanel.labels[14]).reset();
				refreshLists();
				refreshSettings();
				return;
			}
			
			// After the commit, the remove button causes no further change.
			if (actionEvent.getSource() == this.removeButton) {
				return;
			}
			
			// Any source other than the four panel buttons, such as a row's value field, toggle,
			// apply or remove button, ends here after the commit. A row's remove button is a
			// different object from removeButton and never matches it.
			if (actionEvent.getSource() != this.addButton) {
				return;
			}
			
			// The add button only rebinds the rows from the current lists, with no second commit.
			refreshLists();
			return;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
		return;
	}
	
	protected void refreshLists() {
		try {
			// Raised for the whole rebind so that any refreshSettings reached meanwhile returns at
			// once.
			this.suspended = true;
			fillRows(this.leftRows, this.controller.getFilterList(FilterPanel.labels[14]),
					FilterPanel.labels[14]);
			fillRows(this.rightRows,
					this.controller.getFilterList(FilterPanel.labels[15]),
					FilterPanel.labels[15]);
			// The flag is cleared on the normal path here and again after the catch, so it cannot
			// stay set after a failure.
			this.suspended = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
		this.suspended = false;
	}
	
	protected void fillRows(ArrayList<FilterRow> rows, FilterList filterList, String linkScope) {
		// Binds the list's filters to rows in order and clears the rows left over; with 3 filters
		// and 40 rows, rows 0–2 get filters and rows 3–39 are unbound and deactivated.
		int depthSnapshot = FilterPanel.depth;
		
		try {
			ArrayList filters = filterList.getFilters();
			int filterIdx = 0;
			
			// A list longer than the row count makes rows.get throw; the exception is logged and
			// the remaining rows keep their earlier state.
			while (filterIdx < filters.size()) {
				Filter filter = (Filter) filters.get(filterIdx);
				rows.get(filterIdx).bind(linkScope, filter);
				filterIdx++;
				if (depthSnapshot != 0)
					break;
			}
			
			// Starts right after the last filter, so only rows without a filter are bound to null
			// and switched off.
			for (filterIdx = filters.size(); filterIdx < rows.size(); ++filterIdx) {
				rows.get(filterIdx).bind(linkScope, null);
				rows.get(filterIdx).setActive(false);
				if (depthSnapshot != 0)
					break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
		return;
	}
	
	protected void buildRowGrid(FormGrid grid, ArrayList<FilterRow> rows) {
		// Adds a header row followed by 40 filter rows, registering this panel with each row's
		// controls.
		int y = FilterPanel.depth;
		
		try {
			int row = 0;
			
			// Row 0 is the header: a blank cell above the row labels, then five captions from
			// labels. Column 3 gets 2.0 where the others get 1.0, the same as the value field
			// cells below it.
			grid.addCell(new JLabel(" "), row, 0, 0.0, 1.0);
			grid.addCell(new JLabel(FilterPanel.labels[17]), row, 1, 0.0, 1.0);
			grid.addCell(new JLabel(FilterPanel.labels[20]), row, 2, 0.0, 1.0);
			grid.addCell(new JLabel(FilterPanel.labels[18]), row, 3, 0.0, 2.0);
			grid.addCell(new JLabel(FilterPanel.labels[16]), row, 4, 0.0, 1.0);
			grid.addCell(new JLabel(FilterPanel.labels[19]), row, 5, 0.0, 1.0);
			row++;
			
			// The 40 rows are the most filters each column can show; fillRows relies on rows
			// existing at every index it binds.
			for (int i = 0; i < 40; ++i) {
				FilterRow item = new FilterRow(this);
				rows.add(item);
				grid.addCell(item.label, row, 0, 0.0, 1.0);
				grid.addCell(item.enabledToggle, row, 1, 0.0, 1.0);
				grid.addCell(item.modeSelector, row, 2, 0.0, 1.0);
				grid.addCell(item.valueField, row, 3, 0.0, 2.0);
				grid.addCell(item.applyButton, row, 4, 0.0, 1.0);
				grid.addCell(item.removeButton, row, 5, 0.0, 1.0);
				// The value field, toggle, apply and remove button report to actionPerformed,
				// while the mode selector reports to itemStateChanged.
				item.valueField.addActionListener(this);
				item.enabledToggle.addActionListener(this);
				item.applyButton.addActionListener(this);
				item.removeButton.addActionListener(this);
				item.modeSelector.addItemListener(this);
				row++;
				if (y != 0)
					break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
		return;
	}
	
	/**
	 * Slots 0–20, each filled by one block of decodeLabels.
	 */
	private static final String[] labels = new String[21];
	
	static {
		// Runs once at class initialization, so the constructor finds every slot filled.
		decodeLabels();
	}
	
	// Decodes the XOR-masked UI texts and preference keys into labels.
	static void decodeLabels() {
		{
			// Each block decodes one char per pass of the outer loop: state 1 stores the interned
			// result once index reaches length, and state 0 XORs the char at index with the key
			// for index % 5 (slot 0 gives 25, 1 gives 47, 2 gives 8, 3 gives 61, 4 gives 12), then
			// advances. For example, index 9 falls in slot 4, so key 12 is used. This block fills
			// slot 0, the first item of both combos.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[0] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 1, the add button text.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[1] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 2, the remove button text.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[2] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 3, the third item of both combos.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[3] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 4, the run button text.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[4] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 5, the caption beside the left combo.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[5] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 6, the caption beside the right combo.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[6] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 7, the title of the left row grid.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[7] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 8, the second item of both combos.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[8] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 9, the preference key for the right combo's index.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[9] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 10, the stop button text.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[10] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 11, the fourth item of both combos.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[11] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 12, the preference key for the left combo's index.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[12] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 13, the title of the right row grid.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[13] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 14, the name of the filter list shown in the left rows and reset by the
			// run button.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[14] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 15, the name of the filter list shown in the right rows and cleared by
			// the stop button.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[15] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 16, the header of column 4, above the apply buttons.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[16] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 17, the header of column 1, above the toggles.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[17] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 18, the header of column 3, above the value fields.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[18] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 19, the header of column 5, above the remove buttons.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[19] = decoded;
					break;
				}
				state = 0;
			}
		}
		{
			// Fills slot 20, the header of column 2, above the mode selectors.
			String encoded = "";
			int state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = chars;
					int pos = index;
					while (true) {
						char ch = buffer[pos];
						int slot = index % 5;
						int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 12 : 61 : 8 : 47 : 25;
						buffer[pos] = (char) (ch ^ key);
						index++;
						if (length != 0)
							break;
						buffer = chars;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= index) {
					String decoded = new String(chars).intern();
					FilterPanel.labels[20] = decoded;
					break;
				}
				state = 0;
			}
		}
	}
}
