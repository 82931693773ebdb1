/**
 * Holds a chart model together with its markers:
 * one for the style and one for the drawing options.
 */
public class OverlayLayer
{
 public ChartModel layer;
 public String title;
 public PlotStyle style;
 public Marker2 primary;
 public DrawOptions options;
 final DiffPanel owner;
 public OverlayLayer(DiffPanel p, ChartModel2 m, Viewport2 v)
 {
  owner = p;
  title="";
  style = new PlotStyle();
  primary = new Marker2();
  options = new DrawOptions();

  {
  //---------------------------------------------------------
   layer = new ChartModel(v,m);

   primary.drawable = style;
   primary.index = 0;
   layer.getMarkers().add(primary);
   options.visible = true;
   options.active = true;

   Marker2 drawing = new Marker2();
   drawing.drawable = options;
   drawing.index = 9999;

   layer.getMarkers().add(drawing);
   
   if(RunFlags.mode != 0)
     AppContext2.toggle = !AppContext2.toggle;
  }
 }

}
