/*
 * Shows a modal editor for a project's parameter set. The constructor loads the set named by the
 * calibrator's output path, shows it in a ProjectView above a row of buttons, and listens to the
 * set so that each change reruns refreshState, which enables Save only when the set passes its
 * checks. Clicks reach actionPerformed, which creates, loads or exports a set through file
 * choosers. On Save it pushes the edited set into the calibrator, rebuilds the calibrator's
 * tables, posts a columns-modified event and closes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ProjectDialog extends JDialog implements ActionListener, SelectionListener  {
	protected AppContext2 session;
	/**
	 * The calibrator from the application context; it receives the edited parameters on Save and
	 * holds the tables rebuilt afterwards.
	 */
	protected ModelCalibrator store;
        /**
         * The parameter set being edited; this dialog is its listener, so its changes drive
         * refreshState.
         */
        protected DebugFlags project;
        protected ProjectView view;
        protected JLabel status = new JLabel("", JLabel.CENTER);
        protected JButton saveButton = new JButton(strings[9]);
        protected JButton closeButton = new JButton(strings[8]);
        protected JButton exportButton = new JButton(strings[6]);
        protected JButton loadButton = new JButton(strings[5]);
        protected JButton newButton = new JButton(strings[10]);
        
        /**
         * The dialog is application-modal and shown from the constructor, so construction returns
         * only after disposal and a caller can read this flag right after new ProjectDialog.
         */
        public boolean saved = false;
        
    public ProjectDialog(ContextSource source) {
        try {
                session = AppContext2.getInstance();
                store = session.getModelCalibrator();
                
                String project_id = store.getOutputPath();
                project = new DebugFlags();
                project.load(project_id);
                project.addListener(this);
                
		this.getContentPane().setLayout(new BorderLayout());
                
                // The view gets the same project instance, so its edits and the listener notices
                // concern one object.
                view = new ProjectView(project, source);
                
                LayoutUtil.setFontStyle(status, 2);
		
		BoxPanel active_panel = new BoxPanel(Orientation.Horizontal, 3, null);
		active_panel.addComponent(saveButton, 0);
		active_panel.addComponent(closeButton, 0);
                active_panel.addComponent(status, 10);
                
                active_panel.addComponent(exportButton, 0);
                
                active_panel.addComponent(loadButton, 0);
                
                active_panel.addComponent(newButton, 0);
                
                saveButton.addActionListener(this);
		closeButton.addActionListener(this);
                exportButton.addActionListener(this);
                loadButton.addActionListener(this);
                newButton.addActionListener(this);
		
		this.getContentPane().add(view, strings[7]);
		this.getContentPane().add(active_panel, strings[4]);
		
                // Runs once before showing, so the Save button and the status text match the
                // freshly loaded set.
                refreshState();
                
		// Modality must be set before setVisible, which then blocks this constructor until the
		// dialog is disposed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(1150, 850);
		this.setTitle(strings[3]);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
                this.requestFocus();
                
        }
        catch (Exception ex) {ErrorLog.log(ex);}
    }
    
    /**
     * Returns true and enables Save only if the set has at least one entry, passes isEntryValid
     * from index 1 onward, and passes checkConsistency. The first failing check paints the status
     * red with its message and returns false. For example, with size 4 and entry 2 invalid, the
     * loop stops at i = 2 and the message carries 4 and 2, so entry 3 is never checked.
     */
    protected boolean refreshState() {
        try {
            // Disabled first, so every early return and any exception leave Save off.
            saveButton.setEnabled(false);
            
            int size = project.size();
            if (size < 1) {
                status.setForeground(Color.RED);
                status.setText(strings[11]);
                return false;
            }
            
            // Every entry after the first must be valid
            for (int i = 1; i < size; i++) {
                if (!project.isEntryValid(i)) {
                    status.setForeground(Color.RED);
                    status.setText(strings[14] + Integer.toString(size) + strings[13] + Integer.toString(i));
                    return false;
                }
            }
            
            if (!project.checkConsistency()) {
                status.setForeground(Color.RED);
                // The consistency message comes from the project's errorText field.
                status.setText(project.errorText);
                return false;
            }
            
            status.setForeground(Color.BLUE);
            status.setText(strings[12]);
            
            saveButton.setEnabled(true);
            return true;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }
    
    public void onChange(Object sender, Object event) {
        try {
            // Notices from any other source are ignored.
            if (sender != project) return;
            refreshState();
        }
        catch (Exception ex) {ErrorLog.log(ex);}
        
    }

	@Override
	public void actionPerformed(ActionEvent e) {
	try {
                // Cleared on every click, so saved is true only after a Save that ran to the end.
                saved = false;
                
                if (e.getSource() == newButton) {
                    String selection = FileChooser.selectFile(null);
                    // A null selection means the chooser was cancelled, and nothing changes.
                    if (selection == null) return;
                    
                    project.create(selection);
                    view.reloadProject();
                    return;
                }
                
                if (e.getSource() == loadButton) {
                    String selection = FileChooser.selectFile(null);
                    if (selection == null) return;
                    
                    project.load(selection);
                    view.reloadProject();
                    refreshState();
                    return;
                }
		
                if (e.getSource() == exportButton) {
                    String selection = FileChooser.selectSaveFile((String)null);
                    if (selection != null) {
                        // The chosen path gets the export suffix before the set is written.
                        String selected = CsvParser.withSuffix(selection, strings[0]);                
                        project.export(selected);
                    }
                    return;
                }
		if (e.getSource() == saveButton) {
                    // Pending edits in the view are written into the project before the calibrator
                    // takes it.
                    view.applyChanges();
			
                    store.setParameters(project);
                    // Yes repopulates through populateTail; No resets and then refreshes the
                    // tables. In both cases initializeTables follows.
                    int should_reopen_db = JOptionPane.showConfirmDialog(null, strings[2], "", JOptionPane.YES_NO_OPTION);
                    if (should_reopen_db == JOptionPane.YES_OPTION) store.populateTail();
                    else {
                        store.resetTables();
                        store.refreshTables();
                    }
                    store.initializeTables();
                    if (JOptionPane.showConfirmDialog(null, strings[1], "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) new ReopenDialog();
                    
                    // Notify listeners that the columns were modified
                    EventBus.post(EventType.ColumnsModified, null, null);
                    
                    saved = true;
                    
                    // Save and Close both dispose, refresh the context and release the view in
                    // this order; Save also reloads everything through Reloader.
                    this.dispose();
                    AppContext2.getInstance().refresh();
                    view.release();
                    Reloader.getInstance().reloadAll();
		}
		
		// The Save branch also reaches this line and returns here, since its source is not
		// closeButton.
		if (e.getSource() != closeButton) return;
		
                this.dispose();
                AppContext2.getInstance().refresh();
                view.release();
        }
        catch (Exception ex) {ErrorLog.log(ex);}
	}
        
        private static final String[] strings;
        // XOR-decodes the stored UI strings
        static
        {
            String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
            // There is one output slot per encoded entry, and indices 0 to 14 are all used by the
            // buttons, titles, layout constraints and messages above.
            String[] x = new String[15];
            for (int n = 0; n < x.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    // The key position restarts at 0 for each entry, so every string is decoded on
                    // its own.
                    switch (i % 5) {
                    case 0: 
                        key = 47;
                        break;
                    case 1: 
                        key = 31;
                        break;
                    case 2: 
                        key = 34;
                        break;
                    case 3: 
                        key = 19;
                        break;
                    default: 
                        key = 109;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                x[n] = new String(chars).intern();
            }
            strings = x;
        }
            
}
