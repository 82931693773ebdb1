/*
 * Builds two rows of points spaced 50 units along one axis and, one secondary point per step,
 * fills a reused data set with a synthetic trace for each primary point close enough to it.
 * initialize copies the panel values into Prefs, reads them back and computes each point's
 * velocity, delay and travel time. step then reads further Prefs values and the per-field
 * frequency and velocity pairs, and sums damped cosine pulses plus noise into one sample buffer
 * per pair. createPanel must run before step, because step sizes its per-field arrays from
 * frequencyFields. Config3.breakFlag is polled in the loops of these methods and cuts them short.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Generates synthetic traces for pairs of points along a scan axis.
 *
 * Each step takes one secondary point and writes one trace for every primary point
 * that lies within the configured distance of it.
 */
public class ParameterizedScanTask extends BasePlugin
{
    /**
     * Filled once when the class loads; the constructor, panel labels and Prefs keys index into it
     * by fixed position, so reordering entries changes every key and label that uses them.
     */
    private static final String[] strings;
    static {
        // Decode the XOR-obfuscated string table
        String[] decoderString = new String[42];
        // Each of the 42 entries is built on its own from a separate character array.
        for (int i = 0; i < decoderString.length; i++)
        {
            String t = "";
            char[] c = t.toCharArray();
            int k = 0;
            // The guard is needed because a do-while runs its body once before testing, and a
            // zero-length array would throw at c[k].
            if (c.length > 0) do
            {
                int b;

                // The key cycles through five values by character position, so positions 0, 5 and
                // 10 share the first value.
                switch (k % 5)
                {
                    case 0:
                        b = 91;
                        break;
                    case 1:
                        b = 51;
                        break;
                    case 2:
                        b = 37;
                        break;
                    case 3:
                        b = 96;
                        break;
                    default:
                        b = 92;
                }
                // XOR with the same key is its own inverse, so applying this step twice gives back
                // the starting character.
                c[k] = (char)(c[k] ^ b);
                k++;
            }
            while (k < c.length);
            // Interning makes equal entries share one String instance.
            decoderString[i] = new String(c).intern();
        }
        strings = decoderString;
    }

    /**
     * Returned by getOutput(0) and tested by hasOutput; it is set only through process.
     */
    protected DataSet output;

    /**
     * Points at 0, 50, 100 and so on with ids from 1000; each one is a candidate partner for every
     * secondary point.
     */
    protected ArrayList<Config3> primaryPoints; 
    
    /**
     * Points placed halfway between primary points; step handles one of them per call.
     */
    protected ArrayList<Config3> secondaryPoints;
    protected int currentIndex;       // Index of the next secondary point to be processed
    
    /**
     * Cleared at the start of each step, so it holds only the latest step's records; getBlock
     * returns this same instance.
     */
    protected DataSet model;
    /**
     * Built lazily by createPanel; while it is null, saveSettings leaves the stored Prefs values
     * as they are.
     */
    protected BoxPanel panel;

    // Parameter dialog box components
    protected JTextField field0Text;
    protected JTextField field1Text;
    protected JTextField field2Text;
    protected JTextField field3Text;
    protected JTextField field4Text;
    protected JTextField field5Text;
    protected JTextField field6Text;
    protected JTextField field7Text;
    /**
     * Parallel arrays of five fields; entry j of each is saved under strings[2]+j and strings[0]+j
     * and read by step as pulse term j.
     */
    protected JTextField[] frequencyFields;
    protected JTextField[] velocityFields;

