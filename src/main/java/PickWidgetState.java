/*
 * Bundles the mutable tool state of one BasicPickWidget_MultiplePanel: three data sets, two
 * polygon brushes (the second built with true), a cache and three mouse handlers are created fresh
 * in the constructor, while captureFilter and transformer start null.
 */
import java.awt.event.MouseEvent;

public class PickWidgetState
{
	public int selectedIndex;
	public DataSet targetLayer;
	public DataSet colorubLayer;
	public DataSet transferLayer;
	public PolygonDrawTool colorubBrush;
	public PolygonDrawTool shrinkBrush;
	public Cache shrinkHandler;
	public MouseClickHandler dragHandler;
	public MouseMoveHandler mouseMoveHandler;
	public MouseClickHandler clickHandler;
	public Filter captureFilter;
	public DataSource transformer;
	
	
	//----------------------------------------------------------------
	
	final BasicPickWidget_MultiplePanel owner;
	
	protected PickWidgetState(BasicPickWidget_MultiplePanel owner)
	{
		boolean flag = ToolFlags.toggle;
		this.owner = owner;
		
		// setup the tool defaults...
		
		selectedIndex = -9999;
		targetLayer = new DataSet();
		colorubLayer = new DataSet();
		transferLayer = new DataSet();
		colorubBrush = new PolygonDrawTool();
		shrinkBrush = new PolygonDrawTool(true);
		shrinkHandler = new Cache();
		// Drag handling listens to the first mouse button and click handling to the second, so the
		// two handlers do not react to the same button.
		dragHandler = new MouseClickHandler(MouseEvent.BUTTON1);
		mouseMoveHandler = new MouseMoveHandler();
		clickHandler = new MouseClickHandler(MouseEvent.BUTTON2);
		if (AppContext2.flagsEnabled)
			ToolFlags.toggle = !flag;
	}
	
}
