/**
 * Holds the state of one BasicPickWidget_MultipleProfilePanel: a selection value starting at
 * -9999, three DataSets, two PolygonDrawTools (the second built with true), a Cache and three
 * mouse handlers.
 */
public class ProfileState {
    protected ProfileState(BasicPickWidget_MultipleProfilePanel panel) {
        this.panel = panel;
        selection = -9999;
        leftList = new DataSet();
        rightList = new DataSet();
        pool = new DataSet();
        nodes = new PolygonDrawTool();
        tags = new PolygonDrawTool(true);
        groups = new Cache();

        // The two MouseClickHandler instances differ only in the number given to each, 1 and 2.
        primary = new MouseClickHandler(1);
        secondary = new MouseMoveHandler();
        extra = new MouseClickHandler(2);

        if (DebugFlags4.debugFlag)
            AppContext2.debugToggle = !AppContext2.debugToggle;
    }

    public int selection;
    public DataSet leftList;
    public DataSet rightList;
    public DataSet pool;
    public PolygonDrawTool nodes;
    public PolygonDrawTool tags;
    public Cache groups;
    public MouseClickHandler primary;
    public MouseMoveHandler secondary;
    public MouseClickHandler extra;
    /**
     * Neither history nor selector is set by the constructor, so both stay null until something
     * assigns them.
     */
    public Filter history;
    public DataSource selector;

    final BasicPickWidget_MultipleProfilePanel panel;
}
