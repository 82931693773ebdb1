import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Array-backed table model.
 */
public class CurveTableModel extends AbstractTableModel
{
   protected ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();
   public boolean fitted = false;
   public String message = "";

   public float spacing;
   public float[] xValues;
   public float[] yValues;
   public float[] altValues;
   public float[] errors;

   //table strings, stored XOR-encoded
   private static final String[] strings;

   static
   {
      final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
      final int[] key = {34, 87, 64, 103, 101};
      strings = new String[encoded.length];
      for (int n=0; n<encoded.length; n++)
      {
         strings[n] = decode(encoded[n], key);
      } //for
   } //static

   /**
    * Decode a string.
    * @param text encoded text.
    * @param key repeating XOR key.
    * @return the decoded, interned string.
    */
   private static String decode(String text, int[] key)
   {
      final char[] chars = text.toCharArray();
      //an empty string has nothing to decode
      int n = 0;
      if (chars.length > 0) do
      {
         chars[n] = (char) (chars[n] ^ key[n % key.length]);
         n++;
      } while (n < chars.length);
      return new String(chars).intern();
   } //decode

   //ctor
   public CurveTableModel()
   {}//ctor

   /**
    * Create a grid for interpolation.
    * @param s first grid value.
    * @param d grid spacing, at least 0.5.
    * @param n number of grid points.
    */
   public void setupGrid(float s, float d, int n)
   {
      final int f=Config.loopFlag;
      try
      {
         fit();
         spacing = Math.max(d, 0.5f);
         boolean refresh = true;
         if (xValues!=null)
         {
            refresh = (xValues.length != n);
         } //if
         if (refresh)
         {
            //create
            xValues  = new float[n];
            yValues  = new float[n];
            altValues = new float[n];
            errors   = new float[n];
         } //if
         for (int i=0; i<n; i++)
         {
            xValues[i] = s + (float) i * spacing;
            yValues[i] = (float) interpolate(xValues[i]);
            altValues[i] = (float) interpolateAlt(xValues[i]);
            if (f != 0)
            {
               break;
            } //if
         } //for
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
   } //setupGrid

   /**
    * Compute error array
    */
   public void computeErrors(double gain)
   {
      final int f=Config.loopFlag;
      try
      {
         for (int i=0; i<xValues.length; i++)
         {
            errors[i] = 0f;
            double nv = 0.001 * (double) xValues[i];
            double sig = yValues[i] * yValues[i];
            double f0 = gain * gain / sig;
            double ff0 = nv*nv + f0;
            try
            {
               if (ff0>1E-10)
               {
                  errors[i] = (float) (gain * (double) altValues[i] / (sig * Math.sqrt(ff0)));
               } //if
            }
            catch (Exception xx)
            {
               throw xx;
            }
            if (f != 0)
            {
               break;
            } //if
         } //for
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
   } //computeErrors

   /**
    * Look up the derived column, step-wise.
    * @param v the x value.
    * @return the derived value
    */
   public double interpolateAlt(double v)
   {
      final int f=Config.loopFlag;
      double vResult = -9999.0;
      try
      {
         final int size = points.size();
         if (size<1)
         {
            return vResult;
         } //if
         boolean notFound;
         final CurvePoint first = points.get(0);
         notFound = (first.x >= v);
         if (notFound)
         {
            vResult = first.derived;
            return vResult;
         } //if
         final CurvePoint last = points.get(size - 1);
         notFound = (last.x <= v);
         if (notFound)
         {
            vResult = last.derived;
            return vResult;
         } //if
         for (int i = 1; i<size; i++)
         {
            final CurvePoint p = points.get(i - 1);
            final CurvePoint n = points.get(i);
            boolean found;
            try
            {
               found = (v >= p.x) && (v <= n.x);
            }
            catch (Exception xx)
            {
               throw xx;
            }
            if (found)
            {
               vResult = n.derived;
               return vResult;
            } //if
            if (f != 0)
            {
               break;
            } //if
         }//for
         vResult = points.get(size - 1).derived;
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
      return vResult;
   } //interpolateAlt

   /**
    * interpolate table
    * @param v the x value.
    * @return the y value
    */
   public double interpolate(double v)
   {
      final int f=Config.loopFlag;
      double vResult = -9999.0;
      try
      {
         final int size = points.size();
         if (size<1)
         {
            return vResult;
         } //if
         boolean notFound;
         final CurvePoint first = points.get(0);
         notFound =  (first.x>=v);
         if (notFound)
         {
            vResult = first.y;
            return vResult;
         } //if
         final CurvePoint last = points.get(size-1);
         notFound =  (last.x<=v);
         if (notFound)
         {
            vResult = last.y;
            return vResult;
         } //if
         for (int i=1; i<size; i++)
         {
            final CurvePoint p = points.get(i-1);
            final CurvePoint n = points.get(i);
            boolean found;
            try
            {
               found =  ((v>=p.x)  && (v<=n.x));
            }
            catch (Exception xx)
            {
               throw xx;
            }
            if (found)
            {
               final double m = (n.y-p.y) / (n.x - p.x);
               final double b = p.y - m * p.x;
               vResult =  m * v + b;
               return vResult;
            } //if
            if (f != 0)
            {
               break;
            } //if
         }//for
         vResult = points.get(size-1).y;
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
      return vResult;
   } //interpolate

   /** Compute the derived column from the points.
    */
   public void fit()
   {
      final int f=Config.loopFlag;
      try
      {
         //reset the derived values
         for (CurvePoint cp : points)
         {
            cp.derived = -9999.0;
            if (f != 0)
            {
               break;
            } //if
         } //for

         fitted = false;
         final int size = points.size();
         if (size<1)
         {
            message = strings[0];
            return;
         } //if
         final CurvePoint first = points.get(0);
         first.derived = first.y;
         int i=1;
         while (i<size)
         {
            final CurvePoint p = points.get(i-1);
            final CurvePoint n = points.get(i);
            final double dxx = n.x - p.x;
            if (dxx<=0)
            {
               message = strings[2];
               return;
            } //if
            final double v0 = 0.001 * p.x;
            final double v1 = 0.001 * n.x;
            final double tt = n.y*n.y*v1 - p.y*p.y*v0;
            if (tt<=0.0)
            {
               message = strings[1];
               return;
            } //if
            n.derived = Math.sqrt(tt/(v1-v0));
            i++;
            if (f != 0)
            {
               break;
            } //if
         } //while
         fitted = true;
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
         message = xx.getMessage();
      } //catch
   } //fit

   /**
    * Save the table
    * @param fullPath full file name
    */
   public void save(String fullPath)
   {
      final int f=Config.loopFlag;
      try
      {
         final BufferedWriter out = new BufferedWriter(new FileWriter(fullPath));
         for (CurvePoint p : points)
         {
            out.write(Double.toString(p.x));
            out.write(strings[7]);
            out.write(Double.toString(p.y));
            //new line
            out.newLine();
            if (f != 0)
            {
               break;
            } //if
         } //for
         out.close();
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
   } //save

   /**
    * Load the table
    * @param fullPath full file name.
    */
   public void load(String fullPath)
   {
      final int f=Config.loopFlag;
      try
      {
         fitted = false;
         points.clear();
         if (!FileUtil.exists(fullPath))
         {
            message = strings[10];
            return;
         } //if
         final BufferedReader in = new BufferedReader(new FileReader(fullPath));
         String line = in.readLine();
         double maxX = -99999.0;
         while (line != null)
         {
            final boolean tagged = line.contains(strings[8]);
            if (tagged)
            {
               final int p1 = line.indexOf(strings[8]);
               final int p2 = line.indexOf(strings[9]);
               String sx = line.substring(p1+5, p2);
               String sy = line.substring(p2+4);
               final double x = Double.parseDouble(sx);
               final double y = Double.parseDouble(sy);
               if (x>maxX)
               {
                  maxX = x;
                  CurvePoint cp = new CurvePoint(this);
                  cp.x = x;
                  cp.y = y;
                  points.add(cp);
               } //if
            } //if
            //with the loop flag set, a tagged line is parsed as a list too
            if (!tagged || f != 0)
            {
               boolean firstIsComment=false;
               final ArrayList<String> ss = CsvParser.split(line, firstIsComment);
               if (ss.size()>=2)
               {
                  final String sx = ss.get(0);
                  final String sy = ss.get(1);
                  final double x = Double.parseDouble(sx);
                  final double y = Double.parseDouble(sy);
                  if (x>maxX)
                  {
                     maxX = x;
                     CurvePoint cp = new CurvePoint(this);
                     cp.x = x;
                     cp.y = y;
                     points.add(cp);
                  } //if
               } //if
            } //if
            line = in.readLine();
            if (f != 0)
            {
               break;
            } //if
         } //while
         in.close();
         fit();
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
      } //catch
   } //load

   /**
    * Is a file supported.
    * @param fileName file to test.
    * @return true if the file is supported.
    */
   public boolean isSupported(String fileName)
   {
      return false;
   } //isSupported


   /**
    * Sets the value of the table cell.
    * @param value the value.
    * @param rowIndex which row.
    * @param columnIndex which column.
    */
   @Override
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      //read-only
   } //setValueAt



   /**
    * Are cells editable.
    * @param rowIndex which row.
    * @param columnIndex which column.
    * @return true if the cell is editable.
    */
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      return false;
   } //isCellEditable


   /**
    * Name of the column.
    * @param column which column.
    * @return column name.
    */
   @Override
   public String getColumnName(int column)
   {
      String zResult = strings[4];
      try
      {
         if (column==0)
         {
            zResult = strings[5];
         } //if
         else if (column==1)
         {
            zResult = strings[6];
         } //if
         else if (column==2)
         {
            zResult = strings[3];
         } //if
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
      return zResult;
   } //getColumnName

   /**
    * number of rows
    * @return int - number of components
    */
   @Override
   public int getRowCount()
   {
      return points.size();
   } //getRowCount

   /**
    * number of columns.
    * @return number of columns.
    */
   @Override
   public int getColumnCount()
   {
      return 3;
   } //getColumnCount

   /**
    * Get a cell value.
    * @param rowIndex row index
    * @param columnIndex column index
    * @return the value.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      Object zResult = strings[4];
      try
      {
         final CurvePoint cp = points.get(rowIndex);
         if (columnIndex==0)
         {
            zResult = Double.toString(cp.x);
         } //if
         else if (columnIndex==1)
         {
            final int yi = (int) ( 0.5 + cp.y );
            zResult = Integer.toString(yi);
         } //else if
         else if (columnIndex==2)
         {
            if (cp.derived>1.0)
            {
               final int yi = (int) ( 0.5 + cp.derived );
               zResult = Integer.toString(yi);
            } //if
            else
            {
               zResult = strings[11];
            } //else
         } //else if
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
      return zResult;
   } //getValueAt

} //class
