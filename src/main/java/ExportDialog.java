/*
 * Presents a modal dialog where the user picks columns from three lists and writes them to a text
 * file. The primary and secondary lists hold database column names, and the third list holds the
 * main table's columns. `showDialog` fills the lists and shows the dialog. The export button then
 * calls `exportSelection`, which turns the selected indices into `Node2` entries. It writes a
 * header line, then one line per main-table row. Each line joins values from primary and secondary
 * rows, found through two indexes keyed by that row's values in two main-table columns. Progress
 * is shown on the bar as the rows are written.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog
extends JDialog implements ActionListener, ItemListener, GameContext, SelectionListener {

protected JButton exportButton;
protected JButton cancelButton;
protected FileChooserField fileChooser;
protected JList primaryList;
protected JList secondaryList;
protected JList tertiaryList;
protected JProgressBar progressBar;
/**
 * Stays false until the file has been written and closed. `showDialog` resets it, so a caller can
 * read it once the blocking modal `setVisible` returns.
 */
public boolean exported;
/**
 * Each name list matches the contents of its `JList`, so a selected index from the list is also a
 * position in this list.
 */
protected ArrayList<String> primaryNames;
protected ArrayList<String> secondaryNames;
protected ArrayList<String> tertiaryNames;


public ExportDialog() {
    exportButton = new JButton(strings[8]);
    cancelButton = new JButton(strings[6]);

    primaryList = new JList<String>();
    secondaryList = new JList<String>();
    tertiaryList = new JList<String>();
    progressBar = new JProgressBar();
    exported = false;


    try {
        getContentPane().setLayout(new BorderLayout());

        BoxPanel bp = new BoxPanel(Orientation.Vertical, 3, null);

        fileChooser = new FileChooserField(
            false, false, 0, strings[9], null);
        fileChooser.promptFirst = false;
        bp.addComponent(fileChooser, 0);

        FormGrid fg = bp.addGrid(3, null, 10);

        fg.addCell(new JLabel(strings[10]),
             0, 0, 0, 5);
        fg.addCell(new JScrollPane(primaryList),
             1, 0, 10, 5);

        fg.addCell(new JLabel(strings[4]),
             0, 1, 0, 5);
        fg.addCell(new JScrollPane(secondaryList),
             1, 1, 10, 5);

        fg.addCell(new JLabel(strings[3]),
             0, 2, 0, 5);
        fg.addCell(new JScrollPane(tertiaryList),
             1, 2, 10, 5);

        // A maximum of 1000 lets `setProgress` scale a percentage by ten, giving
        // tenth-of-a-percent steps.
        progressBar.setMaximum(1000);
        bp.addComponent(progressBar, 0);

        BoxPanel bp1 = new BoxPanel(Orientation.Horizontal, 3, null);
        bp1.addComponent(exportButton, 0);
        bp1.addComponent(cancelButton, 0);
        exportButton.addActionListener(this);
        cancelButton.addActionListener(this);

        bp1.addGap(10);

        getContentPane().add(bp, strings[7]);
        getContentPane().add(bp1, strings[5]);

        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Hiding rather than disposing on close keeps the built dialog, so `showDialog` can show
        // it again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        pack();

        // Adds room after `pack`, so the three list panes are taller than their preferred size.
        setSize(getSize().width + 50, getSize().height + 400);
        setTitle(strings[2]);

        setLocationRelativeTo(null);
    }
    catch(Exception e) { ErrorLog.log(e); }

}


@Override
public void setProgress(double p) {
    try {
    p = Math.min(Math.max(p, 0.0), 99.99);
    progressBar.setValue((int)(p * 10.0));
    // The export loop runs inside `actionPerformed` on the event thread, so a normal queued
    // repaint would not show until the loop ends. This call paints a fixed 500 by 30 area at once.
    progressBar.paintImmediately(0, 0, 500, 30);
}
    catch(Exception e) { ErrorLog.log(e); }
}

public void showMessage(String msg) {}

/**
 * Logs the failure and returns null. A caller that dereferences the result then throws, and its
 * own catch logs that too.
 */
protected DatabaseConnection getDataService() {
    try {
        return AppContext2.getInstance().getDatabase();
    }
    catch(Exception e) { ErrorLog.log(e); }
    return  null;
}


@Override
public void itemStateChanged(ItemEvent e) {}


/**
 * The name lists filled here are the ones `exportSelection` resolves selected indices against, so
 * this must run before any export. A failure at any step is logged, and the lists after it are
 * left as they were.
 */
protected void loadLists() {
    try {
          AppContext2 ac = AppContext2.getInstance();
          tertiaryNames = ac.getDataSource().getTable().getColumnNames();
          tertiaryList.setListData(tertiaryNames.toArray());

          primaryNames = getDataService().getColumnNames(strings[1]);
          primaryList.setListData(primaryNames.toArray());

          secondaryNames = getDataService().getColumnNames(strings[0]);
          secondaryList.setListData(secondaryNames.toArray());
    }
    catch(Exception e) { ErrorLog.log(e); }
}


public void showDialog() {
    try {
        // Clears the result flag and the progress bar from any earlier run before the dialog
        // blocks.
        exported = false;
        loadLists();
        progressBar.setValue(0);
        setVisible(true);
        requestFocus();
    }
    catch(Exception e) { ErrorLog.log(e); }
}


public void onChange(Object arg1, Object arg2) {}


