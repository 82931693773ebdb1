/**
 * Builds, inside the constructor, a MemTable of pairs of primary-table rows that share the same
 * (key, id, group) triple, and buckets the secondary-table rows by a column value. Id columns are
 * required. Group and key columns are optional, but when the primary table has one, the secondary
 * table must have its counterpart; otherwise a message goes into error and building stops. A first
 * pass records the first primary row for each triple in keyIndex and emits an output row for every
 * later duplicate. A second pass uses that index to attach matching secondary rows to groups.
 * built becomes true only when both passes finish; any exception is logged and leaves it false.
 */
public class TableJoiner {
	protected boolean built = false;
	protected String error = "";
	protected DataTable leftTable;
	protected DataTable rightTable;
	protected DataTable outputTable;
	protected int leftKeyColumn = -9999;
	protected int leftIdColumn = -9999;
	protected int leftGroupColumn = -9999;
	protected int rightKeyColumn = -9999;
	protected int rightIdColumn = -9999;
	protected int rightGroupColumn = -9999;
	/**
	 * Maps each (key, id, group) triple to the index of the first primary row that carries it. It
	 * is filled by the first pass and read by the second.
	 */
	protected Buffer<Integer> keyIndex = new Buffer<Integer>();
	/**
	 * Buckets of secondary rows, keyed by the value of one secondary column. There is one bucket
	 * per distinct value, even when none of its rows match.
	 */
	protected Buffer<IndexBucket> groups = new Buffer<IndexBucket>();
	protected Buffer<String> valueLookup;

	public boolean isBuilt() {
		return this.built;
	}

	public String getError() {
		return this.error;
	}

	public DataTable getOutputTable() {
		return this.outputTable;
	}

	public Buffer<IndexBucket> getGroups() {
		return this.groups;
	}

