/*
 * Keeps an ordered list of FieldLabels records, each built by addEntry from a title, format
 * pattern and unit; if building or adding fails, the error is logged and the entry dropped.
 */
import java.util.ArrayList;

// field descriptions and formats

public class EntryRegistry {

 	public ArrayList<FieldLabels> entries;

    
    public EntryRegistry() {
    	 entries = new ArrayList<FieldLabels>();  
      }
    
    public void addEntry(String title, String pattern, String unit) {
        try {
            FieldLabels entry = new FieldLabels();    	
            entry.name = title;
            entry.unit = unit;  
            entry.format =  pattern;
            entries.add(entry);
        } catch (Exception e) {
            ErrorLog.log(e);           
        }
    }

}
