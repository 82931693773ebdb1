/**
 * Builds a profile column, named by ProfileName, in the project's primary and secondary tables
 * from per-row layer elevations and velocities. compute drives the run: it fills the strings[4]
 * column by the surface mode and writes, as the profile, 1000 × thickness / velocity summed down
 * the layers. It then fills strings[5] by the bottom mode and adds a spacing-scaled term. Last, it
 * can subtract the mean or tie the result to another column. locateColumns and readRow load the
 * shared column-index, ElRange, VelRange and Current* fields, so they must run for the current
 * table and row before the computing helpers. The Desc* methods render the settings as text.
 */
public class LayerProfile {
    /**
     * Serves twice: as the name of the float column initFloatColumn adds, and as the column whose
     * index locateColumns stores in PDepthColumn, which all profile writes target.
     */
    public String ProfileName = "";
    /**
     * Read only by locateColumns. AnisotropicFast swaps VelCol[0] to the strings[12] column and
     * AnisotropicSlow to the strings[10] column, each only when the table has that column.
     */
    public SmoothingMode SMode = SmoothingMode.Normal;

    //Input sources
    public DataTable SedLayers = new MemTable();
    /**
     * SedLayers and VelProfile are summary tables with a text name and two doubles (min, max) per
     * row. The constructor gives them their columns, and FillLayers and FillProfile rebuild their
     * rows.
     */
    public DataTable VelProfile = new MemTable();

    /**
     * Chooses how compute fills the strings[4] column. Modes other than FixedDepth, Surface and
     * LayerSurface fall through to filling it with SZ_Surface.
     */
    public SurfaceMode SMode_Surface = SurfaceMode.FixedElevation;
    public double SZ_Surface = 0.0;
    /**
     * Subtracted by shiftDepth from the layer-0 column when the mode is FixedDepth. For example,
     * 120 with SDepth_Surface 20 gives 100.
     */
    public double SDepth_Surface = 0.0;
    /**
     * Passed to DefaultStyle.getLayerColumnName by copyDepth to pick the source column for
     * LayerSurface mode.
     */
    public int SLayer_Surface = 0;
    /**
     * In LayerSurface mode, false means a plain copy of the layer column and true means
     * clipBottom's copy, clamp and shift.
     */
    public boolean SUseLayer_Surface = false;
    /**
     * clipBottom clamps strings[4] with this as the upper bound (raised to at least 1), then
     * shifts the column down by SAddThickness_Surface.
     */
    public double SMaxThickness_Surface = 2000.0;
    public double SAddThickness_Surface = 0.0;

    /**
     * The Surface-mode pair used by clipSurface: the maximum is the clamp's upper bound (floored
     * at 1) and the minimum is subtracted from the column afterwards.
     */
    public double SMaxThickness_Bdmg = 2000.0;
    public double SMinThickness_Bdmg = 1000.0;
    /**
     * Chooses how compute fills the strings[5] column. FixedElevation writes BdZ_Surface; any
     * other mode subtracts BdDepth_Surface from the layer-0 top column and clamps when
     * BdLayer_Surface exceeds 3.
     */
    public BottomMode BdMode_Surface = BottomMode.FixedElevation;
    public double BdZ_Surface = 0.0;
    public double BdDepth_Surface = 0.0;
    public double BdLayer_Surface = 0.0;
    /**
     * Divisor of the depth-minus-elevation term in accumulateVelocity. Zero makes that term
     * infinite, or NaN when the difference is also zero.
     */
    public double MetricSpacing = 1000.0;

    /**
     * ZeroMean subtracts MOffset from the profile. TieToAnother shifts it so its mean matches the
     * column named by TieToCurve, only if the primary table has that column.
     */
    public OffsetMode OffMode = OffsetMode.None;
    public String TieToCurve = "";

    /**
     * WeightedMOffset sums the profile values of unflagged rows and AreaWt counts them. compute
     * divides the two to get MOffset, the mean.
     */
    public double WeightedMOffset = 0.0;
    /**
     * Starts as a tiny positive value so that WeightedMOffset / AreaWt stays finite when no row is
     * counted. compute resets it to a smaller one.
     */
    public double AreaWt = 1.0e-20;
    public double MOffset = 0.0;

