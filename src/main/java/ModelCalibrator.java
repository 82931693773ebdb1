/*
 * Calibrates per-sensor correction columns in two session tables and applies per-sample
 * corrections to a data set's records. The constructor opens a DebugFlags parameter set at a path
 * derived from the project name. It then drops surplus sensor columns through populateTail and
 * zeroes per-sensor session values before creating the DataStore. The forward and backward passes
 * force a column series to rise from sensor to sensor, updateRow fills and saves one sensor's
 * computed columns, and applyAdjustments shifts each record's trace, filling gaps from the nearest
 * valid records. Most loops run a single iteration when DebugFlags.debugMode is set.
 */
import java.lang.ref.WeakReference;

public class ModelCalibrator {
    /**
     * Strings filled by the static initializer at the end of the class; every lookup below reads
     * them by fixed index, so entries must not be reordered.
     */
    private static final String[] strings;

    protected String projectName;
    /**
     * Supplies the sensor count and per-sensor computations; it is replaced through setParameters,
     * which also registers it with outputPath and the store.
     */
    protected DebugFlags parameterSet;
    protected String outputPath;
    /**
     * The constructor overwrites this initial value with 100 or 300, depending on whether the
     * session reports advanced mode.
     */
    protected double threshold = 300.0;
    /**
     * Per-sensor accumulators for applyAverageCorrections, indexed directly by sensor number from
     * 1, so index 0 is unused and sensor numbers must stay below 20.
     */
    protected double[] sums = new double[20];
    protected double[] counts = new double[20];
    /**
     * Only a weak reference is held, so the session must stay reachable elsewhere for as long as
     * methods that call sessionRef.get() are used.
     */
    protected WeakReference<AppContext2> sessionRef;
    protected String storePath;
    protected DataStore store;

