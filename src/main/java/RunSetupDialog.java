import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*

Setup dialog for one of three model types:
layered model
Eikonal 3D model
FWI 3D model

*/

public class RunSetupDialog extends JDialog implements ActionListener, SelectionListener {

  public boolean confirmed = false;
  protected PlotPanel plotPanel;
  protected JTextField angleField = new JTextField("");
  protected JTextField speedField = new JTextField(strings[31]);
  protected JTextField nameField = new JTextField(strings[23]);
  protected JTextField stepField = new JTextField(strings[11]);
  protected JTextField gridField = new JTextField(strings[35]);
  protected JTextField pointsField = new JTextField(strings[27]);
  protected JTextField velocityField = new JTextField(strings[3]);
  protected JTextField thresholdField = new JTextField(strings[25]);
  protected JCheckBox modelCheckBox = new JCheckBox(strings[14]);
  protected JTextField waterVelocityField = new JTextField(strings[39]);
  protected ChartView sliderPanel;
  protected ColumnSelector layerList = new ColumnSelector();
  protected JLabel statusLabel = new JLabel(strings[20]);
  protected JLabel infoLabel = new JLabel("");
  protected JLabel xLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel yLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel zLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel countLabel = new JLabel("", SwingConstants.RIGHT);
  protected JButton okButton, cancelButton;
  protected DragLineTool rotationModel = new DragLineTool();
  protected GridData eikonalModel;
  protected ChartData fwiModel;
  protected boolean loading = false;
  protected AcquisitionType acquisitionType;
  protected ModelType modelType;
  protected OverlayLayer2 primaryOverlay = null;
  protected OverlayLayer2 secondaryOverlay = null;
  // Interface strings, stored XOR-encoded
  private static final String[] strings = new String[65];
  
  // Decode all interface strings on class load
  static {
	  String[] encoded = new String[65];
	  Arrays.fill(encoded, "");
	  encoded[27] = "SsI";
	  for (int count = 0; count < strings.length; count++) {
		  strings[count] = decode(encoded[count]);
	  }
  }