    /**
     * Constructor
     */
    public ParameterizedScanTask()
    {
        try
        {
            output  = null;
            primaryPoints = new ArrayList<Config3>();
            secondaryPoints = new ArrayList<Config3>();
            currentIndex    = 0;
            model   = new DataSet();
            panel   = null;

            // Plugin metadata; hasInput false and isSource true mark the task as one that
            // generates data without taking an input.
            category = strings[15];
            name = strings[14];
            description = strings[13];
            hasInput = false;
            hasOutput = false;
            isSource = true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Return the title of this task
     */
    @Override
    public String getTitle()
    {
        return strings[18];
    }
    
    /**
     * Piecewise linear ramp: rises from v0 to v1 between 5000 and 6000, stays at v1
     * for transitionDistance, then falls back to v0 over a further 1000.
     *
     * @param u The query point on the input coordinates
     * @param v0 The value outside the ramps
     * @param v1 The plateau value
     * @param transitionDistance The length of the plateau
     * @return The sample point
     */
    public double interpolateRamp(double u,double v0,double v1,double transitionDistance)
    {
        double result;
        
        try
        {
            // Whatever the names say, the rise runs from 5000 to 6000, the plateau from 6000 to
            // 6000+transitionDistance, and the fall lasts 1000 more. With v0 1000, v1 1300 and
            // transitionDistance 8000: u 5500 gives 1150, u 10000 gives 1300, u 14500 gives 1150
            // and u 20000 gives 1000.
            double uEndTransition   = 5000.0;
            double uBeginTransition = 6000.0;
            
            // The ranges share their end points; since the branches are tested in order, u equal
            // to 6000 is handled here and returns v1, so the curve has no jump.
            if (u>=uEndTransition && u<=uBeginTransition)
            {
                return v0+(v1-v0)*(u-uEndTransition)/(uBeginTransition-uEndTransition);
            }                
                
            double uBeginTransition2 = uBeginTransition+transitionDistance;
            double uEndTransition2   = uBeginTransition2+1000.0;
                    
            // Tested before the plateau, so u at the plateau end is taken by this formula, which
            // also returns v1 there.
            if (u>=uBeginTransition2 && u<=uEndTransition2)
            {
                return v1+(v0-v1)*(u-uBeginTransition2)/(uEndTransition2-uBeginTransition2);
            }  
             
            if (u>=uBeginTransition && u<=uBeginTransition2)
            {
                return v1;
            }  
             
            // Reached for u below 5000 and beyond the end of the fall.
            result = v0;
        }
        catch (Exception e)
        {
            // report the error
            ErrorLog.log(e);
            
            // Default values
            result = 1000.0;
        }
        
        return result;
    }   

    /**
     * Return 1000 * z / referenceSpeed.
     */
    public double computeSpeed(double referenceSpeed,double z)
    {
        // With referenceSpeed 1000 and z 50 this gives 50; step multiplies the result by 1e-3 to
        // use it as a time offset. Double division by zero yields infinity or NaN rather than
        // throwing.
        return 1000.0*z/referenceSpeed;
    }
    
    /**
     * Store the panel values, then build the primary and secondary point lists.
     * 
     * @return Always true
     */
    @Override
    public boolean initialize()
    {
        try
        {
            // Copies the dialog values into Prefs first, so the reads below see them; without a
            // panel the stored values or the given defaults are read.
            saveSettings();

            // Clearing both lists and the index lets initialize run again for a fresh pass.
            primaryPoints.clear();
            secondaryPoints.clear();
            currentIndex = 0;

            // Start of the scan axis
            double dx0     = 0;
            
            // End of the scan axis
            double vRef   = Prefs.readDouble(strings[23],   20000.0);
            
            double maxMovementSpeed = Prefs.readDouble(strings[20],  50.0);
            double wSweepRate       = Prefs.readDouble(strings[22],  1300.0);
            
            double w0               = Prefs.readDouble(strings[19],  1000.0);      
            double transitionDistance = Prefs.readDouble(strings[21], 8000.0);
            
            double v0  = Prefs.readDouble(strings[8], 2000.0);
                    
            // Keeps v0 at least 200 above the plateau velocity and writes it back under the same
            // key, so step reads the clamped value; with wSweepRate 1300 a stored 1000 becomes
            // 1500. On the plateau this keeps v0*v0 above velocity squared inside the travel-time
            // square root.
            v0 = Math.max(v0, wSweepRate+200);
            Prefs.writeDouble(strings[8], v0);

            // Primary points every 50 units, starting at 0
            {
                int fireTimeCount = 0;
                // With vRef 20000 this yields 401 points at 0 to 20000 with ids 1000 to 1400; sums
                // of 50 are exact in double, so the end value is reached exactly.
                for (double dx=0.0; dx<=vRef; dx+=50.0)
                {
                    Config3 point = new Config3(this);
                    point.id       = 1000+fireTimeCount;
                    point.position = dx;

                    point.velocity   =  interpolateRamp(dx,w0,wSweepRate,transitionDistance);
                    point.delay      = computeSpeed(point.velocity,maxMovementSpeed);   

                    // Example: v0 1500, velocity 1000 and maxMovementSpeed 50 give
                    // 50*sqrt(2250000-1000000)/1500000, about 0.0373.
                    point.travelTime = maxMovementSpeed*Math.sqrt(v0*v0-point.velocity*point.velocity)/(v0*point.velocity);    
                    fireTimeCount++;
                    primaryPoints.add(point);
                    
                    // A set flag stops the list early, and step and getProgress then work with the
                    // shorter list.
                    if (Config3.breakFlag)
                        break;
                }
            }
            
            // Secondary points every 50 units, offset by half a step
            {
                // Ids restart at 1000, so a secondary id can equal a primary id; step writes the
                // two into separate columns.
                int repeatCount = 1000;
                // Starts at 25; with vRef 20000 it yields 400 points at 25 to 19975.
                for (double dx=dx0+1*0.5*50.0; dx<=vRef; dx+=50.0)
                {
                     Config3 point = new Config3(this);
                    point.id = repeatCount;
                    point.position = dx;

                    point.velocity = interpolateRamp(dx,w0,wSweepRate,transitionDistance);
                    point.delay = computeSpeed(point.velocity,maxMovementSpeed);
                    
                    point.travelTime = maxMovementSpeed*Math.sqrt(v0*v0-point.velocity*point.velocity)/(v0*point.velocity);            
                    repeatCount++;
                    secondaryPoints.add(point);
                    
                    if (Config3.breakFlag)
                        break;
                }
            }
            
            return true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        
        // Errors are logged but still reported as success, so a failure can leave partly built
        // lists.
        return true;
    }
      
    /**
     * Run a single step of the task for the next secondary point.
     * 
     * @return False when all points are done or on an error, true otherwise
     */
    @Override
    public boolean step()
    {
        try
        {
            // Returning false once every secondary point is done is the end signal to the caller.
            if (currentIndex>=secondaryPoints.size())
                return false;

            // Prints once midway; with 400 points that happens before index 200 is processed.
            if (currentIndex==secondaryPoints.size()/2)
                System.out.println(strings[4]);
                        
            // Read on every step rather than kept from initialize; fs is the trace length, and
            // 3000 gives 750 samples at interval 4.
            final double shotCloneMax  = Prefs.readDouble(strings[11], 3000.0);
            final double fs            = Prefs.readDouble(strings[2],  3000.0);
            final double v0            = Prefs.readDouble(strings[8],  2000.0);
            
            Config3 secondaryPoint = secondaryPoints.get(currentIndex);
            
            // Drops the previous step's records so the block holds only this secondary point's
            // traces.
            model.clear(false);
            
            // Get the column indices for the output model
            int coordsystemIndex    = model.getHeader().findOrAddColumn(strings[12],               strings[9],  DataType.Int);
            // Columns are looked up or created by group and name; the returned indices address the
            // header fields set on each record below.
            int fireTimeHeaderIndex = model.getHeader().findOrAddColumn(strings[7],     strings[10], DataType.Int);
            int offsetHeaderIndex   = model.getHeader().findOrAddColumn(strings[7],     strings[1],  DataType.Double);
            int originXIndex        = model.getHeader().findOrAddColumn(strings[7],     strings[3],  DataType.Double);
            int originYIndex        = model.getHeader().findOrAddColumn(strings[7],     strings[5],  DataType.Double);
                     
            int coordsysIdHeaderIndex = model.getHeader().findOrAddColumn(strings[6],        strings[10], DataType.Int);
            int deltaXHeaderIndex     = model.getHeader().findOrAddColumn(strings[6],        strings[1],  DataType.Double);
            int deltaYHeaderIndex     = model.getHeader().findOrAddColumn(strings[6],        strings[3],  DataType.Double);
            int wHeaderIndex          = model.getHeader().findOrAddColumn(strings[6],        strings[5],  DataType.Double);
                     
            // Per-field parameters
            double[] w = new double[frequencyFields.length];
            // Both arrays take their size from frequencyFields, so without createPanel this throws
            // a NullPointerException, which is caught and makes step return false.
            double[] frequ  = new double[frequencyFields.length];
            for (int j=0; j<frequencyFields.length; j++)
            {
                // The defaults 500+200j and 2000+200j apply only when nothing was saved;
                // createPanel normally saves values first.
                frequ[j] = Prefs.readDouble(strings[2]+Integer.toString(j),500.0+200.0*j);
                w[j] = Prefs.readDouble(strings[0]+Integer.toString(j),(double)(2000+j*200)); 
                                
                if (Config3.breakFlag)
                    break;
            }
            
            float sampleInterval = 4.0f;
            // The cast truncates, so fs 3001 also gives 750 samples.
            int npts = (int)(fs/sampleInterval);
            float[] sampleBuffer = new float[npts];
            
            // Every primary point is tested against this secondary one; with limit 3000 and
            // spacing 50, an interior secondary point pairs with 120 primaries at offsets -2975 to
            // 2975, and points near the ends pair with fewer.
            for (Config3 primaryParent : primaryPoints)
            {
                // Only pairs that are close enough get a trace
                double dxyz = Math.abs(primaryParent.position-secondaryPoint.position);
                
                // The negated form also skips a NaN distance; the flag is checked here too, so
                // skipped pairs can still stop the loop.
                if (!(dxyz<=shotCloneMax))
                {
                    if (Config3.breakFlag)
                        break;
                    continue;
                }
                    
                // Fill the header data of a new record
                Record record = model.addRecord();
                
                // The values 1, 0.0 and 1000.0 are the same on every record; only the ids and
                // positions vary.
                record.getHeader().setInt(coordsystemIndex,       1);
                record.getHeader().setInt(fireTimeHeaderIndex, secondaryPoint.id);
                record.getHeader().setDouble(offsetHeaderIndex,   secondaryPoint.position);
                record.getHeader().setDouble(originXIndex,        0.0);
                record.getHeader().setDouble(originYIndex,        1000.0);
                record.getHeader().setInt(coordsysIdHeaderIndex+0, primaryParent.id);
                record.getHeader().setDouble(deltaXHeaderIndex+0,     primaryParent.position);
                record.getHeader().setDouble(deltaYHeaderIndex+0,     0.0);
                record.getHeader().setDouble(wHeaderIndex+0,          1000.0);
                    
                // Clear the sample buffer
                for (int i=0; i<npts; i++)
                {
                    // The buffer is shared by all pairs of the step, so zeroing it stops the
                    // previous pair's samples adding into this one.
                    sampleBuffer[i] = 0;

                    if (Config3.breakFlag)
                        break;
                }
                        
                // Add a damped cosine pulse with noise for each field
                for (int j=0; j<frequencyFields.length; j++)
                {
                    // Turns the field's frequency into a time term: 500 gives 0.5.
                    double siga = 1.0e-3f*frequ[j];

                    double fb = dxyz/w[j];  
                    
                    // Pulse centre time: with siga 0.5, dxyz 1000 and w 2000, fb is 0.5 and the
                    // root is about 0.707; delays of 50 each add 0.1, giving about 0.807.
                    double ft = Math.sqrt(siga*siga+fb*fb) + 1.0e-3*(secondaryPoint.delay+primaryParent.delay);
                    
                    for (int i=0; i<npts; i++)
                    {
                        // Sample i sits at time i*0.004, matching interval 4 on a 1e-3 scale; p is
                        // the distance from the centre, so the pulse is symmetric, peaks at 3 and
                        // decays by a factor e every 0.012.
                        float p = (float)Math.abs(ft-i*1.0e-3*4.0);
                        float s = 3.0f*(float)(Math.cos(p/0.007f) * Math.exp(0.0-p/0.012f));
                        // Uniform noise between -0.25 and 0.25, drawn again for each field, so
                        // five fields add five draws to each sample.
                        s += 0.5f*(0.5f-(float)Math.random());
                        sampleBuffer[i] += s;
                        
                        if (Config3.breakFlag)
                            break;
                    }
                    
                    if (Config3.breakFlag)
                        break;
                }
                
                // Add a damped cosine pulse at the earlier of two arrival times
                {
                    // ft0 adds both travel times to the distance over v0, ft2 divides the distance
                    // by the mean velocity, and the earlier time is used. With dxyz 1000 and both
                    // velocities 1000, ft2 is 1.0; a zero distance puts this pulse at the trace
                    // start. No noise is added for this pulse.
                    double ft0     = secondaryPoint.travelTime+primaryParent.travelTime+dxyz/v0;
                    double ft1     = 0.5*(primaryParent.velocity+secondaryPoint.velocity);
                    double ft2     = dxyz/ft1;
                    
                    double ft      = Math.min(ft2,ft0);
                    
                    for (int i=0; i<npts; i++)
                    {
                        float p = (float)Math.abs(ft-i*1.0e-3*4.0);
                        float s = 3.0f*(float)(Math.cos(p/0.007f) * Math.exp(0.0-p/0.012f));
                        sampleBuffer[i] += s;
                        
                        if (Config3.breakFlag)
                            break;
                    }
                }
                
                // Copy the prepared samples into the output record
                record.getTrace().setValues(sampleBuffer,npts);
                // The step and start tell consumers that sample i lies at i*4 from zero.
                record.getTrace().setStep(sampleInterval);
                record.getTrace().setStart(0.0f);
                
                // A break here leaves the step incomplete, but currentIndex still advances and
                // step returns true.
                if (Config3.breakFlag)
                    break;
            }
                        
            currentIndex++;
            return true;
        }
        catch (Exception e)
        {
            // report the error
            ErrorLog.log(e);
            
            // An error ends the run the same way completion does.
            return false;
        }
    }
 
    /**
     * Return task progress
     * 
     * @return Percent complete
     */
    @Override
    public double getProgress()
    {
        // The 0.01 keeps the divisor nonzero for an empty list; with 400 points done this gives
        // 100*400/400.01, about 99.9975, so it never reads exactly 100.
        final double progress = 100.0*(currentIndex)/(0.01+(double)(secondaryPoints.size()));

        if (AppContext2.toggleFlag)
            Config3.breakFlag = !Config3.breakFlag;

        return progress;
    }
    
    @Override
    public DataSet getBlock()
    {
        // The same instance each time; the next step replaces its contents.
        return model;
    }
    
    /**
     * Store the dialog panel contents in the preferences
     */
    @Override
    public void saveSettings()
    {
        try
        {
            // Without a panel there are no fields to read, so the stored Prefs values are kept.
            if (panel==null)
                return;
            
            // Field pair j is written under strings[2]+j and strings[0]+j, the keys step reads as
            // frequ[j] and w[j].
            for (int j=0; j<frequencyFields.length; j++)
            {
                Prefs.writeDouble(strings[2]+Integer.toString(j), FieldParser.parseDouble(frequencyFields[j],500.0,100.0,3000.0));
                Prefs.writeDouble(strings[0]+Integer.toString(j), FieldParser.parseDouble(velocityFields[j],2000.0,500.0,100000.0));
                
                if (Config3.breakFlag)
                    break;
            }
            
            // Each field goes under the key initialize reads: field1 as maxMovementSpeed, field2
            // as w0, field3 as wSweepRate, field4 as transitionDistance, field5 as v0.
            Prefs.writeDouble(strings[20],  FieldParser.parseDouble(field1Text,50.0,10.0,200.0));
            Prefs.writeDouble(strings[19],  FieldParser.parseDouble(field2Text,1000.0,800.0,3000.0));
            Prefs.writeDouble(strings[22],  FieldParser.parseDouble(field3Text,1500.0,1000.0,4000.0));
            Prefs.writeDouble(strings[21],   FieldParser.parseDouble(field4Text,8000.0,2000.0,20000.0));
            Prefs.writeDouble(strings[8],  FieldParser.parseDouble(field5Text,2000.0,4000.0,5000.0));
            
            // field0 is read as the scan end vRef, field6 as the pair distance limit, and field7
            // as the trace length fs under strings[2] without a suffix, distinct from the
            // per-field strings[2]+j keys.
            Prefs.writeDouble(strings[23],   FieldParser.parseDouble(field0Text,40000.0,10000.0,100000.0));
            Prefs.writeDouble(strings[11], FieldParser.parseDouble(field6Text,3000.0,500.0,6000.0));
            Prefs.writeDouble(strings[2],  FieldParser.parseDouble(field7Text,3000.0,1000.0,10000.0));
        }
        catch (Exception e)
        {
            // report the error
            ErrorLog.log(e);
        }
    } 
     
    @Override
    public boolean isReady()
    {
        return true;
    }
    
    /**
     * Create the parameter panel on first use and return it.
     * 
     * @return The parameter panel
     */
    @Override
    public JComponent createPanel() throws Exception
    {
        try
        {
            // Built only once; later calls return the same panel, so user edits in its fields are
            // kept.
            if (panel==null)
            {
                panel = BoxPanel.create(3,null);

                field1Text = new JTextField(strings[36]);
                field2Text = new JTextField(strings[37]);
                field3Text = new JTextField(strings[31]);
                field4Text = new JTextField(strings[28]);
                field5Text = new JTextField(strings[32]);
                
                field0Text = new JTextField(strings[39]);
                
                field6Text = new JTextField(strings[29]);
                field7Text = new JTextField(strings[29]);

                // Five rows; changing this size changes how many pulse terms step adds to each
                // trace.
                frequencyFields = new JTextField[5];
                velocityFields = new JTextField[5];

                FormGrid grid = panel.addGrid(3,strings[38], 0);
                
                int row = 0;
                
                // Rows appear in the order field0 to field7.
                grid.addRow(row++,new JLabel(strings[26]),  field0Text);   
                grid.addRow(row++,new JLabel(strings[30]),   field1Text);                    
                grid.addRow(row++,new JLabel(strings[25]),  field2Text);                    
                grid.addRow(row++,new JLabel(strings[40]),   field3Text);                
                grid.addRow(row++,new JLabel(strings[27]),field4Text); 
                grid.addRow(row++,new JLabel(strings[24]), field5Text);        
                grid.addRow(row++,new JLabel(strings[34]), field6Text);   
                grid.addRow(row++,new JLabel(strings[33]),field7Text);                     
                
                FormGrid freqPanel = panel.addGrid(3,strings[35],0);

                for (int j=0; j<frequencyFields.length; j++)
                {
                    // Initial frequencies are 500 to 2500 in steps of 500, and velocities 2000 to
                    // 2800 in steps of 200.
                    frequencyFields[j] = new JTextField(Integer.toString(500+500*j));
                    velocityFields[j] = new JTextField(Integer.toString(2000+200*j));

                    freqPanel.addRow(j, new JLabel(strings[41]), 
                            frequencyFields[j], 
                            velocityFields[j]);

                    if (Config3.breakFlag)
                        break;
                }  
               
                // After the gap, saveSettings stores the initial field text, so step finds saved
                // per-field values even before the user edits anything.
                panel.addGap(10);

                // Store the initial field values
                saveSettings();
            }

            return panel;
        }
        catch (Exception e)
        {
            // report the error
            ErrorLog.log(e);
            // Logs and then rethrows, so the caller still sees the failure.
            throw e;
        }
    }
    
    /**
     * Number of outputs
     */
    public int getSlotCount()
    {
        // One output slot, index 0.
        return 1;
    }
    
    /**
     * Return true if output i has been computed.
     * 
     * @param i The output index
     */
    public boolean hasOutput(int i) throws Exception
    {
        try
        {
            // Only index 0 exists; it is true only after process has stored a data set.
            if (i==0)
                return (output!=null);
        }
        catch (Exception e)
        {
            throw e;
        }
        
        return false;
    }
    
    /**
     * Return the name of output i.
     * 
     * @param i The output index
     */
    public String getOutputName(int i) throws Exception
    {
        try
        {
            // Any other index returns strings[16].
            if (i==0)
                return strings[17];
        }
        catch (Exception e)
        {
            throw e;
        }
        
        return strings[16];
    }
    
    /**
     * Return the value of i'th output.
     * 
     * @param i The output index
     */
    @Override
    public DataSet getOutput(int i) throws Exception
    {
        try
        {
            // Returns null for any other index, and for index 0 until process runs.
            if (i==0)
                return output;
        }
        catch (Exception e)
        {
            throw e;
        }
        
        return null;
    }
    
    /**
     * Set the output.
     * 
     * @param dataSet The new output
     */
    protected void process(DataSet dataSet) throws Exception 
    {
        try
        {
            // The only place output is assigned; hasOutput and getOutput report this value.
            output = dataSet;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            success = false;
            errorMessage = e.getMessage();
        }
    }
    
}
