/**
 * Table panel with a ResultTableModel bound to this panel; its first two columns get widths 400
 * and 800.
 */
public class ResultTable extends TablePanel {
  public ResultTable() {
    try {
      this.table.setModel(new ResultTableModel(this));
      this.setColumnWidth(0, 400);
      this.setColumnWidth(1, 800);
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }
}
