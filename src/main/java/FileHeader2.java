/*
 * Reads and writes a fixed binary header in a random-access file: a magic number, a version that
 * must be 1000, then width, height and depth as ints and a data offset as a long. The reading
 * constructor throws on any other magic number or version, and writeTo emits the same fields in
 * the same order, so a written header reads back with equal values. Errors are reported and
 * rethrown. The other constructor sets only width and height, leaving depth 0 and offset -9999
 * until assigned.
 */
import java.io.RandomAccessFile;

public class FileHeader2{
	
	protected int magic = 9101444;

	public int width, height, depth=0;
	public long offset = -9999;

	public FileHeader2(int width, int height){
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Reads from the file's current position, so the caller must seek to the header first; on
	 * success the pointer has moved 28 bytes (five ints and one long).
	 */
	public FileHeader2(RandomAccessFile raf)throws Exception{
		try{
		int m = raf.readInt();
		if(m != magic) throw new Exception(strings[0]);
		int v = raf.readInt();
		if(v==1000){
			width = raf.readInt();
			height = raf.readInt();
			depth = raf.readInt();			
			offset = raf.readLong();
		}else{
			throw new Exception(strings[1]);
		}
		if(AppContext2.statusFlag) n++;
		}catch(Exception ex){ErrorLog.report(ex);throw ex;}
	}

	/**
	 * Writes at the current position the same 28-byte layout the reading constructor expects.
	 */
	public void writeTo(RandomAccessFile raf)throws Exception{
		try{
		int v = 1000;
		raf.writeInt(magic);	
		raf.writeInt(v);
		if(v == 1000){
			raf.writeInt(width);	
			raf.writeInt(height);
			raf.writeInt(depth);
			raf.writeLong(offset);
		}
		}catch(Exception ex){ErrorLog.report(ex);throw ex;}
	}

	public static int n;
	private static final String[] strings;
	
	static{
		String[] decoded = new String[2];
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
						case 0: key = 55; break;
						case 1: key = 72; break;
						case 2: key = 46; break;
						case 3: key = 97; break;
						default: key = 123; break;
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
						strings = decoded;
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
	
}
