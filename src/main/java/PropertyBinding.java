/**
 * Fills one column of the current data row with a value looked up from a prebuilt map. The map is
 * either a per-row table keyed by a parent-row key, or a two-level grid keyed by scaled
 * coordinates. Each constructor picks one mode by setting only one of usesTable or usesGrid, then
 * resolves the target column and its type from the given table; a failure there is only logged.
 * apply() computes the lookup keys and writes the found value as a float or an int, according to
 * the column type; prepare() does nothing.
 */
public class PropertyBinding extends Animator {
	protected Buffer<IntPairTable> gridMap;
	protected int propertyIndex;
	protected DataType valueType;
	protected double scale;
	protected boolean usesGrid = false;
	protected boolean usesTable = false;
	public boolean alwaysApply = true;
	protected Buffer<IndexedValueBuffer> rowMap;
	/**
	 * Both column indices are resolved on the first apply(). The value -9999 marks them as
	 * unresolved, since any negative value triggers the lookup.
	 */
	protected int cachedKeyColumn = -9999;
	protected int cachedValueColumn = -9999;

	public PropertyBinding(GameContext context, double scale, DataTable2 table,
			Buffer<IntPairTable> map, String column) {
		try {
			this.usesGrid = true;
			this.context = context;
			this.scale = scale;
			this.gridMap = map;
			this.propertyIndex = table.getColumnIndex(column);
			this.valueType = table.getColumnType(this.propertyIndex);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public PropertyBinding(GameContext context, DataTable2 table,
			Buffer<IndexedValueBuffer> map, String column) {
		try {
			this.usesTable = true;
			this.context = context;
			this.rowMap = map;
			this.propertyIndex = table.getColumnIndex(column);
			this.valueType = table.getColumnType(this.propertyIndex);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void prepare() throws Exception {
	}

	@Override
	public void apply() throws Exception {
		try {
			// Writes only when the target column holds a value below -800, unless alwaysApply
			// (true by default) makes every call write.
			if (this.dataTable.getInt(dataRow, this.propertyIndex) < -800 || this.alwaysApply) {
				// Could have either a data table row or a map position
				if (this.usesTable) {
					if (this.cachedKeyColumn < 0) {
						this.cachedKeyColumn = this.parentTable.getColumnIndex(lookupNames[0]);
					}
					if (cachedValueColumn < 0) {
						this.cachedValueColumn = this.dataTable
								.getColumnIndex(lookupNames[1]);
					}
					// The key is read from the parent row and the query value from the data row.
					// Together they pick a per-row map and an entry inside it.
					int rowIndex = this.parentTable.getInt(parentRow,
							this.cachedKeyColumn);
					int queryValue = this.dataTable.getInt(dataRow,
							this.cachedValueColumn);

					// A parent key with no map returns without writing anything.
					if (!this.rowMap.contains(rowIndex)) {
						return;
					}
					IndexedValueBuffer map = this.rowMap
							.get(rowIndex);
					if (map.find(queryValue)) {
						// A column of any type other than Float or Int is left unchanged even when
						// an entry is found.
						if (this.valueType == DataType.Float) {
							this.dataTable.setValue(dataRow, this.propertyIndex,
									map.lastValue);
						}
						if (this.valueType == DataType.Int) {
							this.dataTable.setInt(dataRow, this.propertyIndex,
									(int) map.lastValue);
						}
					}
				}

				if (this.usesGrid) {
					// Adding .5 before the cast rounds non-negative products to the nearest int:
					// scale 0.5 and outerX 7 give 3.5 + .5 = 4. Negative products truncate toward
					// zero instead, so -3.2 becomes -2.
					int x1 = (int) (.5 + this.scale * outerX);
					int y1 = (int) (.5 + this.scale * outerY);
					int x2 = (int) (.5 + this.scale * innerX);
					int y2 = (int) (.5 + this.scale * innerY);
					if (this.gridMap.contains(x1, y1)) {
						IntPairTable map = this.gridMap
								.get(x1, y1);
						if (map.find(x2, y2)) {
							if (this.valueType == DataType.Float) {
								this.dataTable.setValue(dataRow, this.propertyIndex,
										map.lastValue);
							}
							if (this.valueType == DataType.Int) {
								this.dataTable.setInt(dataRow, this.propertyIndex,
										(int) map.lastValue);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			// The exception is rethrown after logging so the caller still sees the failure.
			throw ex;
		}
	}

	private static final String[] lookupNames;

	// Decodes the XOR-encoded lookup strings
	static {
		String[] encoded = { "", "" };
		char[] key = { 76, 119, 108, 1, 32 };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			if (chars.length > 0) do {
				// The five-char key repeats, so char 6 is combined with key[1].
				chars[index] ^= key[index % 5];
				index++;
			} while (index < chars.length);
			encoded[n] = new String(chars).intern();
		}
		lookupNames = encoded;
	}
}
