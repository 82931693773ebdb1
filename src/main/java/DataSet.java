import java.util.ArrayList;

/**
 * A set of records (e.g. traces read from a stored data file) that share one schema: the
 * header columns, by group and name, whose indexes address each record's values.
 */
public class DataSet {
	protected RowSet schema = new RowSet();
	protected ArrayList<Record> records = new ArrayList<Record>();
	protected LayerStyle style = new LayerStyle();
	protected Filter filter = new Filter();
	/** the shot or bin key the records were read for */
	protected int location;
	protected boolean active = true;
	protected boolean autoCreate = true;
	protected boolean cached = true;

	/** results of an alignment run (AlignmentPlugin) */
	public boolean aligned;
	public double angle;
	public double shift;
	public double shiftX;
	public double shiftY;

	/** per-sensor column indexes of the calibration columns (ModelCalibrator) */
	public int[] thicknessColumns = new int[0];
	public int[] averageCorrectionColumns = new int[0];
	public int[] sourceCorrectionColumns = new int[0];
	public int[] attenuationSourceColumns = new int[0];
	public int[] attenuationTargetColumns = new int[0];
	public int[] anisotropicPhaseColumns = new int[0];
	public int[] anisotropicGainColumns = new int[0];
	public int[] isotropicPhaseColumns = new int[0];
	public int[] isotropicGainColumns = new int[0];

	/** the header columns of the records */
	public RowSet getSchema() {
		return schema;
	}

	/**
	 * getColumns and getHeader return the same RowSet object as getSchema.
	 */
	public RowSet getColumns() {
		return schema;
	}

	public RowSet getHeader() {
		return schema;
	}

	/** appends a new record with no values yet; its id is its index */
	public Record addRecord() {
		Record record = new Record();
		// The id matches the index only until records are removed or reordered; update() renumbers
		// them.
		record.id = records.size();
		records.add(record);
		return record;
	}

	public Record get(int index) {
		return records.get(index);
	}

	public Record getRecord(int index) {
		return records.get(index);
	}

	public int size() {
		return records.size();
	}

	public int getRecordCount() {
		return records.size();
	}

	/** removes all records; with schema the header columns go too */
	public void clear(boolean schema) {
		records.clear();
		// The RowSet is replaced, not cleared, so a set that shares the old one (see copyTo) keeps
		// its columns.
		if (schema) this.schema = new RowSet();
	}

	/** numbers the records by their position again after records were added or removed */
	public void update() {
		for (int i = 0; i < records.size(); i++) records.get(i).id = i;
	}

	/** the value of the column (group, name) of the record with the id */
	public void setValue(String group, String name, int id, double value) {
		// Every record carrying this id gets the value, since copyTo keeps ids and does not
		// renumber.
		int column = schema.indexOf(group, name);
		for (Record r : records) {
			if (r.id == id) r.getValues().setDouble(column, value);
		}
	}

	/** makes the target a copy of this set: the same schema, copies of the records and their samples */
	public void copyTo(DataSet target) {
		// The schema is shared by reference, so a column added to either set appears in both.
		target.schema = schema;
		target.location = location;
		target.records = new ArrayList<Record>();
		for (Record r : records) {
			Record c = target.addRecord();
			// This overwrites the index id that addRecord gave, so the source ids are kept.
			c.id = r.id;
			c.included = r.included;
			c.visible = r.visible;
			c.hidden = r.hidden;
			c.excluded = r.excluded;
			c.deleted = r.deleted;
			c.state = r.state;
			c.values.values = r.values.values.clone();
			if (r.hasSpectrum()) {
				// The samples go through a new array, and start and step are set again on the
				// copy.
				float[] v = new float[r.getSpectrum().getLength()];
				r.getSpectrum().copyTo(v);
				c.getSpectrum().setValues(v, v.length);
				c.getSpectrum().setStart(r.getSpectrum().getStart());
				c.getSpectrum().setStep(r.getSpectrum().getStep());
			}
		}
	}

	/** keeps only the records that are included and not deleted */
	public void snap() {
		ArrayList<Record> kept = new ArrayList<Record>();
		for (Record r : records) if (r.included && !r.deleted) kept.add(r);
		// Ids are not renumbered here; call update() if ids must match positions.
		records = kept;
	}

	/** the sample series of the records that have one */
	public ArrayList<SpectrumData> getSamples() {
		ArrayList<SpectrumData> samples = new ArrayList<SpectrumData>();
		for (Record r : records) if (r.hasSpectrum()) samples.add(r.getSpectrum());
		return samples;
	}

	/** numbers the records first, first + 1, ... in the column (group, name) */
	public void setKeys(int first, String group, String name) {
		int column = schema.addColumn(group, name, DataType.Int);
		for (int i = 0; i < records.size(); i++) records.get(i).getValues().setInt(column, first + i);
	}

	/** orders the records by the column (group1, name1), then by (group2, name2); descending unless order is 0 */
	public void sort(int order, String group1, String name1, String group2, String name2) {
		// A missing first column (-1) makes every first comparison 0, so only the second column
		// orders. The sign reverses the whole comparison for descending order.
		final int first = schema.indexOf(group1, name1), second = schema.indexOf(group2, name2), sign = order == 0 ? 1 : -1;
		// List.sort is stable, so records equal on both keys keep their relative order.
		records.sort((a, b) -> {
			int c = first < 0 ? 0 : Double.compare(a.getValues().getDouble(first), b.getValues().getDouble(first));
			if (c == 0 && second >= 0) c = Double.compare(a.getValues().getDouble(second), b.getValues().getDouble(second));
			return sign * c;
		});
	}

	/** sets the column (group, name) of every record to its value times scale plus offset */
	public void applyScale(String group, String name, double offset, double scale) {
		int column = schema.indexOf(group, name);
		if (column < 0) return;
		for (Record r : records) {
			// Missing values stay missing. For example, 10 with scale 2 and offset 1 becomes 21.
			if (!r.getValues().isMissing(column)) r.getValues().setDouble(column, r.getValues().getDouble(column) * scale + offset);
		}
	}

	/** marks the records whose value of the column (group, name) lies in [low, high] excluded */
	public void exclude(String group, String name, double low, double high) {
		int column = schema.indexOf(group, name);
		if (column < 0) return;
		for (Record r : records) {
			double v = r.getValues().getDouble(column);
			// This only ever sets the flag; records already excluded stay excluded.
			if (v >= low && v <= high) r.excluded = true;
		}
	}


	/** how the set is drawn: its legend entries */
	public LayerStyle getStyle() {
		return style;
	}

	/** the filter the set's samples pass before processing */
	public Filter getFilter() {
		return filter;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** whether records are added when a read needs them */
	public void setAutoCreate(boolean autoCreate) {
		this.autoCreate = autoCreate;
	}

	/** whether reads may keep the records' bytes */
	public void setCached(boolean cached) {
		this.cached = cached;
	}
}
