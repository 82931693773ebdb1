/*
 * Lets the user drag a line on a plot, anchored at a start point read from two columns of a data
 * set's first record. bindColumns must run first: it sets the start point and turns the active
 * flag on, and handleEvent ignores all input while that flag is off. handleEvent moves through
 * press, drag and release, updating the end point in world coordinates and notifying listeners.
 * paint draws the start-to-end segment only while a press is in progress, and reset cancels one.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class DragLineOverlay extends Tool {
    public boolean enabled = false;
    public Color lineColor = Color.BLUE;
    public Stroke lineStroke = new BasicStroke(3.0f);
    public boolean pressed = false;
    public boolean released = false;
    public boolean updateOnDrag = true;
    /**
     * Compared with MouseEvent.getButton(), so the default of 1 matches only MouseEvent.BUTTON1.
     */
    public int button = 1;
    /**
     * The start point is written only by bindColumns; no mouse event moves it, so the drawn line
     * always begins at the bound data point.
     */
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    /**
     * Gate for handleEvent; bindColumns sets it true only after both start coordinates were read.
     */
    public boolean active = true;
    private static final String[] strings;

    /**
     * Rebinds the anchor: it clears any gesture in progress, then looks up the two columns by name
     * and takes their values from record 0.
     */
    public void bindColumns(DataSet dataSet, String name) {
        try {
            // These flags are cleared before the early returns, so a null or empty data set leaves
            // the overlay inactive and idle.
            this.active = false;
            this.pressed = false;
            this.released = false;
            if (dataSet == null) {
                return;
            }
            if (dataSet.size() < 1) {
                return;
            }
            int e = dataSet.getColumns().indexOf(name, strings[0]);
            int e2 = dataSet.getColumns().indexOf(name, strings[1]);
            try {
                // A negative index from either lookup means a column is missing, and the overlay
                // then stays inactive.
                if (e < 0 || e2 < 0) {
                    return;
                }
                this.startX = dataSet.get(0).getValues().getDouble(e);
                this.startY = dataSet.get(0).getValues().getDouble(e2);
                // This is set last, so an exception from either getDouble call is logged and
                // leaves active false.
                this.active = true;
            } catch (Exception e3) {
                throw e3;
            }
        } catch (Exception e4) {
            ErrorLog.log(e4);
        }
    }

    @Override
    public void handleEvent(InputState event) {
        try {
            if (!this.active) {
                return;
            }
            if (this.pressed) {
                if (event.validity == EventType2.MouseDragged) {
                    try {
                        this.dragging = true;
                        this.endX = event.worldX;
                        this.endY = event.worldY;
                        // With updateOnDrag off, listeners hear only the final release, not each
                        // intermediate position.
                        if (this.updateOnDrag) {
                            notifyListeners(this, null);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                } else if (event.validity == EventType2.MouseReleased) {
                    // released stays true only until the next event, because the idle branch below
                    // clears it.
                    this.released = true;
                    this.dragging = false;
                    this.pressed = false;
                    this.endX = event.worldX;
                    this.endY = event.worldY;
                    notifyListeners(this, null);
                }
            } else {
                this.released = false;
                this.dragging = false;
                if (event.validity != EventType2.MousePressed) {
                    return;
                }
                // A press from any other button is ignored, and the overlay stays idle.
                if (event.mouseEvent.getButton() != this.button) {
                    return;
                }
                // The end point is seeded at the press position, so a press with no drag already
                // paints a line from the start point to the pointer.
                this.endX = event.worldX;
                this.endY = event.worldY;
                this.pressed = true;
            }
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public void paint(LinePainter linePainter) {
        try {
            if (!this.pressed) {
                return;
            }
            double scaleX = linePainter.transform.getScaleX();
            double offsetX = linePainter.transform.getOffsetX();
            double scaleY = linePainter.transform.getScaleY();
            double offsetY = linePainter.transform.getOffsetY();
            Graphics2D graphics2D = linePainter.graphics;
            graphics2D.setColor(this.lineColor);
            graphics2D.setStroke(this.lineStroke);
            graphics2D.drawLine((int) ((scaleX * this.startX) + offsetX), (int) ((scaleY * this.startY) + offsetY), (int) ((scaleX * this.endX) + offsetX), (int) ((scaleY * this.endY) + offsetY));
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public void reset() {
        try {
            this.pressed = false;
            this.dragging = false;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // Reverses the XOR applied to the class's string constants.
    private static String decode(String text) {
        // Each character is XORed with one of five keys, chosen by its index modulo 5. The result
        // is interned, so equal constants share one instance.
        char[] chars = text.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads. bindColumns uses entries 0 and 1 as the x and y column
        // names.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
}