    //Runtime variables.
    protected int[] LayerCol = new int[20];
    /**
     * LayerCol[i] and VelCol[i] are column indices for layer i's top elevation and its velocity.
     * The fixed length of 20 means a project with more layers throws
     * ArrayIndexOutOfBoundsException in locateColumns.
     */
    protected int[] VelCol = new int[20];
    /**
     * PWColumn and PThicknessColumn are -9999 when the table lacks the column. readRow tests for a
     * non-negative index and otherwise uses 0.
     */
    protected int PWColumn;
    protected int PThicknessColumn;
    /**
     * Despite the names, PDepthColumn is the profile column, PElevationColumn is strings[4] and
     * PLayerColumn is strings[5].
     */
    protected int PDepthColumn;
    protected int PElevationColumn;
    protected int PLayerColumn;
    /**
     * Per-row copies filled by readRow. Elevations are expected in descending order, so layer k
     * spans from ElRange[k] down to ElRange[k+1].
     */
    protected double[] ElRange = new double[20];
    protected double[] VelRange = new double[20];
    /**
     * OffsetThickness lowers the top below ElRange[0], and CurrentBdThickness is the band whose
     * base is ElRange[0] minus that thickness. readRow clamps both to be non-negative.
     */
    protected double OffsetThickness;
    protected double CurrentBdThickness;
    /**
     * Taken from AppContext2 at the start of compute. It divides the travel through the band above
     * the band base.
     */
    protected double BdVelocity;
    /**
     * readRow sets this to ElRange[0] - OffsetThickness. computeInterval overwrites it with the
     * band base, so it is only valid until the next readRow.
     */
    protected double TopElevation;
    /**
     * Read by readRow from the strings[4] column, while CurrentDepth comes from strings[5].
     * applyFixedDepth overwrites CurrentDepth.
     */
    protected double CurrentElevation;
    protected double CurrentDepth;
    protected int LayerCnt;
    protected int VelCnt;
    /**
     * Source of the layer count, the tables, the column helpers and the change notifier; every
     * method that reaches it depends on it.
     */
    Project2 PMap;

    /**
     * Set once by the static block. Its slots serve as column names, format patterns and fallback
     * texts throughout.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // strings1 is the table being filled. strings2 is the alias each store goes through, and i
        // is the slot for the next store.
        String[] strings1 = new String[26];
        String[] strings2 = strings1;
        int i = 0;
        String encoded = "";
        // nextCase -1 routes the first store through the default branch into slot 0. Case k then
        // stores into slot k+1 and sets nextCase to k+1, so the 26 slots fill in order from 0 to
        // 25.
        int nextCase = -1;

        decode:
        while (true) {
            while (true) {
                int caseIndex = nextCase;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                char[] source = chars;
                int state;
                // Texts of length 0 or 1 start in state 0 and are transformed at once. Longer
                // texts start in state 1, which, with pos still 0, switches to state 0 and loops
                // back, so both paths transform before storing.
                if (length <= 1) {
                    state = pos;
                } else {
                    state = 1;
                }

                do {
                    if (state == 0) {
                        // XORs each character in place with one of five keys chosen by pos % 5.
                        // The key cycle restarts at position 0 for every text.
                        for (source = chars; length > pos; ++pos) {
                            char ch = chars[pos];
                            byte key;
                            switch (pos % 5) {
                                case 0:
                                    key = 79;
                                    break;
                                case 1:
                                    key = 93;
                                    break;
                                case 2:
                                    key = 21;
                                    break;
                                case 3:
                                    key = 30;
                                    break;
                                default:
                                    key = 125;
                            }

                            chars[pos] = (char) (ch ^ key);
                        }

                        state = 1;
                    } else {
                        if (length <= pos) {
                            // Reached once pos has passed the end. Interning makes equal texts
                            // share one String instance.
                            String decoded = (new String(source)).intern();
                            switch (caseIndex) {
                                case 0:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 2;
                                    encoded = "";
                                    nextCase = 1;
                                    break;
                                case 1:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 3;
                                    encoded = "";
                                    nextCase = 2;
                                    break;
                                case 2:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 4;
                                    encoded = "";
                                    nextCase = 3;
                                    break;
                                case 3:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 5;
                                    encoded = "";
                                    nextCase = 4;
                                    break;
                                case 4:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 6;
                                    encoded = "";
                                    nextCase = 5;
                                    break;
                                case 5:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 7;
                                    encoded = "";
                                    nextCase = 6;
                                    break;
                                case 6:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 8;
                                    encoded = "";
                                    nextCase = 7;
                                    break;
                                case 7:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 9;
                                    encoded = "";
                                    nextCase = 8;
                                    break;
                                case 8:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 10;
                                    encoded = "";
                                    nextCase = 9;
                                    break;
                                case 9:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 11;
                                    encoded = "";
                                    nextCase = 10;
                                    break;
                                case 10:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 12;
                                    encoded = "";
                                    nextCase = 11;
                                    break;
                                case 11:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 13;
                                    encoded = "";
                                    nextCase = 12;
                                    break;
                                case 12:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 14;
                                    encoded = "";
                                    nextCase = 13;
                                    break;
                                case 13:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 15;
                                    encoded = "";
                                    nextCase = 14;
                                    break;
                                case 14:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 16;
                                    encoded = "";
                                    nextCase = 15;
                                    break;
                                case 15:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 17;
                                    encoded = "";
                                    nextCase = 16;
                                    break;
                                case 16:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 18;
                                    encoded = "";
                                    nextCase = 17;
                                    break;
                                case 17:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 19;
                                    encoded = "";
                                    nextCase = 18;
                                    break;
                                case 18:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 20;
                                    encoded = "";
                                    nextCase = 19;
                                    break;
                                case 19:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 21;
                                    encoded = "";
                                    nextCase = 20;
                                    break;
                                case 20:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 22;
                                    encoded = "";
                                    nextCase = 21;
                                    break;
                                case 21:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 23;
                                    encoded = "";
                                    nextCase = 22;
                                    break;
                                case 22:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 24;
                                    encoded = "";
                                    nextCase = 23;
                                    break;
                                case 23:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 25;
                                    encoded = "";
                                    nextCase = 24;
                                    break;
                                // The last case fills slot 25, publishes strings1 to the static
                                // field and leaves both loops. The field is assigned only here, so
                                // the table is complete before any method can read it.
                                case 24:
                                    strings2[i] = decoded;
                                    strings = strings1;
                                    break decode;
                                default:
                                    strings2[i] = decoded;
                                    strings2 = strings1;
                                    i = 1;
                                    encoded = "";
                                    nextCase = 0;
                            }
                            // Leaves the do-while. The enclosing loop then starts over on the next
                            // text with caseIndex taken from nextCase.
                            break;
                        }

                        state = 0;
                    }
                } while (true);
            }
        }
    }

    /**
     * Starts from the mode's Description and appends the parameter that mode uses; modes not
     * tested here return the bare description. For example, FixedDepth with SDepth_Surface 20
     * gives description + strings[2] + "20.0". Any exception, such as a null mode or a format
     * mismatch, is logged and strings[23] returned.
     */
    public String DescSurfaceMode() {
        try{
            String desc = SMode_Surface.Description;
            if (SMode_Surface == SurfaceMode.FixedElevation) {
                desc = desc + strings[2] + Double.toString(SZ_Surface);
            }
            else if (SMode_Surface == SurfaceMode.FixedDepth) {
                desc = desc + strings[2] + Double.toString(SDepth_Surface);
            }
            else if (SMode_Surface == SurfaceMode.LayerSurface) {
                if (SUseLayer_Surface) {
                    // The doubles are cast to float so the format receives Float arguments. The
                    // layer index goes in as an int.
                    desc = String.format(strings[24], SMode_Surface.Description, SLayer_Surface, (float) SMaxThickness_Surface, (float) SAddThickness_Surface);
                }
                else {
                    desc = String.format(strings[21], SMode_Surface.Description, SLayer_Surface);
                }
            }
            else if (SMode_Surface == SurfaceMode.Surface) {
                desc = String.format(strings[22], SMode_Surface.Description, (float) SMaxThickness_Bdmg, (float) SMinThickness_Bdmg);
            }

            return desc;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[23];
        }
    }