	/**
	 * Writes the rows of the primary table that share key, id and group with
	 * an earlier row into the output table, and groups the rows of the
	 * secondary table.
	 * 
	 * @param primary table whose rows are matched with each other
	 * @param secondary table whose rows are grouped
	 * @param vlu lookup for the label values
	 */
	public TableJoiner(DataTable primary, DataTable secondary,
			Buffer<String> vlu) {
		try {
			this.valueLookup = vlu;
			this.leftTable = primary;
			this.rightTable = secondary;
			this.outputTable = new MemTable();
			this.outputTable.setName(lookupNames[1]);
			// Output columns hold the key, id and group of the match, then a label and a value for
			// each of the two rows in the pair.
			int keyIndex = this.outputTable.addColumn(
					lookupNames[7], DataType.Int);
			int idIndex = this.outputTable.addColumn(lookupNames[9],
					DataType.Int);
			int groupIndex = this.outputTable.addColumn(lookupNames[0],
					DataType.Int);
			int primaryNameIndex = this.outputTable.addColumn(
					lookupNames[16], DataType.Text);
			int primaryValueIndex = this.outputTable.addColumn(
					lookupNames[3], DataType.Int);
			int secondaryNameIndex = this.outputTable.addColumn(
					lookupNames[5], DataType.Text);
			int secondaryValueIndex = this.outputTable.addColumn(
					lookupNames[2], DataType.Int);

			// Ensure both tables support join
			if (!this.leftTable.hasColumn(lookupNames[9])) {
				this.error = lookupNames[14];
				return;
			}
			if (!this.rightTable.hasColumn(lookupNames[15])) {
				this.error = lookupNames[6];
				return;
			}
			this.leftIdColumn = this.leftTable.getColumnIndex(lookupNames[9]);
			this.rightIdColumn = this.rightTable
					.getColumnIndex(lookupNames[15]);
			// These are reset to -9999 so that a table without the optional column leaves that
			// part of the triple at 0 in both passes.
			this.leftGroupColumn = -9999;
			this.rightGroupColumn = -9999;
			// A secondary group column on its own is ignored; it is used only when the primary
			// table also has one.
			if (this.leftTable.hasColumn(lookupNames[0])) {
				if (!this.rightTable.hasColumn(lookupNames[8])) {
					this.error = lookupNames[4];
					return;
				}
				this.leftGroupColumn = this.leftTable
						.getColumnIndex(lookupNames[0]);
				this.rightGroupColumn = this.rightTable
						.getColumnIndex(lookupNames[8]);
			}
			this.leftKeyColumn = -9999;
			this.rightKeyColumn = -9999;
			if (this.leftTable.hasColumn(lookupNames[7])) {
				if (!this.rightTable.hasColumn(lookupNames[10])) {
					this.error = lookupNames[13];
					return;
				}
				this.leftKeyColumn = this.leftTable
						.getColumnIndex(lookupNames[7]);
				this.rightKeyColumn = this.rightTable
						.getColumnIndex(lookupNames[10]);
			}

			// These two columns are looked up without a hasColumn check, and every pair row reads
			// them.
			int columnIndex = this.leftTable
					.getColumnIndex(lookupNames[17]);
			int leftNameColumn = this.leftTable
					.getColumnIndex(lookupNames[12]);
			for (int r = 0; r < this.leftTable.getRowCount(); r++) {
				// The join index is an optional column that groups the entries
				// in a table
				int key = 0;
				int group = 0;
				int id = this.leftTable.getInt(r,
						this.leftIdColumn);
				// Indexes also optionally second (or third) columns
				if (this.leftGroupColumn >= 0) {
					group = this.leftTable.getInt(r,
							this.leftGroupColumn);
				}
				if (this.leftKeyColumn >= 0) {
					key = this.leftTable
							.getInt(r, this.leftKeyColumn);
				}
				// Example: rows 2 and 5 both carry key 0, id 7 and group 3, so reaching row 5
				// emits one row pairing it with row 2. A third such row also pairs with row 2,
				// since only the first occurrence is stored.
				if (this.keyIndex.contains(key, id, group)) {
					int match = this.keyIndex.get(key, id,
							group);
					int primaryLabelKey = this.leftTable.getInt(match,
									leftNameColumn);
					int primaryValue = this.leftTable.getInt(match,
							columnIndex);
					String primaryLabel = this.valueLookup
							.get(primaryLabelKey);

					int secondaryLabelKey = this.leftTable.getInt(r,
							leftNameColumn);
					int secondaryValue = this.leftTable.getInt(r,
							columnIndex);
					String secondaryLabel = this.valueLookup
							.get(secondaryLabelKey);

					// The later row's label and value go into the first name/value columns, and
					// the stored earlier row's go into the second.
					int row = this.outputTable.addRow();
					this.outputTable.setInt(row, keyIndex, key);
					this.outputTable.setInt(row, idIndex, id);
					this.outputTable.setInt(row, groupIndex, group);
					this.outputTable.setValue(row, primaryNameIndex,
							secondaryLabel);
					this.outputTable.setInt(row, primaryValueIndex,
							secondaryValue);
					this.outputTable.setValue(row, secondaryNameIndex,
							primaryLabel);
					this.outputTable.setInt(row, secondaryValueIndex,
							primaryValue);
				} else {
					this.keyIndex.put(new Integer(r), key, id, group);
				}
			}
			int usedKeys = 0;
			int freeId = this.rightTable
					.getColumnIndex(lookupNames[11]);
			for (int r = 0; r < this.rightTable.getRowCount(); r++) {
				// Check to see if we have a group for this key
				int bossKey = this.rightTable.getInt(r, freeId);
				if (!this.groups.contains(bossKey)) {
					IndexBucket group = new IndexBucket(bossKey);
					this.groups.put(group, bossKey);
				}
				// Now we check whether this row matches a primary row
				int key = 0;
				int group = 0;
				int id = this.rightTable.getInt(r,
						this.rightIdColumn);
				// Indexes also optionally second (or third) columns
				if (this.rightGroupColumn >= 0) {
					group = this.rightTable.getInt(r,
							this.rightGroupColumn);
				}
				if (this.rightKeyColumn >= 0) {
					key = this.rightTable.getInt(r,
							this.rightKeyColumn);
				}
				// A matching row is added to its bucket, and count is overwritten with the matched
				// primary row index. After the pass, count holds the index for the bucket's last
				// matching row.
				if (this.keyIndex.contains(key, id, group)) {
					IndexBucket bucket = this.groups
							.get(bossKey);
					bucket.values.add(Integer.valueOf(r));
					bucket.count = this.keyIndex.get(key, id,
							group);
				} else {
					// usedKeys counts the secondary rows with no primary match.
					usedKeys++;
				}
			}
			this.built = true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	private static final String[] lookupNames;

	// Decodes the XOR-encoded lookup strings
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "" };
		char[] key = { 26, 109, 85, 71, 4 };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			if (chars.length > 0) do {
				// The five-char key repeats, so char 7 is combined with key[2].
				chars[index] ^= key[index % 5];
				index++;
			} while (index < chars.length);
			// intern() stores the pooled canonical instance of each resulting string.
			encoded[n] = new String(chars).intern();
		}
		lookupNames = encoded;
	}
}
