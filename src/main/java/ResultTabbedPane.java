/*
 * Builds a tabbed results view from settings loaded from a code path. It has three result tabs,
 * followed by summary, statistics, history and filter tabs. Each result tab pairs a ResultModel
 * with a ResultSection and a settings key. Its top half shows the model's view and preview side by
 * side. Its bottom half has a load button and a status label above a table. loadResults fills a
 * section's table from the model's source, and it runs for all three tabs at construction and for
 * one tab when its button is pressed. Filter selection changes are written back to settings under
 * the tab's key.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

/**
 * tabbed pane for displaying results
 */
@SuppressWarnings ("serial")
public class ResultTabbedPane extends JTabbedPane 
    implements ActionListener, SelectionListener {
    
    // settings
    protected Settings2 settings;

    // models
    protected ResultModel tableOne;
    // tableOne, tableTwo and tableThree pair with firstPanel, secondPanel and thirdPanel and with
    // KEY_TABLE_ONE, KEY_TABLE_TWO and KEY_TABLE_THREE respectively.
    protected ResultModel tableTwo;
    protected ResultModel tableThree;
    
    // panels
    protected ResultSection firstPanel;
    protected ResultSection secondPanel;
    protected ResultSection thirdPanel;
   
    // other tab UIs
    protected SummaryPanel summaryPanel;
    protected StatisticsPanel statisticsPanel;
    protected HistoryPanel historyPanel;
    
    // constants
    private static final String[] tabTitles;

    static {
        // Eleven entries: indices 0 to 5 are used as tab titles and 6 to 10 as status texts in
        // loadResults.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        tabTitles = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            tabTitles[n] = decode(encoded[n]);
        }
    }

    /**
     * decode a string constant
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask cycles through five values by position, so character 7 uses case 7 % 5 = 2,
            // mask 17, and character 5 starts the cycle again at mask 7.
            switch (n % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 121;
                    break;
            }
            // XOR with the same mask is its own inverse, so applying decode twice returns the
            // input.
            chars[n] = (char) (chars[n] ^ mask);
        }
        // intern returns the canonical pooled String instance for this text.
        return new String(chars).intern();
    }

    /**
     * create tab pane
     * 
     * @param codePath code path
     */
    public ResultTabbedPane (String codePath) {
        
        super();
        
        try {
            
            // settings sytem
            this.settings = new Settings2(codePath);

            // models
            this.tableOne = new ResultModel(false, true, 
                this.settings.lookup(Settings2.KEY_TABLE_ONE));
            this.tableTwo = new ResultModel(false, true, 
                this.settings.lookup(Settings2.KEY_TABLE_TWO));
            this.tableThree = new ResultModel(false, true, 
                this.settings.lookup(Settings2.KEY_TABLE_THREE));

            // build panels
            this.firstPanel = new ResultSection(this);
            // The sections must exist before buildTabPane, which sets their prefix and key and
            // wires their buttons.
            secondPanel = new ResultSection(this);
            thirdPanel = new ResultSection(this);
            
            // tabbed pane
            addTab(tabTitles[1], buildTabPane (tableOne, this.firstPanel, "",
                Settings2.KEY_TABLE_ONE));
            // Title indices do not follow tab order; the first three tabs use tabTitles 1, 3 and
            // 0.
            addTab(tabTitles[3], buildTabPane (tableTwo, secondPanel, "",
                Settings2.KEY_TABLE_TWO));
            addTab(tabTitles[0], buildTabPane (tableThree,thirdPanel, "",
                Settings2.KEY_TABLE_THREE));

            // other tab panles
            this.summaryPanel = new SummaryPanel(this.settings);
            addTab(tabTitles[5], this.summaryPanel);
            this.statisticsPanel = new StatisticsPanel(this.settings);
            addTab(tabTitles[2], this.statisticsPanel);
            this.historyPanel = new HistoryPanel(this.settings);
            addTab(tabTitles[4], this.historyPanel);
            // This filter panel is added without being kept in a field.
            addTab("", new FilterPanel(this.settings));
            
            // populate...
            refreshAll();

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * load a result table
     * 
     * @param names selected measurements
     * @param source model
     * @param panel panel to load
     */
    protected void loadResults(ArrayList<String> names, ResultSource source, 
        ResultSection panel) {
        
        try {
            
            // init
            panel.view.getTable().setModel(new DefaultTableModel());
            panel.data = new MemTable();
            // The stored table under panel.key is replaced by this fresh empty one before any
            // check runs, so even a failed load leaves an empty table in settings.
            settings.tables.put(panel.key, panel.data);
            
            // bad params?
            if (names.size() < 1) {
                // Each failed check sets a red status from tabTitles and returns early: no names,
                // then no columns, then a failed prepare, then zero rows.
                panel.status.setText(tabTitles[10]);
                panel.status.setForeground(Color.red);
                return;
            }
            if (source.getColumnCount() < 1) {
                panel.status.setText(tabTitles[7]);
                panel.status.setForeground(Color.red);
                return;
            }

            // start...
            DataTable data = panel.data;
            // prepare must succeed on the new table before any rows are added to it.
            boolean ok = source.prepare(data);
            if (!ok) {
                panel.status.setText(tabTitles[8]);
                panel.status.setForeground(Color.red);
                return;
            }
            
            // read all names
            for (int n = 0; n < names.size(); n++) {
                
                // get name
                String s = names.get(n);
                
                // load that row
                try {
                    // Only names starting with the section's prefix become rows; each row is added
                    // with 0 as its third argument.
                    if (s.startsWith(panel.prefix)) {
                        source.addRow(data, s, 0);
                    }
                } catch (Exception ex2) {
                    throw ex2;
                }
                // When StatisticsPanel.singlePass is non-zero, the loop stops after the first
                // name.
                if (StatisticsPanel.singlePass != 0) break;
                
            }
            
            // no data?;
            Object selectionError = null;
            if (data.getRowCount() < 1) {
                panel.status.setText(tabTitles[9]);
                panel.status.setForeground(Color.red);
                return;
            }
            
            // done
            panel.status.setText(tabTitles[6] + data.getRowCount());
            panel.status.setForeground(Color.blue);
            // The filled table is shown only after every check has passed.
            panel.view.getTable().setModel(new SeriesTableModel(panel.data));
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
        
    /**
     * load all tables
     */
    protected void refreshAll () {

        try {

            // tables
            loadResults(tableTwo.getResults().getNames(),
                tableTwo.getSource(), secondPanel);
            loadResults(tableThree.getResults().getNames(),
                tableThree.getSource(), thirdPanel);
            loadResults(tableOne.getResults().getNames(),
                tableOne.getSource(), this.firstPanel);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        
        try {
            
            // Matches by reference against each section's button to pick which table to reload.
            if (event.getSource() == this.secondPanel.button) {
                loadResults(tableTwo.getResults().getNames(),
                    tableTwo.getSource(), this.secondPanel);
            }
            else if (event.getSource() == this.thirdPanel.button) {
                loadResults(tableThree.getResults().getNames(),
                    tableThree.getSource(), this.thirdPanel);
            }
            else if (event.getSource() == this.firstPanel.button) {
                loadResults(tableOne.getResults().getNames(),
                    tableOne.getSource(), this.firstPanel);
            }

        } catch (Exception ex) {
              ErrorLog.log(ex);
        }
        
    }

    /**
     * build tab pane - GUI is a vertical split
     * 
     * @param model result model shown in the top pane
     * @param section section shown in the bottom pane
     * @param prefix name filter
     * @param key settings key
     */
    protected JComponent buildTabPane (ResultModel model,
        ResultSection section, String prefix, String key) {
        
        try {
            
            // selections
            model.getSource().getSelectionModel().addListener(this);
            model.getFilter().getSelectionModel().addListener(this);
            
            // top pane
            JSplitPane split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            // The stored value for this key serves as both the current selection and the default.
            model.setSelected(this.settings.lookup(key));
            model.setDefault(this.settings.lookup(key));
            model.setEditable (false);
            model.setRequired (true);
            split1.setLeftComponent(model.getView());
            split1.setRightComponent(model.getPreview());
            
            // keys for storing settings
            section.prefix = prefix;
            section.key = key;
            
            // bottom pane
            BoxPanel split2 = BoxPanel.create(0, null);
            BoxPanel h = split2.addBox(Orientation.Horizontal, 0, null, 0); 
            h.addComponent(section.button, 0);
            h.addComponent(section.status, 10); 
            section.button.addActionListener(this);
            split2.addComponent(section.view, 10); 

            // done
            JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            pane.setTopComponent(split1);
            pane.setBottomComponent(split2);
            return pane;

        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * invoked when a selection is made
     */
    @Override
    public void onChange(Object src, Object dest) {
        
        try {
            
            // Stores the new filter value under the matching tab's key; any other source falls
            // through every branch and is ignored.
            if (src == this.tableOne.getFilter()) {
                settings.store(Settings2.KEY_TABLE_ONE, 
                    this.tableOne.getFilter().getValue());
            }
            else if (src == this.tableTwo.getFilter()) {
                settings.store(Settings2.KEY_TABLE_TWO, 
                    this.tableTwo.getFilter().getValue());
            }
            else if (src == this.tableThree.getFilter()) {
                settings.store(Settings2.KEY_TABLE_THREE, 
                    this.tableThree.getFilter().getValue());
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
    }
         
}
