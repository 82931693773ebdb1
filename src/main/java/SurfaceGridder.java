/**
 * Simple surface gridding from point tables.
 * 
 */
public class SurfaceGridder
{
    private static final String[] TEXT = decode(new String[] { "", "" });

    /**
     * Static shortcut to the current database connection
     */
    public static DatabaseConnection session()
    {
        return AppContext2.getInstance().getDatabase();
    }


    /**
     * Static Method to read a point table and fill each grid node
     * with an inverse-distance weighted average of the z values.
     * The mean over all nodes is removed afterwards.
     * @param surface is the DataLayer to be gridded.
     * @param tabName is the table name where the 
     * source data resides.
     * @param columnX x-direction field name
     * @param columnY y-direction field name
     * @param columnZ z-direction field name
     * @param wgtExponent divisor applied to the z values
     */
    public static void fillGrid
    (
        DataLayer     surface,
        String          tabName,
        String          columnX,
        String          columnY,
        String          columnZ,
        double             wgtExponent
    )
    {
        try
        {
            DataTable table =
                    buildTable(tabName, columnX, columnY, columnZ);
            final int rowCount = table.rowCount();
            if(rowCount<1)
                return;

            double[] srcX = new double[rowCount];
            double[] srcY = new double[rowCount];
            double[] srcZ = new double[rowCount];

            int colX = table.columnIndex("");
            int colY = table.columnIndex("");
            int colZ = table.columnIndex("");
            for(int row=0; row<rowCount; ++row)
            {
                srcX[row] = table.getDouble(row, colX);
                srcY[row] = table.getDouble(row, colY);
                srcZ[row] = -2000 * table.getDouble(row, colZ) / wgtExponent;
            }

            double sum = 0.0;
            float[][] v = surface.values();
            final int startX = surface.firstX();
            final int startY = surface.firstY();
            for(int x=surface.firstX(); x <= surface.lastX(); ++x)
            {
                for(int y=surface.firstY(); y <= surface.lastY(); ++y)
                {
                    final double gridX = surface.xAt(x, y);
                    final double gridY = surface.yAt(x, y);
                    double wgt = 1.0E-60;
                    double swv = 0.0;
                    for(int k=0; k<rowCount; ++k)
                    {
                        final double dx = srcX[k] - gridX;
                        final double dy = srcY[k] - gridY;
                        final double w = 1000.0/(1000.0 + dx*dx + dy*dy);
                        final double wSqr = w*w;
                        swv += wSqr * srcZ[k];
                        wgt += wSqr;
                    }
                    sum += swv / wgt;
                    v[x-startX][y-startY] = (float)(swv/wgt);
                }
            }
            // Remove DC component
            double dc = sum/(surface.countX()*surface.countY());
            for(int x=surface.firstX(); x <= surface.lastX(); ++x)
                for(int y=surface.firstY(); y <= surface.lastY(); ++y)
                   v[x-startX][y-startY] -=(float) dc;

        }
        catch(Exception excp)
        {
            ErrorLog.report(excp);
        }
    }

    /**
     * Static Method to create a new layer and fill it
     * from a point table with fillGrid.
     * @param tabName source table name
     * @param colX x-direction field name
     * @param colY y-direction field name
     * @param colW z-direction field name
     * @param wgtExponent divisor applied to the z values
     * @return the filled layer, or null on error
     */
    public static DataLayer buildGrid
    (
        String          tabName,
        String          colX,
        String          colY,
        String          colW,
        double          wgtExponent
    )
    {
        try
        {
            if(!session().hasTable(tabName))
                return null;
            AppContext2 appCtx = AppContext2.current();
            DataLayer dg = appCtx.createLayer();

            fillGrid(dg, tabName, colX, colY, colW, wgtExponent);

            return dg;
        }
        catch(Exception excp)
        {
            ErrorLog.report(excp);
        }
        return null;
    }

    /**
     * Static Method to copy the x-y-z rows of a table that have
     * all three values into a new table and remove the mean of z.
     * @param sourceTable source table name
     * @param colX x-direction field name
     * @param colY y-direction field name
     * @param colZ z-direction field name
     * @return the new table, or null if the source table is missing
     */
    public static DataTable buildTable
    (
        String          sourceTable,
        String          colX,
        String          colY,
        String          colZ
    )
    {
        try
        {
            if(!session().hasTable(sourceTable))
                return null;

            final String sqlLocalGrid = TEXT[1];
            String stmt = String.format
            (
              sqlLocalGrid,
              colX, colY, colZ,
              sourceTable
            );

            final DataTable tblOriginal =
                 session().query(sourceTable, stmt, DefaultStyle.DEFAULT);

            MemTable tmpTable = new MemTable();
            tmpTable.setName(TEXT[0]);
            final int colOutX = tmpTable.addColumn("", DataType.Double);
            final int colOutY = tmpTable.addColumn("", DataType.Double);
            final int colOutZ = tmpTable.addColumn("", DataType.Double);
            final int colOutRaw = tmpTable.addColumn(colZ, DataType.Double);

            // Copy rows that have all three values
            final int kx = tblOriginal.columnIndex(colX);
            final int ky = tblOriginal.columnIndex(colY);
            final int kVal = tblOriginal.columnIndex(colZ);
            double avg = 0.0;
            for(int row=0; row<tblOriginal.rowCount(); ++row)
            {
                if(tblOriginal.hasValue(row, kx))
                {
                    if(!tblOriginal.hasValue(row, ky) ||
                       !tblOriginal.hasValue(row, kVal))
                        continue;
                    final int j = tmpTable.addRow();
                    final double valZ = tblOriginal.getDouble(row, kVal);
                    avg += valZ;
                    tmpTable.setDouble(j, colOutX,  tblOriginal.getDouble(row, kx));
                    tmpTable.setDouble(j, colOutY,  tblOriginal.getDouble(row, ky));
                    tmpTable.setDouble(j, colOutZ,  valZ);
                    tmpTable.setDouble(j, colOutRaw,  valZ);
                }
            }

            // Remove DC component
            avg = avg / (1.0E-10 + tmpTable.rowCount());
            for(int row=0; row<tmpTable.rowCount(); ++row)
                tmpTable.setDouble(row, colOutZ, tmpTable.getDouble(row, colOutZ) - avg);

            return tmpTable;
        }
        catch(Exception excp)
        {
            ErrorLog.report(excp);
        }
        return null;
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String[] decode(String[] coded)
    {
        String[] plain = new String[coded.length];
        for(int n=0; n<coded.length; ++n)
        {
            char[] chars = coded[n].toCharArray();
            for(int k=0; k<chars.length; ++k)
            {
                int mask;
                switch(k % 5)
                {
                    case 0: mask = 35; break;
                    case 1: mask = 96; break;
                    case 2: mask = 39; break;
                    case 3: mask = 59; break;
                    default: mask = 90; break;
                }
                chars[k] = (char)(chars[k] ^ mask);
            }
            plain[n] = new String(chars).intern();
        }
        return plain;
    }

    public static int depth = 0;
}
