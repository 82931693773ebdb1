import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Simple integer spinner control
 */
public class IntSpinner extends JSpinner
{
   /**
    * Constructor
    * @param value initial value.
    * @param min minimum value.
    * @param max maximum value.
    * @param step increment step.
    */
   public IntSpinner(int value, int min, int max, int step)
   {
      super();
      try
      {
         final SpinnerModel model = new SpinnerNumberModel(value, min, max, step);
         setModel(model);
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
   } //ctor

   /**
    * Update the spinner value.
    * @param value the new value.
    */
   public void setValue2(int value)
   {
      try
      {
         final SpinnerNumberModel nModel = (SpinnerNumberModel) getModel();
         nModel.setValue(value);
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
   } //setValue2

   /**
    * Get the value.
    * @return int - the value.
    */
   public int getIntValue()
   {
      int zResult = 0;
      try
      {
         final SpinnerNumberModel nModel = (SpinnerNumberModel) getModel();
         zResult = nModel.getNumber().intValue();
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
      return zResult;
   } //getIntValue

} //class
