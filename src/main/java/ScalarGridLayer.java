/*
 * Builds and draws depth and velocity profiles along a straight map segment, for up to ten series.
 * setBounds stores the segment's endpoints and triggers recompute. recompute samples 200 evenly
 * spaced points on the segment and blends values from the rows of two application data tables into
 * the depths and velocities arrays. paint then draws either the segment's frame on the map or the
 * sampled profiles, and fillData reports their extents to coordinate buffers. The configured flag
 * gates recomputation and painting, while ready gates fillData so that half-written results are
 * never reported.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class ScalarGridLayer implements Drawable {
  /**
   * Segment endpoints in map coordinates; samples run from (minX, minY) to (maxX, maxY).
   */
  protected double minX, minY, maxX, maxY;
  /**
   * Euclidean length of the segment, reported by fillData as the horizontal extent of the profile
   * plots.
   */
  protected double length;
  /**
   * Horizontal distance between adjacent drawn samples: length divided by the 200 samples per
   * series.
   */
  protected double step;
  /**
   * Set once setBounds has run; until then recompute and paint return early.
   */
  protected boolean configured = false;
  /**
   * True only after recompute has written every sample. It is cleared when recompute starts, so an
   * exception part-way through leaves it false and fillData adds nothing.
   */
  protected boolean ready = false;
  /**
   * One row per series and 200 samples per row. The ten rows cap the series count, so lastSeries
   * must stay at most 9 or the per-series indexing runs past the arrays.
   */
  protected double[][] depths = new double[10][200];
  protected double[][] velocities = new double[10][200];
  /**
   * Per-series flags saying whether either table has a column for that series; the lines drawn and
   * the data reported by fillData skip any series whose flag is false.
   */
  protected boolean[] hasDepth = new boolean[10];
  protected boolean[] hasVelocity = new boolean[10];
  /**
   * Highest series index in use, taken from the grid's level count; the series loops run over
   * 0..lastSeries inclusive.
   */
  protected int lastSeries = 0;

  /**
   * Stores the segment, derives length and step from it, and recomputes right away so the profiles
   * match the new bounds.
   */
  public void setBounds(double minX, double minY, double maxX, double maxY) {
    try {
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
      
      double dx = this.maxX - this.minX;
      double dy = this.maxY - this.minY;
      // For a segment from (0, 0) to (3, 4), length is sqrt(25.0001), about 5.00001, and step is
      // about 0.025. The 1e-4 term keeps length and step above zero when both endpoints coincide.
      this.length = Math.sqrt(dx * dx + dy * dy + 1e-4);
      this.step = this.length / this.depths[0].length;
      this.configured = true;
      recompute();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // Samples every series along the segment by inverse-square-distance weighting of both tables' rows
  public void recompute() {
    // When DebugFlags.singlePass is set, every loop in this method stops after its first
    // iteration.
    boolean singlePass = DebugFlags.singlePass;
    try {
      // Cleared first so fillData ignores the arrays while they are being rewritten, or if this
      // method throws.
      ready = false;

      {
        // The per-series flags are cleared before the configured check, so an unconfigured layer
        // reports no series.
        int iterator = 0;
        do {
          hasDepth[iterator] = false;
          hasVelocity[iterator] = false;
          if (singlePass) break;
          iterator++;
        } while (iterator <= 8);
      }

      if(!configured ) {
        return;
      }

      AppContext2 context = AppContext2.current();
      // lastSeries comes from the grid singleton, while the tables come from current(). Each
      // column array holds the indexes 0..lastSeries plus spare slots.
      lastSeries = AppContext2.getInstance().getGrid().getLevelCount();

      // tmpDepthColumnsD and tmpVelocityColumnsD index depthTable, and the V-suffixed arrays index
      // velocityTable. A value of -9999 marks a series column that the table lacks, and the >= 0
      // checks below skip it.
      int[] tmpDepthColumnsD = new int[3 + lastSeries];
      int[] tmpVelocityColumnsD = new int[3 + lastSeries];
      int[] tmpDepthColumnsV = new int[3 + lastSeries];
      int[] tmpVelocityColumnsV = new int[3 + lastSeries];

      // The secondary table feeds depthTable and the primary table feeds velocityTable, but each
      // can carry columns of both kinds.
      DataTable depthTable = context.getSecondaryTable();
      DataTable velocityTable = context.getPrimaryTable();

      // In both tables, labels[6] and labels[4] name each row's x and y position columns. A row
      // whose labels[5] cell is missing is skipped during sampling.
      int dxC = depthTable.columnIndex(labels[6]);
      int dyC = depthTable.columnIndex(labels[4]);
      int dmC = depthTable.columnIndex(labels[5]);

      int vxC = velocityTable.columnIndex(labels[6]);
      int vyC = velocityTable.columnIndex(labels[4]);
      int vmC = velocityTable.columnIndex(labels[5]);

      // Series 0 depth always comes from the labels[3] column and is flagged present without any
      // check, unlike the other series.
      tmpDepthColumnsD[0] = depthTable.columnIndex(labels[3]);
      tmpDepthColumnsV[0] = velocityTable.columnIndex(labels[3]);

      hasDepth[0] = true;

      {
        // Depth columns for series 1..lastSeries are looked up by DefaultStyle.depthKey in both
        // tables; a series counts as present if either table has the column.
        int iterator = 1;
        do {
          if (iterator <= lastSeries) {
            String columnName = DefaultStyle.depthKey(iterator);

            tmpDepthColumnsD[iterator] = -9999;

            if (depthTable.hasColumn(columnName)) {
              try {
                tmpDepthColumnsD[iterator] = depthTable.columnIndex(columnName);
              } catch (Exception e) {
                throw e;
              }
            }

            tmpDepthColumnsV[iterator] = -9999;

            if (velocityTable.hasColumn(columnName)) {
              try {
                tmpDepthColumnsV[iterator] = velocityTable.columnIndex(columnName);
              } catch (Exception e) {
                throw e;
              }
            }

            try {
              hasDepth[iterator] = tmpDepthColumnsD[iterator] >= 0 || tmpDepthColumnsV[iterator] >= 0;
            } catch (Exception e) {
              throw e;
            }

            if (singlePass) break;
            iterator++;
          } else {
            break;
          }
        } while (true);
      }

      {
        // Velocity columns are looked up from series 0 upward by DefaultStyle.velocityKey, with
        // the same either-table rule.
        int iterator = 0;
        if (iterator <= lastSeries) {
          do {
            String columnName = DefaultStyle.velocityKey(iterator);
            tmpVelocityColumnsD[iterator] = -9999;

            if (depthTable.hasColumn(columnName)) {
              try {
                tmpVelocityColumnsD[iterator] = depthTable.columnIndex(columnName);
              } catch (Exception e) {
                throw e;
              }
            }

            tmpVelocityColumnsV[iterator] = -9999;

            if (velocityTable.hasColumn(columnName)) {
              try {
                tmpVelocityColumnsV[iterator] = velocityTable.columnIndex(columnName);
              } catch (Exception e) {
                throw e;
              }
            }

            try {
              hasVelocity[iterator] = tmpVelocityColumnsD[iterator] >= 0 || tmpVelocityColumnsV[iterator] >= 0;
            } catch (Exception e) {
              throw e;
            }

            if (singlePass) break;
            iterator++;
          } while (iterator <= lastSeries);
        }
      }

      // sample is 200, the row width of depths. Dividing by sample - 1 puts sample 0 at (minX,
      // minY) and sample 199 exactly at (maxX, maxY); for x running from 0 to 199, the x step is
      // 1.0.
      int sample = this.depths[0].length;

      double dStepX = (maxX - minX) / (sample - 1);
      double dStepY = (maxY - minY) / (sample - 1);

      // Weighted sums and weight totals for each series, reset and reused at every sample point.
      double[] accumVelocity = new double[10];
      double[] accumVelocityW = new double[10];

      double[] accumDepth = new double[10];
      double[] accumDepthW = new double[10];

      int i = 0;
      do {
        if (i < sample) {
          double x = minX + dStepX * i;
          double y = minY + dStepY * i;

          int iterator2 = 0;
          do {
            accumVelocity[iterator2] = 0;
            // Weights start at 1e-70 rather than 0. A series with no contributing rows then yields
            // 0 / 1e-70 = 0 instead of NaN, and real averages barely shift.
            accumVelocityW[iterator2] = 1e-70;
            accumDepth[iterator2] = 0;
            accumDepthW[iterator2] = 1e-70;
            if (singlePass) break;
            iterator2++;
          } while (iterator2 < 10);

          int iterator0 = 0;
          double node;
          double s;
          do {
            // Every usable row of the primary table contributes to this sample, however far away
            // it is.
            if (iterator0 < velocityTable.rowCount()) {
              if (!velocityTable.isMissing(iterator0, vmC)) {
                node = velocityTable.getValue(iterator0, vxC);
                s = velocityTable.getValue(iterator0, vyC);
        
                double dx = x - node;
                double dy = y - s;
        
                double ds = (dx * dx + dy * dy);
                // The weight is 1 / (d² + 1): a row at the sample point gets 1, and a row at
                // distance 3 gets 1 / 10 = 0.1. The +1 prevents division by zero at zero distance.
                double dw = 1.0 / ((ds + 1.0));
        
                int iterator = 0;
                do {
                  if (iterator > lastSeries) {
                    break;
                  }
        
                  // Depth and velocity columns are checked separately, so a row adds only to the
                  // series its table actually holds.
                  if (tmpDepthColumnsV[iterator] >= 0) {
                    double mh = velocityTable.getValue(iterator0, tmpDepthColumnsV[iterator]);
                    accumDepth[iterator] += mh * dw;
                    accumDepthW[iterator] += dw;
                  }
        
                  if (tmpVelocityColumnsV[iterator] >= 0) {
                    double velocity = velocityTable.getValue(iterator0, tmpVelocityColumnsV[iterator]);
                    accumVelocity[iterator] += velocity * dw;
                    accumVelocityW[iterator] += dw;
                  }
        
                  if (singlePass) break;
                  iterator++;
                } while (true);
              }
        
              if (singlePass) break;
            } else {
              break;
            }
            iterator0++;
          } while (true);

          // The secondary table's rows feed the same accumulators, so each series value blends
          // rows from both tables under one shared weight total.
          iterator0 = 0;
          do {
            if (iterator0 < depthTable.rowCount()) {
              if (!depthTable.isMissing(iterator0, dmC)) {
                node = depthTable.getValue(iterator0, dxC);
                s = depthTable.getValue(iterator0, dyC);
      
                double dx = x - node;
                double dy = y - s;

                double ds = (dx * dx + dy * dy);
                double dw = 1.0 / ((ds + 1.0));

                int iterator = 0;
                do {
                  if (iterator > lastSeries) {
                    break;
                  }
      
                  if (tmpDepthColumnsD[iterator] >= 0) {
                    double depth = depthTable.getValue(iterator0, tmpDepthColumnsD[iterator]);
                    accumDepth[iterator] += depth * dw;
                    accumDepthW[iterator] += dw;
                  }
      
                  if(tmpVelocityColumnsD[iterator] >= 0) {
                    double velocity = depthTable.getValue(iterator0, tmpVelocityColumnsD[iterator]);
                    accumVelocity[iterator] += velocity * dw;
                    accumVelocityW[iterator] += dw;
                  }
      
                  if (singlePass) break;
                  iterator++;
                } while (true);
              }
      
              if (singlePass) break;
            } else {
              break;
            }
            iterator0++;
          } while (true);

          {
            int iterator = 0;
            do {
              if (iterator > lastSeries) break;

              // Weighted mean: depth 10 at weight 1 and depth 20 at weight 0.1 give (10 + 2) /
              // 1.1, about 10.9.
              this.depths[iterator][i] = accumDepth[iterator] / accumDepthW[iterator];
              velocities[iterator][i] = accumVelocity[iterator] / accumVelocityW[iterator];

              if (singlePass) break;
              iterator++;
            } while (true);
          }

          if(singlePass) break;
          i++;
        } else {
          break;
        }
      } while (true);

      // Set only after every sample of every series has been written.
      ready = true;

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public boolean isSelectable(int mode) {
    try {
      // Selectable in every mode other than Map.
      if (mode != Mode2.Map.ordinal()) {
        return true;
      }
      return false;
    } catch (Exception e) {
      ErrorLog.log(e);

      return true;
    }
  }

  @Override
  public int getPriority(int mode) { return 0; }

  /**
   * On the map, marks the segment by passing its endpoints to the viewport's drawFrame with a thin
   * red stroke.
   */
  protected void drawMap(LinePainter painter) {
    try {
      Viewport2 viewport = painter.transform;
      Graphics2D graphics2D = painter.graphics;

      graphics2D.setColor(Color.red);
      graphics2D.setStroke(Strokes.thin);

      viewport.drawFrame(graphics2D, minX, minY, maxX, maxY);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Draws each present depth series as a polyline of 199 segments. A sample's x is step * index
   * and its y is its depth, both mapped through the viewport's scale and offset. Series 0 is black
   * and captioned below its first point; the other series use the palette colour and get a
   * numbered caption above it. Captions appear even for series without data, and only the lines
   * depend on hasDepth.
   */
  protected void drawDepth(LinePainter painter) {
    boolean singlePass = DebugFlags.singlePass;
    try {
      Viewport2 viewport = painter.transform;
      Graphics2D graphics2D = painter.graphics;
      
      graphics2D.setColor(Color.red);
      graphics2D.setStroke(Strokes.thick);

      double sx = viewport.getScaleX();
      double ox = viewport.getOffsetX();
      double sy = viewport.getScaleY();
      double oy = viewport.getOffsetY();

      graphics2D.setFont(Theme2.font);

      // The font height pushes the series 0 caption down so it sits below the line's starting
      // point.
      int xHeight = graphics2D.getFontMetrics().getHeight();
      graphics2D.getFontMetrics().stringWidth("");
      int iterator = 0;

      do {
        if (iterator <= lastSeries) {

          try {
            // The colour is set before the caption, so each series' caption and line share it.
            if (iterator == 0) {
              graphics2D.setColor(Color.black);
            }
            if (iterator != 0 || singlePass) {
              graphics2D.setColor(SeriesPalette.colorFor(iterator));
            }
          } catch (Exception e) {
            throw e;
          }

          if (iterator == 0) {
            graphics2D.drawString(labels[8], 10, (int)(sy * depths[iterator][0] + oy) + 3 + xHeight);
          }
          if (iterator != 0 || singlePass) {
            graphics2D.drawString(labels[1] + Integer.toString(iterator) + labels[7], 10, (int)(sy * depths[iterator][0] + oy) - 3);
          }

          if (hasDepth[iterator]) {
            int index = 0;

            do {
              if (index < depths[iterator].length - 1) {
                double x1 = step * index, x2 = step * (index + 1);

                graphics2D.drawLine(
                  (int)(sx * x1 + ox), (int)(sy * depths[iterator][index] + oy),
                  (int)(sx * x2 + ox), (int)(sy * depths[iterator][index + 1] + oy)
                );

                if (singlePass) break;
                index++;
              } else {
                break;
              }
            } while (true);
          }

          if(singlePass) break;
          iterator++;
        } else {
          break;
        }
      } while (true);

      // The frame is drawn last, in whatever colour the last series left set.
      viewport.drawFrame(graphics2D, minX, minY, maxX, maxY);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Lays out velocities the same way drawDepth lays out depths, except the captions swap sides:
   * series 0 is captioned above its first point and the other series below it.
   */
  protected void drawVelocity(LinePainter painter) {
    boolean onePass = DebugFlags.singlePass;

    try {
      Viewport2 viewport = painter.transform;
      Graphics2D graphics2D = painter.graphics;

      graphics2D.setColor(Color.red);
      graphics2D.setStroke(Strokes.thick);

      double sx = viewport.getScaleX();
      double ox = viewport.getOffsetX();
      double sy = viewport.getScaleY();
      double oy = viewport.getOffsetY();

      graphics2D.setFont(Theme2.font);

      int xHeight = graphics2D.getFontMetrics().getHeight();
      graphics2D.getFontMetrics().stringWidth("");
      int iterator = 0;

      do {
        if (iterator <= lastSeries) {
          try {
            if (iterator == 0) {
              graphics2D.setColor(Color.black);
            }
            if (iterator != 0 || onePass) {
              graphics2D.setColor(SeriesPalette.colorFor(iterator));
            }
          } catch (Exception e) {
            throw e;
          }

          if (iterator == 0) {
            graphics2D.drawString(labels[0], 10, (int)(sy * velocities[iterator][0] + oy) - 6);
          }
          if (iterator != 0 || onePass) {
            graphics2D.drawString(labels[1] + Integer.toString(iterator) + labels[2], 10, (int)(sy * velocities[iterator][0] + oy) + 3 + xHeight);
          }

          if (hasVelocity[iterator]) {
            int index = 0;

            do {
              if (index < velocities[iterator].length - 1) {
                double x1 = step * index, x2 = step * (index + 1);

                graphics2D.drawLine(
                  (int)(sx * x1 + ox), (int)(sy * velocities[iterator][index] + oy),
                  (int)(sx * x2 + ox), (int)(sy * velocities[iterator][index + 1] + oy)
                );

                if (onePass) break;
                index++;
              } else {
                break;
              }
            } while (true);
          }

          if(onePass) break;
          iterator++;
        } else {
          break;
        }
      } while (true);

      viewport.drawFrame(graphics2D, minX, minY, maxX, maxY);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Draws nothing before setBounds has run or when painter.scale is nonzero. Otherwise the mode
   * selects the map outline, the depth plot or the velocity plot.
   */
  @Override
  public void paint(LinePainter painter, int mode) {
    try {
      if (!configured) {
        return;
      }

      if(painter.scale != 0) {
        return;
      }

      if (mode == Mode2.Map.ordinal()) {
        drawMap(painter);
      }

      try {
        if (mode == Mode2.Depth.ordinal()) {
          drawDepth(painter);
        }
      } catch (Exception e) {
        throw e;
      }

      try {
        if (mode == Mode2.Velocity.ordinal()) {
          drawVelocity(painter);
        }
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void fillValues(CoordBuffer cb0, int mode) { }

  /**
   * In Depth or Velocity mode, and only once ready, adds the x range 0..length to cb0 and the 200
   * samples of each present series to cb1, then calls expandRange(5.0) on cb1. Other modes, or a
   * layer not yet recomputed, add nothing.
   */
  @Override
  public void fillData(CoordBuffer cb0, CoordBuffer cb1, int mode) {
    boolean singlePass = DebugFlags.singlePass;
    try {
      if(ready) {}
      
      try {
        if (ready && mode == Mode2.Depth.ordinal()) {
          cb0.add(0.0);
          cb0.add(length);
          int iterator = 0;

          do {
            if (iterator <= lastSeries) {
              try {
                if (hasDepth[iterator]) {
                  cb1.add(depths[iterator]);
                }
              } catch (Exception e) {
                throw e;
              }

              if(singlePass) break;
              iterator++;
            } else {
              break;
            }
          } while (true);

          cb1.expandRange(5.0);
        }
      } catch (Exception e) {
        throw e;
      }

      try {
        if (ready && mode == Mode2.Velocity.ordinal()) {
          cb0.add(0.0);
          cb0.add(length);
          int iterator = 0;

          do {
            if (iterator <= lastSeries) {
              try {
                if (hasVelocity[iterator]) {
                  cb1.add(velocities[iterator]);
                }
              } catch (Exception e) {
                throw e;
              }

              if(singlePass) break;
              iterator++;
            } else {
              break;
            }
          } while (true);

          cb1.expandRange(5.0);
        }
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  private static final String[] labels;

  // Labels and column keys are stored XOR-encoded with a repeating five-value key
  static {
    String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];

    for (int p = 0; p < encoded.length; p++) {
      char[] t = encoded[p].toCharArray();
      int x = 0;
      int j = t.length;
      while (j > x) {
        char u = t[x];
        // The key value depends on each character's position modulo 5, so the same character maps
        // differently at different positions.
        switch (x % 5) {
          case 0:
            t[x] = (char)( u ^ 0x73);
          break;
          case 1:
            t[x] = (char)( u ^ 0x7a);
          break;
          case 2:
            t[x] = (char)( u ^ 0x39);
          break;
          case 3:
            t[x] = (char)( u ^ 0x11);
          break;
          default:
            t[x] = (char)( u ^ 0x34);
          break;
        }
        x++;
      }

      // Each resulting string is interned and stored in order. recompute takes its column names
      // from labels, and the draw methods take their caption text from it.
      decoded[p] = new String(t).intern();
    }

    // labels is assigned only here and only read afterwards.
    labels = decoded;
  }
}
