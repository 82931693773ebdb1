/**
 * Holds the column selector, the data set, the polygon draw tool, the cache
 * and the two mouse click handlers of its owner.
 */
public class ViewModel 
{
    public ColumnSelector model;
    public DataSet data;
    public PolygonDrawTool legend;
    public Cache tooltip;
    public MouseClickHandler primaryAxis;
    public MouseClickHandler secondaryAxis;

    protected ViewModel(ViewModelOwner owner2) 
    {
    	owner = owner2;
      model = new ColumnSelector();
      data = null;
      legend = new PolygonDrawTool();
      tooltip = new Cache();
      primaryAxis = new MouseClickHandler(1);
      secondaryAxis = new MouseClickHandler(2);
    }
    
	final ViewModelOwner owner;
};
