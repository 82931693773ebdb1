/**
 * Tracks the pointer. On a mouse-move event it stores the screen position, converts it to world
 * coordinates through the event's viewport, and notifies listeners. Other event types are ignored,
 * and paint and reset do nothing.
 */
public class MouseMoveHandler extends Tool {

   public int mouseX;
   public int mouseY;
   public double worldX;
   public double worldY;


   @Override
   public void handleEvent(InputState state) {
      try {
         if(state.validity != EventType2.MouseMoved) {
            return;
         }

         this.mouseX = state.mouseX;
         this.mouseY = state.mouseY;
         this.worldX = state.viewport.toWorldX(this.mouseX);
         this.worldY = state.viewport.toWorldY(this.mouseY);
         notifyListeners(this, (Object)null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void paint(LinePainter painter) {}

   @Override
   public void reset() {}
}
