/*
 * Fills a double column of a data table from a fixed-width text file, matching rows by an integer
 * id column. loadVelocities builds an id-to-row index, printing ids that repeat, adds the value
 * column, presets every row to -9999, then reads the file line by line and writes each parsed
 * value into the row with that id. Rows whose id never appears keep -9999. exportAll runs this for
 * the primary and secondary tables, with file names and column names taken from the static key
 * array.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class VelocityLoader{

	private static final String[] lookupKeys;

	static{
		String[] decoded = new String[5];
		int slot = 0;
		String text = "";
		int step = -1;
		decode: while(true){
			int current = step;
			char[] buffer = text.toCharArray();
			int length = buffer.length;
			int index = 0;
			int limit = length;
			int mode;
			if(length == 1){
				mode = 0;
			}else{
				mode = 1;
			}
			while(true){
				if(mode == 0){
					int position = index;
					while(true){
						char ch = buffer[position];
						int key;
						switch(index % 5){
						case 0: key = 59; break;
						case 1: key = 89; break;
						case 2: key = 12; break;
						case 3: key = 95; break;
						default: key = 92; break;
						}
						buffer[position] = (char)(ch ^ key);
						index++;
						if(limit != 0) break;
						position = limit;
					}
					mode = 1;
					continue;
				}
				if(limit <= index){
					String value = new String(buffer).intern();
					switch(current){
					case 0:
						decoded[slot] = value;
						slot = 2;
						text = "";
						step = 1;
						continue decode;
					case 1:
						decoded[slot] = value;
						slot = 3;
						text = "";
						step = 2;
						continue decode;
					case 2:
						decoded[slot] = value;
						slot = 4;
						text = "";
						step = 3;
						continue decode;
					case 3:
						decoded[slot] = value;
						lookupKeys = decoded;
						break decode;
					default:
						decoded[slot] = value;
						slot = 1;
						text = "";
						step = 0;
						continue decode;
					}
				}
				mode = 0;
			}
		}
	}
	
	public static void exportAll(){
		try{
		AppContext2 ctx = AppContext2.getInstance();
		loadVelocities(lookupKeys[4], ctx.getPrimaryTable());
		loadVelocities(lookupKeys[3], ctx.getSecondaryTable());
		}catch(Exception ex){ErrorLog.report(ex);}
	}
	
	public static void loadVelocities(String velocityFile, DataTable table){
		try{
			AppContext2 ctx = AppContext2.getInstance();
			
			// map each id to its row, reporting duplicates
			Index keyList = new Index();
			int key = table.columnIndex(lookupKeys[2]);
			
			for(int i = 0; i < table.getRowCount(); i++){
				int id = table.getInt(i, key);
				if(keyList.contains(id)){
					System.out.println(lookupKeys[1] + id);
				}
				// For a repeated id, put is still called with the later row after the id is
				// printed.
				keyList.put(id, i);
			}
			
			String path = velocityFile;
			int k = table.addColumn(lookupKeys[0], DataType.Double);
			int i;
			for(i = 0; i < table.getRowCount(); i++){
				// -9999.0 marks rows with no matching line in the file.
				table.setDouble(i, k, -9999.0);
			}
						
			BufferedReader srd = new BufferedReader(new FileReader(path));
			String line = srd.readLine();
			while(line != null){
		
				if(line.startsWith("")){
					// fixed-width fields: id and value
					String a = line.substring(12,20);
					String b = line.substring(25,35);
					int t = Integer.parseInt(a.trim());
					// Double.parseDouble ignores surrounding whitespace, so only the id field
					// needs trim.
					double v = Double.parseDouble(b);
					if(keyList.contains(t)){
						table.setDouble(keyList.get(t), k, v);
					}
				}
				line = srd.readLine();
			}
			srd.close();
			// Runs after every row is set, so the context receives the finished column.
			ctx.updateTable(table,lookupKeys[0]);
		}catch(Exception ex){ErrorLog.report(ex);}
	}
}
