/*
 * Builds a Tools menu on the menu bar it is given and handles every click in actionPerformed,
 * which compares the event source against the stored item fields and runs the first match. The
 * actions split record files into three outputs by a short code in each record, run that split
 * over every matching file in a directory, print a float-encoding self test, query a database for
 * numbered tables and save the non-empty ones, and flip a flag in the shared context. Each looping
 * method copies the static stopFlag once on entry; when it is nonzero, the loop exits after its
 * first pass. All labels, paths and query pieces come by index from the static strings table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu2 implements ActionListener {

/**
 * The static initializer fills strings when the class initializes, before any instance field
 * initializer runs, so this label lookup already sees the decoded table.
 */
protected JMenu toolsMenu = new JMenu(strings[4]);
protected JMenuItem searchItem;
protected JMenuItem toggleItem;
protected JMenuItem refreshItem;
protected JMenuItem clearItem;
protected JMenuItem dumpItem;
protected JMenuItem loadItem;
protected JMenuItem scanItem;
protected JMenuItem floatTestItem;
protected JMenuItem overrideItem = null;
protected JMenuItem closeItem;
protected JMenuItem newFrameItem;
protected JMenu helpMenu = new JMenu(strings[1]);
/**
 * Read once at the start of each looping method. Changing it while a call is running does not
 * affect that call.
 */
public static int stopFlag = 0;

/**
 * Adds the menu to the bar, then adds ten items in a fixed order. If one throws, the exception is
 * logged and the later fields stay null, so clicks can never match them.
 */
