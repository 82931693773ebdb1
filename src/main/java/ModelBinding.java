/**
 * Binds one Attribute of a Layer to values kept in two tables, which are crosswise: primary values
 * live in secondaryTable and secondary values in primaryTable. Each value is read and written
 * through a table column found by the attribute's key. When no such column exists, an in-memory
 * array sized by that table's row count is used instead. The setters write to every store that
 * exists and mark the binding changed. names() joins all primary values, then all secondary
 * values, into one buffer. Construction errors are logged, and the fields keep their defaults.
 */
public class ModelBinding {
    Attribute                   source;
    Layer                       model;
    DataHolder                  data = new DataHolder();
    double[]                    primaryValues, secondaryValues;
    /**
     * Stays -1 with the three-argument constructor; the four-argument one passes it to
     * getAttributeColumn to pick the column key.
     */
    int                         index = -1;

    DataTable                   primaryTable, secondaryTable;

    Boolean                     enabled = false, changed = false;
    String                      key;
    /**
     * Each index stays -1 when its column is absent; the accessors below test for >= 0 to choose
     * the table over the array.
     */
    int                         primaryColumn = -1, secondaryColumn = -1,
                                primaryFieldColumn = -1, secondaryFieldColumn = -1;

    Project2                    provider;
    ValueLabel                  accessor;

    public Layer                getModel() {return model;}
    public Boolean              getChanged() {return changed;}
    public void                 setChanged(Boolean changed) {this.changed = changed;}
    public Boolean              getEnabled() {return enabled;}
    public void                 setEnabled(Boolean enabled) {this.enabled = enabled;}
    public DataHolder           getData() {return data;}
    public void                 setData(DataHolder data) {this.data = data;}
    public Attribute            getSource() {return source;}
    public double[]             getPrimaryValues() {return primaryValues;}
    public double[]             getSecondaryValues()  {return secondaryValues;}
    @Override
    public String               toString() {return source.toString();}
    public String               getKey() {return key;}
    public ValueLabel           getAccessor() {return accessor;}

    /**
     * Maps an id through the integer link column of secondaryTable when one was found; otherwise
     * the id comes back unchanged, so id 5 gives 5.
     */
    public int                  toPrimaryIndex(int id) throws Exception {return (primaryFieldColumn >= 0)? secondaryTable.getInt(id, primaryFieldColumn) : id;}
    /**
     * Without primaryColumn the array is read, so the array must exist and id must be below its
     * length.
     */
    public double               primaryValue(int id) throws Exception {return (primaryColumn >= 0)? secondaryTable.getDouble(id, primaryColumn) : primaryValues[id];}
    public int                  toSecondaryIndex(int id) throws Exception {return (secondaryFieldColumn >= 0)? primaryTable.getInt(id, secondaryFieldColumn) : id;}
    public double               secondaryValue(int id) throws Exception {return (secondaryColumn >= 0)? primaryTable.getDouble(id, secondaryColumn) : secondaryValues[id];}
    /**
     * When both stores exist, writing to both keeps the column and the array in step; changed is
     * set even if neither store exists.
     */
    public void                 setPrimaryValue(int id, double value) throws Exception {
        if(primaryColumn >= 0) secondaryTable.setDouble(id, primaryColumn, value);
        if(primaryValues != null) primaryValues[id] = value;
        changed = true;
    }
    public void                 setSecondaryValue(int id, double value) throws Exception {
        if(secondaryColumn >= 0) primaryTable.setDouble(id, secondaryColumn, value);
        if(secondaryValues != null) secondaryValues[id] = value;
        changed = true;
    }

    public                      ModelBinding(Attribute source, Project2 owner, Layer layer) {
        try {
			this.source = source;
			model = layer;
            provider = owner;
			AppContext2 ac = AppContext2.getInstance();
            DataTable dataI = ac.getSecondaryTable();
            DataTable data3D = ac.getPrimaryTable();
            // The arrays are allocated only when both context tables exist; otherwise they stay
            // null, and reading through them throws NullPointerException.
            if(data3D != null && dataI != null) {
                primaryValues = new double[data3D.getRowCount()];
                secondaryValues = new double[dataI.getRowCount()];
            }

            accessor = new ValueLabel(this, provider);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public                      ModelBinding(Attribute source, Project2 owner, Layer layer, int attrIndex) {
    	// When Project2.debugMode is set, each copy loop stops after its first row.
    	boolean q = Project2.debugMode;
		try {
            index = attrIndex;
			this.source = source;
			model = layer;
            provider = owner;
            // The provider's secondary table becomes primaryTable and its primary table becomes
            // secondaryTable, matching the crosswise accessors above.
            primaryTable = provider.getSecondaryTable();
            secondaryTable = provider.getPrimaryTable();
            // key names this attribute's column at index. It is looked up in each table
            // separately, so either table may carry it or not.
            key = provider.getAttributeColumn(index, this.source);
            if(secondaryTable.hasColumn(key)) primaryColumn = secondaryTable.getColumnIndex(key);
            if(primaryTable.hasColumn(key)) secondaryColumn = primaryTable.getColumnIndex(key);
            // Without these link columns, toPrimaryIndex and toSecondaryIndex return ids
            // unchanged.
            if(secondaryTable.hasColumn(strings[0])) primaryFieldColumn = secondaryTable.getColumnIndex(strings[0]);
            if(primaryTable.hasColumn(strings[1])) secondaryFieldColumn = primaryTable.getColumnIndex(strings[1]);
            if(secondaryTable != null && primaryTable != null) {
                primaryValues = new double[secondaryTable.getRowCount()];
                secondaryValues = new double[primaryTable.getRowCount()];
                String res = owner.getAttributeColumn(index, this.source);
                // The arrays are filled only when the column is in both tables; otherwise they
                // keep the zeros they were created with.
                if(secondaryTable.hasColumn(res) && primaryTable.hasColumn(res)) {
                    int ic = secondaryTable.getColumnIndex(res),
                        jc = primaryTable.getColumnIndex(res);
                    // Copies the column row by row: rows 1.0, 2.5 and 4.0 give primaryValues {1.0,
                    // 2.5, 4.0}.
                    for(int ix = 0;ix<primaryValues.length;ix++) {
                        double rf = secondaryTable.getDouble(ix, ic);
                        primaryValues[ix] = rf;
                        if(q) break;
                    }

                    for(int ix = 0;ix<secondaryValues.length;ix++) {
                        double rf = primaryTable.getDouble(ix, jc);
                        secondaryValues[ix] = rf;
                        if(q) break;
                    }
                }
            }

            accessor = new ValueLabel(this, provider);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Reads the provider's primary count, then its secondary count. With 3 and 2 the buffer holds
     * p0, p1, p2, s0, s1. The counts come from the provider, not from the array lengths, so they
     * must not exceed the rows of the store being read. With debugMode set, each part contributes
     * only its first value.
     */
    public CoordBuffer          names() throws Exception {
    	boolean q = Project2.debugMode;
        CoordBuffer data = new CoordBuffer();
        int count = provider.getPrimaryCount(),
            countB = provider.getSecondaryCount();
        for(int ix = 0;ix<count;ix++) {
            data.add(primaryValue(ix));
            if(q) break;
        }

        for(int ix = 0;ix<countB;ix++) {
            data.add(secondaryValue(ix));
            if(q) break;
        }

        return data;
    }

    static private final String[]       strings;
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");

        strings = decoded;
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    static private String               decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            // Same XOR scheme with its own five keys: position 8 gives 8 % 5 = 3, so key 54.
            switch (ix % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        return new String(chars).intern();
    }
}