    /**
     * Formats MetricSpacing as a float through the strings[14] pattern. If formatting throws, the
     * error is logged and strings[13] is returned instead.
     */
    public String DescMetricSpacing() {
        try {
            String desc = String.format(strings[14], (float) MetricSpacing);
            return desc;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[13];
        }
    }

    /**
     * Like DescSurfaceMode, it starts from the mode's Description. FixedElevation appends
     * BdZ_Surface and FixedDepth appends BdDepth_Surface; any other mode returns the description
     * alone. Failures log and return strings[0].
     */
    public String DescBdMode() {
        try {
            String desc = BdMode_Surface.Description;
            if (BdMode_Surface == BottomMode.FixedElevation) {
                desc = desc + strings[2] + Double.toString(BdZ_Surface);
            }
            else if (BdMode_Surface == BottomMode.FixedDepth) {
                // Values below 5 print the depth with strings[1] and no layer figure. From 5
                // upwards, strings[3] and BdLayer_Surface are appended.
                if (BdLayer_Surface < 5.0) {
                    desc = desc + strings[2] + Double.toString(BdDepth_Surface) + strings[1];
                }
                else {
                    desc = desc + strings[2] + Double.toString(BdDepth_Surface) + strings[3] + Double.toString(BdLayer_Surface);
                }
            }

            return desc;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return strings[0];
        }
    }