public MainMenu2(JMenuBar menuBar) {
	try {
		menuBar.add(toolsMenu);
		this.searchItem = addMenuItem(toolsMenu, strings[6]);
		this.toggleItem = addMenuItem(toolsMenu, strings[3]);
		this.refreshItem = addMenuItem(toolsMenu, strings[10]);
		this.clearItem = addMenuItem(toolsMenu, strings[8]);
		this.dumpItem = addMenuItem(toolsMenu, strings[11]);
		this.loadItem = addMenuItem(toolsMenu, strings[7]);
		this.scanItem = addMenuItem(toolsMenu, strings[0]);
		this.floatTestItem = addMenuItem(toolsMenu, strings[9]);
		this.overrideItem = addMenuItem(toolsMenu, strings[5]);
		this.closeItem = addMenuItem(toolsMenu, strings[2]);
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Registering this object as the listener sends every click on the item to actionPerformed.
 * Returns null if creating or adding the item throws.
 */
protected JMenuItem addMenuItem(JMenu parent, String title) {
	JMenuItem menuItem = null;
	try {
		menuItem = new JMenuItem(title);
		parent.add(menuItem);
		menuItem.addActionListener(this);
	} catch (Exception ex) {
		ErrorLog.log(ex);
		return null;
	}
	return menuItem;
}

/**
 * The exception is built and caught right here, so only a log entry results and the caller always
 * returns normally.
 */
protected void reportError() throws Exception {
	try {
		throw new Exception(strings[13]);
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

public void openPanel() {
	try {
		new ToolPanel();
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Copies the file header to three outputs, then reads records in chunks of 5000 and makes three
 * passes over each chunk, one per output code. Inside each output, records keep their input order.
 * Records whose code matches none of the three are dropped. For example, 12000 records are read as
 * 0–4999, 5000–9999 and 10000–11999, and the last chunk has reps 2000.
 */
protected void convertFile(File doc) {
	boolean br = MainMenu2.stopFlag != 0;
	try {
		Branch file = new Branch();
		file.open(doc.getAbsolutePath());
		if (!file.isValid()) {
			return;
		}
		System.out.println(doc.getAbsolutePath());
		Branch head = file;
		// Record width and count come from the parsed header. Every offset below is a multiple of
		// width.
		int width = head.getRecordLength();
		int points = file.getRecordCount();
		// Byte offset inside each record of the two-byte code that picks the output.
		int pos = 206;
		String dirA = strings[28];
		String dirB = strings[31];
		String dirC = strings[30];
		// Each output path is a directory prefix joined to the input file name, so all three
		// outputs share the input's name.
		String pathA = dirA + "" + doc.getName();
		String pathB = dirB + "" + doc.getName();
		String pathC = dirC + "" + doc.getName();
		int headerSize = Branch.FILE_HEADER;
		ByteBuffer headBuff = BufferUtil.allocate(0, headerSize);
		RandomAccessFile reader = new RandomAccessFile(doc.getAbsolutePath(), "");
		long dataLen = (reader.length() - (long)headerSize) / width;
		int chunkLen = 5000;
		RandomAccessFile writerA = new RandomAccessFile(pathA, strings[29]);
		RandomAccessFile writerB = new RandomAccessFile(pathB, strings[29]);
		RandomAccessFile writerC = new RandomAccessFile(pathC, strings[29]);
		// The header bytes are written unchanged to every output before any record, so each output
		// is a full file in the same layout.
		reader.read(headBuff.array(), 0, headerSize);
		writerA.write(headBuff.array(), 0, headerSize);
		writerB.write(headBuff.array(), 0, headerSize);
		writerC.write(headBuff.array(), 0, headerSize);
		ByteBuffer inBuffer = BufferUtil.allocate(0, chunkLen * width);
		// Uses the file's own byte order so getShort reads the code as the file stores it.
		inBuffer.order(head.getByteOrder());
		int first = 0;
		while (first < points) {
			// The last chunk is clamped to points - 1, so reps can be less than 5000 but never
			// more.
			int last = first + chunkLen - 1;
			if (last >= points) {
				last = points - 1;
			}
			int reps = last - first + 1;
			int chunkSpan = width * reps;
			// first is widened to long before the multiply so the offset does not overflow int on
			// large files.
			long offset = headerSize + (long)first * width;
			reader.seek(offset);
			reader.read(inBuffer.array(), 0, chunkSpan);
			// each record goes to one of the three outputs by the code stored at byte 206
			int k = 0;
			while (k < reps) {
				int recOffset = k * width;
				short signal = inBuffer.getShort(recOffset + pos);
				try {
					// Code 518 goes to the first output.
					if (signal == 518) {
						writerA.write(inBuffer.array(), recOffset, width);
					}
				} catch (Exception ex) {
					throw ex;
				}
				++k;
				if (br) {
					break;
				}
			}
			int j = 0;
			while (j < reps) {
				int offset2 = j * width;
				short signal2 = inBuffer.getShort(offset2 + pos);
				try {
					// Code 520 goes to the third output. The pass order does not change any file's
					// content, because each writer only ever receives its own code.
					if (signal2 == 520) {
						writerC.write(inBuffer.array(), offset2, width);
					}
				} catch (Exception ex) {
					throw ex;
				}
				++j;
				if (br) {
					break;
				}
			}
			int i = 0;
			while (i < reps) {
				int offset3 = i * width;
				short signal3 = inBuffer.getShort(offset3 + pos);
				try {
					// Code 519 goes to the second output.
					if (signal3 == 519) {
						writerB.write(inBuffer.array(), offset3, width);
					}
				} catch (Exception ex) {
					throw ex;
				}
				++i;
				if (br) {
					break;
				}
			}
			first = last + 1;
			if (br) {
				break;
			}
		}
		reader.close();
		writerA.close();
		writerB.close();
		writerC.close();
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Returns at once if the path is not a directory. Otherwise it converts each file whose absolute
 * path ends with the suffix. File.listFiles gives no guaranteed order, so files may be processed
 * in any order.
 */
protected void scanDirectory(String dir) {
	boolean br = MainMenu2.stopFlag != 0;
	try {
		File folder = new File(dir);
		if (!folder.isDirectory()) {
			return;
		}
		File[] list = folder.listFiles();
		String suffix = strings[12];
		for (File doc : list) {
			try {
				String path = doc.getAbsolutePath();
				if (path.endsWith(suffix)) {
					convertFile(doc);
				}
			} catch (Exception ex) {
				throw ex;
			}
			if (br) {
				break;
			}
		}
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

protected void scanDefaultDirectory() {
	try {
		String dir = strings[21];
		scanDirectory(dir);
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

// packs the value as a base-16 exponent byte and a 24-bit mantissa, then prints it beside the value read back
protected void encodeFloat(float original, byte[] data) {
	try {
		boolean neg = false;
		if (original < 0.0f) {
			neg = true;
			original = -original;
		}
		double base = 16.0;
		// The exponent is the base-16 digit count plus 1, with a bias of 64. For 1.0: log2 is 0,
		// 0/4 + 1 + 64 = 65, and mant = 1/16 = 0.0625. For 100: log2 is about 6.64, 6.64/4 + 65 =
		// 66.66, which truncates to 66, and mant = 100/256 = 0.390625.
		int expo = (int)(Math.log((double)original) / Math.log(2.0) / 4.0 + 1.0 + 64.0);
		double mant = (double)original / Math.pow(base, expo - 64);
		double radix = 16777216.0;
		// Scales the mantissa to 24 bits. 0.0625 × 2^24 = 1048576 (0x100000), so hi = 16, mid = 0
		// and low = 0. 0.390625 × 2^24 = 6553600 (0x640000), so hi = 100.
		double fixed4 = radix * mant;
		int lowbyte = (int)fixed4 & 255;
		fixed4 /= 256.0;
		int midbyte = (int)fixed4 & 255;
		fixed4 /= 256.0;
		int hibyte = (int)fixed4 & 255;
		int signedExpo = expo;
		if (neg) {
			signedExpo += 128;
		}
		// Bytes are stored big-endian: exponent first, then high, middle and low mantissa bytes.
		data[3] = (byte)toSignedByte(lowbyte);
		data[2] = (byte)toSignedByte(midbyte);
		data[1] = (byte)toSignedByte(hibyte);
		data[0] = (byte)toSignedByte(signedExpo);
		// With the 4-byte buffer used by runFloatTests, this array holds one value, and values[0]
		// is the read-back result.
		float[] values = new float[data.length / 4];
		FloatConverter.toFloats(data, values);
		float test = values[0];
		double diff = mant * Math.pow(base, expo - 64);
		String fmt = strings[14];
		// original is already the magnitude at this point, so a negative input prints without its
		// sign beside the read-back value.
		String message = String.format(fmt, original, test);
		System.out.println(message);
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Maps 0–255 to a signed byte value. Values under 128 pass through unchanged. 200 becomes -(256 -
 * 200) = -56, the same as (byte)200. For 128, the result is the int 128, which the caller's (byte)
 * cast turns into -128.
 */
protected int toSignedByte(int value) {
	try {
		if (value < 128) {
			return (byte)value;
		}
	} catch (Exception ex) {
		ErrorLog.log(ex);
		return 0;
	}
	return -(byte)(256 - value);
}

/**
 * One shared 4-byte buffer is overwritten by each call. The inputs cover 1e-5 to 1e7 with both
 * signs.
 */
protected void runFloatTests() {
	try {
		int count = 1;
		float[] a1 = new float[count];
		float[] a2 = new float[count];
		byte[] b = new byte[count * 4];
		encodeFloat(0.00001f, b);
		encodeFloat(0.0001f, b);
		encodeFloat(0.001f, b);
		encodeFloat(0.01f, b);
		encodeFloat(0.1f, b);
		encodeFloat(1f, b);
		encodeFloat(10f, b);
		encodeFloat(100f, b);
		encodeFloat(1000f, b);
		encodeFloat(10000f, b);
		encodeFloat(100000f, b);
		encodeFloat(10000000f, b);
		encodeFloat(-0.00001f, b);
		encodeFloat(-0.0001f, b);
		encodeFloat(-0.001f, b);
		encodeFloat(-0.01f, b);
		encodeFloat(-0.1f, b);
		encodeFloat(-1f, b);
		encodeFloat(-10f, b);
		encodeFloat(-100f, b);
		encodeFloat(-1000f, b);
		encodeFloat(-10000f, b);
		encodeFloat(-100000f, b);
		encodeFloat(-10000000f, b);
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Returns if the context is not connected. Otherwise it runs 980 queries, one for each num from 10
 * to 989. Each query joins prefix, date, a middle part, dirPath, a name part, num and a suffix. A
 * non-empty result is saved under the base path.
 */
protected void addEntries(String date, String dirPath) {
	boolean br = MainMenu2.stopFlag != 0;
	try {
		AppContext2 ctx = AppContext2.getInstance();
		if (!ctx.isConnected()) {
			return;
		}
		String base = ctx.getBasePath();
		DatabaseConnection conn = ctx.getDatabase();
		for (int num = 10; num < 990; ++num) {
			// These are reloaded on every pass because a hit overwrites name and post for the save
			// path. Reloading keeps the next query from using the save-path values.
			String name = strings[23];
			String pre = strings[24];
			String mid = strings[26];
			String post = strings[22];
			String numstr = Integer.toString(num);
			String query = pre + date + mid + dirPath + name + numstr + post;
			DataTable table = conn.query(dirPath, query, DefaultStyle.DEFAULT);
			if (table.rowCount() > 0) {
				name = strings[27];
				post = strings[25];
				String filePath = base + "" + name + dirPath + "" + Integer.toString(num) + post;
				table.saveTo(filePath);
			}
			if (br) {
				break;
			}
		}
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Empty here. Because it is protected, a subclass can override it to give the override item an
 * action.
 */
protected void onHook() {
}

@Override
public void actionPerformed(ActionEvent ev) {
	try {
		AppContext2 ctx = AppContext2.getInstance();
		if (ev.getSource() == this.closeItem) {
			AppCloser.close();
			return;
		}
		if (ev.getSource() == this.overrideItem) {
			onHook();
			return;
		}
		if (ev.getSource() == this.searchItem) {
			if (!ctx.isConnected()) {
				return;
			}
			String date = JOptionPane.showInputDialog(null, strings[15], strings[20], JOptionPane.PLAIN_MESSAGE);
			// A cancelled dialog returns null and an empty entry has length 0. Both stop the
			// search before any query runs.
			if (date == null) {
				return;
			}
			if (date.length() < 1) {
				return;
			}
			// Both directory sets are queried with the same date, the first fully before the
			// second.
			addEntries(date, strings[17]);
			addEntries(date, strings[18]);
			return;
		}
		if (ev.getSource() == this.toggleItem) {
			// Flips the shared context flag, then relabels the item to show the new state.
			ctx.optionEnabled = !ctx.optionEnabled;
			if (ctx.optionEnabled) {
				this.toggleItem.setText(strings[16]);
			} else {
				this.toggleItem.setText(strings[19]);
			}
			return;
		}
		if (ev.getSource() == this.refreshItem) {
			RefreshAction.run();
			return;
		}
		if (ev.getSource() == this.floatTestItem) {
			runFloatTests();
			return;
		}
		if (ev.getSource() == this.loadItem) {
			openPanel();
			return;
		}
		if (ev.getSource() == this.scanItem) {
			scanDefaultDirectory();
			return;
		}
		if (ev.getSource() == this.clearItem) {
			reportError();
			return;
		}
		if (ev.getSource() == this.newFrameItem) {
			new SecondaryFrame();
			return;
		}
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

/**
 * Filled once at class initialization by running decode on each entry. Every other member reads it
 * only by index.
 */
private static final String[] strings;
static {
	String[] encoded = {
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", ""
	};
	String[] decoded = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++) {
		decoded[index] = decode(encoded[index]);
	}
	strings = decoded;
}

// xors every character with a five-step key; the first slot is always touched
private static String decode(String value) {
	char[] chars = value.toCharArray();
	int position = 0;
	// The length check stops the do-while from indexing into an empty array.
	if (chars.length > 0) do {
		int key;
		// The key cycles 10, 45, 18, 28, 37 by position. Position 7 gives 7 % 5 = 2, so key 18.
		// XOR undoes itself, so applying the same key twice restores the input.
		switch (position % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 37;
				break;
		}
		chars[position] = (char)(chars[position] ^ key);
		position++;
	} while (position < chars.length);
	// intern returns the shared canonical copy of the resulting string.
	return new String(chars).intern();
}
}
