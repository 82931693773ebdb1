// This class requires an AppContext2 for inner workings.
public class NearestPoints {
    
    /**
     * Treats each row of the data source table as an arc that joins a row of the primary table to
     * a row of the secondary table. It keeps up to neighborCount of the shortest arcs whose
     * midpoint lies strictly inside searchRadius of the given point, copies those rows into dset
     * and applies it as the selection. dset is made inactive first, even when nothing matches.
     * Failures are logged, not thrown.
     */
    public static void findNearestPoints(DataSet dset, double xLocation, double yLocation, double searchRadius, int neighborCount) {
        try {
            dset.setActive(false);
            
            AppContext2 db = AppContext2.getInstance();
            
            // Squared distances are compared, so no square root is needed per row. For example,
            // radius 3 is compared against 9.
            double searchDistanceSquared = searchRadius * searchRadius;
            
            int count = 0;
            // Parallel arrays: slot i holds the table row and the arc length of one kept arc. A
            // neighborCount of 0 keeps nothing, and a negative one fails here and is logged.
            long[] locationCache = new long[neighborCount];
            double[] distanceCache = new double[neighborCount];
            
            // Loop thru all arcs searching for nearest points
            DataTable2 table = db.getDataSource().getTable();
            // Column positions are looked up by name from the decoded constants. Index 4 gives the
            // column that refers into the primary table, and index 0 the one that refers into the
            // secondary table.
            int firstRefCol = table.columnIndex(strings[4]);
            int secondRefCol = table.columnIndex(strings[0]);
            
            // Get the properties of both dirs
            DataTable dataDir1 = db.getPrimaryTable();
            Index dir1Index = db.getPrimaryIndex();
            int sFlagCol = dataDir1.columnIndex(strings[1]);
            int sXcol = dataDir1.columnIndex(strings[3]);
            int sYcol = dataDir1.columnIndex(strings[2]);
            
            DataTable dataDir2 = db.getSecondaryTable();
            Index dir2Index = db.getSecondaryIndex();
            int pFlagCol = dataDir2.columnIndex(strings[1]);
            int pXcol = dataDir2.columnIndex(strings[3]);
            int pYcol = dataDir2.columnIndex(strings[2]);
            
            // Search
            for(long x = 0; x < table.getRowCount(); x++) {
                // Turns the row's reference values into row positions in each table through that
                // table's index.
                int sIndex = dir1Index.get(table.getInt(x, firstRefCol));
                int pIndex = dir2Index.get(table.getInt(x, secondRefCol));
                boolean disabled = false;
                
                // Skip arcs flagged in either table
                try {
                    // A missing value in the flag column of either end disables the arc.
                    if( dataDir1.isMissing(sIndex, sFlagCol) || dataDir2.isMissing(pIndex, pFlagCol) ) {
                        disabled = true;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
                
                if(disabled) {
                    continue;
                }
                
                // Get location
                double x1 = dataDir1.getDouble(sIndex, sXcol);
                double y1 = dataDir1.getDouble(sIndex, sYcol);
                double x2 = dataDir2.getDouble(pIndex, pXcol);
                double y2 = dataDir2.getDouble(pIndex, pYcol);
                // The arc's midpoint decides whether it is in range. For example, (0,0)–(4,2)
                // gives (2,1).
                double locationX = (x1 + x2) * 0.5;
                double locationY = (y1 + y2) * 0.5;
                
                // See if arc is outside search radius
                double distance = (locationX - xLocation) * (locationX - xLocation) + (locationY - yLocation) * (locationY - yLocation);
                // Written as a negated less-than, so points exactly on the radius are skipped, and
                // so are NaN distances.
                if(!(distance < searchDistanceSquared)) {
                    continue;
                }
                
                // Get arc length
                double arcDistance = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
                // Arc length, not closeness to the search point, decides which arcs are kept. For
                // example, (0,0)–(3,4) gives 5.
                arcDistance = Math.sqrt(arcDistance);
                
                // If fewer than the desired number, add to cache
                // Else possibly replace the longest cached item
                if(count < neighborCount) {
                    locationCache[count] = x;
                    distanceCache[count] = arcDistance;
                    count++;
                } else {
                    // All items in cache are filled
                    // Find and possibly replace
                    // the cached arc with greatest distance
                    int farthestPoint = 0;
                    // Starting from 0 means a cache holding only zero-length arcs is never
                    // replaced, because no length is below 0.
                    double farthestDist = 0;
                    
                    for(int y = 0; y < neighborCount; y++) {
                        if(distanceCache[y] > farthestDist) {
                            farthestPoint = y;
                            farthestDist = distanceCache[y];
                        }
                    }
                    
                    // Strict comparison keeps the earlier row on ties. Example: with cached
                    // lengths [5, 2, 7], a new arc of length 4 replaces slot 2.
                    if(arcDistance < farthestDist) {
                        distanceCache[farthestPoint] = arcDistance;
                        locationCache[farthestPoint] = x;
                    }
                }
            }
            
            // If caching was performed, select matching arcs
            if(count < 1) {
                return;
            }
            
            // Create list of locations
            RowList locations = new RowList();
            for(int y = 0; y < count; y++) {
                // Rows go in cache order, which is not sorted by length or by distance.
                locations.set(y, locationCache[y]);
            }
            
            // Copy properties of arcs to Selection
            table.copyRows(dset, locations, count);
                        
            // The selection is applied twice, first with both flags true and then with both false,
            // in that order.
            db.applySelection(dset, true, true);
            db.applySelection(dset, false, false);
            
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
        
        return;
    }
    
    private static final String[] strings;
    
    // Decodes the XOR-encoded string constants
    static {
        // The lookups above use these entries by position, so their order must not change.
        String[] encoded = new String[] { "", "", "", "", "" };
        strings = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }
    
    /**
     * XORs each character with one of five keys chosen by its position mod 5. XOR undoes itself,
     * so the same routine also encodes. The result is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
