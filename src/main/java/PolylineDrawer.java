/*
 * Interactive tool for drawing a polyline in world coordinates: left presses collect points, mouse
 * moves track the cursor, and an ending press turns the collected points into the plot arrays. On
 * that press each point is copied, optionally shifted in y by the attached series' slope and curve
 * offsets, checked for minimum x spacing, and announced through notifyListeners. handleEvent and
 * paint share clickX, clickY, clickCount and the cursor position. paint uses them to draw the line
 * in progress from the origin through the clicks to the cursor. reset discards pending clicks and
 * leaves the finished plot alone.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class PolylineDrawer extends Tool {

    public boolean enabled = false;

    public Color strokeColor = Color.YELLOW;
    public Stroke stroke = new BasicStroke(4);
    public int clickCount = 0;
    /**
     * Pending clicks in world coordinates, with room for 200 points; clickCount says how many are
     * filled.
     */
    public float clickX[] = new float[200];
    public float clickY[] = new float[200];
    public float cursorX = 0;
    public float cursorY = 0;

    public int plotCount = 0;
    /**
     * The finished polyline built on the ending press; plotCount is zero when none is ready or
     * when the spacing check rejected it.
     */
    public float plotX[] = new float[200];
    public float plotY[] = new float[200];
    public boolean visible = true;
    /**
     * The smallest allowed x step between consecutive plot points, in world units.
     */
    public float minSpacing = 50;

    public Channel series = null;

    public boolean paused = false;

    protected long lastTime = System.currentTimeMillis();
    /**
     * Time of the previous left press. Because it starts at 0, the first delta is huge, so a first
     * press never ends a polyline in continuous mode.
     */
    protected long previousTime = 0;

    public PolylineDrawer() {
        if(AppContext2.debugChecks) guard = !guard;
    }

    /**
     * Rejects the plot unless each point's x exceeds the previous one by at least minSpacing. With
     * 50, x values 0, 60, 100 fail at the gap of 40, and any leftward step fails too. On failure
     * plotCount drops to 0 and an error dialog is shown.
     */
    protected void checkSpacing() {
        try {
            for (int i = 1; i < plotCount; i++) {

                if (plotX[i] - plotX[i - 1] < minSpacing) {

                    plotCount = 0;    // reset to non-visible
                    JOptionPane.showMessageDialog(null,
                            PolylineDrawer.lookupStrings[1], PolylineDrawer.lookupStrings[0],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if(guard) return;
            }
        } catch (Exception e) { ErrorLog.log(e); }
    }

    @Override
    public void handleEvent(InputState inputEvent) {
        try {

            // Cleared on every event so that only adding a point or moving the cursor requests a
            // repaint.
            needsRepaint = false;

            if (inputEvent.validity == EventType2.MousePressed) {
                // Presses other than the left button are ignored and leave the click timing
                // unchanged.
                if (inputEvent.mouseEvent.getButton() != MouseEvent.BUTTON1)
                    return;

                boolean continuousDrawingEnabled = AppContext.getInstance().getSettings().getBoolean(PolylineDrawer.lookupStrings[5], false);

                // The setting in slot 4 defaults to 300 ms and is then held between 100 and 1000
                // ms, so 50 becomes 100 and 5000 becomes 1000.
                long minClickMs = AppContext.getInstance().getSettings().getInt(PolylineDrawer.lookupStrings[4], 300);

                // Clamp to this range
                minClickMs = Math.max(100, minClickMs);
                minClickMs = Math.min(1000, minClickMs);

                // Timing is updated on every left press, including presses that end a polyline or
                // that find no points.
                lastTime = System.currentTimeMillis();
                long delta = lastTime - previousTime;
                previousTime = lastTime;

                boolean isEnd;

                // In continuous mode a press within minClickMs of the previous one ends the
                // polyline; otherwise a double-click ends it. In both modes the ending press adds
                // no point of its own, since the earlier press of the pair was already added.
                if (continuousDrawingEnabled)
                    isEnd = delta < minClickMs;
                else
                    isEnd = inputEvent.mouseEvent.getClickCount() >= 2;

                if (isEnd) {
                    // An ending press with no collected points only prints to standard output, and
                    // the plot data stays as it was.
                    if (this.clickCount <= 0) {
                        System.out.println(PolylineDrawer.lookupStrings[2]);
                        return;
                    }
                    plotCount = this.clickCount;

                    for (int i = 0; i < plotCount; i++) {

                        plotX[i] = clickX[i];
                        plotY[i] = clickY[i];

                        // Optionally add the series' slope and curve offsets
                        if (series != null) {

                            // The slope offset grows with x: x = 10 with slopeDivisor 500 adds
                            // 1000 * 10 / 500 = 20 to y.
                            if (series.slopeEnabled)
                                plotY[i] += 1000.0 * plotX[i] / series.slopeDivisor;

                            // The curve offset comes from series.curveOffset, using the curve's a
                            // and b at this x. When both flags are set, both offsets are added.
                            if (series.curveEnabled) {

                                double a = series.curve.a;
                                double b = series.curve.b;
                                plotY[i] += series.curveOffset(a, b, plotX[i], true);
                            }
                        }
                        if(guard) break;
                    }
                    // Clicks are cleared before the spacing check, so a rejected polyline must be
                    // drawn again from the start.
                    this.clickCount = 0;

                    checkSpacing();

                    // Listeners hear only of polylines that passed checkSpacing, since a failure
                    // sets plotCount to 0.
                    if (plotCount > 0)
                        notifyListeners(this, null);

                } else {
                    System.out.println(PolylineDrawer.lookupStrings[3] + this.clickCount);
                    // Stores the press position in world coordinates from the InputState, then
                    // requests a repaint so the new segment appears.
                    clickX[this.clickCount] = (float) inputEvent.worldX;
                    clickY[this.clickCount] = (float) inputEvent.worldY;

                    this.clickCount++;
                    needsRepaint = true;
                }
            } else if (inputEvent.validity == EventType2.MouseMoved) {
                cursorX = (float) inputEvent.worldX;
                cursorY = (float) inputEvent.worldY;
                needsRepaint = true;
            }
        } catch (Exception e) { ErrorLog.log(e); }
    }

    /**
     * Maps world to screen on each axis as offset + world * scale, then truncates to int: scale 2,
     * offset 10 and x 5 give pixel 20.
     */
    protected void drawSegment(LinePainter g, double x1, double y1, double x2, double y2) {
        try {
            Graphics2D g2 = g.graphics;
            Viewport2 transform = g.transform;
            double w = transform.getScaleX();
            double x0 = transform.getOffsetX();
            double h = transform.getScaleY();
            double y0 = transform.getOffsetY();

            // World to Screen
            g2.drawLine((int) (x0 + x1 * w), (int) (y0 + y1 * h),
                    (int) (x0 + x2 * w), (int) (y0 + y2 * h));
        } catch (Exception e) { ErrorLog.log(e); }
    }

    @Override
    public void paint(LinePainter g) {
        try {

            Graphics2D g2 = g.graphics;
            g2.setStroke(stroke);
            g2.setColor(strokeColor);
            Viewport2 transform = g.transform;

            // Segments always start at the world origin (0, 0). With no clicks only origin to
            // cursor is drawn; otherwise the origin connects to the first click, the clicks
            // connect in order, and the last click connects to the cursor.
            if (clickCount <= 0) {
                drawSegment(g, 0, 0, cursorX, cursorY);
                return;
            }
            drawSegment(g, 0, 0, clickX[0], clickY[0]);    // start
            drawSegment(g, clickX[clickCount - 1], clickY[clickCount - 1], cursorX, cursorY);    // cursor

            for (int i = 0; i < clickCount - 1; i++) {

                drawSegment(g, clickX[i], clickY[i], clickX[i + 1], clickY[i + 1]);

                if(guard) break;
            }
        } catch (Exception e) { ErrorLog.log(e); }
    }

    /**
     * Drops pending clicks only; a finished polyline in plotX, plotY and plotCount is kept.
     */
    @Override
    public void reset() {
        try {
            needsRepaint = false;
            clickCount = 0;
        } catch (Exception e) { ErrorLog.log(e); }
    }
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String[] parts = new String[6];
        String[] target = parts;
        int index = 0;
        String chunk = "";
        int nextState = -1;
        l1: for (; ; ) {
            int state = nextState;
            char[] chars = chunk.toCharArray();
            int end = chars.length;
            int pos = 0;
            int mode = (end != 1) ? 1 : 0;
            while (true) {
                if (mode == 0) {
                    char[] buf = chars;
                    int at = pos;
                    while (true) {
                        char ch = buf[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 0x3b;
                                break;
                            case 1:
                                key = 0x65;
                                break;
                            case 2:
                                key = 0x6f;
                                break;
                            case 3:
                                key = 0x5e;
                                break;
                            default:
                                key = 0x25;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) break;
                        buf = chars;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if ((end = end) <= pos) break;
                mode = 0;
            }
            String decoded = new String(chars).intern();
            // Each pass stores one string. The initial state -1 fills slot 0, and states 0 to 3
            // fill slots 1 to 4. State 4 fills slot 5, assigns the array to lookupStrings and
            // exits.
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = parts;
                    index = 2;
                    chunk = "";
                    nextState = 1;
                    break;
                case 1:
                    target[index] = decoded;
                    target = parts;
                    index = 3;
                    chunk = "";
                    nextState = 2;
                    break;
                case 2:
                    target[index] = decoded;
                    target = parts;
                    index = 4;
                    chunk = "";
                    nextState = 3;
                    break;
                case 3:
                    target[index] = decoded;
                    target = parts;
                    index = 5;
                    chunk = "";
                    nextState = 4;
                    break;
                case 4:
                    target[index] = decoded;
                    lookupStrings = parts;
                    break l1;
                default:
                    target[index] = decoded;
                    target = parts;
                    index = 1;
                    chunk = "";
                    nextState = 0;
                    break;
            }
        }
    }
}
