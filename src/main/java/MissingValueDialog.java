/*
 * Shows a modal Swing dialog that fills values into one column of an in-memory data table by
 * matching each of its rows against rows queried from a database table. The constructor chooses
 * the data table from the mode argument and builds selectors for the output column, the reference
 * table and its predictor, neighbor, extra and key columns. Some form rows appear only when
 * certain columns are absent from the data table, and changing the reference table refreshes the
 * column selectors through onChange. On OK, runImputation rejects reserved output names, then
 * picks one of three matching routines from two flags; each routine scans every reference row for
 * each data row, writes the closest key value and saves the column.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MissingValueDialog extends JDialog implements SelectionListener, ActionListener {
    /**
     * The button captions come from the static strings array, which is filled during class
     * initialization, so it is ready before any instance field initializer runs.
     */
    protected JButton cancelButton = new JButton(strings[14]);
    protected JButton okButton = new JButton(strings[5]);
    protected DataTable table;
    /**
     * Compared case-insensitively with entries 18 and 6 of strings to choose the data table; any
     * other value leaves table null.
     */
    protected String mode;
    /**
     * True when the data table has the column named by entry 0; this hides the neighbor row and
     * steers the choice of matching routine.
     */
    protected boolean includeLabel;
    protected int pendingCount;
    protected AppContext2 context;
    /**
     * True when the data table has the column named by entry 19; this hides the extra row and
     * checkbox and forces useExtra in runImputation.
     */
    protected boolean hasDependent;
    protected int stepCount;
    protected ColumnSelector targetSelector = new ColumnSelector();
    protected ColumnSelector keySelector = new ColumnSelector();
    protected ColumnSelector predictorSelector = new ColumnSelector();
    protected ColumnSelector neighborSelector = new ColumnSelector();
    protected ColumnSelector extraSelector = new ColumnSelector();
    protected JCheckBox useExtraCheckBox = new JCheckBox(strings[13]);
    protected ColumnSelector algorithmSelector = new ColumnSelector();
    /**
     * Every step sits in one try block, so an exception, such as the null table left by an
     * unmatched mode, is reported and the rest of the layout is skipped.
     */
    public MissingValueDialog(String analysisMode) {
        try {
            mode = analysisMode;
            context = AppContext2.getInstance();
            Container dialogContent = getContentPane();
            dialogContent.setLayout(new BorderLayout());
            BoxPanel contentPanel = new BoxPanel(Orientation.Vertical, 3, null);
            if (mode.equalsIgnoreCase(strings[18])) {
                table = context.getPrimaryTable();
            }
            if (mode.equalsIgnoreCase(strings[6])) {
                table = context.getSecondaryTable();
            }
            contentPanel.addBox(Orientation.Vertical, 3, strings[10], 0).addComponent(algorithmSelector, 0);
            // The output-column choices are the data table's own columns, since each routine
            // writes results back into that table.
            algorithmSelector.setItems(table.getColumnNames());
            hasDependent = table.hasColumn(strings[19]);
            includeLabel = table.hasColumn(strings[0]);
            FormGrid formGrid = contentPanel.addGrid(3, strings[16], 0);
            int formRow = 0;
            // formRow is bumped only when a row is added, so the optional rows leave no gaps in
            // the grid.
            formGrid.addRow(formRow++, new JLabel(strings[9]), targetSelector);
            formGrid.addRow(formRow++, new JLabel(strings[12]), predictorSelector);
            if (!includeLabel) {
                formGrid.addRow(formRow++, new JLabel(strings[8]), neighborSelector);
            }
            if (!hasDependent) {
                formGrid.addRow(formRow++, new JLabel(strings[4]), extraSelector);
                formGrid.addRow(formRow++, new JLabel(" "), useExtraCheckBox);
                // The checkbox listener is registered only when the checkbox is shown.
                useExtraCheckBox.addActionListener(this);
            }
            formGrid.addRow(formRow++, new JLabel(strings[15]), keySelector);
            // The listener is attached before the reference table list is filled, so any change
            // notice that setItems raises reaches onChange and fills the column selectors.
            targetSelector.getNotifier().addListener(this);
            targetSelector.setItems(context.getDatabase().listTables());
            String defaultTarget = targetSelector.getSelectedName();
            context.getDatabase().getColumnNames(defaultTarget);
            BoxPanel buttonRow = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonRow.addGap(10);
            buttonRow.addComponent(okButton, 0);
            buttonRow.addComponent(cancelButton, 0);
            buttonRow.addGap(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            dialogContent.add(contentPanel, strings[7]);
            dialogContent.add(buttonRow, strings[17]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // Widens the packed size by 200 pixels and keeps its height.
            setSize(getSize().width + 200, getSize().height);
            setTitle(strings[11]);
            setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    /**
     * Reloads the table list each time the dialog opens, so tables created since the last opening
     * appear.
     */
    public void display() {
        try {
            // The inner try keeps a failed refresh from stopping the dialog from showing.
            try {
                targetSelector.setItems(context.getDatabase().listTables());
                refreshColumns();
            } catch (Exception ex) {
                ErrorLog.report(ex);
            }
            // The dialog is application-modal, so this call blocks until the dialog is disposed,
            // and requestFocus runs only after that.
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    /**
     * The key, neighbor, predictor and extra selectors all get the same column list of the chosen
     * reference table.
     */
    protected void refreshColumns() {
        try {
            String targetTable = targetSelector.getSelectedName();
            ArrayList<String> columns = context.getDatabase().getColumnNames(targetTable);
            keySelector.setItems(columns);
            neighborSelector.setItems(columns);
            predictorSelector.setItems(columns);
            extraSelector.setItems(columns);
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    /**
     * Returns null, after reporting, if reading the shared context fails.
     */
    protected DatabaseConnection getPipeline() {
        try {
            AppContext2 appContext = AppContext2.getInstance();
            return appContext.getDatabase();
        } catch (Exception ex) {
            ErrorLog.report(ex);
            return null;
        }
    }
    @Override
    public void onChange(Object sender, Object data) {
        try {
            if (sender == targetSelector) {
                refreshColumns();
                return;
            }
        } catch (Exception ex) {
            ErrorLog.report(ex);
            return;
        }
    }

    // For each row, copies the value of the reference row whose predictor is closest (within 0.5).
    protected boolean imputeFromNearest() {
        // The early-exit setting is read once, so a change made while the loops run goes unseen.
        // When it is nonzero, both loops break after their first pass, so only data row 0 is
        // compared, and only with reference row 0.
        int exitFlag = SettingsTabs.earlyExit;
        try {
            String imputeLabel = algorithmSelector.getSelectedName();
            String targetTable = targetSelector.getSelectedName();
            String predictorName = predictorSelector.getSelectedName();
            String targetName = keySelector.getSelectedName();
            // Entry 3 of strings is formatted with the predictor, key and table names to give the
            // query filter.
            String filter = String.format(strings[3], predictorName, targetName, targetTable);
            DataTable referenceTable = context.getDatabase().query(targetTable, filter, DefaultStyle.DEFAULT);
            int predictorCol = referenceTable.getColumnIndex(predictorName);
            int targetCol = referenceTable.getColumnIndex(targetName);
            int sourceCol = table.getColumnIndex(strings[1]);
            // Rows are read from the column named by entry 1 and written to the column the user
            // picked as output.
            int outputCol = table.getColumnIndex(imputeLabel);
            for (int row = 0; row < table.getRowCount(); row++) {
                double diff;
                // The 0.5 start makes a match need a strictly smaller gap. For a source of 3.2 and
                // predictors 3.0, 3.1 and 3.7, the gaps are 0.2, 0.1 and 0.5, so the key value of
                // the 3.1 row is taken; on a tie the earlier row wins.
                double bestDiff = 0.5;
                double bestValue = 0;
                double source = table.getValue(row, sourceCol);
                boolean found = false;
                for (int refRow = 0; refRow < referenceTable.getRowCount(); refRow++) {
                    diff = Math.abs(source - referenceTable.getValue(refRow, predictorCol));
                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestValue = referenceTable.getValue(refRow, targetCol);
                        found = true;
                    }
                    if (exitFlag != 0) {
                        break;
                    }
                }
                // A row with no reference row within 0.5 keeps its old output value.
                if (found) {
                    table.setValue(row, outputCol, bestValue);
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            DatabaseConnection pipeline = context.getDatabase();
            // The whole output column is saved, even when the early exit cut the scan short.
            pipeline.saveColumn(table, imputeLabel);
            return true;
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
        return false;
    }

    // Matches on two columns by the sum of absolute differences (below 0.5).
    protected boolean imputeFromCombinedDistance() {
        int exitFlag = SettingsTabs.earlyExit;
        try {
            String imputeLabel = algorithmSelector.getSelectedName();
            String targetTable = targetSelector.getSelectedName();
            String predictorName = predictorSelector.getSelectedName();
            String secondName = extraSelector.getSelectedName();
            String targetName = keySelector.getSelectedName();
            // Entry 2 of strings gets four values here: the predictor, extra, key and table names.
            String filter = String.format(strings[2], predictorName, secondName, targetName, targetTable);
            DataTable referenceTable = context.getDatabase().query(targetTable, filter, DefaultStyle.DEFAULT);
            int predictorCol = referenceTable.getColumnIndex(predictorName);
            int secondCol = referenceTable.getColumnIndex(secondName);
            int targetCol = referenceTable.getColumnIndex(targetName);
            int sourceCol = table.getColumnIndex(strings[1]);
            // The second data-table column is the one named by entry 19, which is compared with
            // the extra reference column.
            int secondSourceCol = table.getColumnIndex(strings[19]);
            int outputCol = table.getColumnIndex(imputeLabel);
            for (int row = 0; row < table.getRowCount(); row++) {
                double diff;
                double bestDiff = 0.5;
                double bestValue = 0;
                boolean found = false;
                double primary = table.getValue(row, sourceCol);
                double secondary = table.getValue(row, secondSourceCol);
                for (int refRow = 0; refRow < referenceTable.getRowCount(); refRow++) {
                    double diffPrimary = primary - referenceTable.getValue(refRow, predictorCol);
                    double diffSecondary = secondary - referenceTable.getValue(refRow, secondCol);
                    // Both gaps add into one budget, so gaps of 0.2 and 0.3 sum to 0.5 and are not
                    // a match, while 0.2 and 0.2 give 0.4 and are.
                    diff = Math.abs(diffSecondary) + Math.abs(diffPrimary);
                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestValue = referenceTable.getValue(refRow, targetCol);
                        found = true;
                    }
                    if (exitFlag != 0) {
                        break;
                    }
                }
                if (found) {
                    table.setValue(row, outputCol, bestValue);
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            DatabaseConnection pipeline = context.getDatabase();
            pipeline.saveColumn(table, imputeLabel);
            return true;
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
        return false;
    }

    // Matches on the predictor and neighbor columns by Manhattan distance (below 0.5).
    protected boolean imputeFromManhattan() {
        int exitFlag = SettingsTabs.earlyExit;
        try {
            String imputeLabel = algorithmSelector.getSelectedName();
            String targetTable = targetSelector.getSelectedName();
            String predictorName = predictorSelector.getSelectedName();
            String neighborName = neighborSelector.getSelectedName();
            String targetName = keySelector.getSelectedName();
            // The same filter format as the combined-distance routine is used, with the neighbor
            // column in place of the extra column.
            String filter = String.format(strings[2], predictorName, neighborName, targetName, targetTable);
            DataTable referenceTable = context.getDatabase().query(targetTable, filter, DefaultStyle.DEFAULT);
            int predictorCol = referenceTable.getColumnIndex(predictorName);
            int neighborCol = referenceTable.getColumnIndex(neighborName);
            int targetCol = referenceTable.getColumnIndex(targetName);
            int sourceCol = table.getColumnIndex(strings[1]);
            // The data table's column named by entry 0 is compared with the reference neighbor
            // column.
            int neighborSourceCol = table.getColumnIndex(strings[0]);
            int outputCol = table.getColumnIndex(imputeLabel);
            for (int row = 0; row < table.getRowCount(); row++) {
                double diff;
                double bestDiff = 0.5;
                double bestValue = 0;
                boolean found = false;
                double primary = table.getValue(row, sourceCol);
                double secondary = table.getValue(row, neighborSourceCol);
                for (int refRow = 0; refRow < referenceTable.getRowCount(); refRow++) {
                    double diffPrimary = primary - referenceTable.getValue(refRow, predictorCol);
                    double diffSecondary = secondary - referenceTable.getValue(refRow, neighborCol);
                    // Ties keep the earlier reference row because the comparison is strict; a row
                    // with no combined gap below 0.5 stays unchanged.
                    diff = Math.abs(diffPrimary) + Math.abs(diffSecondary);
                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestValue = referenceTable.getValue(refRow, targetCol);
                        found = true;
                    }
                    if (exitFlag != 0) {
                        break;
                    }
                }
                if (found) {
                    table.setValue(row, outputCol, bestValue);
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            DatabaseConnection pipeline = context.getDatabase();
            pipeline.saveColumn(table, imputeLabel);
            return true;
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
        return false;
    }

    protected boolean runImputation() {
        try {
            String algorithm = algorithmSelector.getSelectedName();
            // Any nonzero type marks the chosen output column as reserved; the value itself
            // carries no other meaning.
            int type = 0;
            // Reserved column names cannot be chosen as the output column.
            if (algorithm.equalsIgnoreCase(strings[0])) {
                type = 1;
            } else if (algorithm.equalsIgnoreCase(strings[1])) {
                type = 1;
            } else if (algorithm.equalsIgnoreCase(strings[19])) {
                type = 1;
            } else if (algorithm.equalsIgnoreCase(strings[20])) {
                type = 1;
            } else if (algorithm.equalsIgnoreCase(strings[22])) {
                type = 1;
            }
            if (type != 0) {
                JOptionPane.showMessageDialog(null, strings[21], " ",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The extra column counts as used when the checkbox is ticked or when the data table
            // already has the column named by entry 19.
            boolean useExtra = useExtraCheckBox.isSelected() || hasDependent;
            // The first branch covers both flags true and both false, and the next two cover the
            // mixed cases. The final return false is reached only after an exception has been
            // reported.
            if (useExtra == includeLabel) {
                return imputeFromNearest();
            } else if (!useExtra && includeLabel) {
                return imputeFromCombinedDistance();
            } else if (useExtra && !includeLabel) {
                return imputeFromManhattan();
            }
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // On a false result, from a reserved name or a failed routine, the dialog stays open
            // so the user can change the choices.
            if (actionEvent.getSource() == okButton) {
                if (runImputation()) {
                    dispose();
                    return;
                }
                return;
            }
            if (actionEvent.getSource() == useExtraCheckBox) {
                // The extra column selector is disabled while the checkbox is ticked and enabled
                // again when it is cleared.
                extraSelector.setEnabled(!useExtraCheckBox.isSelected());
                return;
            }
            if (actionEvent.getSource() == cancelButton) {
                dispose();
                return;
            }
        } catch (Exception ex) {
            ErrorLog.report(ex);
            return;
        }
    }

    /**
     * Holds 23 fixed UI texts that are looked up by index all through the class.
     */
    private static final String[] strings;

    // Decodes the UI strings with a rotating five-step XOR.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Position p in each string is XORed with the value for p mod 5; for example, position 7
        // gives 7 mod 5 = 2 and uses 89. Each result is interned before it is stored.
        String[] strings1 = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] seq = encoded[index].toCharArray();
            for (int pos = 0; pos < seq.length; pos++) {
                int variant;
                switch (pos % 5) {
                    case 0:
                        variant = 2;
                        break;
                    case 1:
                        variant = 39;
                        break;
                    case 2:
                        variant = 89;
                        break;
                    case 3:
                        variant = 92;
                        break;
                    default:
                        variant = 22;
                        break;
                }
                seq[pos] = (char) (seq[pos] ^ variant);
            }
            strings1[index] = new String(seq).intern();
        }
        strings = strings1;
    }
}
