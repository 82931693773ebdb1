/*
 * Builds a horizontal split-pane tool. The left side switches among a profile chart, a parameter
 * form with a run button, a sequence view and a pick control. The right side holds tabs for a
 * summary, an analysis plot with a refresh button, a detail view and three chart panels. The run
 * button copies the form into a SemblanceTask for the selected profile and submits it, and the
 * panels reload when the event bus reports a recomputed semblance or the profile chart signals a
 * change. Selecting the plot tab or pressing refresh redraws the plot, and a click on the plot
 * selects the nearest profile and jumps to the summary tab. Each handler logs any Exception
 * instead of letting it escape.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The widget is the listener for every source it builds: tab switches reach stateChanged, button
 * clicks reach actionPerformed, the profile chart and the click tracker reach onChange, and the
 * event bus reaches onEvent.
 */
public class LwrsWidget extends JSplitPane implements ItemListener, SelectionListener, ChangeListener2, ActionListener, ChangeListener, ModelEventListener {

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getDescription() {
        return strings[0];
    }

    @Override
    public String getUnit() {
        return strings[0];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // params
    protected StateHolder settings = new StateHolder();
    // left panel
    protected Chart profileManager;
    /**
     * Left-hand container, filled in createLeftPanel with one view per ViewKind.
     */
    protected ViewSwitcher viewSwitcher = new ViewSwitcher();
    protected Filter sequenceView;
    /**
     * Taken from the sequence view and shared with the detail and chart panels and with each
     * submitted task, so it must exist before createRightPanel runs.
     */
    protected DataSource sequenceController;
    // right panel
    protected JTabbedPane tabs = new JTabbedPane();
    protected PickControl pickControl;
    protected FormGrid parameterForm;
    /**
     * These fields feed applyParameters: the Second pair and sampleCount give the velocity range
     * and count, the Third pair and rateValue give the dip range and step, the First pair gives
     * the tau range, and widthValue gives the noise range.
     */
    protected JTextField minSecondValue = new JTextField(strings[7]);
    protected JTextField maxSecondValue = new JTextField(strings[6]);
    protected JTextField sampleCount = new JTextField(strings[10]);
    protected JTextField minThirdValue = new JTextField("");
    protected JTextField maxThirdValue = new JTextField(strings[9]);
    protected JTextField rateValue = new JTextField("");
    protected JTextField minFirstValue = new JTextField(strings[8]);
    protected JTextField maxFirstValue = new JTextField(strings[7]);
    protected JTextField widthValue = new JTextField(strings[11]);
    protected JButton runButton;
    protected SummaryPanel summaryPanel;
    protected DetailPanel detailPanel;
    /**
     * Replaced by a new list in createRightPanel, which then holds exactly the three panels added
     * there.
     */
    protected ArrayList<ChartPanel2> chartPanels = new ArrayList<ChartPanel2>();
    protected JButton refreshButton;
    protected PlotPanel logPanel;
    protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
    /**
     * Created by the first runAnalysis and then reused; its pressX is the position that
     * selectClosestPoint matches against.
     */
    protected MouseClickHandler tracker;
    private static final String[] strings;

    // string table, each entry decoded with a repeating XOR key
    static {
        // Sized for indices 0 to 35, the highest index read in this class.
        strings = new String[36];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
    }

    /**
     * The key for position i is chosen by i % 5, so the pattern restarts every five characters;
     * interning lets equal entries share one instance.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The left panel is built first because createRightPanel hands sequenceController, created
     * there, to the detail and chart panels. Registering on the event bus last means onEvent only
     * arrives after both sides are built, and an exception skips every later step.
     */
    public LwrsWidget() {
        super(HORIZONTAL_SPLIT);
        try {
            setLeftComponent(this.createLeftPanel());
            setRightComponent(this.createRightPanel());
            EventBus.getInstance().register(this);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * The order of the addView calls sets the order of the views; on an exception null is returned
     * to the constructor.
     */
    protected JComponent createLeftPanel() {
        try {
            profileManager = new Chart(false, this, 0);
            viewSwitcher.addView(ViewKind.Profile, profileManager, strings[16]);

            sequenceView = new Filter(strings[0], Mode2.Interactive);
            sequenceController = sequenceView.getDataSource();
            sequenceController.addListener(this);

            viewSwitcher.addView(ViewKind.Diagram, createDiagramPanel(), strings[15]);
            viewSwitcher.addView(ViewKind.Sequence, sequenceView, strings[13]);

            pickControl = new PickControl();
            viewSwitcher.addView(ViewKind.PickControl, pickControl, strings[14]);

            return viewSwitcher;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Tab indices are fixed by this order: 0 is the summary, 1 the analysis plot, 2 the detail
     * panel and 3 to 5 the chart panels. stateChanged and selectClosestPoint depend on indices 0
     * and 1.
     */
    protected JComponent createRightPanel() {
        try {
            // The listener is attached before any tab exists, so adding the first tab, which
            // selects index 0, already calls stateChanged; only index 1 starts an analysis.
            tabs.addChangeListener(this);

            summaryPanel = new SummaryPanel(null);
            tabs.addTab(strings[35], summaryPanel);

            BoxPanel tab2Panel = BoxPanel.create(3, null);
            BoxPanel tab2Toolbar = tab2Panel.addBox(Orientation.Horizontal, 3, null, 0);
            refreshButton = tab2Toolbar.addButton(strings[31], this, 0);
            tab2Toolbar.addComponent(statusLabel, 10);
            logPanel = new PlotPanel(false);
            tab2Panel.addComponent(logPanel, 10);
            tabs.addTab(strings[32], tab2Panel);

            detailPanel = new DetailPanel(settings, null, sequenceController);
            tabs.addTab(strings[34], detailPanel);

            ChartPanel2 chartPanel;            
            chartPanels = new ArrayList<ChartPanel2>();
            // Each chart tab title is the same prefix followed by 1, 2 or 3.
            for(int i=1; i <=3; i++){
                chartPanel = new ChartPanel2(settings, null, sequenceController);
                chartPanels.add(chartPanel);
                tabs.addTab(strings[33]+ Integer.toString(i), chartPanel);
            }

            return tabs;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Stacks the parameter form, a warning label and the run button; the button is kept so
     * actionPerformed can tell it apart from refresh.
     */
    protected JComponent createDiagramPanel() {
        try {
            BoxPanel panel = BoxPanel.create(4, null);
            panel.addComponent(createParameterForm(), 0);
            JLabel warnLabel = new JLabel(strings[5]);
            warnLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            warnLabel.setBackground(Color.yellow);
            panel.addComponent(warnLabel, 0);
            runButton = panel.addButton(strings[4], this, 0);
            panel.addGap(10);
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Rows are numbered by post-increment, so the nine fields take rows 0 to 8 in the order
     * listed.
     */
    protected JComponent createParameterForm() {
        try {
            FormGrid form = new FormGrid(0, strings[22]);

            int row = 0;
            form.addRow(row++, new JLabel(strings[27]), minSecondValue);
            form.addRow(row++, new JLabel(strings[29]), maxSecondValue);
            form.addRow(row++, new JLabel(strings[24]), sampleCount);
            form.addRow(row++, new JLabel(strings[25]), minThirdValue);
            form.addRow(row++, new JLabel(strings[28]), maxThirdValue);
            form.addRow(row++, new JLabel(strings[26]), rateValue);
            form.addRow(row++, new JLabel(strings[23]), widthValue);
            form.addRow(row++, new JLabel(strings[30]), minFirstValue);
            form.addRow(row++, new JLabel(strings[21]), maxFirstValue);

            return form;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * An exception part way through is logged and leaves the setters already called in effect on
     * params.
     */
    protected void applyParameters(ParameterSet params) {
        try {
            //constants
            params.autoRange = false;

            // tau
            double tauMin = FieldParser.parseDouble(minFirstValue, 0.0, 0.0, 25000.0);
            // The third argument for each maximum is its parsed minimum plus 100, so each minimum
            // must be read first; a tauMin of 500 passes 600 here.
            double tauMax = FieldParser.parseDouble(maxFirstValue, 0, tauMin + 100, 30000);
            params.setTauRange(tauMin, tauMax);

            // velocity
            double velMin = FieldParser.parseDouble(minSecondValue, 1000.0, 10.0, 25000.0);
            double velMax = FieldParser.parseDouble(maxSecondValue, 7000, velMin + 100, 30000);
            int velCnt = FieldParser.parseInt(sampleCount, 50, 20, 200);            
            params.setVelocityRange(velMin, velMax);
            params.setVelocityCount(velCnt);

            // dip
            double dipMin = FieldParser.parseDouble(minThirdValue, 100.0, 0.0, 3000.0);
            double dipMax = FieldParser.parseDouble(maxThirdValue, 2000, dipMin + 100, 100000);
            double dipStepMs = FieldParser.parseDouble(rateValue, 8.0, 1.0, 32.0);
            params.setDipRange(dipMin, dipMax);
            params.setDipStep(dipStepMs);

            //other
            double noiseRange = FieldParser.parseDouble(widthValue, 25.0, 5.0, 200.0);
            params.setNoiseRange(noiseRange);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Runs on every tab switch and prints the new index; switching to the plot tab at index 1
     * reruns the analysis so the plot matches the current profile.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            System.out.println(this.strings[12] + tabs.getSelectedIndex());
            if (tabs.getSelectedIndex() == 1) {
                this.runAnalysis();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Sources are compared by identity with the stored buttons; clicks from other sources
            // do nothing.
            if (e.getSource() == runButton) {
                publishReport();
            } else if (e.getSource() == refreshButton) {
                this.runAnalysis();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // REFRESH ANALYSIS
    public void runAnalysis() {
        try {
            // The status is reset to blank in red, so any message set below shows as an error.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.red);
            TransectProfile analysis = this.getProfile();

            logPanel.setTitle(strings[20]);
            MapSession session = logPanel.getSession();

            // The session and its tools are cleared before redrawing so content from an earlier
            // run does not remain.
            session.clear();
            session.clear();
            session.clearTools();

            // Built once so later runs add the same tracker that onChange compares against.
            if (tracker == null) {
                tracker = new MouseClickHandler(1);
                tracker.addListener(this);
            }

            // Checks run in order: no profile, an invalid axis, then no non-empty interpolated
            // profile. Only when all pass are the grid, the interpolation and the tracker added;
            // the kind and refresh below apply in every case.
            if (analysis == null) {
                statusLabel.setText(this.strings[19]);
            } else if (!analysis.getAxis().isValid()) {
                statusLabel.setText(this.strings[18]);
            } else if (analysis.getInterpolation().countNonEmpty() < 1) {
                statusLabel.setText(this.strings[17]);
            } else {
                session.addLayer(analysis.buildGrid(), -9999);
                session.addLayer(analysis.getInterpolation(), -9999);
                session.addTool(tracker);
            }
            
            session.setKind(LayerKind.Inverted);
            session.refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Finds the interpolated profile whose screenX is nearest the press position, selects it in
     * the summary panel and switches to tab 0.
     */
    protected void selectClosestPoint() {
        try {
            ProfileSet profiles = this.getProfile().getInterpolation();

            int pickPos = tracker.pressX;
            int pickProfileIndex = 0;
            // If there are no profiles the loop never runs and index 0 is still selected.
            int minDistance = 100000;
            int distance;

            DataPoint profile;
            for (int p = 0; p < profiles.size(); p++) {
                profile = profiles.getProfile(p);
                distance = Math.abs(profile.screenX - pickPos);
                // profiles without picks count as further away
                if (profile.size() < 1) {
                    // Example: a press at 52 with profiles at screenX 40 and 60 gives distances 12
                    // and 8, so index 1 wins; if profile 1 has no points its distance becomes 18
                    // and index 0 wins. The strict test keeps the earlier index on a tie.
                    distance += 10;
                }
                if (distance < minDistance) {
                    minDistance = distance;
                    pickProfileIndex = p;
                }
            }
            summaryPanel.selectProfile(pickProfileIndex);
            this.tabs.setSelectedIndex(0);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * An exception from the chart prints its trace and yields null; runAnalysis and publishReport
     * check for that null.
     */
    public TransectProfile getProfile() {
        try {
            return profileManager.getSelectedProfile();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Shows an error dialog and submits nothing when no profile is selected or it has no points;
     * otherwise fills the task's semblance settings from the form, snapshots the shared data
     * source and hands the task to the application context.
     */
    public void publishReport() {
        try {
            SemblanceTask task = new SemblanceTask();
            task.gather = getProfile();
            if (task.gather == null) {
                JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
            } else if (task.gather.getPointCount() < 1) {
                JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
            } else {
                this.applyParameters(task.semblanceCalc);
                // The snapshot is taken before the source is attached to the task.
                sequenceController.snapshot();
                task.velocityField = sequenceController;

                AppContext2.getInstance().submit(task);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Pushes the currently selected profile to the summary, the detail and each chart panel.
     */
    public void refreshPanels() {
        try {
            summaryPanel.setProfile(this.getProfile());
            detailPanel.setProfile(this.getProfile());
            for(ChartPanel2 chartPanel : chartPanels){
                chartPanel.setProfile(this.getProfile());
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) { }

    /**
     * Only ProfileSemblanceRecomputed is acted on; other event types are ignored.
     */
    public void onEvent(EventType eventName, Object source, Object extraParam) {
        try {
            if (eventName == EventType.ProfileSemblanceRecomputed) {
                refreshPanels();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * A tracker click on the plot selects the nearest profile, and a change from the profile chart
     * refreshes the panels; changes from any other source are ignored.
     */
    public void onChange(Object source, Object extraParam) {
        try {
            if (source == tracker) {
                selectClosestPoint();
            } else if (source == profileManager) {
                refreshPanels();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