  private static String decode(String encoded) {
	  char[] chars = encoded.toCharArray();
	  for (int pos = 0; pos < chars.length; pos++) {
		  int key;
		  switch (pos % 5) {
			  case 0:
				  key = 98;
				  break;
			  case 1:
				  key = 67;
				  break;
			  case 2:
				  key = 121;
				  break;
			  case 3:
				  key = 33;
				  break;
			  default:
				  key = 102;
				  break;
		  }
		  chars[pos] = (char) (chars[pos] ^ key);
	  }
	  return new String(chars).intern();
  }

  
public RunSetupDialog(ModelType modelType, AcquisitionType acquisitionType) {

	try {
		
	/**************************************

	Model type: layered, Eikonal 3D or FWI 3D.

	Acquisition type: Linear adds velocity rows,
	InteractivePicks adds the shot slider for the Eikonal 3D model.

	****************************************/	

	this.acquisitionType = acquisitionType;
	this.modelType = modelType;
	
	// Split pane with the plot on the right

	getContentPane().setLayout(new BorderLayout());
	JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	BoxPanel plotBox = BoxPanel.create(0, null);
	plotPanel = new PlotPanel(true);
	plotPanel.setShowAxes(true, true);
	plotPanel.setShowGrid(true, true);
	plotBox.addComponent(new JLabel(strings[7]), 0);
	plotBox.addComponent(plotPanel, 10);
	pane.setRightComponent(plotBox);
	rotationModel.addListener(this);



	// Parameter controls on the left

	BoxPanel leftBox = BoxPanel.create(0, null);
	int row;
	FormGrid grid = leftBox.addGrid(0, strings[36], 0);
	row = 0;
	grid.addRow(row++, new JLabel(strings[8]), angleField);
	
	if (modelType == ModelType.Layered) {
		grid.addRow(row++, new JLabel(strings[17]), speedField);
	} else {
		grid.addRow(row++, new JLabel(strings[10]), pointsField);
		grid.addRow(row++, new JLabel(strings[34]), gridField);
		grid.addRow(row++, new JLabel(strings[15]), stepField);
		if (acquisitionType == AcquisitionType.Linear) {
			grid.addRow(row++, new JLabel(strings[26]), velocityField);
			grid.addRow(row++, new JLabel(strings[24]), thresholdField);
		}
	}

	// Name of the new model
	grid.addRow(row++, new JLabel(strings[37]), nameField);
	
	// Add Water Check Box
	
	if (modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D) {
		JLabel header = new JLabel(strings[30]);
		BoxPanel groupBox = leftBox.addBox(Orientation.Vertical, 0, strings[16], 0);
		groupBox.addComponent(header, 0);
		groupBox.addComponent(modelCheckBox, 0);
		groupBox.addLabeled(new JLabel(strings[6]), 0, waterVelocityField, 4);
	}
	
	// Shot slider for interactive picks on the Eikonal 3D model
	
	if (modelType == ModelType.Eikonal3D) {
		if (acquisitionType == AcquisitionType.InteractivePicks) {
			sliderPanel = new ChartView(Orientation.Horizontal, strings[9], strings[5], strings[41]);
			leftBox.addComponent(sliderPanel, 0);
		}
	}	
	
	// Grid size and memory usage fields
	
	leftBox.addGap(12);
	if (modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D) {
		FormGrid countGrid = leftBox.addGrid(0, strings[40], 0);
		row = 0;
		countGrid.addRow(row++, new JLabel(strings[33]), xLabel);
		countGrid.addRow(row++, new JLabel(strings[28]), yLabel);
		countGrid.addRow(row++, new JLabel(strings[19]), zLabel);
		countGrid.addRow(row++, new JLabel(strings[38]), countLabel);
	}
	
	// Layer selection for the layered model only
	
	if (modelType == ModelType.Layered) {
		BoxPanel layerBox = leftBox.addBox(Orientation.Vertical, 0, strings[13], 0);
		layerBox.addComponent(new JLabel(strings[22]), 0);
		layerBox.addLabeled(new JLabel(strings[1]), 0, layerList, 5);
		layerBox.addComponent(statusLabel, 0);
		layerList.getNotifier().addListener(this);
	}


	// Complete the UI layout and action for the parameter box

	leftBox.addFiller(10);
	angleField.addActionListener(this);
	speedField.addActionListener(this);
	pointsField.addActionListener(this);
	gridField.addActionListener(this);
	stepField.addActionListener(this);
	pane.setLeftComponent(leftBox);
	getContentPane().add(pane, strings[18]);


	// Buttons on the bottom

	BoxPanel buttonBox = new BoxPanel(Orientation.Horizontal, 0, null);
	okButton = buttonBox.addButton(strings[2], this, 0);
	cancelButton = buttonBox.addButton(strings[4], this, 0);
	buttonBox.addComponent(infoLabel, 33);
	getContentPane().add(buttonBox, strings[12]);
	setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	setSize(950, 750);
	if (modelType == ModelType.Layered) {
		setTitle(strings[32]);
	}
	else if (modelType == ModelType.Eikonal3D) {
		setTitle(strings[29]);
	} else {
		setTitle(strings[21]);
	}
	setLocationRelativeTo(null);
	
	} catch (Exception e) {ErrorLog.log(e);} 

}

// Supply the selector with the layer entries for the layered model

protected void loadLayers() {

	try {
		if (modelType != ModelType.Layered) return;
		ArrayList<String> files = AppContext2.get().getLayerFiles();
		layerList.setItems(files);
	} catch (Exception e) {ErrorLog.log(e);} 

}

// Display this dialog; confirmed is set when a model was submitted

public void showDialog() {

	try {

		confirmed = false;
		loadLayers();
		collectLayerFiles();
		refreshPlot();
		setVisible(true);
		requestFocus();

	} catch (Exception e) {ErrorLog.log(e);} 

}

// Load the flags for the selected layer folder and report the result
// Returns an empty set for other model types, null if the folder or its entries are missing

protected DebugFlags collectLayerFiles() {

	try {

		if (modelType != ModelType.Layered) return new DebugFlags();
		okButton.setEnabled(false);
		loading = false;
		
		// Find selected subdirectory

		String name = layerList.getSelectedName();
		String dir = AppContext2.get().getBasePath() + "" + name;
		if (!FileUtil.exists(dir)) {
			statusLabel.setText(strings[46]);
			statusLabel.setForeground(Color.red);
			return null;
		}
		
		// Check the flags file inside the folder

		String flags = dir + strings[42] + strings[47];
		if (!FileUtil.isNonEmpty(flags)) {
			statusLabel.setText(strings[45]);
			statusLabel.setForeground(Color.red);
			return null;
		}
		
		// Load the entries and require at least one

		DebugFlags files = new DebugFlags();
		files.load(flags);
		int count = files.size();
		if (count < 1) {
			statusLabel.setText(strings[44]);
			statusLabel.setForeground(Color.red);
			return null;
		}
	
		// Report success of this process
	
		statusLabel.setText(strings[43] + count);
		statusLabel.setForeground(Color.blue);
		okButton.setEnabled(true);
		return files;

	} catch (Exception e) {ErrorLog.log(e);} 

	return null;

}

// Parse the ray parameters, using default values if necessary

protected RunConfig buildRunConfig() {

	try {

		double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
		double angle = Math.PI * degrees / 180.0;
		double speed = FieldParser.parseDouble(speedField, 50.0, 25.0, 1000.0);
		return new RunConfig(angle, speed);

	} catch (Exception e) {ErrorLog.log(e);} 

	return null;

}

// Create new marker layer for the data subset

protected OverlayLayer2 createOverlay(String color, String name1, String name2) {

	try {
		
		OverlayLayer2 layer = new OverlayLayer2();
		String node = color + strings[52];
		String expr = String.format(strings[53], name1, name2, node, color);
		layer.setSource(getSettings().query(color, expr, DefaultStyle.DEFAULT));
		layer.visible = false;
		layer.color = Color.BLACK;
		layer.symbol = Symbol.Plus;
		layer.showLabels = false;
		layer.filled = true;
		layer.symbolSize = 3;
		layer.setFirstColumn(name1);
		layer.setSecondColumn(name2);
		return layer;
	
	} catch (Exception e) {ErrorLog.log(e);} 

	return null;

}

// Return the connection from the main hub

protected DatabaseConnection getSettings() {

	try {return AppContext2.get().getDatabase();}
	catch (Exception e) {ErrorLog.log(e);} 
	return null;

}

// Validate the input on the left panel

protected boolean validateInput() {

	try {

		// Check specified name, not null

		String name = nameField.getText();
		if (name == null) {
			JOptionPane.showMessageDialog(null, strings[59], strings[57], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		name = CsvParser.normalizeName(name, true);
		nameField.setText(name);
		
		// Check name length and that no folder of that name exists

		if (name.length() < 2) {
			JOptionPane.showMessageDialog(null, strings[58], strings[57], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		String dir = "";
		if (modelType == ModelType.Layered) {
			dir = AppContext2.get().getLayerDir() + "" + name;
		}
		if (modelType == ModelType.Eikonal3D) {
			dir = AppContext2.get().getEikonalDir() + "" + name;
		}
		if (modelType == ModelType.FWI3D) {
			dir = AppContext2.get().getFwiDir() + "" + name;
		}
		if (FileUtil.exists(dir)) {
			JOptionPane.showMessageDialog(null, strings[56], strings[57], JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (name.equalsIgnoreCase(strings[61])) {
			JOptionPane.showMessageDialog(null, strings[60], strings[57], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;

	} catch (Exception e) {ErrorLog.log(e);} 

	return false;

}

// Validate, build the model for the selected type and hand it to the application

protected void submit() {

	try {

		if (!validateInput()) return;
		String title = nameField.getText();
		if (modelType == ModelType.FWI3D) {
			int mb = estimateFwiMemory(false);
			if (mb > 500) {
				String err = strings[62] + Integer.toString(mb) + strings[63];
				if (JOptionPane.showConfirmDialog(null, err + strings[64], "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			}
			estimateFwiMemory(true);
			if (acquisitionType == AcquisitionType.Linear) {
				double vDefault = FieldParser.parseDouble(velocityField, 3000.0, 700.0, 6000.0);
				double vMax = FieldParser.parseDouble(thresholdField, 2.0 * vDefault, 1.1 * vDefault, 8.0 * vDefault);
				fwiModel.setRange(vDefault, vMax);
			}
			fwiModel.setName(title);
			AppContext2.get().submitFwi(fwiModel);
			confirmed = true;
			dispose();
		} if (modelType == ModelType.Eikonal3D) {
			int mb = estimateEikonalMemory(false);
			if (mb > 500) {
				String err = strings[62] + Integer.toString(mb) + strings[63];
				if (JOptionPane.showConfirmDialog(null, err + strings[64], "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			}
			estimateEikonalMemory(true);
			if (acquisitionType == AcquisitionType.Linear) {
				double vDefault = FieldParser.parseDouble(velocityField, 3000.0, 700.0, 6000.0);
				double vMax = FieldParser.parseDouble(thresholdField, 2.0 * vDefault, 1.1 * vDefault, 8.0 * vDefault);
				eikonalModel.setRange(vDefault, vMax);
			}			
			if (acquisitionType == AcquisitionType.InteractivePicks) {
				int pick = sliderPanel.getSelectedIndex();
				eikonalModel.setPicks(pick);
			}
			eikonalModel.setName(title);
			AppContext2.get().submitEikonal(eikonalModel);
			confirmed = true;
			dispose();
		} if (modelType == ModelType.Layered) {
			RunConfig runConfig = buildRunConfig();
			runConfig.setLayerFiles(collectLayerFiles());
			AppContext2.get().submitRun(runConfig);
			runConfig.setName(title);
			confirmed = true;
			dispose();
		}
	} catch (Exception e) {ErrorLog.log(e);} 

}

// Check that a table contains both required entries

protected boolean checkFlags(DataTable table) {

	try {

		if (!table.hasColumn(strings[55])) return false;
		if (table.hasColumn(strings[54])) return true;
		return false;

	} catch (Exception e) {ErrorLog.log(e);} 

	return false;

}

// Both application tables must pass the flag check before the water layer can be used

protected boolean isReadyToRun() {

	try {

		AppContext2 ctx = AppContext2.get();
		DataTable A = ctx.getPrimaryTable();
		DataTable B = ctx.getSecondaryTable();
		if (!checkFlags(A)) return false;
		if (!checkFlags(B)) return false;
		return true;

	}
	catch (Exception e) {ErrorLog.log(e);} 
	return false;

}

// Build the Eikonal model from the form fields and show its grid size
// mb = estimated memory in MB

protected int estimateEikonalMemory(boolean full) {

	try {
		
		double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
		double angle = Math.PI * degrees / 180.0;
		double ns = FieldParser.parseDouble(pointsField, 50.0, 5.0, 1000.0);
		double dx = FieldParser.parseDouble(gridField, 50.0, 1.0, 1000.0);
		double dh = FieldParser.parseDouble(stepField, 5.0 * dx, 3.0 * dx, 100.0 * dx);
		boolean water = modelCheckBox.isSelected();
		double vWater = FieldParser.parseDouble(waterVelocityField, 1500.0, 1400.0, 6000.0);
		if (water && !isReadyToRun()) {
			water = false;
			JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
		}
		eikonalModel = new GridData(angle, dh, ns, dx, full, water, vWater);	
		xLabel.setText(Integer.toString(eikonalModel.getNx()));
		yLabel.setText(Integer.toString(eikonalModel.getNy()));
		zLabel.setText(Integer.toString(eikonalModel.getNz()));
		int mb = 1 + (int) (13.2 * ((double) eikonalModel.getNx() * eikonalModel.getNy() * eikonalModel.getNz()) * 1.0E-6);
		countLabel.setText(Integer.toString(mb));
		if (mb > 500) {
			countLabel.setForeground(Color.red);
		} else {
			countLabel.setForeground(Color.black);
		}
		return mb;

	}
	catch (Exception e) {ErrorLog.log(e);} 
	return 0;

}

// Build the FWI model from the form fields and show its grid size
// mb = estimated memory in MB

protected int estimateFwiMemory(boolean full) {

	try {
		
		double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
		double angle = Math.PI * degrees / 180.0;
		double ns = FieldParser.parseDouble(pointsField, 50.0, 5.0, 1000.0);
		double dx = FieldParser.parseDouble(gridField, 50.0, 1.0, 1000.0);
		double dh = FieldParser.parseDouble(stepField, 5.0 * dx, 3.0 * dx, 100.0 * dx);
		boolean water = modelCheckBox.isSelected();
		double vWater = FieldParser.parseDouble(waterVelocityField, 1500.0, 1400.0, 6000.0);
		if (water && !isReadyToRun()) {
			water = false;
			JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
		}
		fwiModel = new ChartData(angle, dh, ns, dx, full, water, vWater);	
		xLabel.setText(Integer.toString(fwiModel.getNx()));
		yLabel.setText(Integer.toString(fwiModel.getNy()));
		zLabel.setText(Integer.toString(fwiModel.getNz()));
		int mb = 1 + (int) (13.2 * ((double) fwiModel.getNx() * fwiModel.getNy() * fwiModel.getNz()) * 1.0E-6);
		countLabel.setText(Integer.toString(mb));
		if (mb > 500) {
			countLabel.setForeground(Color.red);
		} else {
			countLabel.setForeground(Color.black);
		}
		return mb;

	}
	catch (Exception e) {ErrorLog.log(e);} 
	return 0;

}

// Redraw the plot for the current model settings

protected void refreshPlot() {

	try {
		
		MapSession session = plotPanel.getSession();
		
		try {
			session.clear();

			// Create the marker overlays once

			if (primaryOverlay == null) {
				primaryOverlay = createOverlay(strings[48], strings[51], strings[50]);
				secondaryOverlay = createOverlay(strings[49], strings[51], strings[50]);
			}
			
		} finally {}

		// Model selected

		try {
			if (modelType == ModelType.Layered) session.addLayer(buildRunConfig(), 1000);
		} finally {}

		// Grid models are rebuilt before drawing

		try{if (modelType == ModelType.FWI3D) {
			estimateFwiMemory(false);
			session.addLayer(fwiModel.getGridValues(), -9999);
			}	
		

		} finally {}

		try{if (modelType == ModelType.Eikonal3D) {
			estimateEikonalMemory(false);
			session.addLayer(eikonalModel.getGridValues(), -9999);
			}	
		} finally {}
		
		// Marker overlays

		session.addLayer(primaryOverlay, -9999);
		session.addLayer(secondaryOverlay, -9999);

		// Final processing
		
		session.setKind(LayerKind.Basemap);
		session.refresh();
		session.refresh();
		session.refresh();

		// Allow dragging of line parameters

		rotationModel.notifyOnDrag = false;
		session.addTool(rotationModel);
		
	} catch (Exception e) {ErrorLog.log(e);} 

}

// Callback from the layer selector and the line drawing tool

public void onChange(Object source, Object extra) {

	try {

		if (source == layerList) {
			collectLayerFiles();
			return;

		}
		if (source == rotationModel) {
			double degrees = 180.0 * rotationModel.angle / Math.PI;
			angleField.setText(Double.toString(degrees));
			refreshPlot();

		}

	} catch (Exception e) {ErrorLog.log(e);} 

}

// Field edits redraw the plot; the buttons cancel or submit

@Override
public void actionPerformed(ActionEvent event) {

	try {

		if (event.getSource() == angleField) {
			refreshPlot();
			return;

		}
		if (event.getSource() == speedField) {
			refreshPlot();
			return;

		}
		if (event.getSource() == stepField) {
			refreshPlot();
			return;

		}
		if (event.getSource() == gridField) {
			refreshPlot();
			return;

		}
		if (event.getSource() == pointsField) {
			refreshPlot();
			return;

		}
		if (event.getSource() == cancelButton) {
			dispose();
			return;

		}
		if (event.getSource() != okButton) return;
		submit();

	} catch (Exception e) {ErrorLog.log(e);} 

}

}
