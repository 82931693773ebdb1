/*
 * Loads every file under the directory given by the layer name as a TransectProfile segment, and
 * lets callers look segments up by path, name or distance to a point. It paints each segment as a
 * black line through the viewport's scale and offset. load, called from the constructor, rebuilds
 * the list and sets needsRedraw, which paint clears and isSelectable reports. nextFreeCode and
 * nextFreeId probe the file system for an unused path built from the layer name, a pooled prefix
 * and a number. isValidName checks a proposed name and shows the first problem in a dialog.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class LineLayer implements Drawable {

	protected String name;
	protected ArrayList<TransectProfile> segments;
	protected boolean needsRedraw;
	
	// Line layer constructor
	public LineLayer(String _name) {
		
		 segments = new ArrayList<TransectProfile>();
		 needsRedraw = true;
		 
		 try {
		 
			name = _name;
			load();		

		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
	}	


	/**
	 * Collects each segment's directory in list order; returns null if anything throws.
	 */
	public ArrayList<String> getNames() {

		 try {
			ArrayList<String> names = new ArrayList<String>();
	 		for(TransectProfile l : segments) names.add(l.getDirectory());
	 		return names;
		 } catch (Exception e) {
			 ErrorLog.log(e);
			 return null;
		}

	}

	
	/**
	 * Like getNames, but collects each segment's full path.
	 */
	public ArrayList<String> getIds() {
		
		 try {
			ArrayList<String> names = new ArrayList<String>();
	 		for(TransectProfile l : segments) names.add(l.getPath());
	 		return names;
		 } catch (Exception e) {
			 ErrorLog.log(e);
			 return null;
		}

	}
	
	/**
	 * Tries codes 10000, 20000, 30000 and so on until the name plus prefix plus code path does not
	 * exist; if 10000 is taken but 20000 is free, the result is 20000.
	 */
	public int nextFreeCode() {

		try {

	    	int code = 10000;
	    	String space = "";
	    	String checkStr = strings[4]+ Integer.toString(code);
	     	String checkName = name + space + checkStr;
	    	
	      do { 
	    	  
	    	if (!FileUtil.exists(checkName))  break; 
	    	code += 10000;
	    	checkStr = strings[4] +Integer.toString(code);
	    	checkName = name +space+ checkStr;
	    	
	        } while (true);	
	      
	      return code;
	      
		} catch (Exception e) {
			ErrorLog.log(e);
			return 10000;
		}

	}
	
	/**
	 * Steps by one from 1000 and returns the prefixed string rather than the number, e.g. the
	 * prefix plus 1002 when 1000 and 1001 are taken.
	 */
	public String nextFreeId() {
		
		try {
		   	int code = 1000;
	    	String checkStr = strings[4] + Integer.toString(code);
	    	String space = "";
	    	String checkName = name +space+ checkStr;	
	        do { 
	    	  
	    	if (!FileUtil.exists(checkName))  break; 
	    	code ++;
	    	checkStr = strings[4] + Integer.toString(code);
	    	checkName = name+ space + checkStr;
	       } while (true);	
	      return checkStr;
	      
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}

		
	}
	
	public boolean isValidName(String docName) {


		try {
		   	
			 	String error;
	
			 	// Checks run in order and the first failure shows its message and returns false:
			 	// null, fewer than 3 characters, rejected by CsvParser, reserved, or a file
			 	// already at the layer name plus docName.
			 	if (docName==null) {
		          error = strings[2];
		    	  JOptionPane.showMessageDialog(null, error,"", JOptionPane.ERROR_MESSAGE);
		          return false;
			 	}
		 	 
			 	if (docName.length()<3) {
			    	error = strings[2];
			    	JOptionPane.showMessageDialog(null, error,"", JOptionPane.ERROR_MESSAGE);
			        return false;
			 	}
				
				if (!CsvParser.isValidName(docName, true, false)) {
				    	error = strings[0];
				       	JOptionPane.showMessageDialog(null, error,"", JOptionPane.ERROR_MESSAGE);
				       	return false;
				}
				
				if (CsvParser.isReserved(docName)) {
					  error = strings[1];
				       JOptionPane.showMessageDialog(null, error,"", JOptionPane.ERROR_MESSAGE);
				       	return false;
				}
				   
				String space = "";           
				if ( FileUtil.exists(name+space+docName)) {
					 error = strings[3];
			         JOptionPane.showMessageDialog(null, error,"", JOptionPane.ERROR_MESSAGE);
			         return false;
				}
				
		      	return true;
		      	
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}

			
	}	
		
	
	public String getName() {
		return name;
	}

	
	public TransectProfile findNearest(double x, double y) {

		try {

		// A finite distance below this start value replaces it; ties keep the earlier segment, and
		// an empty list gives null.
		double closest = 1E50;
		TransectProfile lineClosest = null;
		
		for(TransectProfile l : segments) {
			
		    double dist = l.distanceTo(x, y);
		    if (dist < closest) {
		    	closest = dist;
		    	lineClosest = l;
		    }
		    
		 }
		

		return lineClosest;
		
	} catch (Exception e) {
		ErrorLog.log(e);
		return null;
	}

}	
	
	public TransectProfile findByName(String itemName){   
		
	  try { 

		 // The full path is the layer name and item name joined directly, then matched by
		 // findById.
		 return findById(name + "" + itemName);
		 
	   }  catch (Exception e) {
			ErrorLog.log(e);
			return null;
	    }
		   
	 }  
	
	
	public TransectProfile findById(String _path) {

		try {

		 // Every lookup marks the layer for redraw, even when nothing matches.
		 needsRedraw = true;
		 for(TransectProfile l : segments) {
	 		// Paths match case-insensitively and the first match wins.
	 		if (l.getPath().equalsIgnoreCase(_path)) return l;
		 }

		 return null;
		 
	 } catch (Exception e) {
			ErrorLog.log(e);
			return null;
	 }
	 
	} 	
		
	public void load() {

		  try {
			
			needsRedraw = true;
			// Clearing first makes a reload replace the segments instead of appending to them.
			segments.clear();
			ArrayList<String> lines = FileUtil.listFiles(name, true);
			for(String pn : lines ) {
				try {
				// Files that fail to load as a TransectProfile are skipped without logging.
				segments.add( new TransectProfile(pn) );
				} catch (Exception e) {} // bogus file
		    }

		  } catch (Exception e) {
			ErrorLog.log(e);
		  }
	  
	}
	
	// Layer-Drawable Interface
	@Override
	public boolean isSelectable(int scale) {	
		return needsRedraw;		 
	}
		
	
	@Override
	public int getPriority(int scale) {	
		return 0;
	}	
	
	@Override
	public void fillData(CoordBuffer lastCoords, CoordBuffer newCoords, int scale) {}
	
	@Override
	public void fillValues(CoordBuffer coords, int scale) {}
	
	@Override
	public void paint(LinePainter painter, int scale) {

		try {
		  // Draws only at painter scale 0; other scales leave the layer unpainted.
		  if (painter.scale != 0) return;
		  
		  Viewport2 viewport = painter.transform;
		  Graphics2D g2 = painter.graphics;
		  
		  double xConst = viewport.getScaleX();
		  double xtrans = viewport.getOffsetX();
		  double yConst = viewport.getScaleY();
		  double ytrans = viewport.getOffsetY();
		  
		  for(TransectProfile l:segments) {
		
			g2.setColor(Color.BLACK);
			g2.setStroke(Strokes.standard);   
			// Maps world to screen as scale times coordinate plus offset, truncated to int; scale
			// 2, offset 10 and x 5 give pixel 20.
			g2.drawLine((int)(xConst * l.getStartX() + xtrans), (int)(yConst * l.getStartY() + ytrans) ,
						(int)(xConst * l.getEndX() + xtrans), (int)(yConst * l.getEndY() +ytrans ));
			  
			  
		   }
		  
		  // Cleared only after all segments are drawn, so an exception leaves the flag set.
		  needsRedraw = false;
		  
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		  
		
	}

	
	// string pool
	private static final String[] strings;

	static { 
		// The pooled dialog messages and path prefix are XORed once at class load, cycling through
		// the five-character key.
		String[] encoded = {"", "", "", "", ""};
		char[] key = {113, 58, 9, 70, 73};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= key[j % key.length];
			}
			strings[i] = new String(chars).intern();
		}
	}
	
}
