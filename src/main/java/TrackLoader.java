/*
 * Reads a line-oriented text file in which the first field picks the record kind, and fills
 * in-memory track, road, point, step, cell and sample tables from it. It writes those tables to
 * table files, then pairs cells with samples to build output records that go to disk through a
 * TableWriter. accepts fixes the call order: the option readers, the name check, loadTables,
 * loadFile, binding and writing the tables, generateCells, and finally the viewport and metadata
 * files. The column-index fields set in loadTables are shared by loadFile, accumulateCell and
 * generateCells, so loadTables must run first. A failing step sets comment and dirty and returns
 * false, except loadFile, which rethrows.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

//==============================================================
// TRACKLOADER : This class reads a text file of tracks, roads,
//             : points, steps, samples and cells, and writes
//             : the generated records to a table file.
//==============================================================
public class TrackLoader extends BaseItem
{
  // Local work
  protected String     baseName = "";
  /**
   * Suffix read by readSuffix; checkFileName appends it to baseName to form fullName, so
   * readSuffix must succeed before checkFileName runs.
   */
  protected String     suffix = "";
  /**
   * baseName followed by suffix; checkFileName rejects it if it is already a directory, and it is
   * the root of every output file name built in loadTables and accepts.
   */
  protected String     fullName = "";
  /**
   * Built in loadTables under fullName; it is given both to the TableWriter and to the Reporter
   * that generateCells creates at the end.
   */
  protected String     outputPath = "";
  /**
   * Stays null until readInputPath finds an existing file; loadFile opens this path.
   */
  protected String     inputPath = null;
  /**
   * Either the option text or a fixed table entry (see readScaleValue); it is parsed into the
   * viewport scale and also written unchanged into the metadata file.
   */
  protected String     scaleValue = "";
  protected String     flagValue = "";
  /**
   * Its scale is set once in readScaleValue, and its center is moved for every output record in
   * accumulateCell so that pixel positions can be read back. It is saved after generateCells, so
   * the file holds the last center set.
   */
  protected Viewport   viewport = new Viewport();

  // Track data
  protected DataTable  trackTable = new MemTable();
  /**
   * Column indexes returned by addColumn in loadTables; loadFile fills each track row through
   * them. The road columns below use the same five names in the same order, plus a text label.
   */
  protected int        trackIndexCol;
  protected int        trackXCol;
  protected int        trackYCol;
  protected int        trackWeightCol;
  protected int        trackFlagCol;

  // Road data
  protected DataTable  roadTable = new MemTable();
  protected int        segIndexCol;
  protected int        segXCol;
  protected int        segYCol;
  protected int        segWeightCol;
  protected int        segFlagCol;
  protected int        segLabelCol;

  // Step data
  protected DataTable  stepTable = new MemTable();
  /**
   * stepKeyCol holds the most recent step-key line value from loadFile. generateCells reads
   * stepMinCol as the sample key, stepMaxCol and stepLimitCol as the inclusive step range, and
   * stepStepCol as the stride.
   */
  protected int        stepKeyCol;
  protected int        stepMinCol;
  protected int        stepMaxCol;
  protected int        stepLimitCol;
  protected int        stepStepCol;

  // Point data
  protected DataTable  pointTable = new MemTable();
  /**
   * generateCells matches pointKeyCol against stepKeyCol, uses pointXCol as the cell key,
   * pointYCol and pointZCol as the inclusive range, and pointScaleCol as the stride.
   */
  protected int        pointKeyCol;
  protected int        pointXCol;
  protected int        pointYCol;
  protected int        pointZCol;
  protected int        pointScaleCol;

  // Cells
  protected DataTable  cellTable = new MemTable();
  protected Index      cellIndex = new Index();
  /**
   * Maps a (cell key, step position) pair to a row number of cellTable; generateCells fills it and
   * accumulateCell looks pairs up in it.
   */
  protected Buffer<Integer> cellLookup = new Buffer<Integer>();
  protected int        cellIdxCol;
  protected int        cellYCol;
  protected int        cellKeyCol;
  protected int        cellFlagCol;
  protected int        cellValXCol;
  protected int        cellValYCol;
  protected int        cellValZCol;

  // Samples
  protected DataTable  sampleTable = new MemTable();
  protected Index      sampleIndex = new Index();
  /**
   * Maps a (sample key, step position) pair to a row number of sampleTable, filled and read the
   * same way as cellLookup.
   */
  protected Buffer<Integer> sampleLookup = new Buffer<Integer>();
  protected int        sampleIdxCol;
  protected int        sampleYCol;
  protected int        sampleKeyCol;
  protected int        sampleFlagCol;
  protected int        sampleValXCol;
  protected int        sampleValYCol;
  protected int        sampleValZCol;

  // Output
  protected DataTable  outputTable = new MemTable();
  /**
   * Columns of each generated record: id, cell id, sample id, pixel X and Y, and a fixed level.
   */
  protected int        outIdCol;
  protected int        outValueCol;
  protected int        outXCol;
  protected int        outPosXCol;
  protected int        outPosYCol;
  protected int        outLevelCol;
  /**
   * Counts records added by accumulateCell since the reset in generateCells; it is written to the
   * metadata file.
   */
  protected int        recordCount = 0;
  /**
   * accumulateCell increments it before use, so after the reset to 999 the first record gets id
   * 1000.
   */
  protected int        nextId = 999;

  // Table writer
  protected TableWriter tableWriter;

  // String table
  private static final String[] encodedStrings;

  //-------------------------
  // Decode the string table
  //-------------------------
  static
  {
    // Each entry is decoded at the same position in encodedStrings, and every numeric index used
    // elsewhere refers to that position.
    String[] encoded =
    {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };

    // Each character is XORed with a five-value key cycle
    encodedStrings = new String[encoded.length];
    // Entries are decoded independently, so their lengths may differ.
    for (int i = 0; i < encoded.length; i++)
    {
      // toCharArray returns a new array, so the XOR below changes only the copy and never the
      // source string.
      char[] chars = encoded[i].toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        int key;
        // The key depends only on the character position modulo 5, so positions 0, 5 and 10 share
        // the first key; position 7 gives 7 % 5 = 2 and takes the third key.
        switch (k % 5)
        {
          case 0:
            key = 51;
            break;
          case 1:
            key = 94;
            break;
          case 2:
            key = 51;
            break;
          case 3:
            key = 60;
            break;
          default:
            key = 126;
            break;
        }
        // XOR with the same key is its own inverse, so applying the cycle twice gives back the
        // original characters.
        chars[k] = (char)(chars[k] ^ key);
      }
      // Interning makes equal decoded strings share one instance.
      encodedStrings[i] = new String(chars).intern();
    }
  }

  //-------------------------
  // Construct loader
  //-------------------------
  public TrackLoader()
  {
    // Sets title and maxLength, fields not declared in this class.
    title = encodedStrings[8];
    maxLength = 1024;
  }

  //-------------------------------
  // Change notification (unused)
  //-------------------------------
  @Override
  protected void onChanged()
  {
  }

  //-------------------------------
  // Load Tables
  //-------------------------------
  protected boolean loadTables()
  {
    // The order of the addColumn calls fixes the column positions; each returned index is kept in
    // a field for later reads and writes.
    try
    {
      // Road table
      roadTable.setName(encodedStrings[5]);
      // Roads and tracks use the same first five column names in the same order, so those columns
      // line up; only roads add the text label.
      segIndexCol = roadTable.addColumn(encodedStrings[39], DataType.Int);
      segXCol = roadTable.addColumn(encodedStrings[35], DataType.Int);
      segYCol = roadTable.addColumn(encodedStrings[51], DataType.Int);
      segWeightCol = roadTable.addColumn(encodedStrings[46], DataType.Float);
      segFlagCol = roadTable.addColumn(encodedStrings[34], DataType.Int);
      segLabelCol = roadTable.addColumn(encodedStrings[49], DataType.Text);

      // Track table
      trackTable.setName(encodedStrings[3]);
      trackIndexCol = trackTable.addColumn(encodedStrings[39], DataType.Int);
      trackXCol = trackTable.addColumn(encodedStrings[35], DataType.Int);
      trackYCol = trackTable.addColumn(encodedStrings[51], DataType.Int);
      trackWeightCol = trackTable.addColumn(encodedStrings[46], DataType.Float);
      trackFlagCol = trackTable.addColumn(encodedStrings[34], DataType.Int);

      // Step table
      stepTable.setName(encodedStrings[4]);
      // The step key column is named after the same table entry as the step table itself, and the
      // point table reuses the step table's column names.
      stepKeyCol = stepTable.addColumn(encodedStrings[4], DataType.Int);
      stepMinCol = stepTable.addColumn(encodedStrings[39], DataType.Int);
      stepMaxCol = stepTable.addColumn(encodedStrings[35], DataType.Int);
      stepLimitCol = stepTable.addColumn(encodedStrings[51], DataType.Int);
      stepStepCol = stepTable.addColumn(encodedStrings[46], DataType.Float);

      // Point table
      pointTable.setName(encodedStrings[7]);
      pointKeyCol = pointTable.addColumn(encodedStrings[4], DataType.Int);
      pointXCol = pointTable.addColumn(encodedStrings[39], DataType.Int);
      pointYCol = pointTable.addColumn(encodedStrings[35], DataType.Int);
      pointZCol = pointTable.addColumn(encodedStrings[51], DataType.Int);
      pointScaleCol = pointTable.addColumn(encodedStrings[46], DataType.Float);

      // Create the output table
      outputTable.setName(encodedStrings[43]);
      // cellIdxCol below uses the same column name as outValueCol, which accumulateCell fills with
      // the cell's running id.
      outIdCol = outputTable.addColumn(encodedStrings[47], DataType.Int);
      outValueCol = outputTable.addColumn(encodedStrings[32], DataType.Int);
      outXCol = outputTable.addColumn(encodedStrings[33], DataType.Int);
      outPosXCol = outputTable.addColumn(encodedStrings[42], DataType.Int);
      outPosYCol = outputTable.addColumn(encodedStrings[37], DataType.Int);
      outLevelCol = outputTable.addColumn(encodedStrings[50], DataType.Float);
      // Needs fullName, so checkFileName must already have succeeded.
      outputPath = FileUtil.combine(fullName, encodedStrings[31]);
      // The writer created here stays open across generateCells and is closed and cleared only at
      // its end.
      tableWriter = new TableWriter(outputPath, encodedStrings[43], outputTable, 8);

      // Create the sample table
      sampleTable.setName(encodedStrings[40]);
      // Sample and cell tables share every column name except the first one.
      sampleIdxCol = sampleTable.addColumn(encodedStrings[33], DataType.Int);
      sampleYCol = sampleTable.addColumn(encodedStrings[30], DataType.Int);
      sampleKeyCol = sampleTable.addColumn(encodedStrings[44], DataType.Int);
      sampleFlagCol = sampleTable.addColumn(encodedStrings[45], DataType.Int);
      sampleValXCol = sampleTable.addColumn(encodedStrings[48], DataType.Double);
      sampleValYCol = sampleTable.addColumn(encodedStrings[36], DataType.Double);
      sampleValZCol = sampleTable.addColumn(encodedStrings[38], DataType.Double);

      // Create the cell table
      cellTable.setName(encodedStrings[41]);
      cellIdxCol = cellTable.addColumn(encodedStrings[32], DataType.Int);
      cellYCol = cellTable.addColumn(encodedStrings[30], DataType.Int);
      cellKeyCol = cellTable.addColumn(encodedStrings[44], DataType.Int);
      cellFlagCol = cellTable.addColumn(encodedStrings[45], DataType.Int);
      cellValXCol = cellTable.addColumn(encodedStrings[48], DataType.Double);
      cellValYCol = cellTable.addColumn(encodedStrings[36], DataType.Double);
      cellValZCol = cellTable.addColumn(encodedStrings[38], DataType.Double);
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      // A failure here stops accepts before any file is read.
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Check filename
  //-------------------------------
  protected boolean checkFileName()
  {
    // Needs suffix already set by readSuffix, because fullName is built from it.
    try
    {
      // See if valid file name
      if (!Options.has(encodedStrings[59]))
      {
        comment = encodedStrings[61];
        dirty = true;
        return false;
      }

      // Extract the base name
      baseName = Options.get(encodedStrings[59]);
      // The base name must be an existing directory.
      if (!FileUtil.isDirectory(baseName))
      {
        comment = encodedStrings[58];
        dirty = true;
        return false;
      }

      // Set full name
      fullName = baseName + "" + suffix;
      // For example, base "out" and suffix "_a" give "out_a", which is accepted only if no
      // directory of that name exists yet.
      if (FileUtil.isDirectory(fullName))
      {
        comment = encodedStrings[60];
        dirty = true;
        return false;
      }

      // Name is valid
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Read flag option
  //-------------------------------
  protected boolean readFlagValue()
  {
    try
    {
      // See if valid string
      if (!Options.has(encodedStrings[18]))
      {
        comment = encodedStrings[54];
        dirty = true;
        return false;
      }

      // Retrieve the status
      flagValue = Options.get(encodedStrings[18]);
      // Any option value that does not equal this entry (ignoring case) is replaced by a fixed
      // entry, so flagValue ends up as one of exactly two strings.
      if (!flagValue.equalsIgnoreCase(encodedStrings[52]))
      {
        flagValue = encodedStrings[53];
      }
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Read scaling option
  //-------------------------------
  protected boolean readScaleValue()
  {
    try
    {
      // See if valid string
      if (!Options.has(encodedStrings[20]))
      {
        comment = encodedStrings[62];
        dirty = true;
        return false;
      }

      // Retrieve the status
      scaleValue = Options.get(encodedStrings[20]);
      // Same two-way choice as readFlagValue: the option text is kept only if it matches this
      // entry, ignoring case.
      if (!scaleValue.equalsIgnoreCase(encodedStrings[64]))
      {
        scaleValue = encodedStrings[63];
      }

      // Set it in viewport
      double curValue = ScaleParser.parse(scaleValue);
      viewport.setScale(curValue, curValue);
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Read input path option
  //-------------------------------
  protected boolean readInputPath()
  {
    try
    {
      // See if valid
      if (!Options.has(encodedStrings[29]))
      {
        comment = encodedStrings[27];
        dirty = true;
        return false;
      }

      // Retrieve the path
      inputPath = Options.get(encodedStrings[29]);

      // See if file exists
      if (!FileUtil.isFile(inputPath))
      {
        comment = encodedStrings[28];
        dirty = true;
        return false;
      }
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Read suffix for files
  //-------------------------------
  protected boolean readSuffix()
  {
    try
    {
      // See if valid
      if (!Options.has(encodedStrings[57]))
      {
        comment = encodedStrings[55];
        dirty = true;
        return false;
      }

      // Retrieve the value
      suffix = Options.get(encodedStrings[57]);
      // Values of length 0 or 1 are rejected, so "a" fails and "_a" passes.
      if (suffix.length() <= 1)
      {
        comment = encodedStrings[56];
        dirty = true;
        return false;
      }
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //-------------------------------
  // Run the whole load
  //-------------------------------
  @Override
  public boolean accepts(ProgressCallback cb)
  {
    // Order matters: readSuffix before checkFileName (fullName), checkFileName before loadTables
    // (outputPath), and loadTables before loadFile (column indexes).
    try
    {
      // Read scaling option
      if (!readScaleValue())
        return false;

      // Read flag option
      if (!readFlagValue())
        return false;

      // Read input path
      if (!readInputPath())
        return false;

      // Read suffix
      if (!readSuffix())
        return false;

      // Check filename
      if (!checkFileName())
        return false;

      // Load tables
      if (!loadTables())
        return false;

      // Read the input file into the tables
      loadFile(cb);

      // Build the file names for the cells and samples
      String cellName = FileUtil.combine(fullName, encodedStrings[9]);
      // The sample path is nested under the cell path, which is under fullName; both the cell and
      // sample tables are bound to this nested name.
      String sampleName = FileUtil.combine(cellName, encodedStrings[11]);

      // Bind the points, steps, tracks and roads
      pointTable.bind(fullName);
      // Each table is bound to its target name before its rows are written below.
      stepTable.bind(fullName);
      trackTable.bind(fullName);
      roadTable.bind(fullName);

      // Bind the cells and samples
      cellTable.bind(sampleName);
      sampleTable.bind(sampleName);

      // Write the point, step, track and road tables
      TableFile iTemp = TableFileFactory.create(false, fullName + "" + encodedStrings[23]);
      // All four tables go into one table file; each defineTable must come before the writeRows
      // for the same table.
      iTemp.defineTable(pointTable);
      iTemp.writeRows(pointTable, 0);
      iTemp.defineTable(stepTable);
      iTemp.writeRows(stepTable, 0);
      iTemp.defineTable(trackTable);
      iTemp.writeRows(trackTable, 0);
      iTemp.defineTable(roadTable);
      iTemp.writeRows(roadTable, 0);

      // Write the cell and sample tables and time it
      TableFile iTemp1 = TableFileFactory.create(false, sampleName + "" + encodedStrings[14]);
      // Only the cell and sample write is timed; the elapsed milliseconds are printed after a
      // table entry.
      long t1 = System.currentTimeMillis();
      iTemp1.defineTable(cellTable);
      iTemp1.writeRows(cellTable, 0);
      iTemp1.defineTable(sampleTable);
      iTemp1.writeRows(sampleTable, 0);
      long t2 = System.currentTimeMillis();
      System.out.println(encodedStrings[10] + Long.toString(t2-t1));

      // Generate cells
      generateCells(cb);

      // Write viewport
      String fileName = fullName + "" + encodedStrings[25];
      // Saved after generateCells, so the file holds the scale and the center left by the last
      // output record.
      viewport.save(fileName);

      // Write metadata
      MetaFile meta = new MetaFile();
      // Date.toString gives local-time text, which is stored as-is in the metadata.
      String nowStr = new Date().toString();
      meta.set(encodedStrings[20], scaleValue);
      meta.set(encodedStrings[18], flagValue);
      meta.set(encodedStrings[17], false);
      meta.set(encodedStrings[16], true);
      meta.set(encodedStrings[12], true);
      // Row counts and recordCount are read after generateCells, so they describe the finished
      // run.
      meta.set(encodedStrings[22], cellTable.rowCount());
      meta.set(encodedStrings[15], sampleTable.rowCount());
      meta.set(encodedStrings[26], recordCount);
      meta.set(encodedStrings[24], encodedStrings[21]);
      meta.set(encodedStrings[13], nowStr);
      fileName = fullName + "" + encodedStrings[19];
      meta.save(fileName);

      // All done
      return true;
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      comment = e.getMessage();
      dirty = true;
      return false;
    }
  }

  //----------------------------------
  // Add an output record for a cell and sample pair
  //----------------------------------
  protected void accumulateCell(int stepKey, int intervalMin, int minSteps, int maxSteps)
  {
    // generateCells passes the point's cell key and step as the cell pair and the step row's
    // sample key and step as the sample pair; if either pair is missing from its lookup, the call
    // returns without adding a record.
    try
    {
      // Find the cell
      if (!cellLookup.contains(stepKey, intervalMin))
        return;

      // Find the sample
      if (!sampleLookup.contains(minSteps, maxSteps))
        return;

      // Get rows
      int cellRow = (int)cellLookup.get(stepKey, intervalMin);
      // The lookup values are row numbers that generateCells stored while scanning the tables.
      int sampleRow = (int)sampleLookup.get(minSteps, maxSteps);
      // The ids read here are the running ids (1000 and up) that loadFile assigned to each
      // generated cell and sample row.
      int iSelect = cellTable.getInt(cellRow, cellIdxCol);
      int iValue = sampleTable.getInt(sampleRow, sampleIdxCol);

      // Set the viewport center
      double dblX1, dblY1, dblX2, dblY2;
      dblX1 = cellTable.getDouble(cellRow, cellValXCol);
      dblY1 = cellTable.getDouble(cellRow, cellValYCol);
      dblX2 = sampleTable.getDouble(sampleRow, sampleValXCol);
      dblY2 = sampleTable.getDouble(sampleRow, sampleValYCol);
      // The center is the midpoint of the cell and sample coordinates; a cell at (2, 4) and a
      // sample at (6, 8) give (4, 6), and the viewport then reports the matching pixel position.
      viewport.setCenter(0.5 * (dblX1 + dblX2), 0.5 * (dblY1 + dblY2));
      int posX = viewport.pixelX;
      int posY = viewport.pixelY;

      // Create shape record
      nextId++;
      recordCount++;
      int iCurrent = outputTable.addRow();
      outputTable.set(iCurrent, outIdCol, nextId);
      outputTable.set(iCurrent, outValueCol, iSelect);
      outputTable.set(iCurrent, outXCol, iValue);
      outputTable.set(iCurrent, outPosXCol, posX);
      outputTable.set(iCurrent, outPosYCol, posY);
      // The level column gets the same constant in every record.
      outputTable.set(iCurrent, outLevelCol, -9999.0f);

      // Flush to disk if past a point
      if (outputTable.rowCount() > 5000)
      {
        tableWriter.write(outputTable);
        outputTable.clear(false);
      }
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
    }
  }

  //-------------------------------
  // Generate the cells
  //-------------------------------
  protected void generateCells(ProgressCallback cb)
  {
    // Loops stop after their first pass when the run guard is set
    int guard = RunState.guard;
    int iRow;
    int iKey;
    int iNumber;

    try
    {
      // Log start and reset counters
      cb.appendLog(encodedStrings[67]);
      // Resetting both counters makes ids restart at 1000 and keeps resultCount and the metadata
      // count per run.
      nextId = 999;
      recordCount = 0;

      // First process the cell table
      for (iRow = 0; iRow < cellTable.rowCount(); iRow++)
      {
        // Get line values
        iKey = cellTable.getInt(iRow, cellKeyCol);
        iNumber = cellTable.getInt(iRow, cellYCol);
        // Key and step position come from the rule and position columns that loadFile wrote, and
        // the stored value is the row number.
        cellLookup.put(new Integer(iRow), iKey, iNumber);

        if (guard != 0)
          break;
      }

      // Process samples
      for (iRow = 0; iRow < sampleTable.rowCount(); iRow++)
      {
        // Get line values
        iKey = sampleTable.getInt(iRow, sampleKeyCol);
        iNumber = sampleTable.getInt(iRow, sampleYCol);
        // Sample lookups are built the same way so that accumulateCell can find a sample row from
        // its (key, position) pair.
        sampleLookup.put(new Integer(iRow), iKey, iNumber);

        if (guard != 0)
          break;
      }

      // Iterate over the points
      for (iRow = 0; iRow < pointTable.rowCount(); iRow++)
      {
        // Set progress
        cb.setProgress((100.0 * iRow) / (pointTable.rowCount()));

        // Get the point parameters
        int pKey = pointTable.getInt(iRow, pointKeyCol);
        int pSelect = pointTable.getInt(iRow, pointXCol);
        int pMin = pointTable.getInt(iRow, pointYCol);
        int pMax = pointTable.getInt(iRow, pointZCol);
        // The stride is the rounded scale, at least 1: a scale of 0.4 rounds to 0 and becomes 1,
        // because a stride of 0 would never advance the loop below.
        int pStep = java.lang.Math.max(java.lang.Math.round(pointTable.getFloat(iRow, pointScaleCol)), 1);

        // Get the steps matching the key
        for (int iRow2 = 0; iRow2 < stepTable.rowCount(); iRow2++)
        {
          // Every step row is scanned for each point, so the cost grows with points times steps,
          // and only rows with the point's key take part.
          if (stepTable.getInt(iRow2, stepKeyCol) == pKey)
          {
            // Get point information
            int sKey = stepTable.getInt(iRow2, stepMinCol);
            int minSteps = stepTable.getInt(iRow2, stepMaxCol);
            int maxSteps = stepTable.getInt(iRow2, stepLimitCol);
            // Step stride is clamped to at least 1 for the same reason as the point stride.
            int sStep = java.lang.Math.max(java.lang.Math.round(stepTable.getFloat(iRow2, stepStepCol)), 1);

            // Generate points for these parameters
            for (int iStep1 = pMin; iStep1 <= pMax; iStep1 += pStep)
            {
              // Both ranges are inclusive: min 0, max 10 and stride 5 visit 0, 5 and 10, while a
              // max below min visits nothing.
              for (int iStep2 = minSteps; iStep2 <= maxSteps; iStep2 += sStep)
              {
                // Passes the cell pair (point cell key, point position) and the sample pair (step
                // sample key, step position) to accumulateCell.
                accumulateCell(pSelect, iStep1, sKey, iStep2);

                if (guard != 0)
                  break;
              }

              if (guard != 0)
                break;
            }
          }

          if (guard != 0)
            break;
        }

        // Display progress
        int resultCount = 1 + nextId - 999 - 1;
        // resultCount works out to nextId − 999, the total number of records since the reset; for
        // example, nextId 1004 gives 5. It is printed and reported after every point.
        String progress = String.format(encodedStrings[65], resultCount);
        System.out.println(progress);

        // Display warning
        cb.reportWarning(progress);

        if (guard != 0)
          break;
      }

      // Write remaining rows
      int iSize = outputTable.rowCount();
      // Writes the last partial batch, which stayed below the flush threshold in accumulateCell.
      if (iSize > 0)
      {
        tableWriter.write(outputTable);
        outputTable.clear(false);
      }

      // Close the file
      tableWriter.close((Logger)null);
      // The writer is null from here on, so loadTables must run again before another generateCells
      // can write anything.
      tableWriter = null;

      // Create reporter
      cb.appendLog(encodedStrings[66]);
      // Constructed only after the writer is closed, so the output file is complete when the
      // Reporter receives its path.
      new Reporter(outputPath);
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
    }
  }

  //--------------------------------
  // Load data from the file
  //---------------------------------
  protected void loadFile(ProgressCallback cb) throws Exception
  {
    // Loops stop after their first pass when the run guard is set
    int guard = RunState.guard;

    try
    {
      // Open the input file
      BufferedReader sr = new BufferedReader(new FileReader(inputPath));
      // The first line is read before the loop; the loop ends at end of file or when the locked
      // flag, not declared in this class, is set.
      String strData = sr.readLine();

      // Current keys and running ids
      int stepKey = -9999;
      // Both keys start at -9999 and then hold the value of the latest key line. Point and step
      // lines take whichever key came before them, so a point line placed before any key line gets
      // -9999.
      int pointKey = -9999;
      // Running ids span the whole file and are incremented before use, so the first cell and the
      // first sample each get 1000.
      int cellId = 999;
      int sampleId = 999;

      // Retrieve each line
      while ((strData != null) && !locked)
      {
        // Split into fields
        ArrayList parts = TextUtil.splitFields(strData);

        // Is it track point
        if ((parts.size() >= 6) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[3]))
        {
          // Get track parameters
          int iIndex = Integer.parseInt((String)parts.get(1));
          // Lines are tested against every kind with separate ifs, not else-if, and the first
          // field is compared ignoring case. Lines with too few fields are skipped, and a bad
          // number throws and ends the load.
          int iPiece = Integer.parseInt((String)parts.get(2));
          int iX = Integer.parseInt((String)parts.get(3));
          float fLevel = Float.parseFloat((String)parts.get(4));
          int iSet = Integer.parseInt((String)parts.get(5));

          // Add track
          int iRow = trackTable.addRow();
          trackTable.set(iRow, trackIndexCol, iIndex);
          trackTable.set(iRow, trackXCol, iPiece);
          trackTable.set(iRow, trackYCol, iX);
          trackTable.set(iRow, trackWeightCol, fLevel);
          trackTable.set(iRow, trackFlagCol, iSet);
        }

        // Is it road segment
        if ((parts.size() >= 7) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[5]))
        {
          // Get road parameters
          int iIndex = Integer.parseInt((String)parts.get(1));
          int iPiece = Integer.parseInt((String)parts.get(2));
          int iX = Integer.parseInt((String)parts.get(3));
          float fLevel = Float.parseFloat((String)parts.get(4));
          int iSet = Integer.parseInt((String)parts.get(5));
          // The label is stored as raw text, without parsing.
          String szLabel = (String)parts.get(6);

          // Add road
          int iRow = roadTable.addRow();
          roadTable.set(iRow, segIndexCol, iIndex);
          roadTable.set(iRow, segXCol, iPiece);
          roadTable.set(iRow, segYCol, iX);
          roadTable.set(iRow, segWeightCol, fLevel);
          roadTable.set(iRow, segFlagCol, iSet);
          roadTable.set(iRow, segLabelCol, szLabel);
        }

        // Is it pointsize key
        if ((parts.size() >= 2) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[7]))
        {
          // Get layer and param
          pointKey = Integer.parseInt((String)parts.get(1));
        }

        // Is it pointsize
        if ((parts.size() >= 5) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[2]))
        {
          // Get point parameters
          int iX = Integer.parseInt((String)parts.get(1));
          // Point rows take the current pointKey, not a field from this line.
          int iY = Integer.parseInt((String)parts.get(2));
          int iZ = Integer.parseInt((String)parts.get(3));
          float fScale = Float.parseFloat((String)parts.get(4));

          // Add point
          int iRow = pointTable.addRow();
          pointTable.set(iRow, pointKeyCol, pointKey);
          pointTable.set(iRow, pointXCol, iX);
          pointTable.set(iRow, pointYCol, iY);
          pointTable.set(iRow, pointZCol, iZ);
          pointTable.set(iRow, pointScaleCol, fScale);
        }

        // Is it step key
        if ((parts.size() >= 2) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[4]))
        {
          // Get layer and param
          stepKey = Integer.parseInt((String)parts.get(1));
        }

        // Is it step configuration
        if ((parts.size() >= 5) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[0]))
        {
          // Get step parameters
          int iStart = Integer.parseInt((String)parts.get(1));
          // Step rows take the current stepKey; fields 1 to 4 fill the sample key, the range and
          // the stride scale in the order generateCells reads them.
          int iLimit = Integer.parseInt((String)parts.get(2));
          int iStep = Integer.parseInt((String)parts.get(3));
          float fScale = Float.parseFloat((String)parts.get(4));

          // Add step
          int iRow = stepTable.addRow();
          stepTable.set(iRow, stepKeyCol, stepKey);
          stepTable.set(iRow, stepMinCol, iStart);
          stepTable.set(iRow, stepMaxCol, iLimit);
          stepTable.set(iRow, stepLimitCol, iStep);
          stepTable.set(iRow, stepStepCol, fScale);
        }

        // Check for sample
        if ((parts.size() >= 10) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[6]))
        {
          // Get the segment information
          int iRule = Integer.parseInt((String)parts.get(1));
          int iStart = Integer.parseInt((String)parts.get(2));
          int iTieBreaker = Integer.parseInt((String)parts.get(3));
          // The stride is the rounded field, at least 1, so integer division by it below never
          // divides by zero.
          int iSubset = java.lang.Math.max(java.lang.Math.round(Float.parseFloat((String)parts.get(4))), 1);
          double xStart = Double.parseDouble((String)parts.get(5));
          double yStart = Double.parseDouble((String)parts.get(6));
          double xLimit = Double.parseDouble((String)parts.get(7));
          double yLimit = Double.parseDouble((String)parts.get(8));
          double cStart = Double.parseDouble((String)parts.get(9));

          // Compute increments
          double deltaX = 0.0;
          double deltaY = 0.0;
          // Increments are computed only when the end is past the start; otherwise they stay zero
          // and every row sits at the start coordinates.
          if (iTieBreaker > iStart)
          {
            // For example, start 0, end 10 and x going from 0 to 100 give deltaX = 10 per
            // position.
            deltaX = (xLimit - xStart) / (iTieBreaker - iStart);
            deltaY = (yLimit - yStart) / (iTieBreaker - iStart);
          }

          // Add all points
          int maxRecords = (iTieBreaker - iStart) / iSubset;
          // Start 0, end 10 and stride 3 give 10 / 3 = 3, plus 1 makes 4 rows, at 0, 3, 6 and 9.
          // End equal to start gives one row; end 5 below start with stride 2 gives -2 + 1 = -1,
          // so no rows.
          maxRecords++;
          for (int k = 0; k < maxRecords; k++)
          {
            // Add new point
            sampleId++;
            int ix2 = iStart + (k * iSubset);
            // Linear interpolation: with deltaX 10, position 6 gets x = 0 + 10 × 6 = 60.
            double xVal = xStart + (deltaX * (ix2 - iStart));
            double yVal = yStart + (deltaY * (ix2 - iStart));
            int iRow2 = sampleTable.addRow();
            sampleTable.set(iRow2, sampleIdxCol, sampleId);
            sampleTable.set(iRow2, sampleYCol, ix2);
            sampleTable.set(iRow2, sampleKeyCol, iRule);
            // Every generated row gets flag 1, and its z column is the same cStart taken from the
            // line.
            sampleTable.set(iRow2, sampleFlagCol, 1);
            sampleTable.set(iRow2, sampleValXCol, xVal);
            sampleTable.set(iRow2, sampleValYCol, yVal);
            sampleTable.set(iRow2, sampleValZCol, cStart);

            if (guard != 0)
              break;
          }
        }

        // Check for cell
        if ((parts.size() >= 10) && ((String)parts.get(0)).equalsIgnoreCase(encodedStrings[1]))
        {
          // Get the segment information
          int iRule = Integer.parseInt((String)parts.get(1));
          // Cell lines use the same ten-field layout and interpolation as sample lines but fill
          // cellTable with their own running id.
          int iStart = Integer.parseInt((String)parts.get(2));
          int iTieBreaker = Integer.parseInt((String)parts.get(3));
          int iSubset = java.lang.Math.max(java.lang.Math.round(Float.parseFloat((String)parts.get(4))), 1);
          double xStart = Double.parseDouble((String)parts.get(5));
          double yStart = Double.parseDouble((String)parts.get(6));
          double xLimit = Double.parseDouble((String)parts.get(7));
          double yLimit = Double.parseDouble((String)parts.get(8));
          double cStart = Double.parseDouble((String)parts.get(9));

          // Compute increments
          double deltaX = 0.0;
          double deltaY = 0.0;
          if (iTieBreaker > iStart)
          {
            deltaX = (xLimit - xStart) / (iTieBreaker - iStart);
            deltaY = (yLimit - yStart) / (iTieBreaker - iStart);
          }

          // Add all points
          int maxRecords = (iTieBreaker - iStart) / iSubset;
          maxRecords++;
          for (int k = 0; k < maxRecords; k++)
          {
            // Add new point
            cellId++;
            // As for samples, row positions step from start by the stride, and the last row falls
            // on the end only when the span divides evenly.
            int ix2 = iStart + (k * iSubset);
            double xVal = xStart + (deltaX * (ix2 - iStart));
            double yVal = yStart + (deltaY * (ix2 - iStart));
            int iRow2 = cellTable.addRow();
            cellTable.set(iRow2, cellIdxCol, cellId);
            cellTable.set(iRow2, cellYCol, ix2);
            cellTable.set(iRow2, cellKeyCol, iRule);
            cellTable.set(iRow2, cellFlagCol, 1);
            cellTable.set(iRow2, cellValXCol, xVal);
            cellTable.set(iRow2, cellValYCol, yVal);
            cellTable.set(iRow2, cellValZCol, cStart);

            if (guard != 0)
              break;
          }
        }

        // Read next line
        strData = sr.readLine();

        // The next line is read before the guard check, so the loop condition always sees a fresh
        // line.
        if (guard != 0)
          break;
      }

      // Close up shop
      sr.close();
    }

    catch (Exception e)
    {
      // Display error
      ErrorLog.report(e);
      // Rethrowing lets the catch in accepts set comment and dirty and return false, so no table
      // files are written after a bad input line.
      throw e;
    }
  }

}