/**
 * Builds one `Node2` per selected row. `count` holds the table's column index for that name and
 * `type` holds that column's type. For example, selected indices {0, 2} give nodes for
 * `names.get(0)` and `names.get(2)`. Returns null if anything throws.
 */
public ArrayList<Node2> collectSelectedItems(
        ArrayList<String> names, JList<String> list, DataTable2 table
        ) {
    try {
        ArrayList<Node2> selected = new ArrayList<Node2>();
        int[] indices = list.getSelectedIndices();
        if (indices == null) return selected;

        for(int i = 0; i < indices.length; ++i) {
            Node2 n = new Node2(this);
            n.name = names.get(indices[i]);
            n.count = table.getColumnIndex(n.name);
            n.type = table.getColumnType(n.count);
            selected.add(n);
        }

        return selected;
    }
    catch(Exception e) { ErrorLog.log(e); }
    return null;
}


/**
 * Same steps as `collectSelectedItems`, run against a `DataTable` instead of a `DataTable2`.
 */
public ArrayList<Node2> collectSelectedTableItems(
        ArrayList<String> names, JList<String> list, DataTable table
        ) {
    try {
        ArrayList<Node2> selected = new ArrayList<Node2>();
        int[] indices = list.getSelectedIndices();
        if (indices == null) return selected;

        for(int i = 0; i < indices.length; ++i) {
            Node2 n = new Node2(this);
            n.name = names.get(indices[i]);
            n.count = table.getColumnIndex(n.name);
            n.type = table.getColumnType(n.count);
            selected.add(n);
        }

        return selected;
    }
    catch(Exception e) { ErrorLog.log(e); }
    return null;
}


protected void exportSelection() {
    try {
    AppContext2 ac = AppContext2.getInstance();

    DataTable2 mainTable = ac.getDataSource().getTable();
    // The integer values in these two columns of each main row are the keys looked up in the
    // primary and secondary indexes.
    int xc = mainTable.getColumnIndex(strings[14]);
    int yc = mainTable.getColumnIndex(strings[12]);


    DataTable primaryTable = ac.getPrimaryTable();
    DataTable secondaryTable = ac.getSecondaryTable();

    Index primaryIndex = ac.getPrimaryIndex();
    Index secondaryIndex = ac.getSecondaryIndex();

    ArrayList<Node2> primary =
        collectSelectedTableItems(primaryNames, primaryList, primaryTable);

    ArrayList<Node2> secondary =
        collectSelectedTableItems(secondaryNames, secondaryList, secondaryTable);

    ArrayList<Node2> tertiary =
        collectSelectedItems(tertiaryNames, tertiaryList, mainTable);

    String fileName = fileChooser.getFileName();

    BufferedWriter bw;

    bw = new BufferedWriter(new FileWriter(fileName));

    // The `any` flag puts the separator only between fields, never before the first. Three
    // selected columns give two separators, and this holds across all three groups.
    boolean any = false;
    for(Node2 node : primary) {
        if (any) bw.write(strings[13]);
        bw.write(strings[11] + node.name);
        any = true;
    }

    for(Node2 node : secondary) {
        if (any) bw.write(strings[13]);
        bw.write(strings[16] + node.name);
        any = true;
    }

    for(Node2 node : tertiary) {
        if (any) bw.write(strings[13]);
        bw.write(strings[15] + node.name);
        any = true;
    }

    bw.newLine();

    // For each main row, the primary and secondary values come from the rows that the indexes map
    // its `xc` and `yc` keys to. The third group reads straight from the main row.
    for(int mainRow = 0; mainRow < mainTable.getRowCount(); ++mainRow) {
        int pindex = primaryIndex.get(mainTable.getInt(mainRow, xc));
        int sindex = secondaryIndex.get(mainTable.getInt(mainRow, yc));

        any = false;
        for(Node2 node : primary) {
            if (any) bw.write(strings[13]);
            bw.write(primaryTable.getText(pindex, node.count));
            any = true;
        }

        for(Node2 node : secondary) {
            if (any) bw.write(strings[13]);
            bw.write(secondaryTable.getText(sindex, node.count));
            any = true;
        }

        for(Node2 node : tertiary) {
            if (any) bw.write(strings[13]);
            bw.write(mainTable.getText(mainRow, node.count));
            any = true;
        }

        // Updates only at rows 0, 10000, 20000 and so on. For example, with 50000 rows, row 20000
        // gives 40.0, which shows as 400 on the bar.
        if (mainRow % 10000 == 0) setProgress((100.0 * mainRow) / mainTable.getRowCount());

        bw.newLine();
    }

    bw.close();

    // Reached only after a successful close. On an exception the error is logged, the flag stays
    // false and the dialog remains open.
    exported = true;
    dispose();
    }
    catch(Exception e) { ErrorLog.log(e); }
}


@Override
public void actionPerformed(ActionEvent e) {
    try {
        if (e.getSource() == exportButton) {
            exportSelection();
        }

        if (e.getSource() == cancelButton) {
            dispose();
        }
    }
    catch(Exception ex) {
        // Restores the default cursor after a failed action before logging it.
        setCursor(Cursor.getDefaultCursor());
        ErrorLog.log(ex);
    }
}

private static final String[] strings;
// the strings are stored XOR-encoded with a repeating five-value key
static {
    String[] encoded = new String[] {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    int[] key = { 86, 121, 30, 25, 23 };
    strings = new String[encoded.length];
    // Each string is decoded on its own, with the key position starting again at its first
    // character. `intern` makes equal decoded strings share one instance.
    for(int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for(int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        strings[n] = new String(chars).intern();
    }
}
}
