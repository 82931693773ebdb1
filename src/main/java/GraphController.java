//
//	INFORMATION:
//		The idea here is to create a generic interface that will
//		display data in a chart
//
public class GraphController
{

	// Master data up here
	//
	public ChartModel chart;
	public Viewport2 viewport = new Viewport2();
	public LinePainter renderer = new LinePainter();
	public ChartModel2 dataStore = new ChartModel2(30);

	//	GraphController
	//
	public GraphController( int w, int h ) {  try  { w=Math.max(300, Math.min(w, 2000)); h=Math.max(300, Math.min(h, 2000));  viewport.setSize( w, h );  chart = new ChartModel( viewport, dataStore); }  catch( Exception e ) { ErrorLog.report(e); } }

	//	Refresh
	//
	//	INFORMATION:
	//		Refresh and repaint the chart
	//
	public void refresh() {  try {  chart.needsUpdate = true; chart.update(); final CoordBuffer xAxis = chart.getXAxis();  final CoordBuffer yAxis = chart.getYAxis();  xAxis.expandRange( 1.0 ); yAxis.expandRange( 2.0 ); viewport.setKind( LayerKind.Inverted ); viewport.setXRange( xAxis.getMin(), xAxis.getMax() ); viewport.setYRange( yAxis.getMin(), yAxis.getMax() );  viewport.update();  chart.repaint(); }  catch( Exception e ) { ErrorLog.report(e); } }

}
