/*
 * Shows the structure of a JavaSeis dataset picked in a file field. When the field reports a
 * change, onChange loads grid sizes, per-axis definitions and trace property layouts into three
 * tables, then rebuilds the attribute table from an AttributeModel. Three combo boxes are filled
 * from grid axes 4, 3 and 2, and they choose the position whose attributes are shown. Their item
 * events re-run only the attribute refresh. The suppressEvents flag is shared between loading and
 * the item listener, so refilling the combos does not start refreshes part way through. All
 * visible text comes from a static string table that is built when the class is initialized.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * Widget for viewing JavaSeis files
 */
public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, SelectionListener, ModelEventListener {
    /**
     * Source whose changes drive loading. Its file name is read again on every loadDataset and
     * refreshAttributes call rather than being kept here.
     */
    protected FileChooserField fileSelector;

    /**
     * Receives one row per trace property, rebuilt on each successful load.
     */
    protected JTable tracePropertiesTable;

    /**
     * Name/value summary of the grid, with seven rows for datasets of fewer than four dimensions
     * and eight otherwise.
     */
    protected JTable gridTable;
    /**
     * One name column plus one column per grid dimension, with eight property rows.
     */
    protected JTable axisTable;

    /**
     * Lists one item per sample of axis index 4. Its selected index is the first of the three
     * passed to model.setSelection.
     */
    protected JComboBox<String> axis4Combo;
    protected JComboBox<String> axis3Combo;
    protected JComboBox<String> axis2Combo;

    /**
     * Reset to an empty model at the start of every refresh, and filled only when the model is
     * valid and in mode 5.
     */
    protected JTable attributeTable;

    /**
     * Each label shows the grid's axis label when its combo is in use, and a fixed table entry
     * when that axis is absent.
     */
    protected JLabel axis4Label;
    protected JLabel axis3Label;
    protected JLabel axis2Label;

    /**
     * Reloaded from the current file name on every refresh, including each combo change, and it
     * receives the combo selection.
     */
    protected AttributeModel model;

    /**
     * While true, itemStateChanged does nothing. It is set in the constructor and cleared only
     * when loadDataset gets through the whole combo setup.
     */
    protected boolean suppressEvents;

    /**
     * Constructor
     */
    public JavaSeisViewerWidget() {
        // Every component must exist before createSplitPane runs, because the panel builders add
        // these same fields to the layout.
        tracePropertiesTable = new JTable();
        gridTable = new JTable();
        axisTable = new JTable();

        attributeTable = new JTable();

        axis4Combo = new JComboBox<String>();
        axis3Combo = new JComboBox<String>();
        axis2Combo = new JComboBox<String>();

        // Placeholder text that loadDataset replaces with an axis label or another table entry.
        axis4Label = new JLabel(strings[35], SwingConstants.RIGHT);
        axis3Label = new JLabel(strings[35], SwingConstants.RIGHT);
        axis2Label = new JLabel(strings[35], SwingConstants.RIGHT);

        model = new AttributeModel();
        // Starts suppressed so combo events cannot refresh attributes before any dataset has been
        // loaded.
        suppressEvents = true;

        try {
            this.addTab(strings[34], createSplitPane());
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Create a {@link JSplitPane}, the main component
     * @return The newly created JSplitPane
     */
    protected JComponent createSplitPane() {
        try {

            // The left side stacks the file field over an inner tabbed pane, and the right side
            // holds the axis selectors and attribute table.
            JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            BoxPanel left_panel = BoxPanel.create(0, null);
            splitpane.setLeftComponent(left_panel);

            // The widget passes itself here. onChange then filters on source identity, so only
            // this field triggers loading.
            this.fileSelector = new FileChooserField(true, false, 0, strings[28], this);
            left_panel.addComponent(this.fileSelector, 0);

            // Inner tabs hold the grid/axis tables and the trace properties list, separately from
            // the outer tab added in the constructor.
            JTabbedPane main = new JTabbedPane();
            left_panel.addComponent(main, 10);

            main.addTab(strings[29], createTracePanel());
            main.addTab(strings[27], new JScrollPane(this.tracePropertiesTable));
            splitpane.setRightComponent(createAxisPanel());

            return splitpane;
        } catch (Exception e) {
            ErrorLog.report(e);
            return null;
        }
    }

    /**
     * Create the panel with the axis selectors and the attribute table
     * @return The newly created axis panel
     */
    protected JComponent createAxisPanel() {
        try {
            BoxPanel panel = BoxPanel.create(5, null);
            // A horizontal row of three vertical boxes, in the order axis 4, 3, 2, each holding a
            // label above its combo.
            BoxPanel combo_panel = panel.addBox(Orientation.Horizontal, 3, null, 0);
            BoxPanel combo4_panel = combo_panel.addBox(Orientation.Vertical, 3, strings[33], 10);
            combo4_panel.addComponent(this.axis4Label, 0);
            combo4_panel.addComponent(this.axis4Combo, 4);

            BoxPanel combo3_panel = combo_panel.addBox(Orientation.Vertical, 3, strings[32], 10);
            combo3_panel.addComponent(this.axis3Label, 0);
            combo3_panel.addComponent(this.axis3Combo, 4);

            BoxPanel combo2_panel = combo_panel.addBox(Orientation.Vertical, 3, strings[31], 10);
            combo2_panel.addComponent(this.axis2Label, 0);
            combo2_panel.addComponent(this.axis2Combo, 4);

            // Listeners are registered once, here. All later events go through the suppressEvents
            // check in itemStateChanged.
            this.axis4Combo.addItemListener(this);
            this.axis3Combo.addItemListener(this);
            this.axis2Combo.addItemListener(this);

            JScrollPane scroll2 = new JScrollPane(this.attributeTable);
            panel.addComponent(scroll2, 10);
            return panel;
        } catch (Exception e) {
            ErrorLog.report(e);
            return null;
        }
    }

    /**
     * Create the panel with the grid and axis tables
     * @return The newly created panel
     */
    protected JComponent createTracePanel() {
        try {
            // The grid summary table sits above the per-axis table, each in its own scroll pane.
            BoxPanel panel = BoxPanel.create(5, null);
            JScrollPane scroll = new JScrollPane(this.gridTable);
            panel.addComponent(scroll, 10);

            JScrollPane scroll1 = new JScrollPane(this.axisTable);
            panel.addComponent(scroll1, 10);
            return panel;
        } catch (Exception e) {
            ErrorLog.report(e);
            return null;
        }
    }

    /**
     * Load dataset
     */
    protected void loadDataset() {
        try {
            // Only the grid table is reset before the file check. For a name that is not a
            // JavaSeis dataset, the method returns with the axis table, combos and trace
            // properties as they were.
            this.clearGridTable();

            if (!Seisio.isJavaSeis(this.fileSelector.getFileName()))
                return;

            Seisio seisio = new Seisio(this.fileSelector.getFileName());
            seisio.open("");
            GridDefinition grid = seisio.getGridDefinition();
            DataDefinition def = seisio.getDataDefinition();

            // The dimension count sets the axis table width, whether the optional first grid row
            // appears, and which combos are enabled. It is cast to int for the array size and loop
            // bounds.
            long ndim = grid.getNumDimensions();

            DataTable basetable = new MemTable(); // The grid data table
            int namecol = basetable.addColumn(strings[1], DataType.Text);
            int valcol = basetable.addColumn(strings[7], DataType.Text);

            // The hypercube row exists only for four or more dimensions, so a 3-D grid yields
            // seven rows here and a 4-D or 5-D grid yields eight.
            if (ndim >= 4) {
                int row = basetable.addRow();
                basetable.setValue(row, namecol, strings[18]);
                basetable.setValue(row, valcol, Long.toString(grid.getNumVolumesPerHypercube()));
            }
            int row = basetable.addRow();
            basetable.setValue(row, namecol, strings[14]);
            basetable.setValue(row, valcol, Long.toString(grid.getNumFramesPerVolume()));

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[9]);
            basetable.setValue(row, valcol, Long.toString(grid.getNumTracesPerFrame()));

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[16]);
            basetable.setValue(row, valcol, Long.toString(grid.getNumSamplesPerTrace()));

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[22]);
            basetable.setValue(row, valcol, Long.toString(grid.getNumDimensions()));

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[3]);
            basetable.setValue(row, valcol, def.getByteOrderString());

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[12]);
            basetable.setValue(row, valcol, def.getDataTypeString());

            row = basetable.addRow();
            basetable.setValue(row, namecol, strings[23]);
            basetable.setValue(row, valcol, def.getTraceFormatString());

            // The finished table is wrapped in a new SeriesTableModel, so the view switches to the
            // new data in one step.
            this.gridTable.setModel(new SeriesTableModel(basetable));

            DataTable axistable = new MemTable();
            int axisnamecol = axistable.addColumn(strings[1], DataType.Text);
            // Holds the column index for each dimension. For ndim 3 the header text is strings[25]
            // followed by "0", "1" and "2", placed after the name column.
            int[] axiscol = new int[(int) ndim];

            for (int i = 0; i < (int) ndim; i++)
                axiscol[i] = axistable.addColumn(strings[25] + Integer.toString(i), DataType.Text);
            // Each block below adds one row and fills it across every dimension with a single axis
            // property. Logical values are written as long text and physical values as double
            // text.
            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[11]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], grid.getAxisDomainString(i));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[20]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], grid.getAxisLabelString(i));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[21]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], grid.getAxisUnitsString(i));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[26]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], Long.toString(grid.getAxisLength(i)));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[2]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], Long.toString(grid.getAxisLogicalDelta(i)));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[17]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], Long.toString(grid.getAxisLogicalOrigin(i)));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[8]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], Double.toString(grid.getAxisPhysicalDelta(i)));

            row = axistable.addRow();
            axistable.setValue(row, axisnamecol, strings[10]);

            for (int i = 0; i < (int) ndim; i++)
                axistable.setValue(row, axiscol[i], Double.toString(grid.getAxisPhysicalOrigin(i)));

            this.axisTable.setModel(new SeriesTableModel(axistable));

            // Suppression is raised before clearing because removeAllItems, addItem and
            // setSelectedIndex can all fire item events. Those events would otherwise call
            // refreshAttributes on half-built combos.
            this.suppressEvents = true;
            this.axis4Combo.removeAllItems();
            this.axis3Combo.removeAllItems();
            this.axis2Combo.removeAllItems();

            // Axis index 4 exists only with five or more dimensions. For ndim 4, axis4Combo stays
            // empty and disabled, while axis3Combo and axis2Combo use indexes 3 and 2.
            if (ndim < 5) {
                axis4Label.setText(strings[15]);
                this.axis4Combo.setEnabled(false);
            } else {
                AxisDefinition axis = grid.getAxis(4);

                // Item i shows origin plus i times delta on both scales. For example, logical
                // origin 1 with delta 2 gives 7 at i 3, and physical origin 0.0 with delta 12.5
                // gives 37.5. Logical is cast to int and physical to float before formatting with
                // strings[5].
                for (long i = 0; i < axis.getLength(); i++) {
                    long logical = axis.getLogicalOrigin() + i * axis.getLogicalDelta();
                    double physical = axis.getPhysicalOrigin() + i * axis.getPhysicalDelta();
                    String text = String.format(strings[5], (int) logical, (float) physical);
                    this.axis4Combo.addItem(text);
                } // end of for()
                // Each usable axis starts at index 0. A disabled combo was emptied above, so its
                // selected index is -1.
                this.axis4Combo.setSelectedIndex(0);
                axis4Label.setText(grid.getAxisLabelString(4));
                this.axis4Combo.setEnabled(true);
            } // end of if()

            // Same pattern as axis 4, for axis index 3, which needs at least four dimensions.
            if (ndim < 4) {
                axis3Label.setText(strings[15]);
                this.axis3Combo.setEnabled(false);
            } else {
                AxisDefinition axis = grid.getAxis(3);

                for (long i = 0; i < axis.getLength(); i++) {
                    long logical = axis.getLogicalOrigin() + i * axis.getLogicalDelta();
                    double physical = axis.getPhysicalOrigin() + i * axis.getPhysicalDelta();
                    String text = String.format(strings[5], (int) logical, (float) physical);
                    this.axis3Combo.addItem(text);
                } // end of for()
                this.axis3Combo.setSelectedIndex(0);
                axis3Label.setText(grid.getAxisLabelString(3));
                this.axis3Combo.setEnabled(true);
            } // end of if()

            // Same pattern for axis index 2, which needs at least three dimensions.
            if (ndim < 3) {
                axis2Label.setText(strings[15]);
                this.axis2Combo.setEnabled(false);
            } else {
                AxisDefinition axis = grid.getAxis(2);

                for (long i = 0; i < axis.getLength(); i++) {
                    long logical = axis.getLogicalOrigin() + i * axis.getLogicalDelta();
                    double physical = axis.getPhysicalOrigin() + i * axis.getPhysicalDelta();
                    String text = String.format(strings[5], (int) logical, (float) physical);
                    this.axis2Combo.addItem(text);
                } // end of for()
                this.axis2Combo.setSelectedIndex(0);
                axis2Label.setText(grid.getAxisLabelString(2));
                this.axis2Combo.setEnabled(true);
            } // end of if()
            // Reached only if every combo was set up without an exception. Otherwise the flag
            // stays true, and combo changes do nothing until a later load reaches this line.
            this.suppressEvents = false;

            // Each description supplies the five values shown in one row of the trace properties
            // table.
            PropertyDescription[] tprops = seisio.getTraceProperties().getTraceProperties();

            DataTable propstable = new MemTable();

            int countcol = propstable.addColumn(strings[6], DataType.Text);
            int desccol = propstable.addColumn(strings[13], DataType.Text);
            int formatcol = propstable.addColumn(strings[19], DataType.Text);
            int labelcol = propstable.addColumn(strings[4], DataType.Text);
            int offsetcol = propstable.addColumn(strings[24], DataType.Text);

            // A dataset with no trace properties leaves only the column headers in this table.
            for (int i = 0; i < tprops.length; i++) {
                int proprow = propstable.addRow();
                propstable.setValue(proprow, countcol, tprops[i].getCount());
                propstable.setValue(proprow, desccol, tprops[i].getDescription());
                propstable.setValue(proprow, formatcol, tprops[i].getFormatString());
                propstable.setValue(proprow, labelcol, tprops[i].getLabel());
                propstable.setValue(proprow, offsetcol, tprops[i].getOffset());
            } // end of for()
            this.tracePropertiesTable.setModel(new SeriesTableModel(propstable));
            // The dataset is closed only after all three tables and the combos have been rebuilt
            // from it.
            seisio.close();
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Refresh attribute displays
     */
    protected void refreshAttributes() {
        try {
            // Clearing first means an invalid model, or a mode other than 5, leaves an empty table
            // rather than the previous dataset's attributes.
            this.attributeTable.setModel(new DefaultTableModel());
            // The model is loaded from the file name again on every call, so each combo change
            // rereads the dataset.
            this.model.load(this.fileSelector.getFileName());
            if (!this.model.isValid())
                return;

            // Only mode 5 produces a table. Any other mode leaves the empty model set above.
            if (this.model.getMode() == 5) {
                // The indices are read and passed in axis 4, 3, 2 order. A disabled, empty combo
                // contributes -1.
                int index4 = this.axis4Combo.getSelectedIndex();
                int index3 = this.axis3Combo.getSelectedIndex();
                int index2 = this.axis2Combo.getSelectedIndex();
                this.model.setSelection(index4, index3, index2);
                this.attributeTable.setModel(new SeriesTableModel(this.model.getTable()));
            } // end of if()
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Called from ItemListener when an axis selection changes
     * @param e The ItemEvent
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Drops events raised while loadDataset rebuilds the combos, and any events before the
            // first successful load.
            if (this.suppressEvents)
                return;
            // A JComboBox fires one event for the deselected item and one for the selected item,
            // so one user change can run the refresh twice.
            this.refreshAttributes();
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    /**
     * Clear the grid table
     */
    protected void clearGridTable() {
        try {
            // An empty DefaultTableModel shows no columns or rows.
            gridTable.setModel(new DefaultTableModel());
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Called when the file selection changes
     * @param source Object that triggered the event
     * @param data Event data
     */
    public void onChange(Object source, Object data) {
        try {
            // Change notices from any other source are ignored.
            if (source != this.fileSelector)
                return;
            // The load must come first because refreshAttributes reads the combo selections that
            // loadDataset rebuilds.
            this.loadDataset();
            this.refreshAttributes();
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * called from {@link SelectionListener}
     * @return The ident
     */
    @Override
    public String getDescription() {
        // Returns the same table entry as getUnit.
        return strings[30];
    }

    /**
     * Get the key for this widget
     * @return result  the key
     */
    @Override
    public String getUnit() {
        return strings[30];
    }

    /**
     * called from {@link SelectionListener}
     * @return The Title
     */
    @Override
    public String getName() {
        // This overrides Component.getName, so Swing code asking this component for its name gets
        // this entry as well.
        return strings[0];
    }

    /**
     * Called from {@link SelectionListener}
     * @return true to indicate selectable
     */
    @Override
    public boolean isEnabled() {
        // Overrides JComponent.isEnabled, so the widget reports true even after setEnabled(false).
        return true;
    }

    /**
     * Filled once by the static block below. Class initialization finishes before any constructor
     * runs, so instance code can index slots 0 to 35.
     */
    private static final String[] strings;
    static {
        // Thirty-six slots, each filled by exactly one pass of the loop below.
        String[] table = new String[36];
        String[] tableRef = table;
        int index = 0;
        String text = "";
        // -1 marks the first pass. After that, state names the case to take on the next pass.
        int state = -1;
        for (;;) {
            // The switch reads prevState, because each case overwrites state with the value for
            // the following pass.
            int prevState = state;
            char[] data = text.toCharArray();
            int len = data.length;
            // The length check before the do-while keeps it from reading data[0] of a zero-length
            // array.
            int i = 0;
            // XOR-decode each character with a five-byte rolling key
            if (data.length > 0) do {
                char key;
                char letter = data[i];
                // The key case is i modulo 5, so the five keys repeat. Character 7, for example,
                // uses case 2.
                switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 13;
                    break;
                }
                data[i++] = (char)(letter ^ key);
            } while (i < len);
            // Interning makes equal decoded strings share one instance.
            text = new String(data).intern();
            // Each case stores the decoded text at the current index, advances index and state by
            // one, resets text, and loops again. The default case handles the first pass, filling
            // slot 0 and moving to slot 1.
            switch (prevState) {
            case 0:
                tableRef[index] = text;
                // tableRef is reset to table on every pass, so all writes land in the one array.
                tableRef = table;
                index = 2;
                text = "";
                state = 1;
                continue;
            case 1:
                tableRef[index] = text;
                tableRef = table;
                index = 3;
                text = "";
                state = 2;
                continue;
            case 2:
                tableRef[index] = text;
                tableRef = table;
                index = 4;
                text = "";
                state = 3;
                continue;
            case 3:
                tableRef[index] = text;
                tableRef = table;
                index = 5;
                text = "";
                state = 4;
                continue;
            case 4:
                tableRef[index] = text;
                tableRef = table;
                index = 6;
                text = "";
                state = 5;
                continue;
            case 5:
                tableRef[index] = text;
                tableRef = table;
                index = 7;
                text = "";
                state = 6;
                continue;
            case 6:
                tableRef[index] = text;
                tableRef = table;
                index = 8;
                text = "";
                state = 7;
                continue;
            case 7:
                tableRef[index] = text;
                tableRef = table;
                index = 9;
                text = "";
                state = 8;
                continue;
            case 8:
                tableRef[index] = text;
                tableRef = table;
                index = 10;
                text = "";
                state = 9;
                continue;
            case 9:
                tableRef[index] = text;
                tableRef = table;
                index = 11;
                text = "";
                state = 10;
                continue;
            case 10:
                tableRef[index] = text;
                tableRef = table;
                index = 12;
                text = "";
                state = 11;
                continue;
            case 11:
                tableRef[index] = text;
                tableRef = table;
                index = 13;
                text = "";
                state = 12;
                continue;
            case 12:
                tableRef[index] = text;
                tableRef = table;
                index = 14;
                text = "";
                state = 13;
                continue;
            case 13:
                tableRef[index] = text;
                tableRef = table;
                index = 15;
                text = "";
                state = 14;
                continue;
            case 14:
                tableRef[index] = text;
                tableRef = table;
                index = 16;
                text = "";
                state = 15;
                continue;
            case 15:
                tableRef[index] = text;
                tableRef = table;
                index = 17;
                text = "";
                state = 16;
                continue;
            case 16:
                tableRef[index] = text;
                tableRef = table;
                index = 18;
                text = "";
                state = 17;
                continue;
            case 17:
                tableRef[index] = text;
                tableRef = table;
                index = 19;
                text = "";
                state = 18;
                continue;
            case 18:
                tableRef[index] = text;
                tableRef = table;
                index = 20;
                text = "";
                state = 19;
                continue;
            case 19:
                tableRef[index] = text;
                tableRef = table;
                index = 21;
                text = "";
                state = 20;
                continue;
            case 20:
                tableRef[index] = text;
                tableRef = table;
                index = 22;
                text = "";
                state = 21;
                continue;
            case 21:
                tableRef[index] = text;
                tableRef = table;
                index = 23;
                text = "";
                state = 22;
                continue;
            case 22:
                tableRef[index] = text;
                tableRef = table;
                index = 24;
                text = "";
                state = 23;
                continue;
            case 23:
                tableRef[index] = text;
                tableRef = table;
                index = 25;
                text = "";
                state = 24;
                continue;
            case 24:
                tableRef[index] = text;
                tableRef = table;
                index = 26;
                text = "";
                state = 25;
                continue;
            case 25:
                tableRef[index] = text;
                tableRef = table;
                index = 27;
                text = "";
                state = 26;
                continue;
            case 26:
                tableRef[index] = text;
                tableRef = table;
                index = 28;
                text = "";
                state = 27;
                continue;
            case 27:
                tableRef[index] = text;
                tableRef = table;
                index = 29;
                text = "";
                state = 28;
                continue;
            case 28:
                tableRef[index] = text;
                tableRef = table;
                index = 30;
                text = "";
                state = 29;
                continue;
            case 29:
                tableRef[index] = text;
                tableRef = table;
                index = 31;
                text = "";
                state = 30;
                continue;
            case 30:
                tableRef[index] = text;
                tableRef = table;
                index = 32;
                text = "";
                state = 31;
                continue;
            case 31:
                tableRef[index] = text;
                tableRef = table;
                index = 33;
                text = "";
                state = 32;
                continue;
            case 32:
                tableRef[index] = text;
                tableRef = table;
                index = 34;
                text = "";
                state = 33;
                continue;
            case 33:
                tableRef[index] = text;
                tableRef = table;
                index = 35;
                text = "";
                state = 34;
                continue;
            // The last case fills slot 35 and publishes the array to strings. Its break leaves
            // only the switch, and the break after the switch ends the loop after 36 passes.
            case 34:
                tableRef[index] = text;
                strings = table;
                break;
            default:
                tableRef[index] = text;
                tableRef = table;
                index = 1;
                text = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
