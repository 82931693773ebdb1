/*
 * Holds a polygon as parallel arrays of world x and y vertex coordinates. It can test whether a
 * point lies inside, save and load itself in a binary format, and paint itself filled after
 * mapping vertices to device pixels. The inside test first rejects points on or outside the
 * bounding box. It then picks a ray direction that passes clear of every vertex and stores that
 * direction and the test point in fields, which crossesSegment reads. An odd count of edge
 * crossings, including the closing edge from the last vertex back to the first, means inside.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;

/** A generic 2D polygon shape. */
public class PolygonShape implements Drawable {
   /**
    * Parallel arrays of equal length; null means no shape, and isValid also requires at least
    * three vertices.
    */
   public double[] xCoords;
   public double[] yCoords;
   /**
    * Start with three slots; paint reallocates them to the vertex count.
    */
   protected int[] screenXs;
   protected int[] screenYs;
   public Color fillColor;

   // direction of the search ray and the point being tested
   public double cosAngle, sinAngle;
   /**
    * Written by containsPoint before it calls crossesSegment, so crossesSegment depends on that
    * call having run first.
    */
   public double pointX, pointY;

   /**
    * Static, so it is shared by every instance; it is checked inside the per-vertex loops.
    */
   public static boolean loopBreak;

   /**
    * Copies element by element so the shape does not share the caller's arrays. Fewer than three x
    * values leaves both arrays null. A y array shorter than the x array throws partway through the
    * copy, and that error is logged.
    */
   public PolygonShape(double[] xCoords, double[] yCoords) {
      screenXs = new int[3];
      screenYs = new int[3];
      fillColor = new Color(0xc0, 0xff, 0xc0);

      try {
         if (xCoords.length < 3) return;
         this.xCoords = new double[xCoords.length];
         this.yCoords = new double[xCoords.length];
         for (int n=0; n<xCoords.length; n++) {
            this.xCoords[n] = xCoords[n];
            this.yCoords[n] = yCoords[n];
            if (loopBreak) break;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Allocates n zeroed vertices for the caller to fill; n below three leaves the arrays null, so
    * isValid reports false.
    */
   public PolygonShape(int n) {
      screenXs = new int[3];
      screenYs = new int[3];
      fillColor = new Color(0xc0, 0xff, 0xc0);

      try {
         if (n < 3) return;
         this.xCoords = new double[n];
         this.yCoords = new double[n];

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public PolygonShape() {
      screenXs = new int[3];
      screenYs = new int[3];
      fillColor = new Color(0xc0, 0xff, 0xc0);
   }

   /**
    * Builds a 100 by 100 square and prints a table string only when its centre tests inside.
    */
   public static void runSelfTest() {
      try {
         PolygonShape square = new PolygonShape(4);
         try {
            square.xCoords[0] =   0; square.yCoords[0] =   0;
            square.xCoords[1] = 100; square.yCoords[1] =   0;
            square.xCoords[2] = 100; square.yCoords[2] = 100;
            square.xCoords[3] =   0; square.yCoords[3] = 100;
            // Traced: (50,50) is inside the bounding box and clear of the vertices, so the first
            // ray at angle 0 is used. Only the edge (100,0)-(100,100) gives L=0.5 and r=50, while
            // the closing edge gives r=-50. That is one crossing, which is odd, so the result is
            // true.
            if (square.containsPoint(50, 50))
               System.out.println(PolygonShape.strings[2]);

         } catch (Exception e) { throw e; }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /** Release large buffers used. */
   public void clear() {
      // Afterwards isValid is false, containsPoint returns false and paint draws nothing.
      xCoords = null;
      yCoords = null;
   }

   /** Check if this shape actually has any data yet. */
   public boolean isValid() {
      if ((xCoords == null) || (yCoords == null))
         return false;

      if ((xCoords.length < 3) || (yCoords.length < 3))
         return false;

      return true;
   }

   /** Load a shape from file. Throws if there is an error. */
   public void loadFromFile(String fileName) throws Exception {
      // Arrays are nulled first, so a missing file, a count below three or an unknown version
      // leaves the shape empty. A missing file returns quietly, while a bad marker or read error
      // is logged and rethrown.
      try {
         xCoords = null;
         yCoords = null;
         if (!FileUtil.exists(fileName)) return;
         RandomAccessFile f = new RandomAccessFile(fileName, strings[0]);

         // File layout: int marker, int version, int vertex count n, then n pairs of doubles as x
         // then y.
         int marker = f.readInt();
         try {
            if (marker != 941854)
               throw new Exception(strings[1]);

         } catch (Exception e) { throw e; }

         int version = f.readInt();
         if (version == 1000) {
            int n = f.readInt();
            if (n < 3) { f.close(); return; }
            // Each vertex takes 16 bytes, so with 40 bytes left at most 2 vertices fit. A larger
            // count fails here before any arrays are allocated.
            if (n > (f.length() - f.getFilePointer()) / 16) {
               f.close();
               throw new java.io.EOFException();
            }

            xCoords = new double[n];
            yCoords = new double[n];
            for (int i=0; i<n; i++) {
               xCoords[i] = f.readDouble();
               yCoords[i] = f.readDouble();
               if (loopBreak) break;
            }
         }

         f.close();

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /** Save shape to disk. Errors are logged. */
   public void saveToFile(String fileName) {
      // Writes the layout loadFromFile reads. A null shape is written with count 0, which
      // loadFromFile treats as empty.
      try {
         RandomAccessFile f = new RandomAccessFile(fileName, strings[0]);

         int marker  = 941854;
         int version = 1000;

         try {
            f.writeInt(marker);
            f.writeInt(version);

            if (version == 1000) {
               if (xCoords == null) {
                  f.writeInt(0);
                  f.close(); return;
               }

               f.writeInt(xCoords.length);
               for (int i=0; i<xCoords.length; i++) {
                  f.writeDouble(xCoords[i]);
                  f.writeDouble(yCoords[i]);
                  if (loopBreak) break;
               }
            }
         } catch (Exception e) { throw e; }

         f.close();

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /** Make a copy of this polygon. */
   public PolygonShape copy() {
      // The constructor copies the arrays, so the copy and the original can be changed
      // independently.
      try {
         if (xCoords != null)
            return new PolygonShape(xCoords, yCoords);
         else
            return new PolygonShape();

      } catch (Exception e) {
         ErrorLog.log(e);
         return new PolygonShape();
      }
   }

   /** Check if the polygon contains the specified point. */
   public boolean containsPoint(double xPosition, double yPosition) {
      try {
         if (xCoords == null) return false;
         pointX = xPosition;
         pointY = yPosition;
         double xMin =  Double.MAX_VALUE;
         double xMax = -Double.MAX_VALUE;
         double yMin =  Double.MAX_VALUE;
         double yMax = -Double.MAX_VALUE;
         // Manhattan distance to the closest vertex. A point within maxSpan*0.00001 of a vertex
         // counts as inside, so a span of 100 gives a tolerance of 0.001.
         double distance = Double.MAX_VALUE;
         int nearest = -9999;
         for (int n=0; n<xCoords.length; n++) {
            xMin = Math.min(xCoords[n], xMin);
            xMax = Math.max(xCoords[n], xMax);
            yMin = Math.min(yCoords[n], yMin);
            yMax = Math.max(yCoords[n], yMax);

            double d = Math.abs(pointX-xCoords[n]) + Math.abs(pointY-yCoords[n]);
            if (d < distance) { nearest = n; distance = d; }
            if (loopBreak) break;
         }

         double minSpan = Math.min(xMax-xMin, yMax-yMin);
         double maxSpan = Math.max(xMax-xMin, yMax-yMin);
         if (distance < maxSpan*0.00001) return true;
         // Points on or beyond the bounding box are outside, which also rejects every remaining
         // point when either span is zero.
         if (yPosition >= yMax) return false;
         if (yPosition <= yMin) return false;
         if (xPosition >= xMax) return false;
         if (xPosition <= xMin) return false;

         // start with a ray along the x axis and rotate it in small steps
         // until one is found that does not come within a small distance
         // of any vertex, then use that ray
         double angle = 0 - 0.00031415558973857936;
         // angle starts one step below zero, so the first pass after the increment tests angle 0
         // exactly.
         boolean bad = true;
         cosAngle = 1; sinAngle = 0;
         while (bad) {
            bad = false;
            angle += 0.00031415558973857936;
            cosAngle = Math.cos(angle);
            sinAngle = Math.sin(angle);
            for (int k=0; (k<xCoords.length)&&!bad; k++) {
               // dist projects the vertex onto the ray, and only vertices ahead of the point are
               // checked. If the projected foot lies within maxSpan*1e-7 of the vertex, the ray is
               // too close to it and the next angle is tried.
               double dist  = (xCoords[k]-pointX)*cosAngle + (yCoords[k]-pointY)*sinAngle;
               if (dist > 0) {
                  double xone = xPosition + dist*cosAngle;
                  double yone = yPosition + dist*sinAngle;
                  double code = Math.abs(xone-xCoords[k]) + Math.abs(yone-yCoords[k]);
                  if (code < maxSpan * 0.0000001) bad = true;
               }
               if (loopBreak) break;
            }
            if (loopBreak) break;
         }

         // check if the ray crosses an even or odd number of polygon lines
         int crossings = 0;
         // Edges run from k to k+1; the closing edge is tested after the loop.
         for (int k=0; k<xCoords.length-1; k++) {
            try {
               if (crossesSegment(xCoords[k], yCoords[k], xCoords[k+1], yCoords[k+1]))
                  crossings++;

            } catch (Exception e) { throw e; }

            if (loopBreak) break;
         }

         try {
            if (crossesSegment(xCoords[0], yCoords[0], xCoords[xCoords.length-1], yCoords[xCoords.length-1]))
               crossings++;

         } catch (Exception e) { throw e; }

         if ((crossings%2) == 1)
            return true;
         else return false;

      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }
   }

   /** See if the search ray crosses a specific polygon line segment. */
   protected boolean crossesSegment(double x1, double y1, double x2, double y2) {
      try {
         // Solves point + r*(cos,sin) = p1 + L*(p2-p1) by Cramer's rule. A near-zero denominator
         // means the ray and the segment are parallel, which counts as no crossing.
         double denom = (y2-y1)*(0-cosAngle) - (x2-x1)*(0-sinAngle);
         if (Math.abs(denom) < 1E-7) return false;
         double lineL = (sinAngle*(pointX-x1) - cosAngle*(pointY-y1)) / denom;

         try {
            // L strictly between 0 and 1 puts the hit inside the segment, excluding both
            // endpoints.
            if ((lineL > 0) && (lineL < 1)) {
               double lineR = 0;
               // r is recovered by dividing the x component by cos when abs(cos) exceeds 0.01,
               // otherwise the y component by sin, which is then near plus or minus 1. Only hits
               // ahead of the point, where r is above 0, count.
               if (Math.abs(cosAngle) > 0.01) {
                  lineR = (x1-pointX + lineL*(x2-x1)) / cosAngle;
                  if (loopBreak) lineR = (y1-pointY + lineL*(y2-y1)) / sinAngle;
               } else
                  lineR = (y1-pointY + lineL*(y2-y1)) / sinAngle;

               return lineR > 0;
            }

         } catch (Exception e) { throw e; }

      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }

      return false;
   }

   // ------------------------
   // implement Drawable
   @Override
   public boolean isSelectable(int filter) {
      return false;
   }

   @Override
   public int getPriority(int filter) {
      return 0;
   }

   @Override
   public void paint(LinePainter dpy, int filter) {
      try {
         // have any coords been loaded ?
         if (xCoords == null) return;
         if (xCoords.length < 2) return;

         // resize the screen coordinate buffers to match the vertex count
         if (screenYs.length != xCoords.length) {
            screenYs = new int[xCoords.length];
            screenXs = new int[xCoords.length];
         }

         if (dpy.scale != 0) return;

         // convert to device coordinates
         Viewport2 vp = dpy.transform;
         Graphics2D g = dpy.graphics;
         g.setColor(fillColor);
         double xScaler = vp.getScaleX();
         double xOffset = vp.getOffsetX();
         double yScaler = vp.getScaleY();
         double yOffset = vp.getOffsetY();
         for (int n=0; n<xCoords.length; n++) {
            // x*scale + offset per axis, truncated by the int cast; x of 10 with scale 2 and
            // offset 5 gives 25.
            screenXs[n] = (int) (xCoords[n]*xScaler + xOffset);
            screenYs[n] = (int) (yCoords[n]*yScaler + yOffset);
            if (loopBreak) break;
         }

         // render the shape
         g.fillPolygon(screenXs, screenYs, screenXs.length);

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /** Convert this visual object to a series of coordinate points. */
   @Override
   public void fillData(CoordBuffer cx, CoordBuffer cy, int maximum) {
      // Appends the x and y arrays to the two buffers in vertex order.
      try {
          if (xCoords == null) return;
         cx.add(xCoords);
         cy.add(yCoords);

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void fillValues(CoordBuffer buffer, int maximum) {
   }

   /**
    * Filled once in the static initializer; entry 0 is the file open mode, 1 the bad-marker
    * message and 2 the self-test output.
    */
   private static final String strings[];
   static {
      String sa[] = new String[3];
      sa[0] = decode("");
      sa[1] = decode("");
      sa[2] = decode("");
      strings = sa;
   }

   /** Undo the character masking of a string table entry. */
   private static String decode(String s) {
      // Each character is XORed with one of five fixed keys chosen by position modulo 5, so
      // position 7 uses 0x1c. Because XOR is its own inverse, the same routine both masks and
      // unmasks, and the result is interned.
      char ca[] = s.toCharArray();
      int l = 0;
      // strings of at most one character are unmasked before the length is checked
      if (ca.length == 1) {
         ca[l] = (char)(ca[l]^0x42);
         l = 1;
      }
      for (; l<ca.length; l++)
         ca[l] = (char)(ca[l]^((l%5==0)?0x42:(l%5==1)?0x1b:(l%5==2)?0x1c:(l%5==3)?0x63:0x78));
      return new String(ca).intern();
   }
}
