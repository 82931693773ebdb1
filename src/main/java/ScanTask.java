import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ScanTask extends BasePlugin implements ItemListener {
  /**
   * Last sink buffer passed to process; getOutput and hasBuffer expose it only at index 0.
   */
  protected DataSet        buffer        = null;
  protected AcquisitionMode mode          = AcquisitionMode.Sequential;
  protected long           processed     = 0L;
  /**
   * Row count in Sequential mode, advanced by 1000 per step and compared against total2 to stop.
   */
  protected long[]         history       = new long[1000];
  /**
   * The one block object is cleared and refilled on every step, and getBlock hands out this same
   * instance, so each step overwrites what a caller got from the previous one.
   */
  protected DataSet        block         = new DataSet();
  protected boolean        started       = false;
  /**
   * Start at the opposite extremes so the first row read replaces both bounds; if no rows are
   * scanned, minValue stays above maxValue.
   */
  protected int            minValue      = Integer.MAX_VALUE;
  protected int            maxValue      = Integer.MIN_VALUE;
  protected int            minCursor;
  protected int            minA          = Integer.MAX_VALUE;
  protected int            maxA          = Integer.MIN_VALUE;
  protected int            minB          = Integer.MAX_VALUE;
  protected int            maxB          = Integer.MIN_VALUE;
  protected int            cursorA;
  protected int            cursorB;
  protected AppContext2     appContext;
  protected DataTable2      table;
  protected long           total2        = 0L;
  protected int            shotIndex     = -1;
  protected long           seqPos;
  protected boolean        graphEnabled  = false;
  protected double         graphOffset   = 0.0;
  protected double         graphScale    = 1.0e5;
  protected BoxPanel       panel    = null;
  protected JComboBox<String> modeCombo;
  protected JLabel         statusLabel;
  protected JCheckBox      checkBox;

  private static final String[] STRINGS;

  static {
    // String table, XOR-decoded once when the class is loaded.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      STRINGS[n] = decode(encoded[n]);
    }
  }

  /**
   * Each character is XORed with a key picked by its position modulo 5, so the five keys repeat in
   * a cycle; for example, index 7 gives 7 % 5 = 2 and key 9. The result is interned.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Marks the plugin as a source with no input and one output; the text fields come from the
   * decoded table.
   */
  public ScanTask() {
    try {
      name = STRINGS[11];
      category = STRINGS[12];
      description = STRINGS[13];
      hasInput = false;
      hasOutput = true;
      isSource = true;
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  @Override
  public String getTitle() {
    return STRINGS[10];
  }

  public static int flag;

  /**
   * Offset and scale are used by step only while enable is true, when each read block is rescaled.
   */
  public void setGraphRange(boolean enable, double o, double s) {
    this.graphEnabled = enable;
    this.graphScale = s;
    this.graphOffset = o;
  }

  public void saveMode(AcquisitionMode mode) {
    try {
      String key = STRINGS[3];
      Prefs.putString(key, mode.name());
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  /**
   * Scans one column across every row for its min and max and sets the bin cursor to the minimum.
   * It returns true only when at least two distinct values exist, so an empty table or a single
   * repeated value returns false. A nonzero flag stops the scan after the first row.
   */
  protected boolean computeRange() {
    try {
      minValue = Integer.MAX_VALUE;
      maxValue = Integer.MIN_VALUE;
      DataTable2 table = appContext.getDataSource().getTable();
      String hdrName = STRINGS[18];
      int hdrIndex = table.getColumnIndex(hdrName);
      final int flag = ScanTask.flag;
      for (long i = 0L; i < table.getRowCount(); i++) {
        int val = table.getInt(i, hdrIndex);
        maxValue = Math.max(maxValue, val);
        minValue = Math.min(minValue, val);
        if (flag != 0) break;
      }
      minCursor = minValue;

      return minValue < maxValue;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      return false;
    }
  }

  /**
   * Same scan over two columns; the A cursor starts at minA and the B cursor at minB. Success
   * depends only on column A having a spread, so B may hold one value.
   */
  protected boolean computeRangePairs() {
    try {
      minA = Integer.MAX_VALUE;
      maxA = Integer.MIN_VALUE;
      minB = Integer.MAX_VALUE;
      maxB = Integer.MIN_VALUE;
      DataTable2 table = appContext.getDataSource().getTable();
      String hdrNameA = STRINGS[14];
      String hdrNameB = STRINGS[15];
      int hdrIndexA = table.getColumnIndex(hdrNameA);
      int hdrIndexB = table.getColumnIndex(hdrNameB);

      final int flag = ScanTask.flag;
      for (long i = 0L; i < table.getRowCount(); i++) {
        int valA = table.getInt(i, hdrIndexA);
        int valB = table.getInt(i, hdrIndexB);
        maxA = Math.max(maxA, valA);
        minA = Math.min(minA, valA);
        maxB = Math.max(maxB, valB);
        minB = Math.min(minB, valB);
        if (flag != 0) break;
      }
      cursorA = minA;
      cursorB = minB;

      return minA < maxA;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      return false;
    }
  }

  @Override
  public boolean initialize() {
    try {
      this.appContext = AppContext2.getInstance();
      // Without a loaded context there is no table to read, so the run is refused before any state
      // is set.
      if (!appContext.isLoaded()) return false;

      table = appContext.getDataSource().getTable();
      total2 = table.getRowCount();
      processed = 0;
      String modeKey = STRINGS[3];
      String modeStr = Prefs.getString(modeKey, AcquisitionMode.Sequential.name());
      // An unknown stored name falls back to Sequential rather than failing initialization.
      try {
        this.mode = AcquisitionMode.valueOf(modeStr);
      } catch (Exception ex) {
        this.mode = AcquisitionMode.Sequential;
        ex.printStackTrace();
      }
      if (this.mode == AcquisitionMode.Bin) {
        if (appContext.isTwoKeyBinning()) {
          return computeRangePairs();
        } else {
          return computeRange();
        }
      } else if (this.mode == AcquisitionMode.Shot) {
        shotIndex = 0;
        return shotIndex < appContext.getPrimaryTable().getRowCount();
      } else if (this.mode == AcquisitionMode.Sequential) {
        seqPos = 0;
        return seqPos < total2;
      } else {
        return false;
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
      return false;
    }
  }

  /**
   * Reads the next block for the current mode and returns false once the mode's cursor is
   * exhausted, on an error, or when flag is nonzero, because read stays false and the method exits
   * before counting the block.
   */
  @Override
  public boolean step() {
    final int flag = ScanTask.flag;
    try {
      String key = STRINGS[2];
      boolean isHistoryKey = Prefs.getBoolean(key, false);
      // The read option comes from the checkbox preference saved by saveSettings and is set back
      // to false after the mode branches run.
      appContext.setReadOption(isHistoryKey);
      block.clear(false);
      boolean read = false;

      if (this.mode == AcquisitionMode.Shot) {
        // Shot mode reads one sample per step, taking the sample from row shotIndex of the primary
        // table.
        if (shotIndex >= appContext.getPrimaryTable().getRowCount()) return false;
        String ppIndex = STRINGS[8];
        int pi = appContext.getPrimaryTable().getColumnIndex(ppIndex);
        int sample = appContext.getPrimaryTable().getInt(shotIndex, pi);
        appContext.readShot(block, sample, true);
        shotIndex += 1;
        read = flag == 0;
      }

      if (!read && this.mode == AcquisitionMode.Sequential) {
        // Reads fixed 1000-row windows; with total2 = 2500 it reads at 0, 1000 and 2000, and at
        // 3000 it returns false.
        if (seqPos >= total2) return false;
        appContext.readRange(block, seqPos, 1000, true);
        seqPos += 1000;
        read = flag == 0;
      }

      if (!read && this.mode == AcquisitionMode.Bin) {
        boolean pairRead = false;
        if (appContext.isTwoKeyBinning()) {
          // Cursor A sweeps minA..maxA, then wraps and advances B. With A in 1..2 and B in 5..6 it
          // reads (1,5), (2,5), (1,6), (2,6), and then B = 7 ends the sweep.
          if (cursorA > maxA) {
            cursorA = minA;
            cursorB++;
          }
          if (cursorB > maxB) return false;
          appContext.readBinPair(block, cursorA, cursorB, 0, true);
          cursorA += 1;
          pairRead = flag == 0;
        }
        // Single-key bins are read one value per step from minCursor up to maxValue. This branch
        // also runs after a pair read when flag is nonzero.
        if (!pairRead) {
          if (minCursor > maxValue) return false;
          appContext.readBin(block, minCursor, 0, true);
          minCursor += 1;
        }
        block.setKeys(0, STRINGS[7], STRINGS[6]);
        read = flag == 0;
      }

      appContext.setReadOption(false);
      if (!read) return false;

      // The running total counts rows actually returned, which feeds getProgress and the status
      // text.
      processed += block.size();

      statusText = String.format(STRINGS[9], Long.valueOf(processed), Long.valueOf(total2));
      if (graphEnabled) {
        block.applyScale(STRINGS[7], STRINGS[6], graphOffset, graphScale);
      }

      return true;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      return false;
    }
  }

  public long getTotal() {
    return total2;
  }

  public long getProcessed() {
    return processed;
  }

  @Override
  public double getProgress() {
    // Percentage of rows delivered; for example, 2500 processed of 10000 gives 25.0. An empty
    // table reports 0 rather than dividing by zero.
    if (total2 > 0L)
      return 100.0 * processed / total2;
    return 0.0;
  }

  @Override
  public DataSet getBlock() {
    return block;
  }

  @Override
  public void saveSettings() {
    try {
      // The combo box, checkbox and label exist only after createPanel, so nothing is saved before
      // that.
      if (panel == null) return;

      String name = (String) modeCombo.getSelectedItem();

      String modeKey = STRINGS[3];
      Prefs.putString(modeKey, name);
      String isKey = STRINGS[2];
      Prefs.putBoolean(isKey, checkBox.isSelected());

      // Persists the choice, then updates the in-memory mode so the next initialize and step use
      // it without reloading preferences.
      mode = AcquisitionMode.valueOf(name);
      statusLabel.setText(" ");
      // Receiver and Bin each show a red note in the status label; the other modes show a blank.
      if (mode == AcquisitionMode.Receiver) {
        statusLabel.setText(STRINGS[16]);
        statusLabel.setForeground(Color.red);
      }
      if (mode == AcquisitionMode.Bin) {
        statusLabel.setText(STRINGS[17]);
        statusLabel.setForeground(Color.red);
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public JComponent createPanel() throws Exception {
    try {
      // The panel is built once and cached; later calls return the same component.
      if (panel == null) {
        panel = BoxPanel.create(3, null);
        String instrumentTitle = STRINGS[4];
        BoxPanel horizontalBox = panel.addBox(Orientation.Horizontal, 3, instrumentTitle, 0);
        modeCombo = new JComboBox<String>();
        modeCombo.addItem(AcquisitionMode.Sequential.name());
        modeCombo.addItem(AcquisitionMode.Shot.name());
        modeCombo.addItem(AcquisitionMode.Receiver.name());
        modeCombo.addItem(AcquisitionMode.Bin.name());
        horizontalBox.addComponent(modeCombo, 0);
        String modeKey = STRINGS[3];
        String modeStr = Prefs.getString(modeKey, AcquisitionMode.Sequential.name());

        try {
          AcquisitionMode ammode = AcquisitionMode.valueOf(modeStr);
          // The combo's items are added in the order Sequential, Shot, Receiver, Bin, and the
          // stored mode is selected by its enum ordinal, so that order links each ordinal to its
          // combo entry.
          modeCombo.setSelectedIndex(ammode.ordinal());
        } catch (Exception ex) {
          modeCombo.setSelectedIndex(0);
        }
        modeCombo.addItemListener(this);
        statusLabel = new JLabel("");
        horizontalBox.addComponent(statusLabel, 10);
        String instrumentLabel = STRINGS[5];
        checkBox = new JCheckBox(instrumentLabel);
        String isKey = STRINGS[2];
        boolean isHistoryKey = Prefs.getBoolean(isKey, false);
        checkBox.setSelected(isHistoryKey);
        panel.addComponent(checkBox, 0);
        panel.addGap(10);
        // Called once at build time so the status label reflects the restored mode and the current
        // values are written back to preferences.
        saveSettings();
      }
      return panel;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    try {
      // Swing fires this for both the deselected and the selected item, so a single change saves
      // the settings twice with the same final values.
      saveSettings();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  protected void process(DataSet buffer) throws Exception {
    try {
      this.buffer = buffer;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      success = false;
      errorMessage = ex.getMessage();
    }
  }

  public int getKind() {
    return 1;
  }

  public boolean hasBuffer(int index) throws Exception {
    try {
      if (index != 0) return false;
      return buffer != null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Index 0 gets the first table entry; every other index gets the second.
   */
  public String getLabel(int index) throws Exception {
    try {
      if (index == 0) {
        return STRINGS[0];
      }
    } catch (Exception ex) {
      throw ex;
    }
    return STRINGS[1];
  }

  @Override
  public DataSet getOutput(int index) throws Exception {
    try {
      if (index == 0) return buffer;
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

}
