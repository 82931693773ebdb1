/*
 * A Swing split pane with a control panel on the left and a collection of per-level delay profile
 * plots on the right. A mouse drag on the left plot becomes a pick, which goes to one of the
 * active levels in round-robin order and carries an offset-or-rate flag and a number typed by the
 * user. The level combo sets how many profile layers are active and drawn. Each redraw empties the
 * plot session and rebuilds it from the preset or chosen reference profile plus the active pick
 * layers. The constructor must build the controls first, because they create the plot panel and
 * fill the level combo that the later steps read.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

// displays delay time profile layers and lets the user add picks to them
public class DelayTimeModelProfileWidget extends JSplitPane implements SelectionListener, ActionListener, ItemListener,
		ModelEventListener {
	// --------------------------------------------------------------------
	protected JRadioButton presetRadio = new JRadioButton(lookupStrings[11]);
	protected JRadioButton customRadio = new JRadioButton(lookupStrings[13]);
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected ColumnSelector profileSelector = new ColumnSelector();
	protected JButton refreshButton;
	protected JButton applyButton;
	protected PlotPanel plotPanel;

	protected LayerCollection layerCollection;
	protected DragLineTool delayInputModel = new DragLineTool();
	protected ScalarGridLayer section = new ScalarGridLayer();
	protected JRadioButton offsetRadio = new JRadioButton(lookupStrings[12]);
	protected JRadioButton rateRadio = new JRadioButton(lookupStrings[14]);
	protected ButtonGroup rateGroup = new ButtonGroup();
	protected JTextField valueField = new JTextField(lookupStrings[16]);
	/**
	 * Sets both the number of entries in the level combo and the size of the layer collection, so
	 * level indices run from 0 to 3.
	 */
	protected int profileCount = 4;
	/**
	 * Index of the layer that gets the next pick. It is reset to 0 whenever the level count
	 * changes.
	 */
	protected int currentIndex = 0;
	protected JComboBox<String> levelCombo = new JComboBox<String>();
	protected JCheckBox enabledCheckBox = new JCheckBox(lookupStrings[15]);

	// --------------------------------------------------------------------
	// implementation of ModelEventListener interface
	@Override
	public String getName() {
		return lookupStrings[18];
	}

	@Override
	public String getDescription() {
		return lookupStrings[17];
	}

	@Override
	public String getUnit() {
		return lookupStrings[7];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	// --------------------------------------------------------------------
	public DelayTimeModelProfileWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);

		try {
			// create interactive GUI component
			setLeftComponent(createControlPanel());

			// create dynamic profile layers for each level
			layerCollection = new LayerCollection(profileCount);
			// The collection has to exist before setLevelCount and updateDisplay run, because both
			// read it.
			setRightComponent(layerCollection);

			// initialize profiles
			layerCollection.setLevelCount(levelCombo.getSelectedIndex() + 1);
			// Fills the selector before the first redraw. Only custom mode reads the selector, and
			// the preset button starts out selected.
			loadProfiles();

			// display profile layers
			updateDisplay();

			// tool used for adjusting picks
			delayInputModel.notifyOnDrag = false;
			// Until this listener is added, drags on the plot produce no picks. See onChange.
			delayInputModel.addListener(this);
			plotPanel.getSession().addTool(delayInputModel);
			plotPanel.getSession().refresh();
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// ------------------------------------------------------------------------------------
	protected JComponent createControlPanel() {
		BoxPanel content;

		try {
			content = new BoxPanel(Orientation.Vertical,0,null);

			for (int i = 1; i <= profileCount; i++) {
				String label = Integer.toString(i) + lookupStrings[1];
				levelCombo.addItem(label);
			}
			// Index 2 starts the widget with three active levels, because the constructor passes
			// index plus one to setLevelCount.
			levelCombo.setSelectedIndex(2);
			levelCombo.addItemListener(this);
			content.addComponent(levelCombo,0);

			content.addComponent(enabledCheckBox, 0);
			enabledCheckBox.setSelected(true);
			enabledCheckBox.addActionListener(this);

			// --------------------------------------------------------------------------
			FormGrid formGrid = content.addGrid(3, lookupStrings[0], 0);
			int rate = 0;
			formGrid.addRow(rate++, offsetRadio, rateRadio);
			formGrid.addRow(rate++, new JLabel(lookupStrings[4]),
					valueField);

			rateGroup.add(offsetRadio);
			rateGroup.add(rateRadio);
			// Picks default to the rate kind. addDelayProfile passes this button's state as a
			// boolean.
			rateRadio.setSelected(true);

			BoxPanel auxiliaryPanel = content.addBox(Orientation.Horizontal, 0, lookupStrings[6], 0);
			auxiliaryPanel.addComponent(presetRadio,0);
			auxiliaryPanel.addComponent(customRadio,0);
			auxiliaryPanel.addComponent(profileSelector,0);
			refreshButton = auxiliaryPanel.addButton(lookupStrings[5],
					this, 0);
			applyButton = auxiliaryPanel.addButton(lookupStrings[3], this,
					0);

			profileSelector.setCaption(lookupStrings[2]);
			// The selector only matters in custom mode, so it stays disabled until actionPerformed
			// sees that the custom button is selected.
			profileSelector.setEnabled(false);
			profileSelector.getNotifier().addListener(this);

			modeGroup.add(presetRadio);
			modeGroup.add(customRadio);
			presetRadio.setSelected(true);
			presetRadio.addActionListener(this);
			customRadio.addActionListener(this);

			LayoutUtil.configure(content, -2, null, true);

			// --------------------------------------------------------------------------
			plotPanel = new PlotPanel(true);
			plotPanel.setShowAxes(false, false);
			content.addComponent(plotPanel, 10);
			// --------------------------------------------------------------------------

			return content;
		} catch (Exception ex) {
			ErrorLog.report(ex);
			return null;
		}
	}

	// ------------------------------------------------------------------------------------
	protected void updateDisplay() {
		String fullName;
		MapSession session;
		OverlayLayer2 configLayer;
		int whichIndex;

		try {
			System.out.println(lookupStrings[8]);

			session = plotPanel.getSession();
			plotPanel.setTitle("");
			// Clearing first means each call rebuilds the whole layer stack instead of adding
			// duplicates. The grid layer is added again right after, at position 0.
			session.clear();
			session.addLayer(section, 0);

			// display the default profile
			if (presetRadio.isSelected()) {
				configLayer = Config2.loadLayer(lookupStrings[9]);
				configLayer.symbol = Symbol.FilledSquare;
				session.addLayer(configLayer, -9999);

				configLayer = Config2.loadLayer(lookupStrings[10]);
				configLayer.symbol = Symbol.FilledSquare;
				session.addLayer(configLayer, -9999);
			}

			// display a user-specified profile
			if (customRadio.isSelected()) {
				fullName = profileSelector.getSelectedName();
				plotPanel.setTitle(fullName);

				session.addLayer(Config2.loadProfileLayer(lookupStrings[9], fullName),
						-9999);
				session.addLayer(Config2.loadProfileLayer(lookupStrings[10], fullName),
						-9999);
			}

			// add each of the delay pick layers up to the selected level
			whichIndex = 0;
			// The bound is inclusive, so selected index 2 adds layers 0, 1 and 2. This matches the
			// count passed to setLevelCount.
			while (whichIndex <= levelCombo.getSelectedIndex()) {
				session.addLayer(layerCollection.profileLayers.get(whichIndex),
						ProfileLayer.DEFAULT);
				whichIndex++;
			}

			// display base map and update the session
			session.setKind(LayerKind.Basemap);
			session.refresh();
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// ------------------------------------------------------------------------------------
	protected void loadProfiles() {
		ArrayList<String> profileList;

		try {
			profileList = Config2.listProfiles();
			profileSelector.setItems(profileList);
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// -------------------------------------------------------------------------------------
	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			// JComboBox fires one item event for the item that lost selection and one for the new
			// item, so this body can run twice per change. Both runs read the same new selection.
			if (event.getSource() != levelCombo)
				return;
			// The round-robin restarts at the first level, so it never points past the new level
			// count.
			currentIndex = 0;
			layerCollection.setLevelCount(levelCombo.getSelectedIndex() + 1);
			updateDisplay();
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// -------------------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			AppContext2.notifyActivity();

			try {
				// A checkbox toggle changes only layer visibility. Its event then reaches the
				// source check below and returns without a redraw.
				if (event.getSource() == enabledCheckBox)
					layerCollection.setLayersVisible(enabledCheckBox.isSelected());
			} catch (Exception e2) {
				throw e2;
			}

			if (event.getSource() == refreshButton) {
				// Refresh only reloads the list of profile names. It does not redraw the plot.
				loadProfiles();
				return;
			}

			if (presetRadio != event.getSource()
					&& customRadio != event.getSource()
					&& applyButton != event.getSource())
				return;

			// Both radio buttons and the apply button pass this check. The selector is then
			// enabled only in custom mode, and the plot is redrawn.
			profileSelector.setEnabled(customRadio.isSelected());
			updateDisplay();
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// -------------------------------------------------------------------------------------
	protected void addDelayProfile() {
		ProfileLayer profileLayer;
		MapSession session;
		double constraintValue;

		try {
			// select the next layer index
			while (currentIndex < 0) {
				currentIndex++;
			}
			try {
				if (currentIndex > levelCombo.getSelectedIndex())
					currentIndex = 0;
			} catch (Exception e3) {
				throw e3;
			}
			profileLayer = layerCollection.profileLayers.get(currentIndex);

			// read the constraint value from the text field
			constraintValue = FieldParser.parseDouble(valueField, 100.0, 1.0,
					10000.0);

			// The drag's start and end model coordinates become the pick. The boolean is true when
			// the rate button is selected and false for offset.
			profileLayer.addPick(delayInputModel.startModelX,
					delayInputModel.startModelY, delayInputModel.endModelX,
					delayInputModel.endModelY, rateRadio.isSelected(),
					constraintValue);
			// The grid layer's bounds are set to the extent of the latest drag.
			section.setBounds(delayInputModel.startModelX, delayInputModel.startModelY,
					delayInputModel.endModelX, delayInputModel.endModelY);

			// update GUI
			session = layerCollection.plots.get(currentIndex)
					.getSession();
			session.refresh();
			updateDisplay();

			// advance to the next layer
			currentIndex++;
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	// -----------------------------------------------------------------------------------------------
	/**
	 * Handles events from the drag tool and the profile selector.
	 * 
	 * @param source
	 *            The object on which the event occurred.
	 * @param arg
	 *            Optional.
	 */
	public void onChange(Object source, Object arg) {
		try {
			// when a completed drag event is detected, add a pick
			if (source == delayInputModel) {
				// Events from a drag that is still in progress, and plain clicks, are skipped, so
				// only a finished drag adds a pick.
				if (delayInputModel.dragging)
					return;
				if (delayInputModel.isClick)
					return;
				addDelayProfile();
			}

			try {
				// refresh the display when a new profile name is selected
				if (source == profileSelector)
					updateDisplay();
			} catch (Exception e3) {
				throw e3;
			}
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}
	/**
	 * Holds the label, caption and name texts used by the fields, the control panel and the
	 * listener methods. The static block fills it when the class is initialized, which happens
	 * before any instance field initializer reads it, even though the field is declared last.
	 */
	private static final String[] lookupStrings;
	static {
		// decode the XOR-encoded string table
		String[] encoded = {
				"Kn;\025f>G&VB\n;Jf:GNNo;\024o-_",
				"Kn;\025f>G&VB\n;Jf:GNNo;\024,\"",
				"Kn;\025f>G&VB\n7%o$G@No;\024o 2y\025{?ZB\nY`*I\\E2-m;R]\000N",
				"Kn;\025f>G&VB\nZZ;Jf)Q&Ns=X7",
				"Kn;\025f>G&VB\ng'",
				"n\030h=8",
				"At",
				"8!g\037~&",
				"r.",
				"y\"|*G\"",
				"by0",
				"Kn;\025f>G&VB\n\032 $Mo;T&R&/}\025y)\030B>Hk$",
				"Kn;\025f>G&VB\n\032 $Mo;T&R&/tB[m)Ms5G",
				"Kn;\025f>G&VB\n\032 $Mo;T&R&/}\025y/ZEb",
				"Kn;\025f>G&VB\n\032 $Mo;T&R&/}\025y2]iy-Uo\"S",
				"Kn;\025f>G&VB\n\032 $Mo;T&R&/}\025y8Dq",
				"Xr?\025y8_c70M6",
				"Xr?\025y$A{0",
				"Dw?\025y/ZBb\000ho,G@[a" };
		// The array size matches the nineteen encoded entries. This is what keeps index 18 valid
		// in getName.
		String[] decoded = new String[19];
		for (int index = 0; index < encoded.length; index++) {
			char chars[] = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles with the character position modulo 5, so positions 0, 5 and 10
				// share the first key. XOR is its own inverse, so applying the same key turns each
				// character back.
				switch (pos % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 71;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Each decoded text is interned, so equal texts share one String instance.
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}
}
