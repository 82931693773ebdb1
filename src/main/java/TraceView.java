import javax.swing.JComponent;
import javax.swing.JLabel;

public class TraceView
{
  public MapSession titleRenderer = null;
  public Viewport2 plotPanel = null;
  public Sample2 legendPanel = null;

  public AxisPanel axisPanel = new AxisPanel();
  public Grid2 gridPanel = new Grid2();
  public TickPanel tickPanel = new TickPanel();
  public JLabel titleLabel = new JLabel(strings[2], JLabel.CENTER);
 	public JComponent component = null;
  public RectangleSelectTool layout = new RectangleSelectTool();

  public TraceType headerType = TraceType.TraceHeader;
  public String title = strings[1];
  public String name = strings[0];
  public int rowCount = 0;
  public int columnCount = 0;
  public int cellSize = 0;
	public TraceSet hoverInfo = new TraceSet();           
  public ColorMapper colorMapper = new ColorMapper();
	public LabelMapper labelMapper = new LabelMapper();

  public CoordBuffer state = new CoordBuffer();

  protected DataSet data;

  public TraceView()
  {
	  boolean b = Options.toggleFlag;
    if(b)
      AppContext2.toggleFlag = !AppContext2.toggleFlag;
  }

  /**
   * Sets the DataSet of this view and passes it on to the tick panel,
   * the grid panel, the hover info and the color mapper.
   *
   * @param theDataSet The new dataset to connect to this view.
   */
  public void setData(DataSet theDataSet)
  {
    try
    {
      data = theDataSet;
      tickPanel.setData(data);
      gridPanel.setData(data);
      hoverInfo.setData(data);
      colorMapper.setData(data);
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Returns the currently attached dataset. This may be null if no data
   * has been set yet.
   *
   * @return The DataSet currently in use.
   */
  public DataSet getData()
  {
    return data;
  }

  /**
   * Hides the title renderer, title label, tick panel, grid panel,
   * legend panel and axis panel.
   */
  public void hideAll()
  {
    titleRenderer.setVisible(false);
    titleLabel.setVisible(false);
    tickPanel.setVisible(false);
    gridPanel.setVisible(false);
    legendPanel.setVisible(false);
    axisPanel.setVisible(false);
  }

  /**
   * Sets visibility for the standard TraceView UI components.
   *
   * @param showTraceView Whether the trace view is visible at all.
   * @param showRows      Number of rows; grid visibility requires at least one.
   * @param showGrid      Whether the grid is shown.
   * @param showTicks     Whether the tick panel is shown.
   * @param showAxis      Whether the axis panel is shown.
   * @param showTitle     Whether the title label should be visible.
   */
  public void setVisibility(boolean showTraceView, int showRows, boolean showGrid, boolean showTicks, boolean showAxis, boolean showTitle)
  {
	  boolean b = Options.toggleFlag;	 
    titleRenderer.setVisible(showTraceView);
    titleLabel.setVisible(showTraceView && showTitle);
    tickPanel.setVisible(showTraceView && showTicks);
    gridPanel.setVisible(showTraceView && showGrid && showRows >= 1);
    legendPanel.setVisible(showTraceView);
    axisPanel.setVisible(showTraceView && showAxis);
    if(AppContext2.toggleFlag)
      Options.toggleFlag = !b;
  }

  static private final String[] strings;static{
		// Each entry is decoded by XOR with a repeating five-value key.
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; ++n)
		{
			char[] arr = encoded[n].toCharArray();
			int i = 0;
			if(arr.length > 0) do
			{
				int k = i % 5;
				arr[i] = (char)(arr[i] ^ (k == 0 ? 103 : k == 1 ? 15 : k == 2 ? 79 : k == 3 ? 91 : 122));
				++i;
			}
			while(i < arr.length);
			strings[n] = new String(arr).intern();
		}
	}
}
