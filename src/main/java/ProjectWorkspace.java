/*
 * Builds a Swing workspace tab split into left and right halves, where the user opens a project,
 * browses it as a tree, drags measurement lines on a map and runs a layered analysis wizard. The
 * constructor builds the right tabs first and the left tabs second, registers with the event bus,
 * and then loads the project chosen in the recent-files selector. Most shared state moves through
 * setProject, which puts the current project into the application context, the tree, the layer
 * table and both map views. Drags on the top map go to advanceLayer, which fills the visible layer
 * results one slot at a time in rotation, while accepted value edits from the tree recompute every
 * result. Most methods catch any exception and hand it to ErrorLog instead of passing it on.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * One instance listens for action, item, mouse, change and model events from its own widgets, and
 * each handler checks the event source to decide what to do.
 */
public class ProjectWorkspace extends JSplitPane implements
	ModelObserver,ActionListener, ChangeListener2,
	SelectionListener,ItemListener,ChangeListener,MouseListener,WorkspaceTab
{
	@Override
	public String getTitle() { return STRINGS[0]; }
	
	@Override
	public String getSubtitle() { return STRINGS[24]; }
	
	@Override
	public String getHelpText() { return STRINGS[23]; }

	@Override
	public boolean isClosable() { return false; }

	// UI state
	Project2 project;
	/**
	 * Built in setProject for the current project and put back on the tree in onModelChanged, so
	 * it is null until a project is set.
	 */
	ProjectTreeModel treeModel;


	// sources, destinations, workspaces
	protected PlotPanel leftTable;
	protected PlotPanel rightTable;
	protected JTree tree;
	protected FeatureSnapPanel topView = new FeatureSnapPanel(true,false);
	protected FeatureSnapPanel bottomView = new FeatureSnapPanel(false,true);
	/**
	 * Attached to the top map in createMainPanel; its start and end model coordinates give the
	 * range that advanceLayer computes.
	 */
	protected DragLineTool selection = new DragLineTool();
	/**
	 * During construction createRightTabs assigns a new four-pane stack to this field, and that
	 * stack is the one shown in the tabs.
	 */
	protected ColorPaneStack itemList = new ColorPaneStack(3);
	protected JTable layerTable = new JTable();
	
	/**
	 * Created by runAnalysis together with wizard and reused while it still refers to the current
	 * project.
	 */
	LayerProfile profile;
	WizardDialog wizard;
	
	// main frame UI
	protected JButton importButton;


	protected ColumnSelector recentFiles = new ColumnSelector();
	/**
	 * True while the recent-files selector is filled or set from code, so onChange ignores those
	 * notifications instead of loading a project.
	 */
	protected boolean loading = true;
	JScrollPane treeScroll;
	JButton startButton;
	JButton computeButton;
	JButton renameButton;
	
	JButton saveButton;
	
	// left table buttons
	protected JButton applyButton;
	
	// offset mode radios
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JRadioButton radioFirst=new JRadioButton(STRINGS[33]);
	protected JRadioButton radioSecond=new JRadioButton(STRINGS[36]);
	protected JRadioButton radioThird=new JRadioButton(STRINGS[39]);
	
	// status
	protected JLabel statusLabel=new JLabel(" ");

	// left table settings
	protected JTextField fieldOne=new JTextField(STRINGS[32]);
	protected JTextField fieldTwo=new JTextField(STRINGS[41]);
	protected JTextField fieldThree=new JTextField(STRINGS[40]);
	protected JTextField fieldFour=new JTextField(STRINGS[34]);
	protected JTextField fieldFive=new JTextField(STRINGS[38]);
	protected JTextField fieldSix=new JTextField(STRINGS[28]);
	protected JCheckBox checkFirst=new JCheckBox(STRINGS[37]);
	protected JCheckBox checkSecond=new JCheckBox(STRINGS[31]);
	protected JTextField noteField=new JTextField("");
	protected JCheckBox checkThird=new JCheckBox(STRINGS[26]);
	protected JTextField fieldSeven=new JTextField(STRINGS[30]);
	
	// markers
	protected JRadioButton radioLinear=new JRadioButton(STRINGS[25]);
	protected JRadioButton radioScaled=new JRadioButton(STRINGS[35]);
	protected ButtonGroup scaleGroup=new ButtonGroup();
	protected JTextField scaleField=new JTextField(STRINGS[27]);
	
	// numbers of layers
	protected int layerCount=4;
	/**
	 * Next slot that advanceLayer fills. It resets to 0 when the layer count changes and wraps
	 * once it passes the combo's selected index.
	 */
	protected int layerIndex=0;
	/**
	 * The selected index plus one is the number of visible layers, so index 2 means three.
	 */
	protected JComboBox<String> layerCombo=new JComboBox<String>();
	protected JCheckBox checkFourth=new JCheckBox(STRINGS[29]);
	
	/**
	 * Order matters here. createRightTabs replaces itemList before anything else reads it, and
	 * setVisibleCount reads layerCombo, which createLayerPanel fills from inside createLeftTabs
	 * and sets to index 2, so three panes start visible.
	 */
	public ProjectWorkspace()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
	try{

		setRightComponent(createRightTabs());
		setLeftComponent(createLeftTabs());



		EventBus.getInstance().register(this);
		reloadRecentFiles();
		loadRecentProject();
		itemList.setVisibleCount(layerCombo.getSelectedIndex()+1);
		
	}catch(Exception ex) {ErrorLog.log(ex);}}
	
	protected void showHelp() throws Exception
	{try{new HelpDialog(null,STRINGS[57],AppContext2.getInstance().getHelpSource(),false);}
	catch(Exception ex){ErrorLog.log(ex);}}
	
	/**
	 * Does nothing when the selector has no name or an empty one; otherwise it opens the named
	 * project and passes it to setProject.
	 */
	protected void loadRecentProject()
	{try{
		String source=recentFiles.getSelectedName();
		if(source==null) return;
		if(source.length()<1) return;
		
		this.setProject(new Project2(source));
	}
	catch(Exception ex) {ErrorLog.log(ex);}}

	/**
	 * Recomputes each marker's result from that marker's own stored endpoints, using one length
	 * and the scaled-mode radio, and refreshes the matching pane. mouseClicked calls it so that
	 * every result reflects an edited value.
	 */
	protected void updateResults()
	{boolean debugging=DebugFlags3.enabled;
	
	try
	{
		// update panel with new length
		int i=0,count=itemList.markers.size();
		LayerResult r;
		double length=FieldParser.parseDouble(scaleField,100.0,1.0,10000.0);
		do{
		if (i>=count) break;
		
			r=itemList.markers.get(i);
			r.compute(
				project,
				r.startX,
				r.startY,
				r.endX,
				r.endY,
				radioScaled.isSelected(),
				length
				);

			itemList.panels.get(i).getSession().refresh();
			i++;
		// When DebugFlags3.enabled is set, this loop and the similar loops below stop after their
		// first pass.
		if(debugging) break;}while(true);
	
	}catch(Exception ex) {ErrorLog.log(ex);}}
	/**
	 * Each finished drag fills the next slot in rotation. With combo index 2, drags fill slots 0,
	 * 1 and 2, and on the fourth drag layerIndex is 3, which exceeds 2, so it wraps to slot 0.
	 */
	protected void advanceLayer()
	{boolean debugging=DebugFlags3.enabled;
	try
	{
		// A negative index is raised to zero before it is used.
		while(layerIndex<0)
		{
			layerIndex++;
			if(debugging) break;
		}
	
		// wrap around past the last visible layer
		if(layerIndex>layerCombo.getSelectedIndex()) layerIndex=0;
		
		// get parameters from UI
		LayerResult r=itemList.markers.get(layerIndex);

		double length=FieldParser.parseDouble(scaleField,100.0,1.0,10000.0);
		
		// populate range from last click / drag
		r.compute(
			project,
			selection.startModelX,
			selection.startModelY,
			selection.endModelX,
			selection.endModelY,
			radioScaled.isSelected(),
			length
			);

		// The pane and the top view selection are refreshed before the index moves on, so the next
		// drag goes to the following slot.
		itemList.panels.get(layerIndex).getSession().refresh();
		
		refreshSelection();
		
		layerIndex++;
		
		topView.mapView.getSession().repaint();
	}catch(Exception ex) {ErrorLog.log(ex);}}

	/**
	 * Collects the results for slots 0 through the combo's selected index, so index 2 gives three
	 * results, and gives them to the top view as its selection.
	 */
	protected void refreshSelection()
	{boolean debugging=DebugFlags3.enabled;
	
	// pull the top layers that we should show
	
	try
	{
		ArrayList<LayerResult> pick=new ArrayList<LayerResult>();
		LayerResult r;
		int i=0;
		do{
		if(i>layerCombo.getSelectedIndex()) break;
		
			r=itemList.markers.get(i);
			pick.add(r);
			
			i++;
		if(debugging) break;}while(true);
		
		topView.setSelection(pick);
	}
	catch(Exception ex) {ErrorLog.log(ex);}}
	
	/**
	 * Handles both the recent-files selector and the drag tool. The selector branch has no return,
	 * so control falls through to the source check, which returns because the selector is not the
	 * drag tool.
	 */
	public void onChange(Object source,Object data)
	{try{
		if(source==recentFiles)
		{
			if(loading) return;
			this.loadRecentProject();
		}

		if(source!=selection) return;
		
		// ignore while dragging or on a plain click
		if(selection.dragging) return;
		
		// Only a finished drag that is not a plain click reaches advanceLayer.
		if(selection.isClick) return;
	
		advanceLayer();
		
	}
	catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	/**
	 * After the startup dialog, the project file recorded in AppContext is opened only if
	 * Project2.isValid accepts it.
	 */
	void openStartupDialog()
	{
		try{
			new StartupDialog(null,STRINGS[42]);
			String lastProjectFile=AppContext.getInstance().projectFile;
			if(Project2.isValid(lastProjectFile))
			{
				this.setProject(new Project2(lastProjectFile));
			}
	}catch(Exception ex) {ErrorLog.log(ex);}}

	/**
	 * Passing the project already held returns at once, so nothing is closed or reloaded.
	 * Otherwise the new project replaces the old one in the context, the tree, the layer table and
	 * both map views.
	 */
	protected void setProject(Project2 p)
	{
		try
		{
			// if we set the same data as we have, don't reload !!!
			if(p==this.project) return;
		
			// The old project is closed before the field is overwritten; a null field means this
			// is the first load.
			if(this.project!=null) this.project.close();
		
			this.project=p;
			AppContext2.getInstance().setProject(p);
			
			// update tree model
			treeModel=new ProjectTreeModel(this.project);
			
			// Observing the project lets onModelChanged reset the tree when the project's model
			// changes.
			this.project.addObserver(this);

			tree.setModel(treeModel);
			layerTable.setModel(new ElementTableModel(p));
			
			// update map views
			topView.setProject(p);
			bottomView.setProject(p);
		}catch(Exception ex){ErrorLog.log(ex);}
	}
	
	/**
	 * After the dialog is accepted, the selector is pointed at the new path while loading is true,
	 * so its notification does not start a second load through onChange before setProject runs.
	 */
	protected void importProject()
	{try{
		OpenProjectDialog dialog=new OpenProjectDialog();
		dialog.showDialog();
		
		if(!dialog.isAccepted()) return;
		
		// load a project
		Project2 data=new Project2(dialog.getSelectedFile());
		reloadRecentFiles();
		// Because reloadRecentFiles leaves loading false, it is raised again around
		// setSelectedName.
		loading=true;
		recentFiles.setSelectedName(data.getPath());
		loading=false;
		setProject(data);
	}
	catch(Exception ex){ErrorLog.log(ex);}
	}
	@Override
	public void stateChanged(ChangeEvent ev)
	{
	
	}

	/**
	 * A change of layer count restarts the rotation at slot 0, shows selected index plus one panes
	 * and refreshes the top view selection.
	 */
	@Override
	public void itemStateChanged(ItemEvent ev)
	{
		try
		{
			if(ev.getSource()!=layerCombo) return;
			
			// reset counter
			layerIndex=0;
			itemList.setVisibleCount(layerCombo.getSelectedIndex()+1);
			
			refreshSelection();
		
		}catch(Exception ex) {ErrorLog.log(ex);}
	}

	protected DatabaseConnection createProjectSource()
	{try{
		return AppContext2.getInstance().getDatabase();
	}catch(Exception ex){ErrorLog.log(ex); return null;}}
	
	/**
	 * The save branch of actionPerformed posts ProjectPolygonModified, and that event refreshes
	 * both map views here.
	 */
	public void onEvent(EventType type,Object source,Object data)
	{
		try{
			if (type==EventType.ProjectPolygonModified)
			{
				topView.refresh();
				bottomView.refresh();
			}
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}

	/**
	 * Each branch compares ev.getSource() with one widget. The import branch and a cancelled
	 * rename return early.
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{try{
		// source workspace
		if (importButton==ev.getSource())
		{
			importProject();
			return;
		}

		if(ev.getSource()==startButton)
			showHelp();
		
		if(ev.getSource()==computeButton)
			runAnalysis();
	
		// The data source table is saved and the context refreshed before the event is posted, so
		// the map views redraw from saved data.
		if(ev.getSource()==saveButton)
		{
			AppContext2.getInstance().getDataSource().getTable().save();
			AppContext2.getInstance().refresh();
			EventBus.post(EventType.ProjectPolygonModified, this, null);
		}

		if(ev.getSource()==checkFourth)
		{
			// toggle all
			itemList.setAllEnabled(checkFourth.isSelected());
		}
	
		// Both labels come from the dialog and are written to the project only when the dialog is
		// accepted.
		if (ev.getSource()==renameButton)
		{
			RenameDialog d=new RenameDialog(project);
			d.showDialog();
			if(!d.isAccepted()) return;
			
			String name=d.getNameText();
			String label=d.getLabelText();
			project.setLabels(name,label);
		}

	}
	catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	protected JComponent createLeftTabs()
	{try
	{
		JTabbedPane tabs=new JTabbedPane();
		
		tabs.addTab(STRINGS[58], createMainPanel());
		tabs.addTab(STRINGS[21], createLayerPanel()); 

		return tabs;
	}
	catch(Exception ex){ErrorLog.log(ex); return null;}
	}

	protected JComponent createRightTabs()
	{try
	{
		JTabbedPane tabs=new JTabbedPane();

		tabs.addTab(STRINGS[22], bottomView);
		
		// The bottom view is reset once, while the tabs are being built.
		bottomView.mapView.getSession().resetView();

		int tabIndex=0;
		// Four panes match layerCount of 4, so one pane exists for each combo entry.
		itemList = new ColorPaneStack(4);
		tabs.addTab(STRINGS[21],itemList);
		tabs.addTab(STRINGS[22], new ProjectSettingsPanel(createProjectSource(), "", Registry.Import));

		return tabs;
	}catch(Exception ex){ErrorLog.log(ex);return null;}}
	
	protected JComponent createSettingsPanel()
	{try
	{
		BoxPanel outer=BoxPanel.create(0,null);

		// distance mode
		modeGroup.add(radioFirst);
		modeGroup.add(radioSecond);
		modeGroup.add(radioThird);
		radioFirst.setSelected(true);
		radioFirst.addActionListener(this);
		radioSecond.addActionListener(this);
		radioThird.addActionListener(this);

		FormGrid modePanel=outer.addGrid(3,STRINGS[51],0);
		int modeIndex=0;

		// add form contents to panel instead
		modePanel.addRow(modeIndex++,radioFirst,fieldFour);
		modePanel.addRow(modeIndex++,radioSecond,fieldTwo);
		modePanel.addRow(modeIndex++,radioThird,fieldThree);



		// Enabled states are set once from the starting selection, so only fieldFour, paired with
		// radioFirst, starts editable.
		fieldFour.setEnabled(radioFirst.isSelected());
		fieldTwo.setEnabled(radioSecond.isSelected());
		fieldThree.setEnabled(radioThird.isSelected());

		FormGrid fillScaleGrid=outer.addGrid(0,STRINGS[50],0);
		int i0=0;
		fillScaleGrid.addRow(i0++,new JLabel(STRINGS[20]),fieldFive); 
		fillScaleGrid.addRow(i0++,new JLabel(STRINGS[48]),fieldSix);

		String message34r=STRINGS[47];

		BoxPanel targetHeightsPanel=outer.addBox(Orientation.Vertical, 0,STRINGS[45],0);
			targetHeightsPanel.addComponent(new JLabel(message34r,JLabel.CENTER),0);
			targetHeightsPanel.addComponent(checkSecond,0);
			checkSecond.setSelected(true);
			targetHeightsPanel.addLabeled(new JLabel(STRINGS[52]),0,noteField,10);


		String message34y=STRINGS[44];

		BoxPanel identifyPanel=outer.addBox(Orientation.Vertical, 0, STRINGS[45],0);
			identifyPanel.addComponent(new JLabel(message34y,JLabel.CENTER),0);
			identifyPanel.addComponent(checkThird,0);
			checkThird.setSelected(false);
			identifyPanel.addLabeled(new JLabel(STRINGS[49]),0,fieldSeven,10);

		outer.addLabeled(new JLabel(STRINGS[46]),0,fieldOne,10);
		outer.addComponent(checkFirst,0);

		// apply to tables
		applyButton=outer.addButton(STRINGS[43],this,0);

		// status panel
		outer.addComponent(statusLabel,0);
		
		outer.addGap(10);

		return outer;
	}catch(Exception ex){ ErrorLog.log(ex); return null;}
	}

	/**
	 * The combo gets one entry for each count from 1 to layerCount, so four entries by default.
	 */
	protected JComponent createLayerPanel()
	{boolean debugging=DebugFlags3.enabled;
	try
	{
		JPanel panel=new JPanel();
		panel.setLayout(new BorderLayout());
		
		BoxPanel outer = new BoxPanel(Orientation.Vertical, 3, null);

		int i=1;
		do
		{	if(i>layerCount) break;
			String label=Integer.toString(i)+STRINGS[56];
			layerCombo.addItem(label);
			i++;
		if(debugging) break;}while(true);
		// Index 2 is selected before the item listener is added, so this selection does not fire
		// itemStateChanged.
		layerCombo.setSelectedIndex(2);
		layerCombo.addItemListener(this);

		outer.addComponent(layerCombo,0);
		
		outer.addComponent(checkFourth,0);
		checkFourth.setSelected(true);
		checkFourth.addActionListener(this);
		
		FormGrid scaleGrid=outer.addGrid(3,STRINGS[55],0);
		int i0=0;
		
		scaleGrid.addRow(i0++,radioLinear,radioScaled);

		scaleGrid.addRow(i0++,new JLabel(STRINGS[54]),scaleField);
		scaleGroup.add(radioLinear);
		scaleGroup.add(radioScaled);
		// Scaled mode starts selected. updateResults and advanceLayer read it.
		radioScaled.setSelected(true);

		LayoutUtil.configure(outer,-2,null,true);

		// Table cells of type Layer are edited with a check box editor and drawn with a button
		// renderer.
		layerTable.setDefaultEditor(Layer.class, new CheckBoxCellEditor(new JCheckBox()));
		layerTable.setDefaultRenderer(Layer.class, new ButtonCellRenderer());
		panel.add(new JScrollPane(layerTable), BorderLayout.CENTER);

		panel.add(outer,STRINGS[53]);
		
		return panel;
	}catch(Exception ex){ErrorLog.log(ex); return null;}
	}

	/**
	 * The top half holds the project selector, action buttons, labels and tree, and the bottom
	 * half holds the top map view.
	 */
	protected JComponent createMainPanel()
	{try
	{
		// setup split
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		// source
		{
			BoxPanel outer=BoxPanel.create(0,null);
			BoxPanel panel;
			{
				panel = outer.addBox(Orientation.Horizontal, 0, STRINGS[3], 0);
			
				panel.addComponent(recentFiles, 10);
				recentFiles.getNotifier().addListener(this);
				
				importButton = panel.addButton(STRINGS[2], this, 0);
			}

			{
				panel = new BoxPanel(Orientation.Horizontal, 0, null);
			
				startButton = panel.addButton(STRINGS[5], this, 1);
				computeButton = panel.addButton(STRINGS[7], this, 1);
				renameButton = panel.addButton(STRINGS[6], this, 1);
				saveButton = panel.addButton(STRINGS[4], this, 0);
				
				outer.addComponent(panel,0);
			}
			
			JLabel line = new JLabel(STRINGS[8], JLabel.LEFT);
			line.setForeground(Color.blue);
			line.setBorder(BorderFactory.createRaisedBevelBorder());
			outer.addComponent(line, 0);
		
			line = new JLabel(STRINGS[1], JLabel.LEFT);
			line.setForeground(Color.blue);
			line.setBorder(BorderFactory.createRaisedBevelBorder());
			outer.addComponent(line, 0);
			
			// Until setProject installs a real model, the tree shows the model of a new Project2
			// made with no arguments.
			Project2 tree1=new Project2();
			ProjectTreeModel treeModel1=new ProjectTreeModel(tree1);
			tree = new JTree();
			tree.setModel(treeModel1);
			tree.addMouseListener(this);
			treeScroll = new JScrollPane (tree);
			outer.addComponent(treeScroll,10);

			split.setTopComponent(outer);
		}

		// views
		split.setBottomComponent(topView);

		split.setOneTouchExpandable(true);
		split.setDividerLocation(0.50);

		// configure maps
		topView.mapView.getSession().resetView();
		// The drag tool and this listener are connected here, which is how map drags reach
		// onChange.
		topView.mapView.getSession().addTool(selection);
		selection.addListener(this);


		return split;
	}catch(Exception ex) {ErrorLog.log(ex);return null;}}
	
	/**
	 * Fills the selector from Project2.listRecent while loading is true, so the resulting
	 * notifications load nothing, and leaves loading false afterwards.
	 */
	protected void reloadRecentFiles()
	{try
	{
		loading=true;
		ArrayList<String> values=Project2.listRecent();

		recentFiles.setItems(values);
		loading=false;
	}catch(Exception ex) {ErrorLog.log(ex);}
	}

/**
 * Builds the profile and a four-step wizard on the first run, or when the profile's map is not the
 * current project. Otherwise it refills the existing profile. After the wizard is accepted it
 * computes the profile, refreshes both views, renames the project and writes a summary to the
 * report panel.
 */
protected void runAnalysis()
{try
{
	// Because || short-circuits, profile is not read while wizard is still null.
	if(wizard==null||profile.getPMap()!=project)
	{
		profile=new LayerProfile(project);
		ArrayList<LabeledComponent> steps=new ArrayList<LabeledComponent>();
		StepOne step1=new StepOne(profile);
		StepTwo step2=new StepTwo(profile);
		ModelPanel step3=new ModelPanel(profile);
		StepFour step4=new StepFour(profile);

		steps.add(new LabeledComponent(step1,STRINGS[11],STRINGS[15]));
		steps.add(new LabeledComponent(step2,STRINGS[16],STRINGS[18]));
		steps.add(new LabeledComponent(step3,STRINGS[20],STRINGS[10]));
		steps.add(new LabeledComponent(step4,STRINGS[9],STRINGS[14]));

		wizard=new WizardDialog(steps,STRINGS[19],600,550);
	}
	else
	{
		profile.FillLayers();
		profile.FillProfile();
	}

	// run defaults / adjust 
	wizard.showDialog();
	if(!wizard.accepted) return;
	profile.compute();
	
	bottomView.setProject(project);
	topView.setProject(project);
	
	// The profile name is used for both labels.
	project.setLabels(profile.ProfileName,profile.ProfileName);
	
	AppContext2.getInstance().getReportPanel().getWriter().title(STRINGS[17]+profile.ProfileName);
	AppContext2.getInstance().getReportPanel().getWriter().println(profile.DescSurfaceMode());
	AppContext2.getInstance().getReportPanel().getWriter().println(profile.DescBdMode());
	AppContext2.getInstance().getReportPanel().getWriter().println(profile.DescMetricSpacing());

	// Only the ZeroMean and TieToAnother offset modes add a line to the report, and the
	// TieToAnother line names the tied curve.
	if(profile.OffMode==OffsetMode.ZeroMean)
		AppContext2.getInstance().getReportPanel().getWriter().println(STRINGS[12]);
	if(profile.OffMode==OffsetMode.TieToAnother)
		AppContext2.getInstance().getReportPanel().getWriter().println(STRINGS[13]+profile.TieToCurve);
	
	AppContext2.getInstance().getReportPanel().getWriter().flush();

}catch(Exception ex){ErrorLog.log(ex);}}


/**
 * Takes the tree row nearest the click and gets its binding either directly or from a ValueLabel's
 * model. It opens ValueDialog only for Elevation or Velocity sources.
 */
@Override
public void mouseClicked(MouseEvent ev)
{
	try{
		Point screen=ev.getLocationOnScreen();
		Point p=ev.getPoint();
		TreePath path=tree.getClosestPathForLocation(p.x,p.y);
		Object selectedNode=path.getLastPathComponent();

		if(selectedNode==null) return;
		
		ModelBinding selectedBinding=null;
		if(selectedNode instanceof ModelBinding)
			selectedBinding=(ModelBinding)selectedNode;
		if(selectedNode instanceof ValueLabel)
			selectedBinding=((ValueLabel)selectedNode).getModel();
		
		if(selectedBinding==null) return;

		// only update for height sources
		if(selectedBinding.getSource()!=Attribute.Elevation
			&& selectedBinding.getSource()!=Attribute.Velocity) return;

		// show properties dialog
		ValueDialog dialog=new ValueDialog(selectedBinding,project);
		dialog.showDialog();
		
		// if not OK them return
		if (!dialog.isAccepted()) return;
		
		// update it in the tables
		double value = dialog.getValue();
		Layer layer = selectedBinding.getModel();
		SummaryText results = dialog.getResults();
	
		// The accepted value and results go into the project, then both maps repaint and every
		// layer result is recomputed.
		project.applyValue(results, layer, selectedBinding, value);
		bottomView.mapView.repaint();
		topView.mapView.repaint();
		this.updateResults();
	}
	catch(Exception ex){ErrorLog.log(ex);}
}

@Override
public void mousePressed(MouseEvent ev){}
@Override
public void mouseReleased(MouseEvent ev){}
@Override
public void mouseEntered(MouseEvent ev){}
@Override
public void mouseExited(MouseEvent ev){}

	
/**
 * Puts the stored model back on the tree and expands the rows counted before the loop starts.
 */
@Override
public void onModelChanged(Object source, String data)
{boolean debugging=DebugFlags3.enabled;try
{	
	tree.setModel(treeModel);

	int e=0,stop=tree.getRowCount();
	do{
		if (e>=stop) break;
		tree.expandRow(e);
		e++;
	if(debugging) break;}while(true);	
}catch(Exception ex){ErrorLog.log(ex);}}
	
	
	
	
/**
 * Filled once by the static block; labels, titles and help text read it by index, up to 58.
 */
private static final String[]STRINGS;
static
{
	String[] encoded={
		"","","","","","","","","","",
		"","","","","","","","","","",
		"","","","","","","","","","",
		"","","","","","","","","","",
		"","","","","","","","","","",
		"","","","","","","","",""
	};
	// Sized at 59, which matches the number of entries in encoded.
	String[] decoded=new String[59];
	for(int i=0;i<encoded.length;i++)
		decoded[i]=decode(encoded[i]);
	STRINGS=decoded;
}

// each character is xor-ed with a five-value cycling key
private static String decode(String encoded)
{
	char[] chars=encoded.toCharArray();
	for(int i=0;i<chars.length;i++)
	{
		int key;
		// The key depends only on position mod 5, so positions 0, 5 and 10 share a key. Because
		// xor undoes itself, decoding a result again gives back the input.
		switch(i%5)
		{
			case 0: key=65; break;
			case 1: key=25; break;
			case 2: key=42; break;
			case 3: key=99; break;
			default: key=126; break;
		}
		chars[i]=(char)(chars[i]^key);
	}
	// intern returns the pooled canonical instance of the decoded text.
	return new String(chars).intern();
}
} // end ProjectWorkspace