    /**
     * Adds the name, min and max columns before filling, because FillLayers and FillProfile look
     * up those columns by the same names. Exceptions are logged, not rethrown, so construction
     * always returns, possibly with empty tables.
     */
    public LayerProfile(Project2 PMap) {
        try {
            this.PMap = PMap;
            this.SedLayers.addColumn(strings[20], DataType.Text);
            this.SedLayers.addColumn(strings[17], DataType.Double);
            this.SedLayers.addColumn(strings[19], DataType.Double);
            this.VelProfile.addColumn(strings[18], DataType.Text);
            this.VelProfile.addColumn(strings[16], DataType.Double);
            this.VelProfile.addColumn(strings[15], DataType.Double);
            // FillLayers and FillProfile each catch and log their own exceptions. A failure in one
            // leaves its table partial but still lets the other run.
            this.FillLayers();
            this.FillProfile();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public Project2 getPMap() {
        return this.PMap;
    }

    /**
     * Rebuilds VelProfile with one row per layer: the layer name plus the min and max of its
     * Velocity attribute. Column indices are looked up before clearing, and the table is cleared
     * first so repeated calls do not stack rows.
     */
    public void FillProfile() {
        boolean singlePass = Project2.singlePass;

        try {
            int layerCount = this.PMap.getLayerCount();
            int nameColumn = this.VelProfile.getColumnIndex(strings[18]);
            int minColumn = this.VelProfile.getColumnIndex(strings[16]);
            int maxColumn = this.VelProfile.getColumnIndex(strings[15]);
            this.VelProfile.clear(true);
            int i = 0;

            while (i < layerCount) {
                int row = this.VelProfile.addRow();
                Layer layer = this.PMap.getLayer(i);
                String name = layer.getName();
                this.VelProfile.setValue(row, nameColumn, name);
                CoordBuffer range = layer.bind(Attribute.Velocity).names();

                try {
                    // A layer whose range is not valid keeps its row with only the name set, so
                    // its min and max cells stay unset.
                    if (range.isValid()) {
                        this.VelProfile.setValue(row, minColumn, range.getMin());
                        this.VelProfile.setValue(row, maxColumn, range.getMax());
                    }
                } catch (Exception e) {
                    throw e;
                }

                ++i;
                // Project2.singlePass stops the loop after its first row. The same check recurs in
                // every loop below.
                if (singlePass) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Rebuilds SedLayers: first a strings[25] row from the project's surface buffer, then layers 0
     * to layerCount-2 from their Elevation ranges. For example, 3 layers give rows for the
     * surface, layer 0 and layer 1; 0 layers give no rows.
     */
    public void FillLayers() {
        boolean singlePass = Project2.singlePass;

        try {
            int layerCount = this.PMap.getLayerCount();
            int nameColumn = this.SedLayers.getColumnIndex(strings[20]);
            int minColumn = this.SedLayers.getColumnIndex(strings[17]);
            int maxColumn = this.SedLayers.getColumnIndex(strings[19]);
            this.SedLayers.clear(true);
            int i = -1;

            while (true) {
                // Starting at -1 with this bound yields exactly layerCount rows. The surface row
                // takes one of the layer slots.
                if (i >= layerCount - 1) {
                    return;
                }

                int row = this.SedLayers.addRow();
                CoordBuffer range = null;
                if (i == -1) {
                    this.SedLayers.setValue(row, nameColumn, strings[25]);
                    range = this.PMap.getSurfaceBuffer();
                } else {
                    Layer layer = this.PMap.getLayer(i);
                    String name = layer.getName();
                    this.SedLayers.setValue(row, nameColumn, name);
                    range = layer.bind(Attribute.Elevation).names();
                }

                // Unlike FillProfile, there is no validity check here: the range's min and max are
                // written directly.
                this.SedLayers.setValue(row, minColumn, range.getMin());
                this.SedLayers.setValue(row, maxColumn, range.getMax());
                ++i;
                if (singlePass) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Resolves every column index that readRow and the writers use, for one table. Optional
     * columns get -9999, and each layer gets its top-elevation and velocity columns. SMode may
     * then replace VelCol[0]. Any failure is logged and rethrown, so callers stop before reading
     * rows with stale indices.
     */
    protected void locateColumns(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            fastAnisotropy: {
                int layerCount = this.PMap.getLayerCount();

                try {
                    this.PDepthColumn = table.getColumnIndex(this.ProfileName);
                    this.PElevationColumn = table.getColumnIndex(strings[4]);
                    this.PLayerColumn = table.getColumnIndex(strings[5]);
                    this.PThicknessColumn = -9999;
                    if (table.hasColumn(strings[8])) {
                        this.PThicknessColumn = table.getColumnIndex(strings[8]);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    this.PThicknessColumn = -9999;
                    if (table.hasColumn(strings[8])) {
                        this.PThicknessColumn = table.getColumnIndex(strings[8]);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    this.PWColumn = -9999;
                    if (table.hasColumn(strings[9])) {
                        this.PWColumn = table.getColumnIndex(strings[9]);
                    }
                } catch (Exception e) {
                    throw e;
                }

                int i = 0;

                while (i < layerCount) {
                    String elevationName = strings[11];
                    // Layer 0's top comes from the strings[11] column. Layer i's top is the
                    // Elevation column of layer i-1, the base of the layer above. For example,
                    // layer 2's top is layer 1's elevation column.
                    if (i == 0) {
                        if (singlePass) {
                            elevationName = this.PMap.getAttributeColumn(i - 1, Attribute.Elevation);
                        }
                    } else {
                        elevationName = this.PMap.getAttributeColumn(i - 1, Attribute.Elevation);
                    }

                    String velocityName = this.PMap.getAttributeColumn(i, Attribute.Velocity);
                    this.LayerCol[i] = table.getColumnIndex(elevationName);
                    this.VelCol[i] = table.getColumnIndex(velocityName);
                    ++i;
                    if (singlePass) {
                        break;
                    }
                }

                // Only AnisotropicFast reaches this lookup, and the strings[12] column overrides
                // layer 0's velocity only when present. Otherwise the label is left with VelCol
                // untouched.
                Exception error;
                try {
                    if (this.SMode != SmoothingMode.AnisotropicFast) {
                        break fastAnisotropy;
                    }
                    try {
                        if (table.hasColumn(strings[12])) {
                            this.VelCol[0] = table.getColumnIndex(strings[12]);
                        }
                        break fastAnisotropy;
                    } catch (Exception e) {
                        error = e;
                    }
                } catch (Exception e) {
                    try {
                        throw e;
                    } catch (Exception rethrown) {
                        error = rethrown;
                    }
                }
                throw error;
            }

            try {
                // Only AnisotropicSlow continues. A present strings[10] column overrides
                // VelCol[0]; otherwise the method returns with the indices set above.
                if (this.SMode != SmoothingMode.AnisotropicSlow) {
                    return;
                }

                try {
                    if (table.hasColumn(strings[10])) {
                        this.VelCol[0] = table.getColumnIndex(strings[10]);
                        return;
                    }
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
                try {
                    throw e;
                } catch (Exception rethrown) {
                    throw rethrown;
                }
            }
        } catch (Exception e) {
            // Rethrown after logging. Outer callers log it again in their own catch blocks.
            ErrorLog.log(e);
            throw e;
        }

    }

    /**
     * Loads one row into the shared fields. Requires locateColumns on the same table first, since
     * it reads only by stored index. TopElevation ends as ElRange[0] - OffsetThickness; for
     * example, 100 and 5 give 95.
     */
    protected void readRow(DataTable table, int row) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int layerCount = this.PMap.getLayerCount();

            int i;
            for (i = 0; i < layerCount; ++i) {
                this.ElRange[i] = table.getDouble(row, this.LayerCol[i]);
                this.VelRange[i] = table.getDouble(row, this.VelCol[i]);
                if (singlePass) {
                    break;
                }
            }

            try {
                this.CurrentElevation = table.getDouble(row, this.PElevationColumn);
                this.CurrentDepth = table.getDouble(row, this.PLayerColumn);
                this.CurrentBdThickness = 0.0;
                if (this.PThicknessColumn >= 0) {
                    this.CurrentBdThickness = table.getDouble(row, this.PThicknessColumn);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                // Negative thicknesses are treated as zero. A missing thickness or width column
                // also yields 0.
                this.CurrentBdThickness = Math.max(this.CurrentBdThickness, 0.0);
                this.OffsetThickness = 0.0;
                if (this.PWColumn >= 0) {
                    this.OffsetThickness = table.getDouble(row, this.PWColumn);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                this.OffsetThickness = Math.max(this.OffsetThickness, 0.0);
                this.CurrentBdThickness = 0.0;
                if (this.PThicknessColumn >= 0) {
                    this.CurrentBdThickness = table.getDouble(row, this.PThicknessColumn);
                }
            } catch (Exception e) {
                throw e;
            }

            this.CurrentBdThickness = Math.max(this.CurrentBdThickness, 0.0);
            // TopElevation is computed last so it uses the clamped OffsetThickness.
            this.TopElevation = this.ElRange[0] - this.OffsetThickness;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Returns the index k with ElRange[k] ≥ elevation ≥ ElRange[k+1], clamped to 0 above the
     * layer-1 top and to last at or below ElRange[last]. Example: ElRange 100, 80, 50, 20 and
     * elevation 60 give 1, elevation 85 gives 0, and elevation 10 gives 3.
     */
    protected int findLayer(double elevation) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int layerCount = this.PMap.getLayerCount();
            int last = layerCount - 1;
            // With a single layer, this compares against slot 1 of ElRange, which readRow never
            // fills and which keeps its earlier content (initially 0).
            if (elevation >= this.ElRange[1]) {
                return 0;
            }

            if (elevation <= this.ElRange[last]) {
                return last;
            }

            int i = 1;

            while (i < layerCount) {
                if (elevation >= this.ElRange[i]) {
                    return i - 1;
                }

                ++i;
                if (singlePass) {
                    break;
                }
            }

            return last;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Returns the negated sum of 1000 × span / velocity from TopElevation down to elevation.
     * Example: ElRange 100, 80, 50, 20, VelRange 2000, 2500, 3000, 4000, no band or offset,
     * elevation 0: 10 + 12 + 10 + 5 gives -37.
     */
    protected float computeDepth(double elevation) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int last = this.PMap.getLayerCount() - 1;
            // When the top is already at or below the last layer's top, one term at the last
            // layer's velocity suffices. It is negative when elevation lies below TopElevation.
            if (this.TopElevation <= this.ElRange[last]) {
                return (float) (1000.0 * (elevation - this.TopElevation) / this.VelRange[last]);
            } else {
                double current = this.TopElevation;
                float bdTime = 0.0F;
                // Bands thinner than 1 are ignored. Otherwise the part above ElRange[0] -
                // CurrentBdThickness travels at BdVelocity, and the walk resumes from the band
                // base.
                if (this.CurrentBdThickness >= 1.0) {
                    double bdBase = this.ElRange[0] - this.CurrentBdThickness;
                    if (current > bdBase) {
                        bdTime = (float) (1000.0 * (current - bdBase) / this.BdVelocity);
                        current = bdBase;
                    }
                }

                int i = 1;

                double layerTime;
                for (layerTime = 0.0; i <= last; ++i) {
                    if (current > this.ElRange[i]) {
                        // The span that ends at ElRange[i] belongs to layer i-1, hence
                        // VelRange[i-1]. Tops already below ElRange[i] add nothing.
                        layerTime += 1000.0 * (current - this.ElRange[i]) / this.VelRange[i - 1];
                        current = this.ElRange[i];
                    }

                    if (singlePass) {
                        break;
                    }
                }

                // The final term runs from ElRange[last] down to elevation at the last layer's
                // velocity, whatever layer elevation lies in.
                return -((float) (bdTime + layerTime + 1000.0 * (this.ElRange[last] - elevation) / this.VelRange[last]));
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Like computeDepth, but it splits the span into a partial start layer, whole middle layers
     * and a partial end layer, using findLayer. Example: ElRange 100, 80, 50, 20, VelRange 2000,
     * 2500, 3000, 4000, top 90, elevation 30: 5 + 12 + 6.667 gives -23.667.
     */
    protected float computeInterval(double elevation) throws Exception {
        boolean singlePass = Project2.singlePass;
        float bdTime;
        float firstPart;
        float lastPart;
        int startLayer;
        int endLayer;
        try {
            bdTime = 0.0F;
            // When the band is at least 1 thick, bdTime covers TopElevation to the band base. It
            // uses BdVelocity when the top lies above the base; when it lies below, it uses
            // VelRange[0] and gives a non-positive value.
            if (this.CurrentBdThickness >= 1.0) {
                double bdBase = this.ElRange[0] - this.CurrentBdThickness;
                if (this.TopElevation > bdBase) {
                    bdTime = (float) (1000.0 * (this.TopElevation - bdBase) / this.BdVelocity);
                    if (singlePass) {
                        bdTime = (float) (1000.0 * (this.TopElevation - bdBase) / this.VelRange[0]);
                    }
                } else {
                    bdTime = (float) (1000.0 * (this.TopElevation - bdBase) / this.VelRange[0]);
                }

                // This overwrites the shared field, so a second call for the same row starts from
                // the band base unless readRow runs again.
                this.TopElevation = bdBase;
            }

            startLayer = this.findLayer(this.TopElevation);
            endLayer = this.findLayer(elevation);
            // Same layer: a single term at that layer's velocity. bdTime is not added on this
            // path.
            if (startLayer == endLayer) {
                return (float) (1000.0 * (elevation - this.TopElevation) / this.VelRange[endLayer]);
            }

            // Elevation lies in a deeper layer. The three parts sum from the top downwards and are
            // negated together with bdTime.
            if (startLayer <= endLayer) {
                lastPart = (float) (1000.0 * (this.ElRange[endLayer] - elevation) / this.VelRange[endLayer]);
                firstPart = (float) (1000.0 * (this.TopElevation - this.ElRange[startLayer + 1]) / this.VelRange[startLayer]);
                float middle = 0.0F;

                for (int i = startLayer + 1; i < endLayer; ++i) {
                    middle += (float) (1000.0 * (this.ElRange[i] - this.ElRange[i + 1]) / this.VelRange[i]);
                    if (singlePass) {
                        break;
                    }
                }

                return -(middle + firstPart + lastPart + bdTime);
            }

            // Elevation lies in a shallower layer. The parts are measured upwards and returned
            // positive, without bdTime.
            firstPart = (float) (1000.0 * (this.ElRange[startLayer] - this.TopElevation) / this.VelRange[startLayer]);
            lastPart = (float) (1000.0 * (elevation - this.ElRange[endLayer + 1]) / this.VelRange[endLayer]);
            float middle = 0.0F;

            for (int i = endLayer + 1; i < startLayer; ++i) {
                middle += (float) (1000.0 * (this.ElRange[i] - this.ElRange[i + 1]) / this.VelRange[i]);
                if (singlePass) {
                    break;
                }
            }

            return middle + firstPart + lastPart;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Runs the whole pipeline over both tables in a fixed order: surface fill, profile, bottom
     * fill, spacing term, then mean and offset handling. Each step reads columns written by the
     * previous one. Later values depend on earlier ones: for example, MOffset exists only after
     * accumulateVelocity. Errors are logged and rethrown.
     */
    public void compute() throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            AppContext2 context = AppContext2.getInstance();
            this.BdVelocity = context.getBdVelocity();
            // Both working columns are reset to -999999 so rows the mode steps do not touch keep a
            // recognisable fill value.
            this.PMap.fillColumn(strings[5], -999999.0);
            this.PMap.fillColumn(strings[4], -999999.0);
            // Adds the profile column to both tables and zeroes it before anything reads or adds
            // to it.
            this.initFloatColumn(this.PMap.getSecondaryTable());
            this.initFloatColumn(this.PMap.getPrimaryTable());

            surface:
            {
                // Fills strings[4] according to the surface mode. Without singlePass, each mode
                // leaves the block after its own step, and only other modes reach the SZ_Surface
                // fill.
                if (this.SMode_Surface == SurfaceMode.FixedDepth) {
                    this.shiftDepth(this.PMap.getSecondaryTable());
                    this.shiftDepth(this.PMap.getPrimaryTable());
                    if (!singlePass) {
                        break surface;
                    }
                    AppContext2.refreshToggle = !AppContext2.refreshToggle;
                }

                if (this.SMode_Surface == SurfaceMode.Surface) {
                    this.clipSurface();
                    if (!singlePass) {
                        break surface;
                    }
                }

                if (this.SMode_Surface == SurfaceMode.LayerSurface) {
                    if (!this.SUseLayer_Surface) {
                        this.copyDepth(this.PMap.getSecondaryTable());
                        this.copyDepth(this.PMap.getPrimaryTable());
                        if (!singlePass) {
                            break surface;
                        }
                    }

                    this.clipBottom();
                    if (!singlePass) {
                        break surface;
                    }
                }

                this.PMap.fillColumn(strings[4], this.SZ_Surface);
            }

            // Listeners are told strings[4] changed before the profile is derived from it.
            this.PMap.getNotifier().columnChanged(this.PMap.getPrimaryTable(), strings[4]);
            this.PMap.getNotifier().columnChanged(this.PMap.getSecondaryTable(), strings[4]);
            // Runs before the bottom step. computeDepth does not read CurrentDepth, so strings[5]
            // still holding its fill value does not matter here.
            this.computeMetric(this.PMap.getPrimaryTable());
            this.computeMetric(this.PMap.getSecondaryTable());
            this.WeightedMOffset = 0.0;
            // Restarts the accumulators, since accumulateVelocity adds to them across both tables.
            // The tiny AreaWt keeps the division below finite.
            this.AreaWt = 1.0e-40;

            bottom:
            {
                // Fills strings[5] according to the bottom mode. Without singlePass,
                // FixedElevation skips the fixed-depth fill.
                if (this.BdMode_Surface == BottomMode.FixedElevation) {
                    this.applyFixedElevation(this.PMap.getSecondaryTable());
                    this.applyFixedElevation(this.PMap.getPrimaryTable());
                    if (!singlePass) {
                        break bottom;
                    }
                }

                this.applyFixedDepth(this.PMap.getSecondaryTable());
                this.applyFixedDepth(this.PMap.getPrimaryTable());
                // Clamping is applied only when BdLayer_Surface exceeds 3. It uses that value as
                // the upper bound and a very large negative lower bound.
                if (this.BdLayer_Surface > 3.0) {
                    this.PMap.clampColumn(strings[5], -9.9999999E7, this.BdLayer_Surface, Flag.NotUsed);
                }
            }

            this.PMap.getNotifier().columnChanged(this.PMap.getPrimaryTable(), strings[5]);
            this.PMap.getNotifier().columnChanged(this.PMap.getSecondaryTable(), strings[5]);
            this.accumulateVelocity(this.PMap.getSecondaryTable());
            this.accumulateVelocity(this.PMap.getPrimaryTable());
            // The mean over unflagged rows of both tables. For example, values -40 and -60 give
            // MOffset ≈ -50, and ZeroMean then turns them into 10 and -10.
            this.MOffset = this.WeightedMOffset / this.AreaWt;
            if (this.OffMode == OffsetMode.ZeroMean){
                this.subtractMean(this.PMap.getSecondaryTable());
                this.subtractMean(this.PMap.getPrimaryTable());
            }

            // The shift is the tie column's mean over ±1e20 minus MOffset, applied to both tables
            // as a float.
            if (this.OffMode == OffsetMode.TieToAnother && this.PMap.getPrimaryTable().hasColumn(this.TieToCurve)) {
                double offset = this.PMap.getColumnMean(this.TieToCurve, -1.0E20, 1.0E20) - this.MOffset;
                this.addOffset(this.PMap.getPrimaryTable(), (float) offset);
                this.addOffset(this.PMap.getSecondaryTable(), (float) offset);
            }

            this.PMap.getNotifier().columnChanged(this.PMap.getSecondaryTable(), this.ProfileName);
            this.PMap.getNotifier().columnChanged(this.PMap.getPrimaryTable(), this.ProfileName);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Writes BdZ_Surface into strings[5] for the table's rows. locateColumns runs first to resolve
     * PLayerColumn.
     */
    public void applyFixedElevation(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int row = 0;

            while (row < table.getRowCount()) {
                table.setValue(row, this.PLayerColumn, this.BdZ_Surface);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Sets strings[5] to the layer-0 top column minus BdDepth_Surface. For example, 100 and 30
     * give 70. It calls readRow before overwriting CurrentDepth, which makes the row read raise
     * its errors here.
     */
    public void applyFixedDepth(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int row = 0;

            while (row < table.getRowCount()) {
                this.readRow(table, row);
                this.CurrentDepth = table.getDouble(row, this.LayerCol[0]) - this.BdDepth_Surface;
                table.setValue(row, this.PLayerColumn, this.CurrentDepth);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Adds 1000 × (CurrentDepth - CurrentElevation) / MetricSpacing to the profile and writes the
     * sum back. For example, -50, 100 and spacing 1000 add -150. Rows whose strings[6] boolean is
     * false feed the sum into WeightedMOffset and bump AreaWt.
     */
    public void accumulateVelocity(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            float max = -1000000.0F;
            float min = 1000000.0F;
            int count = 0;
            int flagColumn = table.getColumnIndex(strings[6]);
            int row = 0;

            while (true) {
                if (row >= table.getRowCount()) {
                    break;
                }

                this.readRow(table, row);
                double metric = 1000.0 * (this.CurrentDepth - this.CurrentElevation) / this.MetricSpacing;
                float value = table.getFloat(row, this.PDepthColumn) + (float) metric;

                try {
                    // Flagged rows are still updated, but they do not count toward the mean.
                    if (!table.getBoolean(row, flagColumn)) {
                        this.WeightedMOffset += value;
                        this.AreaWt += 1.0;
                    }
                } catch (Exception e) {
                    throw e;
                }

                table.setValue(row, this.PDepthColumn, value);
                if (singlePass) {
                    break;
                }

                ++row;
            }

            // Prints a strings[7]-formatted summary to standard output once the table is done.
            String summary = String.format(strings[7], min, max, count);
            System.out.println(summary);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Adds offset to the profile column for the table's rows. It relies on locateColumns to find
     * PDepthColumn.
     */
    public void addOffset(DataTable table, float offset) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int row = 0;

            while (row < table.getRowCount()) {
                float value = table.getFloat(row, this.PDepthColumn) + offset;
                table.setValue(row, this.PDepthColumn, value);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Subtracts MOffset, as a float, from the profile column. It must follow the MOffset
     * computation in compute.
     */
    public void subtractMean(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int row = 0;

            while (row < table.getRowCount()) {
                float value = table.getFloat(row, this.PDepthColumn) - (float) this.MOffset;
                table.setValue(row, this.PDepthColumn, value);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Copies the SLayer_Surface layer column into strings[4] in the AppContext2 tables, not
     * PMap's. Then, through PMap, it clamps that column with upper bound
     * max(SMaxThickness_Surface, 1) and shifts it down by SAddThickness_Surface.
     */
    public void clipBottom() throws Exception {
        try {
            AppContext2 context = AppContext2.getInstance();
            this.copyDepth(context.getSecondaryTable());
            this.copyDepth(context.getPrimaryTable());
            double limit = Math.max(this.SMaxThickness_Surface, 1.0);
            this.PMap.clampColumn(strings[4], -9.9999999E7, limit, Flag.NotUsed);
            limit = this.SAddThickness_Surface;
            this.PMap.offsetColumn(strings[4], -limit);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Copies strings[11] into strings[4] in the AppContext2 tables. Then, through PMap, it clamps
     * with upper bound max(SMaxThickness_Bdmg, 1) and subtracts SMinThickness_Bdmg. For example, a
     * limit of 2000 and a minimum of 1000 shift the clamped values down by 1000.
     */
    public void clipSurface() throws Exception {
        try {
            AppContext2 context = AppContext2.getInstance();
            this.copyLayers(context.getSecondaryTable());
            this.copyLayers(context.getPrimaryTable());
            double limit = Math.max(this.SMaxThickness_Bdmg, 1.0);
            this.PMap.clampColumn(strings[4], -9.9999999E7, limit, Flag.NotUsed);
            limit = this.SMinThickness_Bdmg;
            this.PMap.offsetColumn(strings[4], -limit);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Copies the strings[11] column into strings[4], row by row within the same table.
     */
    public void copyLayers(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int target = table.getColumnIndex(strings[4]);
            int source = table.getColumnIndex(strings[11]);
            int row = 0;

            while (row < table.getRowCount()) {
                table.setValue(row, target, table.getDouble(row, source));
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Copies the column DefaultStyle names for layer SLayer_Surface into strings[4]. Like
     * copyLayers, it does not call locateColumns.
     */
    public void copyDepth(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int target = table.getColumnIndex(strings[4]);
            int source = table.getColumnIndex(DefaultStyle.getLayerColumnName(this.SLayer_Surface));
            int row = 0;

            while (row < table.getRowCount()) {
                table.setValue(row, target, table.getDouble(row, source));
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Writes computeDepth of the row's strings[4] value into the profile column. It needs
     * strings[4] already filled by the surface step.
     */
    public void computeMetric(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int row = 0;

            while (row < table.getRowCount()) {
                this.readRow(table, row);
                float time = this.computeDepth(this.CurrentElevation);
                table.setValue(row, this.PDepthColumn, time);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Sets strings[4] to layer 0's DefaultStyle column minus SDepth_Surface; for example, 120 and
     * 20 give 100. The locateColumns call validates the table first, so a missing column aborts
     * before any write.
     */
    public void shiftDepth(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            this.locateColumns(table);
            int target = table.getColumnIndex(strings[4]);
            int source = table.getColumnIndex(DefaultStyle.getLayerColumnName(0));
            int row = 0;

            while (row < table.getRowCount()) {
                table.setValue(row, target, table.getDouble(row, source) - this.SDepth_Surface);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * The column index comes from addColumn's return value. Rows are then zeroed so the later
     * additions start from 0.
     */
    protected void initFloatColumn(DataTable table) throws Exception {
        boolean singlePass = Project2.singlePass;

        try {
            int column = table.addColumn(this.ProfileName, DataType.Float);
            int row = 0;

            while (row < table.getRowCount()) {
                table.setValue(row, column, 0.0F);
                ++row;
                if (singlePass) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
}
