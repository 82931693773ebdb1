/*
 * A Swing panel that exports one image per visible row of the primary data table. The run button
 * calls exportImages. That method reads each row's shot and passes the result through the
 * processor, reporter, writers and recorder. It adds the result to a shared trace set, redraws a
 * GraphController and writes the plot with its axes into a folder named from the prefix field. The
 * collaborators are public fields set from outside, so registerListeners must run after
 * stateMonitor is assigned. From then on, each change notification re-runs updateRunState, which
 * enables the button only in the Shot state with a ready mapper.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ExportPanel extends BoxPanel implements ActionListener, SelectionListener {

  protected JLabel statusLabel = new JLabel(" ");
  protected JButton runButton;
  protected JTextField prefixField = new JTextField(strings[6]);
  protected JTextField widthField = new JTextField(strings[7]);
  protected JTextField heightField = new JTextField(strings[1]);
  protected JProgressBar progressBar = new JProgressBar();

  public GraphPanel startColor, endColor;
  public DataSource processor;
  public DataRecorder recorder;
  public ViewUpdater viewUpdater;
  public SampleWriter sampleWriter;
  public SeriesSource seriesSource;
  public ViewMapper mapper;
  public ProgressReporter reporter;
  public StateMonitor stateMonitor;

  /**
   * Filled by the static block before any instance is built, which is why the instance field
   * initializers above can already index it.
   */
  private static final String[] strings;
  // XOR-decodes the string table
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      // Each character is XORed with a mask chosen by its position modulo 5, so the five masks
      // repeat every five characters; position 7 uses the mask for 7 % 5 = 2, which is 35.
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 7;
            break;
          case 1:
            mask = 20;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 122;
            break;
          default:
            mask = 86;
            break;
        }
        chars[i] = (char)(chars[i] ^ mask);
      }
      // Interning makes equal decoded strings share a single instance.
      decoded[index] = (new String(chars)).intern();
    }
    strings = decoded;
  }

  public ExportPanel() {
    super(Orientation.Vertical, 0, null);
    try {
      addGap(12);
      addComponent(new JLabel(strings[2]), 0);
      addGap(12);
      FormGrid grid = addGrid(0, 0);
      grid.addRow(0, new JLabel(strings[4]), prefixField);
      grid.addRow(1, new JLabel(strings[0]), widthField);
      grid.addRow(2, new JLabel(strings[3]), heightField);
      addGap(12);
      addComponent(statusLabel, 0);
      addGap(12);
      runButton = addButton(strings[5], this, 0);
      addComponent(progressBar, 0);
      mapper = new ViewMapper();
      addComponent(mapper, 0);
      addFiller(10);
      LayoutUtil.configure(this, -2, null, true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * The button is disabled and the status blanked first, so each early return leaves export
   * blocked with a red message; only passing both checks re-enables it.
   */
  public void updateRunState() {
    try {
      statusLabel.setText(" ");
      runButton.setEnabled(false);
      if (stateMonitor.getState() != DebugFlags4.Shot) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[9]);
        return;
      }
      if (!mapper.ready) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[10]);
        return;
      }
      statusLabel.setForeground(Color.blue);
      statusLabel.setText(strings[8]);
      runButton.setEnabled(true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void registerListeners() {
    try {
      // Both sources call onChange, which re-runs updateRunState.
      mapper.getNotifier().addListener(this);
      stateMonitor.getChangeSupport().addListener(this);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void onChange(Object sender, Object data) {
    try {
      updateRunState();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void exportImages() {
    boolean debug = DebugFlags4.debug;
    try {
      String prefix = prefixField.getText();
      AppContext2 appContext = AppContext2.getInstance();
      
      // Images go into a subfolder of the application's base path, with one further folder per
      // prefix; the folders are created before the loop so the per-prefix folder exists before the
      // first write.
      String outputFolder = FileUtil.combine(appContext.getBasePath(), strings[13]);
      FileUtil.createFolders(FileUtil.combine(outputFolder, prefix));
      String prefixPath = FileUtil.combine(outputFolder, prefix);
  
      DataTable dataTable = appContext.getPrimaryTable();
      int shotIdx = dataTable.getColumnIndex(strings[15]);
      int hiddenIdx = dataTable.getColumnIndex(strings[14]);
      // Every row advances the progress bar, hidden ones included, so its maximum is the full row
      // count.
      int endIdx = dataTable.getRowCount();
      progressBar.setMaximum(endIdx);
      progressBar.setValue(0);
      // paintImmediately is used because this runs inside the button's action handler on the event
      // thread, where queued repaints would not run until the export finishes.
      progressBar.paintImmediately(0, 0, 400, 24);
      int width = FieldParser.parseInt(widthField, 500, 300, 2000);
      int height = FieldParser.parseInt(heightField, 500, 300, 2000);
      int xAxisHeight = 40;
      int yAxisWidth = 60;
  
      AxisRendererX xAxis = new AxisRendererX();
      AxisRendererY yAxis = new AxisRendererY();
      // The composite is the width plus the 60-pixel y-axis band wide and the height plus the
      // 40-pixel x-axis band tall; with 500 by 500 it is 560 by 540. It is created once and drawn
      // over for every exported row.
      BufferedImage imageBuffer = new BufferedImage(width + yAxisWidth, height + xAxisHeight, BufferedImage.TYPE_INT_ARGB);
      // graph used to render each exported frame
      GraphController graph = new GraphController(width, height);
      // startColor supplies the x-axis mode and bounds, endColor the y-axis ones.
      graph.viewport.setXLimits(startColor.getMode(), startColor.getLower(), startColor.getUpper());
      graph.viewport.setYLimits(endColor.getMode(), endColor.getLower(), endColor.getUpper());
      
      TraceSet initTraces = new TraceSet();
      // In uniform-spacing mode the trace set is fed by report calls in the loop; otherwise its
      // range is fixed up front from the reporter's start and end.
      if (reporter.isUniformSpacing()) {
        initTraces.setAxisMode(TraceAxisMode.UniformSpacing);
      }
      else {
        initTraces.setRange(reporter.getStart(), reporter.getEnd());
        initTraces.setAxisMode(TraceAxisMode.TraceHeader);
      }
      
      Marker2 header = new Marker2();
      header.drawable = initTraces;
      header.index = -9999;
      // Adding the trace set as a marker ties the chart to the same object the loop keeps adding
      // data to.
      graph.chart.getMarkers().add(header);
  
      viewUpdater.setTraces(initTraces);
      DataSet resultSet;
      DataSet sampleSet = new DataSet();
      DataSet workSet = new DataSet();
      for (int rowIdx = 0; rowIdx < endIdx; rowIdx++) {
        progressBar.setValue(rowIdx);
        progressBar.paintImmediately(0, 0, 400, 24);
        // sampleSet and workSet are reused for every row, so sampleSet is cleared first to keep
        // the previous shot out.
        sampleSet.clear(false);
        int shotNumber = dataTable.getInt(rowIdx, shotIdx);
        boolean isHidden = dataTable.getBoolean(rowIdx, hiddenIdx);
        // Hidden rows are neither read nor written but still count toward progress.
        if (!isHidden) {
          // load the sample
          appContext.readShot(sampleSet, shotNumber, true);
          // pull data from the sample
          sampleSet.snap();
          // The snapped sample is copied into workSet and its filter flushed before processing.
          sampleSet.copyTo(workSet);
          // flush the processing filter
          workSet.getFilter().flush();
          // process & report
          resultSet = processor.process(workSet);
          reporter.prepare(resultSet.getSamples());
          seriesSource.setSamples(resultSet.getSamples());
          sampleWriter.write(resultSet);
          seriesSource.update(resultSet);
          recorder.record(resultSet);
          // Reporting per row happens only in uniform-spacing mode, matching the axis mode chosen
          // above.
          if (reporter.isUniformSpacing())
            reporter.report(resultSet);
          initTraces.addData(resultSet);
          // update the graph
          graph.refresh();
          BufferedImage plotImage = graph.chart.getImage();
          BufferedImage xImage = xAxis.render(width, xAxisHeight, graph.viewport.getMinX(), graph.viewport.getMaxX());
          BufferedImage yImage = yAxis.render(yAxisWidth, height, graph.viewport.getStartY(), graph.viewport.getEndY());
          Graphics2D g2d = imageBuffer.createGraphics();
          // The x axis sits in the top band at (60, 0), the y axis in the left band from (0, 40),
          // and the plot at (60, 40), which fills the buffer exactly.
          g2d.drawImage(xImage, yAxisWidth, 0, null);
          g2d.drawImage(yImage, 0, xAxisHeight, null);
          g2d.drawImage(plotImage, yAxisWidth, xAxisHeight, null);
          // The path combines the prefix folder and the shot number, giving each shot its own
          // file.
          String path = String.format(strings[12], prefixPath, shotNumber);
          File imageFile = new File(path);
          ImageIO.write(imageBuffer, strings[11], imageFile);
        }
        // With the debug flag set, the loop stops after the first row.
        if (debug)
          break;
      }
      // The bar is reset to zero once the loop ends.
      progressBar.setValue(0);
      progressBar.paintImmediately(0, 0, 400, 24);
      System.gc();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Events from any other source are ignored.
      if (e.getSource() != runButton)
        return;
      exportImages();
    }
    catch (Exception e1) {
      ErrorLog.log(e1);
    }
  }
}
