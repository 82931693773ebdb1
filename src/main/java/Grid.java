/**
 * Describes a regular grid of columns by rows, with an origin and a cell size, and tracks a
 * pointer position snapped to the nearest cell. The shift helpers and setPointer clamp indices
 * into 0..count-1. coarsen and createSpec export the geometry as a GridSpec. isSameGrid compares
 * two grids within tolerances by passing this grid's values to the other grid's matchesGeometry. A
 * static block builds decodedText by XORing each character with a key that cycles every five
 * positions. The public methods report any exception to ErrorLog and then rethrow it.
 */
public class Grid {
	public static final String decodedText;
	static {
		{
			char source[] = "".toCharArray();
			int i = source.length;
			char chars[] = source;
			int k = 0;
			do {
				if (k < i) {
					char key;
					switch (k % 5) {
					case 0:
						key = 18;
						break;
					case 1:
						key = 26;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 51;
						break;
					default:
						key = 27;
						break;
					}
					chars[k] ^= key;
					k++;
				} else {
					String text = (new String(chars)).intern();
					decodedText = text;
					break;
				}
			} while (true);
		}
	}
	
	/**
	 * column origin x
	 */
	protected double minX = 0.0;
	/**
	 * row origin y
	 */
	protected double minY = 0.0;
	/**
	 * the width of columns
	 */
	protected double cellWidth = 100;
	/**
	 * the height of rows
	 */
	protected double cellHeight = 100;
	
	protected int columns=1;
	
	protected int rows=1;
	
	public double pointerX=0;
	public double pointerY=0;
	
	public int pointerColumn=0;
	public int pointerRow=0;
	
	
	/**
	 * Moves left by count and clamps into 0..columns-1. With 5 columns, column 1 shifted by 3
	 * gives max(0,-2) = 0.
	 */
	protected int shiftColumnLeft( int column, int count ) {
		column = Math.max(0,column-count);
		return Math.min(this.columns-1,column);
	}
	
	/**
	 * Clamped the same way. In 5 columns, column 3 shifted by 4 gives min(4,7) = 4.
	 */
	protected int shiftColumnRight( int column, int count ) {
		column = Math.max(0,column+count);
		return Math.min(this.columns-1,column);
	}
		
	/**
	 * The row shifts clamp into 0..rows-1 exactly as the column shifts do.
	 */
	protected int shiftRowUp( int row, int count ) {
		row = Math.max(0,row-count);
		return Math.min(this.rows-1,row);
	}
	
	protected int shiftRowDown( int row, int count ) {
		row = Math.max(0,row+count);
		return Math.min(this.rows-1,row);
	}	
	
	public GridSpec coarsen( int factor ) throws Exception {
		try {
			// A factor below 1 is treated as 1, which also keeps the divisions below from dividing
			// by zero.
			factor = Math.max(factor,1);
			// The counts use ceiling division so that a partial block still gets a cell. For
			// example, 10 columns with factor 3 give 3, plus 1 for the remainder, so 4.
			int columns1 = this.columns / factor;
			if (this.columns % factor!=0)
				columns1++;
			int rows1 = this.rows / factor;
			if (this.rows % factor!=0) 
				rows1++;
			double cellWidth1 = factor * cellWidth;
			double cellHeight1 = factor * cellHeight;
			// pick the mid point and move to the center
			double deltaX = factor / 2d - .5d;
			double x0Mid = minX + deltaX * cellWidth;
			double deltaY = factor / 2d - .5d;
			double y0Mid = minY + deltaY * cellHeight;
			return new GridSpec( x0Mid, y0Mid, cellWidth1, cellHeight1, columns1, rows1 );
		} catch (Exception xe) {
			ErrorLog.report( xe );
			throw xe;
		}
	}
	
	public GridSpec createSpec() throws Exception {
		try {
			return new GridSpec(minX,minY,cellWidth,cellHeight,columns,rows);
		} catch (Exception xe) {
			ErrorLog.report( xe );
			throw xe;
		}
	}
	
	
	public double getMinY() {
		return minY;
	}
	public double getCellHeight() {
		return cellHeight;
	}
	public int getRows() {
		return rows;
	}
	public double getMinX() {
		return minX;
	}
	public double getCellWidth() {
		return cellWidth;
	}
	public int getColumns() {
		return columns;
	}
	
	
	public void setPointer( double x, double y ) throws Exception {
		
		try {
			this.pointerX = x;
			this.pointerY = y;
			
			// Rounds to the nearest cell centre, then clamps. With minX 0 and cell width 100, x
			// 149 gives 1.49 and column 1, while x -80 gives -1, which is clamped to 0.
			this.pointerColumn = (int)Math.round(( x - this.minX ) / this.cellWidth);
			this.pointerColumn = Math.max( this.pointerColumn, 0);
			this.pointerColumn = Math.min( this.pointerColumn, this.columns-1);
			
			this.pointerRow = (int)Math.round(( y - this.minY ) / this.cellHeight );
			this.pointerRow = Math.max( this.pointerRow, 0);
			this.pointerRow = Math.min( this.pointerRow, this.rows-1);
		
		} catch (Exception xe) {
			ErrorLog.report( xe );
			throw xe;
		}
	}
	
	
	public boolean isSameGrid( Grid b ) throws Exception {
		try {
			// Delegates to b, so b's own fields are checked against this grid's values.
			return b.matchesGeometry(minX, minY, cellWidth, 
			    cellHeight, columns, rows);
	    } catch (Exception xe) {
	        ErrorLog.report(xe);
	        throw xe;
	    }
    }
    
    
    public boolean matchesGeometry(double x0, double y0, double dx, 
        double dy, int cols, int rows) throws Exception {
        try {
             // Counts must match exactly, cell sizes must agree within 0.01, and origins within
             // 1.0 unit.
             if (cols!=columns)
                 return false;
             if (rows!=this.rows)
                 return false;
             if (Math.abs(cellWidth-dx)>0.01d)
                 return false;
             if (Math.abs(cellHeight-dy)>0.01d)
                 return false;
             if (Math.abs( minX -x0)>1.0d)
                 return false;
             if (Math.abs( minY -y0)>1.0d)
                 return false;
             return true;
         } catch (Exception xe) {
             ErrorLog.report(xe);
             throw xe;
         }
     }
}
