/** Computes upper and lower band columns for the rows of a data table
  * and saves them to the database.
*/
public class ErrorBandCalculator {
    
	/** Computes the band columns for both application tables.
	  */
	public static void applyBoundsToAllTables () {
        try {
            computeErrorBounds(AppContext2.getInstance().getPrimaryTable());
            computeErrorBounds(AppContext2.getInstance().getSecondaryTable());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
	}
	
	/** Adds an upper and a lower band column to a data table, fills them row by row
	 * and saves both columns.
	 * 
	 * @param tbl table to compute bands for
	 */
	public static void computeErrorBounds(DataTable tbl) {
		final boolean stopEarly = LoopFlags.exitEarly;
		
		try {
			int col = tbl.columnIndex(DefaultStyle.errorColumn(1));
			int pCol = tbl.columnIndex(DefaultStyle.measureColumn(0));
			int pmCol = tbl.columnIndex(DefaultStyle.measureColumn(1));
			int ecCol = tbl.columnIndex(DefaultStyle.scaleColumn(1));
			int bpColPlus = tbl.addColumn(strings[1], DataType.Double);
			int bpColMinus = tbl.addColumn(strings[0], DataType.Double);
			for(int ii = 0; ii < tbl.rowCount(); ii++) {
				double pMeasured = tbl.getDouble(ii, pCol);
				double ecMeasured = tbl.getDouble(ii, pmCol);
				//keep the value between 10% and 99% of the measured value
				pMeasured = Math.min(0.99*ecMeasured, Math.max(0.1*ecMeasured, pMeasured));
				double ec = tbl.getDouble(ii, ecCol);
				double ecError = tbl.getDouble(ii, col);
				double loc_ecError = Math.max(1.,ec);
				double factor = 0.001;
				double deriv = factor*loc_ecError*(ecMeasured*pMeasured)/Math.sqrt(ecMeasured*ecMeasured - pMeasured*pMeasured);
				double errP = Math.max(0.001,factor*(loc_ecError+ecError));
				double errM = Math.max(0.001,factor*(loc_ecError-ecError));
				double plus = deriv*ecMeasured/Math.sqrt(deriv*deriv + errP*errP*ecMeasured*ecMeasured);
				double minus = deriv*ecMeasured/Math.sqrt(deriv*deriv + errM*errM*ecMeasured*ecMeasured);
				double upper = Math.max(plus,minus);
				double lower = Math.min(plus,minus);
				tbl.setDouble(ii, bpColPlus, upper);
				tbl.setDouble(ii, bpColMinus, lower);
				if(stopEarly) {
					break;
				}
			}
			AppContext2.getInstance().getDatabase().saveColumn(tbl, strings[1]);
			AppContext2.getInstance().getDatabase().saveColumn(tbl, strings[0]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

    private static final String[] strings;
    static {
        String[] rawStrings = {"", ""};
        // each character is XOR-ed with a repeating five-value mask
        for (int n = 0; n < rawStrings.length; n++) {
            char[] chars = rawStrings[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            rawStrings[n] = new String(chars).intern();
        }
        strings = rawStrings;
    }
}
