import javax.swing.JComponent;

/**
 * Plugin that applies a curve model to the spectra of a data set.
 */
public class FittingPanel extends BasePlugin implements Configurable
{

   protected CurveModel curve = new CurveModel();
   protected DataSet source = null;
   protected float[] samples = null;

   protected BoxPanel panel;

   protected SliderControl primarySpinner;
   protected SliderControl secondarySpinner;

   //panel strings, stored XOR-encoded
   private static final String[] strings;

   static
   {
      final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
      final int[] key = {122, 63, 73, 117, 48};
      strings = new String[encoded.length];
      for (int n=0; n<encoded.length; n++)
      {
         strings[n] = decode(encoded[n], key);
      } //for
   } //static

   /**
    * Decode a string.
    * @param text encoded text.
    * @param key repeating XOR key.
    * @return the decoded, interned string.
    */
   private static String decode(String text, int[] key)
   {
      final char[] chars = text.toCharArray();
      //the first character is decoded before the length is tested
      int n = 0;
      if (chars.length > 0) do
      {
         chars[n] = (char) (chars[n] ^ key[n % key.length]);
         n++;
      } while (n < chars.length);
      return new String(chars).intern();
   } //decode

   //ctor
   public FittingPanel()
   {
      super();
      try
      {
         //------------------------------------------
         name = strings[4];
         category = strings[3];
         description = strings[5];
         hasInput = true;
         //------------------------------------------
      } //try
      catch (Exception anyException) {
         ErrorLog.report(anyException);
      } //catch
   } //ctor

   /**
    * menu path.
    * @return menu path.
    */
   @Override
   public String getTitle()
   {
      return strings[0];
   } //getMenuPath

   /**
    * Handle onUpdate event.
    * @param docLead current document.
    */
   public void onUpdate(Object docLead)
   {
      try
      {
         saveSettings();
         fireEvent(this, strings[6]);
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
      } //catch
   } //onUpdate

   /**
    * Save the state of the panel.
    */
   @Override
   public void saveSettings()
   {
      try
      {
         if (panel==null)
         {
           return;
         } //if
         Prefs.put(strings[2], secondarySpinner.getValue());
         Prefs.put(strings[1], primarySpinner.getValue());
      } //try
      catch (Exception anyException) {
         ErrorLog.report(anyException);
      } //catch
   } //saveState

   /**
    * Should states be reported.
    * @return true - to report states.
    */
   @Override
   public boolean isReady()
   {
      return true;
   } //allowReportState

   /**
    * Create the control panel.
    * @return the controls panel.
    */
   @Override
   public JComponent createPanel() throws Exception
   {
      try
      {
         if (panel==null)
         {
            //create the panel
            panel = new BoxPanel(Orientation.Vertical, 0, null);
            //control setup
            double vf0 = Prefs.get(strings[1], 200.0);
            primarySpinner = new SliderControl(this, null, strings[9], 0, vf0, 12.0, 2000.0);
            primarySpinner.setEditable(false);
            LayoutUtil.configure(primarySpinner, -1, null, true);
            double vFc = Prefs.get(strings[2], 10.0);
            secondarySpinner = new SliderControl(this, null, strings[8], 0, vFc, 0.0, 100.0);
            secondarySpinner.setEditable(false);
            LayoutUtil.configure(secondarySpinner, -1, null, true);
            //layout
            panel.addComponent(primarySpinner, 0);
            panel.addComponent(secondarySpinner, 0);
            panel.addGap(10);
         } //if
      } //try
      catch (Exception anyException)
      {
         ErrorLog.report(anyException);
         throw anyException;
      } //catch
      return panel;
   } //createControlPanel

   /**
    * Apply the curve model to each spectrum of the data set.
    * @param sequence the dataset
    */
   protected void process(DataSet sequence) throws Exception
   {
      final int f=Flags.loopFlag;
      try
      {
         source = sequence;
         double cutoff = Prefs.get(strings[1], 200.0);
         double target = 0.01 * (float) Prefs.get(strings[2], 10.0);
         if (Math.abs(cutoff)<4.0)
         {
            success = false;
            errorMessage = strings[7];
         } //if
         else
         {
            for (int index=0; index<sequence.size(); index++)
            {
               final Record rec = sequence.getRecord(index);
               if (rec.hasSpectrum())
               {
                  final SpectrumData sd = rec.getSpectrum();
                  if (samples == null)
                  {
                     samples = new float[sd.getLength()];
                  } //if
                  try
                  {
                     if (samples.length != sd.getLength())
                     {
                        samples = new float[sd.getLength()];
                     } //if
                  } //try
                  catch (Exception xx)
                  {
                     throw xx;
                  } //catch
                  sd.copyTo(samples);
                  final int hi = (int) (cutoff / sd.getStep());
                  curve.apply(samples, target, hi);
                  sd.setValues(samples, samples.length);
               } //if
               if (f != 0)
               {
                  break;
               } //if
            } //for
         } //else
      } //try
      catch (Exception xx)
      {
         ErrorLog.report(xx);
         success = false;
         errorMessage = xx.getMessage();
      } //catch
   } //fitData

   /**
    * number of operations supported.
    * @return int - number of operations supported.
    */
   public int getPanelCount()
   {
      return 1;
   } //getPanelCount

   /**
    * Does this dataset have data.
    * @param panelIndex the panel index
    * @return boolean - true if have data.
    */
   public boolean hasData(int panelIndex) throws Exception
   {
      boolean zResult = false;
      try
      {
         if (panelIndex==0)
         {
            zResult = (source!=null);
         } //if
      } //try
      catch (Exception anyException)
      {
         throw anyException;
      } //catch
      return zResult;
   } //hasData

   /**
    * Get a panel name.
    * @param panelIndex the panel index.
    * @return String - the name of the panel.
    */
   public String getName(int panelIndex) throws Exception
   {
      try
      {
         if (panelIndex==0)
         {
            return strings[10];
         } //if
      } //try
      catch (Exception e)
      {
         throw e;
      } //catch
      return strings[11];
   } //getName

   /**
    * Retrieve a panel.
    * @param panelIndex the panel index.
    * @return DataSet the data panel.
    */
   @Override
   public DataSet getOutput(int panelIndex) throws Exception
   {
      DataSet zResult = null;
      try
      {
         if (panelIndex==0)
         {
            return source;
         } //if
      } //try
      catch (Exception e)
      {
         throw e;
      } //catch
      return zResult;
   } //getDataSet
} //FittingPanel