    /**
     * The order matters: parameterSet must be opened before populateTail and initializeTables read
     * its sensor count, and the store is created last, so those two steps run before any store
     * exists.
     */
    public ModelCalibrator(String sampleName, AppContext2 session) throws Exception {
        try {
            sessionRef = new WeakReference<>(session);

            if (!FileUtil.isValidPath(sampleName)) {
                // An invalid sample name stops construction before any field other than sessionRef
                // is set; the outer catch logs the exception and rethrows it.
                throw new Exception(strings[8]);
            }

            try {
                projectName = sampleName;

                threshold = 100.0;
                if (sessionRef.get().isAdvanced()) {
                    threshold = 300.0;
                }
            } catch (Exception e) {
                throw e;
            }

            parameterSet = new DebugFlags();

            outputPath = projectName + "" + strings[9];
            // outputPath is the project name followed by the string at index 9; the same path is
            // later passed to register when parameters are replaced.
            parameterSet.open(outputPath);

            // Drops database columns for sensor slots above the current sensor count, then zeroes
            // the session values for the slots that remain.
            populateTail();
            initializeTables();

            storePath = projectName + "" + strings[7];
            store = new DataStore(storePath);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public DataStore getStore() {
        return store;
    }

    /**
     * Both passes always run, because their results are stored before being combined with ||, so
     * the second table is adjusted even when the first one changed.
     */
    public boolean forwardPassAll() {
        try {
            // The tables come from AppContext2.getInstance() here rather than from sessionRef,
            // unlike the table-refresh methods below.
            DataTable opticalTable = AppContext2.getInstance().getSecondaryTable();
            DataTable acousticTable = AppContext2.getInstance().getPrimaryTable();
            boolean changedOptical = forwardPass(opticalTable);
            boolean changedAcoustic = forwardPass(acousticTable);
            return changedOptical || changedAcoustic;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /**
     * Walks sensors upward from 1 and, in each row, raises column i to at least column i-1 plus
     * 1.0. Because columns are visited in ascending order, a raised value feeds the check of the
     * next column. For example, sources 5.0, 5.4 and 5.9 become 5.0, 6.0 and 7.0. Sensor pairs
     * missing either column are skipped. Returns true if any cell was raised; any exception is
     * logged and yields false, even after earlier cells were changed.
     */
    public boolean forwardPass(DataTable table) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            boolean changed = false;
            double increment = 1.0;
            int count = parameterSet.getSensorCount();
            int i = 1;

            while (i <= count) {
                // For i = 1 the source is the correction label for index 0, so the first step
                // compares against a zero-index column when the table has one.
                String sourceLabel = DefaultStyle.thicknessCorrectionLabel(i - 1);
                String targetLabel = DefaultStyle.thicknessCorrectionLabel(i);

                try {
                    if (table.hasColumn(targetLabel) && table.hasColumn(sourceLabel)) {
                        int sourceColumn = table.columnIndex(sourceLabel);
                        int targetColumn = table.columnIndex(targetLabel);
                        int row = 0;

                        while (row < table.rowCount()) {
                            double sourceValue = table.getValue(row, sourceColumn);
                            double targetValue = table.getValue(row, targetColumn);

                            // Only values below the minimum are rewritten, so a row that already
                            // rises by at least the increment is left untouched and does not set
                            // changed.
                            if (targetValue < sourceValue + increment) {
                                changed = true;
                                table.setValue(row, targetColumn, sourceValue + increment);
                            }

                            row++;

                            if (debugMode) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }

                i++;

                if (debugMode) {
                    break;
                }
            }

            return changed;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return false;
    }

    public boolean backwardPassAll() {
        try {
            DataTable opticalTable = AppContext2.getInstance().getSecondaryTable();
            DataTable acousticTable = AppContext2.getInstance().getPrimaryTable();
            boolean changedOptical = backwardPass(opticalTable);
            boolean changedAcoustic = backwardPass(acousticTable);
            return changedOptical || changedAcoustic;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /**
     * Same ascending rule as forwardPass but over thicknessLabel columns, starting at sensor 2
     * with a minimum step of 0.1. For example, sources 3.00 and 3.05 become 3.00 and 3.10.
     * Exceptions are logged and the method returns false.
     */
    public boolean backwardPass(DataTable table) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            boolean changed = false;
            double increment = 0.1;
            int count = parameterSet.getSensorCount();
            int i = 2;

            while (i <= count) {
                String sourceLabel = DefaultStyle.thicknessLabel(i - 1);
                String targetLabel = DefaultStyle.thicknessLabel(i);

                try {
                    if (table.hasColumn(targetLabel) && table.hasColumn(sourceLabel)) {
                        int sourceColumn = table.columnIndex(sourceLabel);
                        int targetColumn = table.columnIndex(targetLabel);
                        int row = 0;

                        while (row < table.rowCount()) {
                            double sourceValue = table.getValue(row, sourceColumn);
                            double targetValue = table.getValue(row, targetColumn);

                            if (targetValue < sourceValue + increment) {
                                changed = true;
                                table.setValue(row, targetColumn, sourceValue + increment);
                            }

                            row++;

                            if (debugMode) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }

                i++;

                if (debugMode) {
                    break;
                }
            }

            return changed;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return false;
    }

    /**
     * Computes one mean correction per sensor over all labelled rows and writes it into every
     * row's average-correction column for that sensor. Returns without changes when the data set
     * lacks the column named by indexes 2 and 6.
     */
    public void applyAverageCorrections(DataSet dataSet) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            if (!dataSet.getColumns().has(strings[2], strings[6])) {
                return;
            }

            int weightTargetColumn = dataSet.getColumns().indexOf(strings[2], strings[6]);
            // Each column index is looked up right after the processor that runs before it, since
            // those processors run over the data set and the lookup that follows expects the
            // column to be present.
            ValueParser.getInstance().process(dataSet);
            int tempCorrectionColumn = dataSet.getColumns().indexOf(strings[4], strings[5]);
            WeightCorrector.getInstance().process(dataSet);
            int weightSourceColumn = dataSet.getColumns().indexOf(strings[2], strings[3]);

            int sensorCount = getParameters().getSensorCount();

            for (int i = 1; i <= sensorCount; i++) {
                sums[i] = 0.0;
                // Starting the count at 1e-50 instead of 0 keeps the later division finite: a
                // sensor with no rows gives 0 / 1e-50 = 0, while one with three rows gives about
                // 3.0.
                counts[i] = 1.0e-50;

                if (debugMode) {
                    break;
                }
            }

            // Sensors must be labelled and the data set updated before the label column index is
            // read on the next lines.
            getParameters().labelSensors(dataSet, strings[1]);
            dataSet.update();

            int thicknessColumn = dataSet.getColumns().indexOf(strings[2], strings[1]);
            int temperatureColumn = dataSet.getColumns().indexOf(strings[2], strings[0]);

            for (int rowIndex = 0; rowIndex < dataSet.size(); rowIndex++) {
                Record record = dataSet.get(rowIndex);
                ChartRow row = record.getRow();
                int sensorIndex = row.getInt(thicknessColumn);

                // Rows whose label is below 1 belong to no sensor and take no part in the means.
                if (sensorIndex >= 1) {
                    float temperature = (float) row.getDouble(temperatureColumn);
                    float acousticAttenuationSource = (float) row.getDouble(dataSet.attenuationSourceColumns[sensorIndex]);
                    float acousticAttenuationTarget = (float) row.getDouble(dataSet.attenuationTargetColumns[sensorIndex]);
                    float meanAcousticAttenuation = 0.5F * (acousticAttenuationSource + acousticAttenuationTarget);
                    // For example, temperature 20 with attenuations 4 and 6 gives mean 5 and a
                    // correction of 1000 * 20 / 5 = 4000.
                    float fixedAcousticCorrection = 1000.0F * temperature / meanAcousticAttenuation;

                    double targetWeighted = row.getDouble(dataSet.sourceCorrectionColumns[sensorIndex]);
                    double fixedTemperatureCorrection = row.getDouble(tempCorrectionColumn);
                    double fixedAverageCorrections = row.getDouble(weightTargetColumn);
                    double fixedWeightCorrecions = row.getDouble(weightSourceColumn);
                    double correctionDifferences =
                            fixedTemperatureCorrection + fixedAverageCorrections + fixedWeightCorrecions - fixedAcousticCorrection - targetWeighted;

                    // Negative differences are clamped to zero, so they lower the mean only by
                    // adding to the count. For example, differences 3, -1 and 3 sum to 6 over 3
                    // rows, giving a mean of 2.
                    correctionDifferences = Math.max(correctionDifferences, 0.0);

                    sums[sensorIndex] = sums[sensorIndex] + correctionDifferences;
                    counts[sensorIndex] = counts[sensorIndex] + 1.0;
                }

                if (debugMode) {
                    break;
                }
            }

            // Every row of the data set receives the sensor's mean, including rows labelled for
            // other sensors or for none.
            for (int sensorIndex = 1; sensorIndex <= sensorCount; sensorIndex++) {
                double meanCorrection = sums[sensorIndex] / counts[sensorIndex];
                int targetDataIndex = dataSet.averageCorrectionColumns[sensorIndex];
                int rowIndex = 0;

                while (rowIndex < dataSet.size()) {
                    Record record = dataSet.get(rowIndex);
                    ChartRow row = record.getRow();
                    row.getDouble(targetDataIndex);
                    row.setDouble(targetDataIndex, meanCorrection);
                    rowIndex++;

                    if (debugMode) {
                        break;
                    }
                }

                if (debugMode) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * Adds one output column per sensor, named by the string at index 16 followed by the sensor
     * number, holding 1000 * temperature / mean attenuation for every row. For example,
     * temperature 20 with attenuations 4 and 6 gives 4000. Exceptions are logged, not rethrown.
     */
    public void computeRatios(DataSet dataSet) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            dataSet.update();

            int temperatureColumn = dataSet.getColumns().indexOf(strings[2], strings[0]);
            int i = 1;

            // The sensor count is read again on each iteration rather than once before the loop.
            while (i <= getParameters().getSensorCount()) {
                String outputLabel = strings[16] + Integer.toString(i);
                int ratioColumn =
                        dataSet.getColumns().add(strings[2], outputLabel, DataType.Double);
                int j = 0;

                while (j < dataSet.size()) {
                    Record record = dataSet.get(j);
                    ChartRow row = record.getRow();
                    float temperature = row.getFloat(temperatureColumn);
                    float attenuationSource = row.getFloat(dataSet.attenuationSourceColumns[i]);
                    float attenuationTarget = row.getFloat(dataSet.attenuationTargetColumns[i]);
                    float averageAttenuation = 0.5F * (attenuationSource + attenuationTarget);
                    float ratio = 1000.0F * temperature / averageAttenuation;

                    row.setFloat(ratioColumn, ratio);
                    j++;

                    if (debugMode) {
                        break;
                    }
                }

                i++;

                if (debugMode) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Delegates with the last flag set to true. The four flags pass positionally as applyA,
     * applyZ, applyB and applyRotation in the six-argument overload, so their names here do not
     * match those there.
     */
    public void applyAdjustments(DataSet dataSet, boolean applyAttenuation, boolean applyThickness, boolean applyTemperature, boolean applyFlowRate) throws Exception {
        applyAdjustments(dataSet, applyAttenuation, applyThickness, applyTemperature, applyFlowRate, true);
    }

    /**
     * Marks records that carry a sensor label as valid and shifts their traces by the selected
     * corrections. Unlabelled records before the first valid record reuse its stored values, those
     * after the last valid record reuse its values, and those in between are blended linearly from
     * their nearest valid neighbours. Exceptions are logged and rethrown.
     */
    public void applyAdjustments(DataSet dataSet, boolean applyA, boolean applyZ, boolean applyB, boolean applyRotation, boolean applyW) throws Exception {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            if (parameterSet.getSensorCount() < 1) {
                return;
            }

            // -9999 marks the background column as unavailable; it is read only when applyB has
            // located it.
            int backgroundColumn = -9999;

            if (applyB) {
                ValueParser.getInstance().process(dataSet);
                backgroundColumn = dataSet.getColumns().indexOf(strings[4], strings[5]);
            }

            int sourceColumn = -9999;

            if (applyW) {
                WeightCorrector.getInstance().process(dataSet);
                sourceColumn = dataSet.getColumns().indexOf(strings[2], strings[3]);
            }

            // The processors above have already run over the data set before this and the
            // following early returns.
            if (!parameterSet.isSensorDefined(1)) {
                return;
            }

            GraphUtils.prepare(dataSet);

            if (!dataSet.getColumns().has(strings[2], strings[1])) {
                return;
            }

            int thicknessColumn = dataSet.getColumns().indexOf(strings[2], strings[1]);
            int temperatureColumn = dataSet.getColumns().indexOf(strings[2], strings[0]);
            int rotationColumn = dataSet.getColumns().indexOf(strings[2], strings[11]);
            int targetColumn = dataSet.getColumns().indexOf(strings[2], strings[6]);
            // The output column is added before update so that every row has room for it before
            // the loop writes to it.
            int outputColumn = dataSet.getColumns().add(strings[2], strings[10], DataType.Float);

            dataSet.update();

            // Starts at Integer.MAX_VALUE so that the first valid index replaces it. If no record
            // is valid, it stays above lastValidSampleIndex2 and the method returns after the
            // loop.
            int lastValidSampleIndex = Integer.MAX_VALUE;
            int lastValidSampleIndex2 = 0;
            int sampleIndex = 0;

            while (sampleIndex < dataSet.size()) {
                Record record = dataSet.get(sampleIndex);
                record.valid = false;
                ChartRow row = record.getRow();
                // Output defaults to zero and stays zero for unlabelled rows and for residuals of
                // 400 or more in magnitude.
                row.setFloat(outputColumn, 0.0F);

                int sensorIndex = row.getInt(thicknessColumn);
                float temperatureCorrection = row.getFloat(temperatureColumn);
                float thicknessValue = row.getFloat(rotationColumn);

                if (sensorIndex >= 1) {
                    record.valid = true;
                    // Despite its name, this tracks the first valid index, because min keeps the
                    // smallest index seen; lastValidSampleIndex2 holds the last one.
                    lastValidSampleIndex = Math.min(sampleIndex, lastValidSampleIndex);
                    lastValidSampleIndex2 = sampleIndex;

                    float targetCorrection = row.getFloat(targetColumn);
                    float backgroundCorrection = 0.0F;

                    if (backgroundColumn >= 0) {
                        backgroundCorrection = row.getFloat(backgroundColumn);
                    }

                    float thicknessCorrection = row.getFloat(dataSet.thicknessColumns[sensorIndex]);
                    float targetAverageCorrection = row.getFloat(dataSet.averageCorrectionColumns[sensorIndex]);
                    float sourceCorrection = row.getFloat(dataSet.sourceCorrectionColumns[sensorIndex]);
                    float anisotropicAlignedPhase = row.getFloat(dataSet.anisotropicPhaseColumns[sensorIndex]);
                    float anisotropicGain = row.getFloat(dataSet.anisotropicGainColumns[sensorIndex]);
                    // Gain times the cosine of twice the difference between the rotation-column
                    // value and the sensor's phase; the isotropic term two lines below uses the
                    // same form with its own phase and gain.
                    float anisotropicCorrection = anisotropicGain * (float) Math.cos(2.0F * (thicknessValue - anisotropicAlignedPhase));
                    float isotropicCorrection = row.getFloat(dataSet.isotropicPhaseColumns[sensorIndex]);
                    float isotropicGain = row.getFloat(dataSet.isotropicGainColumns[sensorIndex]);
                    isotropicCorrection = isotropicGain * (float) Math.cos(2.0F * (thicknessValue - isotropicCorrection));

                    float outputCorrection = thicknessCorrection + sourceCorrection + targetAverageCorrection + isotropicCorrection + anisotropicCorrection - backgroundCorrection;

                    if (applyW) {
                        float sourceCorrectionComputed = row.getFloat(sourceColumn);
                        record.getTrace().shift(sourceCorrectionComputed);
                    }

                    try {
                        if (applyB) {
                            // background, thickness, ratio and offset are stored on the record
                            // only when their flag is set, because the fill-in passes below read
                            // them back from valid neighbours.
                            record.background = backgroundCorrection;
                            record.getTrace().shift(backgroundCorrection);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    try {
                        if (applyZ) {
                            record.thickness = thicknessCorrection;
                            record.getTrace().shift(-record.thickness);
                            // The ratio stores the thickness relative to temperature, so
                            // neighbours can rebuild a thickness from their own temperature. For
                            // example, temperature 20 and thickness 400 give a ratio of 50.
                            record.ratio = 1000.0F * temperatureCorrection / record.thickness;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    try {
                        if (applyA) {
                            record.offset = targetAverageCorrection + sourceCorrection;
                            record.getTrace().shift(-record.offset);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    try {
                        if (applyRotation) {
                            record.getTrace().shift(-anisotropicCorrection);
                            record.getTrace().shift(-isotropicCorrection);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // The residual uses the full correction sum, whatever flags are set, so the
                    // output column does not depend on which shifts were applied.
                    float residualCorrection = targetCorrection - outputCorrection;

                    try {
                        if (Math.abs(residualCorrection) < 400.0F) {
                            row.setFloat(outputColumn, residualCorrection);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }

                sampleIndex++;

                if (debugMode) {
                    break;
                }
            }

            // With exactly one valid record both indices are equal, so the method continues and
            // the single record serves both fill-in passes.
            if (lastValidSampleIndex > lastValidSampleIndex2) {
                return;
            }

            // Samples before the first valid one reuse its values
            Record lastValidRecord = dataSet.get(lastValidSampleIndex);

            // Unlabelled records receive only the background, thickness and offset shifts; the
            // weight and rotation shifts apply to valid records alone.
            for (int i = 0; i < lastValidSampleIndex; i++) {
                Record record = dataSet.get(i);

                try {
                    if (applyB) {
                        record.getTrace().shift(lastValidRecord.background);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (applyZ) {
                    // Rebuilds a thickness from this record's own temperature and the neighbour's
                    // ratio. For example, temperature 30 with a ratio of 50 gives 1000 * 30 / 50 =
                    // 600.
                    float temperatureCorrection = 1000.0F * record.getRow().getFloat(temperatureColumn) / lastValidRecord.ratio;

                    record.getTrace().shift(-temperatureCorrection);
                }

                try {
                    if (applyA) {
                        record.getTrace().shift(-lastValidRecord.offset);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (debugMode) {
                    break;
                }
            }

            // Samples after the last valid one reuse its values
            lastValidRecord = dataSet.get(lastValidSampleIndex2);

            // Covers records from just after the last valid index up to the end of the data set.
            for (int i = lastValidSampleIndex2 + 1; i < dataSet.size(); i++) {
                Record record = dataSet.get(i);

                try {
                    if (applyB) {
                        record.getTrace().shift(lastValidRecord.background);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (applyZ) {
                    float temperatureCorrection = 1000.0F * record.getRow().getFloat(temperatureColumn) / lastValidRecord.ratio;

                    record.getTrace().shift(-temperatureCorrection);
                }

                try {
                    if (applyA) {
                        record.getTrace().shift(-lastValidRecord.offset);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (debugMode) {
                    break;
                }
            }

            // Invalid samples in between interpolate linearly between their valid neighbours
            for (int i = lastValidSampleIndex + 1; i < lastValidSampleIndex2; i++) {
                // Only records between the first and last valid ones are visited, so both
                // neighbour searches below always find a valid record before leaving that range.
                Record targetRecord = dataSet.get(i);

                if (targetRecord.valid) {
                    if (debugMode) {
                        break;
                    }
                    continue;
                }

                int prevIndex = i - 1;
                Record previousRecord = dataSet.get(prevIndex);

                while (!previousRecord.valid) {
                    prevIndex--;
                    previousRecord = dataSet.get(prevIndex);

                    if (debugMode) {
                        break;
                    }
                }

                int nextIndex = i + 1;
                Record nextRecord = dataSet.get(nextIndex);

                while (!nextRecord.valid) {
                    nextIndex++;
                    nextRecord = dataSet.get(nextIndex);

                    if (debugMode) {
                        break;
                    }
                }

                // For example, neighbours at 3 and 7 with i = 4 give nextW = 0.25 and prevW =
                // 0.75.
                float nextW = (float) (i - prevIndex) / (nextIndex - prevIndex);
                float prevW = 1.0F - nextW;

                if (applyZ) {
                    // The ratio is interpolated rather than the thickness, and is then converted
                    // with this record's own temperature.
                    float smoothTemperatureCorrection = prevW * previousRecord.ratio + nextW * nextRecord.ratio;
                    float smoothTemperatureThickness = 1000.0F * targetRecord.getRow().getFloat(temperatureColumn) / smoothTemperatureCorrection;

                    targetRecord.getTrace().shift(-smoothTemperatureThickness);
                }

                if (applyB) {
                    float smoothBackgroundCorrection = prevW * previousRecord.background + nextW * nextRecord.background;
                    targetRecord.getTrace().shift(smoothBackgroundCorrection);
                }

                if (applyA) {
                    float smoothAlphaCorrection = prevW * previousRecord.offset + nextW * nextRecord.offset;
                    targetRecord.getTrace().shift(-smoothAlphaCorrection);
                }

                if (debugMode) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Recomputes one sensor's two thickness columns in the table from its minimum and maximum
     * columns, zeroes its two attenuation columns, and saves them to the database. Nothing happens
     * when compute rejects the sensor with zero bounds.
     */
    public void updateRow(DataTable table, int sensorIndex) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            if (!parameterSet.compute(sensorIndex, 0.0, 0.0)) {
                return;
            }

            String attenuationUncheckedLabel = DefaultStyle.attenuationLabel(sensorIndex);
            String attenuationCorrectionLabel = DefaultStyle.attenuationCorrectionLabel(sensorIndex);
            String thicknessUncheckedLabel = DefaultStyle.thicknessLabel(sensorIndex);
            String thicknessCorrectionLabel = DefaultStyle.thicknessCorrectionLabel(sensorIndex);
            // The column indices come from addColumn, which is called whether or not the table
            // already has these columns.
            int thicknessUncheckedColumn = table.addColumn(thicknessUncheckedLabel, DataType.Double);
            int thicknessCorrectionColumn = table.addColumn(thicknessCorrectionLabel, DataType.Double);
            int attenuationCorrectionColumn = table.addColumn(attenuationCorrectionLabel, DataType.Double);
            int attenuationUncheckedColumn = table.addColumn(attenuationUncheckedLabel, DataType.Double);
            String minimumLabel = strings[15];
            String maximumLabel = strings[14];
            int minimumIndex = table.columnIndex(minimumLabel);
            int maximumIndex = table.columnIndex(maximumLabel);
            int row = 0;

            while (row < table.rowCount()) {
                double minimumZ = table.getValue(row, minimumIndex);
                double maximumZ = table.getValue(row, maximumIndex);

                // The results are read from primaryResult and secondaryResult right after this
                // call, so they must be taken before the next call to compute.
                parameterSet.compute(sensorIndex, minimumZ, maximumZ);

                table.setValue(row, thicknessUncheckedColumn, parameterSet.primaryResult);
                table.setValue(row, thicknessCorrectionColumn, parameterSet.secondaryResult);
                table.setValue(row, attenuationCorrectionColumn, 0.0);
                table.setValue(row, attenuationUncheckedColumn, 0.0);
                row++;

                if (debugMode) {
                    break;
                }
            }

            DatabaseConnection database = sessionRef.get().getDatabase();

            database.putTypedValue(table.getName(), thicknessUncheckedLabel, DataType.Double);
            database.putTypedValue(table.getName(), thicknessCorrectionLabel, DataType.Double);
            database.putTypedValue(table.getName(), attenuationUncheckedLabel, DataType.Double);
            database.putTypedValue(table.getName(), attenuationCorrectionLabel, DataType.Double);
            database.saveColumn(table, thicknessUncheckedLabel);
            database.saveColumn(table, thicknessCorrectionLabel);

            // The attenuation columns are registered but not saved with saveColumn; the statement
            // formatted from the string at index 13, the table name and the label is run for each
            // of them instead.
            database.execute(String.format(strings[13], table.getName(), attenuationUncheckedLabel));
            database.execute(String.format(strings[13], table.getName(), attenuationCorrectionLabel));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Recomputes a sensor in both tables when either table lacks any of its thickness or
     * correction columns, then reloads the session tables once.
     */
    public void refreshTablesChecked() {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            int count = parameterSet.getSensorCount();
            DataTable acousticTable = sessionRef.get().getPrimaryTable();
            DataTable opticalTable = sessionRef.get().getSecondaryTable();
            int i = 1;

            while (i <= count) {
                String thicknessCorrectionLabel = DefaultStyle.thicknessCorrectionLabel(i);
                String thicknessSourceLabel = DefaultStyle.thicknessLabel(i);

                try {
                    if (!acousticTable.hasColumn(thicknessSourceLabel) || !acousticTable.hasColumn(thicknessCorrectionLabel)
                            || !opticalTable.hasColumn(thicknessSourceLabel) || !opticalTable.hasColumn(thicknessCorrectionLabel)) {
                        updateRow(acousticTable, i);
                        updateRow(opticalTable, i);
                    }
                } catch (Exception e) {
                    throw e;
                }

                i++;

                if (debugMode) {
                    break;
                }
            }

            sessionRef.get().reloadTables();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Drops columns for all six sensor slots through populateAll before recomputing every active
     * sensor in both tables, so no stale column survives a sensor-count change.
     */
    public void refreshTables() {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            populateAll();

            int count = parameterSet.getSensorCount();
            DataTable acousticTable = sessionRef.get().getPrimaryTable();
            DataTable opticalTable = sessionRef.get().getSecondaryTable();
            int i = 1;

            while (i <= count) {
                updateRow(acousticTable, i);
                updateRow(opticalTable, i);
                i++;

                if (debugMode) {
                    break;
                }
            }

            sessionRef.get().reloadTables();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Sets both the default and the current session value of each active sensor's two settings to
     * zero.
     */
    public void initializeTables() {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            int count = parameterSet.getSensorCount();

            sessionRef.get().getDatabase();

            int i = 1;

            while (i <= count) {
                String optHi = DefaultStyle.optHiLabel(i);
                String optA1 = DefaultStyle.optA1Label(i);

                sessionRef.get().setDefault(optA1, 0.0);
                sessionRef.get().setDefault(optHi, 0.0);
                sessionRef.get().setValue(optA1, 0.0);
                sessionRef.get().setValue(optHi, 0.0);
                i++;

                if (debugMode) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Zeroes the session values and then the matching columns in both tables, saving each column;
     * the columns must already exist for the index lookups to succeed.
     */
    public void resetTables() {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            initializeTables();

            int count = parameterSet.getSensorCount();
            DatabaseConnection database = sessionRef.get().getDatabase();
            DataTable opticalTable = sessionRef.get().getSecondaryTable();
            DataTable acousticTable = sessionRef.get().getPrimaryTable();
            int i = 1;

            while (i <= count) {
                String optHi = DefaultStyle.optHiLabel(i);
                String optA1 = DefaultStyle.optA1Label(i);

                opticalTable.fillColumn(opticalTable.columnIndex(optA1), 0.0);
                opticalTable.fillColumn(opticalTable.columnIndex(optHi), 0.0);
                acousticTable.fillColumn(acousticTable.columnIndex(optA1), 0.0);
                acousticTable.fillColumn(acousticTable.columnIndex(optHi), 0.0);

                database.saveColumn(acousticTable, optHi);
                database.saveColumn(acousticTable, optA1);
                database.saveColumn(opticalTable, optHi);
                database.saveColumn(opticalTable, optA1);
                i++;

                if (debugMode) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Starting from 1 drops every sensor slot, together with the extra column for index 0.
     */
    public void populateAll() {
        try {
            populateFrom(1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Starting just past the sensor count keeps the columns of active sensors. For example, with
     * three sensors it drops slots 4 to 6.
     */
    public void populateTail() {
        try {
            populateFrom(parameterSet.getSensorCount() + 1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Drops seven per-sensor columns for slots startIndex to 6 from both tables named by indexes 4
     * and 12, then reloads the session tables. Slot 6 is a fixed upper bound here, unlike the
     * sensor count used elsewhere.
     */
    public void populateFrom(int startIndex) {
        final boolean debugMode = DebugFlags.debugMode;

        try {
            parameterSet.getSensorCount();

            DatabaseConnection database = sessionRef.get().getDatabase();
            int i = startIndex;

            while (i <= 6) {
                String thicknessSourceLabel = DefaultStyle.thicknessLabel(i);
                String thicknessCorrectionLabel = DefaultStyle.thicknessCorrectionLabel(i);
                String attenuationUncheckedLabel = DefaultStyle.attenuationLabel(i);
                String attenuationCorrectionLabel = DefaultStyle.attenuationCorrectionLabel(i);
                String optAu1Label = DefaultStyle.optAu1Label(i);
                String optHiLabel = DefaultStyle.optHiLabel(i);
                String optA1Label = DefaultStyle.optA1Label(i);

                database.dropColumn(strings[4], optHiLabel);
                database.dropColumn(strings[12], optHiLabel);
                database.dropColumn(strings[4], optA1Label);
                database.dropColumn(strings[12], optA1Label);
                database.dropColumn(strings[4], optAu1Label);
                database.dropColumn(strings[12], optAu1Label);
                database.dropColumn(strings[4], attenuationCorrectionLabel);
                database.dropColumn(strings[12], attenuationCorrectionLabel);
                database.dropColumn(strings[4], attenuationUncheckedLabel);
                database.dropColumn(strings[12], attenuationUncheckedLabel);
                database.dropColumn(strings[4], thicknessSourceLabel);
                database.dropColumn(strings[12], thicknessSourceLabel);
                database.dropColumn(strings[4], thicknessCorrectionLabel);
                database.dropColumn(strings[12], thicknessCorrectionLabel);
                i++;

                if (debugMode) {
                    break;
                }
            }

            // This loop starts one slot lower than the first. For example, startIndex 4 drops the
            // optT columns for 3 to 6, and startIndex 1 reaches index 0; negative indices are
            // skipped.
            for (i = startIndex - 1; i <= 6; i++) {
                if (i >= 0) {
                    String optT = DefaultStyle.optTLabel(i);

                    database.dropColumn(strings[4], optT);
                    database.dropColumn(strings[12], optT);
                }

                if (debugMode) {
                    break;
                }
            }

            sessionRef.get().reloadTables();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public DebugFlags getParameters() {
        return parameterSet;
    }

    /**
     * A null argument leaves the current parameters in place. Otherwise the new set is registered
     * with outputPath before the store is attached to it.
     */
    public void setParameters(DebugFlags parameters) throws Exception {
        try {
            if (parameters == null) {
                return;
            }

            parameterSet = parameters;
            registerOutputPath();
            parameterSet.attachStore(store);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public void registerOutputPath() throws Exception {
        try {
            parameterSet.register(outputPath);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    // Decodes the string table with a repeating five-value XOR key
    static {
        // There are seventeen entries, matching the highest index used above, 16.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // Each decoded entry keeps the index of its encoded entry.
        String[] decoded = new String[encoded.length];
        for (int j = 0; j < encoded.length; j++) {
            char[] chars = encoded[j].toCharArray();
            for (int k = 0, n = chars.length; n > k; k++)
                chars[k] = (char) (chars[k] ^ ((k % 5 != 0) ? ((k % 5 != 1) ? ((k % 5 != 2) ? ((k % 5 != 3) ? 35 : 81) : 48) : 32) : 5));
            // Interning lets equal decoded strings share one instance.
            decoded[j] = String.valueOf(chars).intern();
        }
        // strings is assigned once, after every entry is decoded, so it is never seen partly
        // filled.
        strings = decoded;
    }
}
