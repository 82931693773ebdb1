/**
 * Exports every grid cell's profile as a resampled series through a ChartWriter, writing one
 * DataSet per grid row. accepts defines four columns, then fills each cell's record with its
 * selected row and column, its depth and top. Each cell gets a spectrum of count samples that step
 * down from top by step. Each sample is 1000 divided by a profile value: held at the depth value
 * above the cell's depth, the first value at or below the start depth, and linear interpolation
 * between. Progress is reported per row; success returns true, and any exception is logged and
 * returns false.
 */
public class ProfileExporter extends BaseItem {
    public double
                    top                         = 0.0,
                    bottom                      = 0.0,
                    step                        = 0.0;

    public String
                    label                       = "";

    @Override
    protected void onChanged() { }

    @Override
    public boolean accepts(ProgressCallback callback) {
        boolean isInEditMode = EditorState.editMode;

		try {
			GridData grid = AppContext2.getInstance().getGrid();

			// Rounds to the nearest whole count: top 100, bottom 40 and step 2.5 give 60 / 2.5 +
			// 0.5 = 24.5, so 24. step must be positive.
			int count = (int)(0.5 + (top - bottom)/step);

			ChartWriter writer = new ChartWriter();
			writer.fileName = label;
			writer.step = (float)step;
			writer.sampleCount = count;
			// One buffer serves every cell and is filled again before each setValues call.
			float[] values = new float[count];
			writer.columns = new ColumnDefinitions();
			writer.columns.addColumn(strings[1], strings[3], DataType.Int, DataType.Int, 200, NullPolicy.None, 1);
			writer.columns.addColumn(strings[1], strings[4], DataType.Int, DataType.Int, 204, NullPolicy.None, 1);
			writer.columns.addColumn(strings[1], strings[0], DataType.Float, DataType.Float, 228, NullPolicy.None, 1);
			writer.columns.addColumn(strings[1], strings[2], DataType.Float, DataType.Float, 216, NullPolicy.None, 1);
			writer.open();
			float[][][] array = grid.getProfiles();
			float[][] array2 = grid.getDepths();
			double dRes = grid.getSampleInterval();
			double dBot = grid.getStartDepth();
			for(int ix = 0;ix<grid.getRowCount();ix++) {
				// Reports the share of rows already started: row 5 of 20 reports 25.
				callback.setProgress(100.0 * ix/grid.getRowCount());

				DataSet row = new DataSet();
				// Looks up the column positions by the same names and types used in the
				// definitions above.
				int ixI = row.getSchema().indexOf(strings[1], strings[3], DataType.Int);
				int ixJ = row.getSchema().indexOf(strings[1], strings[4], DataType.Int);
				int ixDepth = row.getSchema().indexOf(strings[1], strings[2], DataType.Float);
				int ixTime = row.getSchema().indexOf(strings[1], strings[0], DataType.Float);

				for(int jx = 0;jx<grid.getColumnCount();jx++) {
					Record cell = row.addRecord();
					grid.select(ix, jx, 0);

					float depth = array2[ix][jx];
					cell.getValues().set(ixI, grid.selectedRow);
					cell.getValues().set(ixJ, grid.selectedColumn);
					cell.getValues().set(ixDepth, depth);
					cell.getValues().set(ixTime, top);
					float[] dar2 = array[ix][jx];
					// The sample index at the cell's depth: depth 250, start 100 and interval 10
					// give (int)(0.1 + 15) = 15. It is capped at the last sample here and raised
					// to 0 below.
					int base = (int)(0.1 + (depth - dBot)/dRes);
					if(base >= grid.getSampleCount()) base = grid.getSampleCount() - 1;
					float dar3 = 1000 / dar2[Math.max(base, 0)];
					for(int kx = 0;kx< values.length;kx++) {
						float val = (float)top - kx * (float)step;
						boolean handled = false;

						// handled marks samples already set, so interpolation is skipped for them.
						if(val >= depth) {
							values[kx] = dar3;
							handled = true;
						}

						// This check runs after the depth check, so at or below the start depth it
						// overrides that value.
						if(val <= grid.getStartDepth()) {
							values[kx] = 1000 / dar2[0];
							handled = true;
						}

						if(!handled) {
							// val 123 with start 100 and interval 10 gives fFrac 2.3, so index 2
							// and weight 0.3: 1000 / (0.3·v[3] + 0.7·v[2]).
							float fFrac = (float) ((val - dBot)/dRes);
							int ix2 = (int)fFrac;
							fFrac -= ix2;
							values[kx] = 1000 / (fFrac*dar2[ix2 + 1] + (1 - fFrac)*dar2[ix2]);
						}

						// With EditorState.editMode set, all three loops stop after one pass, so
						// only the first sample of the first cell of the first row is produced.
						if(isInEditMode) break;
					}

					SpectrumData spectrum = cell.getSpectrum();
					spectrum.setStep((float)step);
					spectrum.setValues(values, count);

					if(isInEditMode) break;
				}

				writer.write(row, false);

				if(isInEditMode) break;
			}
            
			return true;

		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return false;
    }

    static private final String[] strings;
    static {
        String[] decoded = new String[6];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");

        strings = decoded;
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    static private String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            switch (ix % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        return new String(chars).intern();
    }

    public ProfileExporter() {
        loaded = true;
        title = strings[5];
        hidden = false;
        // The title comes from a masked string; the other settings are fixed defaults.
        maxLength = 512;
    }
}
