/*
 * Searches a grid of candidate X/Y positions for the one with the highest weighted score, and
 * records the resulting offset on the data set. process validates the data set, decides which
 * coordinate columns move and which are the reference, then calls scoreAt for each candidate.
 * scoreAt writes the candidate into every record, reruns the aggregation and sums each eligible
 * record's rank value, weighted by its distance to its reference position. The search state
 * (start, best position, best score, step size, falloff scale) is held in fields shared by process
 * and scoreAt, so scoreAt depends on process setting the column indices first.
 */
import javax.swing.JComponent;

public class AlignmentPlugin extends BasePlugin implements Configurable
{
	/**
	 * Data set from the latest process call; null until then, and reported by isGraphLoaded and
	 * getOutput.
	 */
	protected DataSet graph = null;

    // Coordinate columns of the records that are moved during the search
    protected int xIndex;
    protected int yIndex;

    // Coordinate columns of the reference positions
    protected int altXIndex;
    protected int altYIndex;

    protected double startX, startY;   // Starting coordinates
    /**
     * Used as the centre of each refinement round and only updated when a round ends.
     */
    protected double bestX, bestY;     // Best coordinates found so far
    protected double bestScore;        // Best score found so far
    protected double initialScore;     // Score at start
    /**
     * Weight is N/(N+d): with N = 10, a record 10 away weighs 0.5 and one 90 away weighs 0.1.
     */
    protected double falloffScale = 100.0;  // Distance falloff of the score weight
    /**
     * Reset by process for each run, then multiplied by 0.6 after every round.
     */
    protected double stepSize     = 1000.0; // Grid step of the search

    /**
     * Property name handed to the aggregator in scoreAt.
     */
    protected String propertyName = strings[18];

    protected float radius        = 30.0f;
    protected double minDistance  = 0;
    protected double maxDistance  = 3000;
    
    public static boolean busy;

    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    public AlignmentPlugin()
    {
        try
        {
        	// Display metadata comes from the string table; errors are reported rather than thrown
        	// so construction still completes.
        	name     = strings[16];
            category = strings[17];
            description = strings[19];
            hasInput = true;
        }
        catch (Exception e)
        {
            ErrorLog.report(e);
        }
    }

    // ------------------------------------------------------------------------
    // Strings
    // ------------------------------------------------------------------------
    private static final String [] strings;

    static
    {
        // Decoded once at class load; every strings[n] in this class refers to a position in this
        // table, so its order must be kept.
        String[] encoded =
            { "", "", "", "", "", "", "", "", "", "", "",
              "", "", "", "", "", "", "", "", "", "", "" };

        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // ------------------------------------------------------------------------
    // Reverses the XOR encoding of the string table
    // ------------------------------------------------------------------------
    private static String decode(String value)
    {
        // Each character is XORed with a mask picked by its position modulo 5, so the pattern
        // repeats every five characters; because XOR undoes itself, the same masks also encode.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // For example, the character at position 7 uses case 2, since 7 % 5 = 2.
            switch (i % 5)
            {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // ------------------------------------------------------------------------
    // Called when an event was sent
    // ------------------------------------------------------------------------
    public void onUpdate(Object source)
    {
    }

    // ------------------------------------------------------------------------------------------------
    // Returns whether the plugin is ready to process data
    // ------------------------------------------------------------------------------------------------
    @Override
    public boolean isReady()
    {
    	// Always reports not ready.
    	return false;
    }

    // ------------------------------------------------------------------------
    // Creates the optional controller component
    // ------------------------------------------------------------------------
    @Override
    public JComponent createPanel() throws Exception
    {
    	try
    	{
            // No panel is offered: the exception is always reported and rethrown, so callers must
            // handle it.
            throw new Exception(strings[6]);
    	}
        catch (Exception e)
        {
            ErrorLog.report(e);
            throw e;
        }
    }

    
    // ------------------------------------------------------------------------------------------------
    // Aligns the data set and returns whether it succeeded
    // ------------------------------------------------------------------------------------------------
    public boolean align(DataSet dataSet)
    {
    	try 
    	{   
    		// process catches its own exceptions and records the outcome in success, so that flag
    		// is the result; this catch only covers anything that escapes.
    		process(dataSet);
    		
    		return success;
    	}
        catch (Exception e)
        {
            return false;
        }
    }
    
    // ------------------------------------------------------------------------
    // Searches for the offset with the highest score and stores it on the
    // data set
    // ------------------------------------------------------------------------
    protected void process(DataSet dataSet) throws Exception
    {
    	boolean agitating = AlignmentPlugin.busy;
        try
        {
            // Flags are cleared first so that any early return leaves the data set unaligned and
            // success false.
            success = false;
            dataSet.aligned = false;
            graph = dataSet;

            // An empty data set must stop here, because record 0 is read further down.
            if (graph.size() < 1)
            {
                success = false;
                errorMessage = strings[12];
                return;
            }
            
            if (!GraphUtils.update(graph))
            {
                success = false;
                errorMessage = strings[11];
                return;
            }
            
            // Set the aggregation radius
            GraphUtils.setRadius(graph, strings[0], 200.0f);
            
            // Find which columns have the tags
            final int secondaryTagIndex = GraphUtils.findSecondaryTag(graph);
            final int primaryTagIndex   = GraphUtils.findPrimaryTag(graph);
            
            try
            {
                boolean columnsFound = false;
                // With the primary tag, the strings[2] columns move and the strings[5] columns are
                // the reference; the secondary branch swaps these roles, and the primary tag wins
                // when both exist.
                if (primaryTagIndex >= 0)
                {
                    xIndex    = graph.getColumns().indexOf(strings[2], strings[9]);
                    yIndex    = graph.getColumns().indexOf(strings[2], strings[10]);
                    altXIndex = graph.getColumns().indexOf(strings[5], strings[9]);
                    altYIndex = graph.getColumns().indexOf(strings[5], strings[10]);
                    columnsFound = !agitating;
                }
                if (!columnsFound && secondaryTagIndex >= 0)
                {
                    altXIndex = graph.getColumns().indexOf(strings[2], strings[9]);
                    altYIndex = graph.getColumns().indexOf(strings[2], strings[10]);
                    xIndex    = graph.getColumns().indexOf(strings[5], strings[9]);
                    yIndex    = graph.getColumns().indexOf(strings[5], strings[10]);
                    columnsFound = !agitating;
                }
                // Neither tag gave usable columns, so the search is abandoned with an error
                // message.
                if (!columnsFound)
                {
                    success = false;
                    errorMessage = strings[13];
                    return;
                }
                
                // Starting coordinates
                startX = graph.get(0).getValues().getDouble(xIndex);
                // Taken from the first record only; scoreAt moves all records to one shared
                // position, so the first record's coordinates stand for the whole set.
                startY = graph.get(0).getValues().getDouble(yIndex);
                bestX  = startX;
                bestY  = startY;
                
                // Compute score at the starting position
                initialScore = scoreAt(graph, bestX, bestY);
                // Baseline for the search; a candidate replaces it only when strictly greater.
                bestScore    = initialScore;
                System.out.println(strings[15] + Double.toString(bestScore));

                AppContext global = AppContext.getInstance();

                double defaultRange = 5000.0;

                // A wide search uses a larger range and coarser steps
                double rangeSpace;
                // Wide search uses range 6000 with step 400; otherwise range 2000 with step 100
                // and a much sharper falloff.
                if (global.isWideSearch())
                {
                    rangeSpace = 6000;
                    falloffScale  = 200;
                    stepSize      = 400;

                    if (agitating) 
                    {
                        rangeSpace = 2000;
                        falloffScale  = 10;
                        stepSize      = 100;
                    }   
                }
                else
                {
                    rangeSpace = 2000;
                    falloffScale  = 10;
                    stepSize      = 100;
                }

                // Number of grid steps on each side of the current best position
                final int iterations = (int)(0.5 + rangeSpace/stepSize);
                // Normal mode gives iterations = (int)(0.5 + 2000/100) = 20, so each round scores
                // 41 × 41 = 1681 candidates; wide mode gives 15, so 31 × 31 = 961. iterations
                // stays fixed while the step shrinks (100, 60, 36, 21.6, 12.96, 7.776), so each
                // round covers a smaller area around the best point so far.
                final int draws = 6;

                // Keep track of the best found X and Y value
                double bestDiffX = bestX;
                // Holds the winner within a round while bestX/bestY stay fixed as the grid centre;
                // copying them only at the end of the round keeps the grid from drifting
                // mid-round.
                double bestDiffY = bestY;

                // Refine the grid search, shrinking the step each round
                for (int draw = 0; draw < draws; draw++)
                {
                    for (int iterationX = -iterations; iterationX <= iterations; iterationX++)
                    {
                        for (int iterationY = -iterations; iterationY <= iterations; iterationY++)
                        {
                            // Candidate equals centre plus index times step: centre 500, index −3
                            // and step 100 give 200.
                            double iterationScoreX = bestX + iterationX * stepSize;
                            double iterationScoreY = bestY + iterationY * stepSize;
                            
                            // Compute score here
                            double score = scoreAt(graph, iterationScoreX, iterationScoreY);
                            
                            // Strict comparison, so on ties the earlier candidate is kept.
                            if (score > bestScore)
                            {
                                bestScore = score;
                                bestDiffX = iterationScoreX;
                                bestDiffY = iterationScoreY;
                            }
                            
                            if (agitating) break;
                        }
                        if (agitating) break;
                    }

                    // Progress line per round: round number, step used and best score so far.
                    System.out.println(String.format(strings[8], draw, (float) stepSize, (float) bestScore));
                    bestX = bestDiffX;
                    bestY = bestDiffY;
                    // Shrinks the grid for the next round by 40%.
                    stepSize *= 0.6;
                    if (agitating) break;
                }

                double diffX  = bestX - startX;
                double diffY  = bestY - startY;
                // The small constant keeps shift above zero: with no movement the result is
                // sqrt(0.000001) = 0.001.
                double shift  = Math.sqrt(diffX*diffX + diffY*diffY + 0.000001);
                // Angle in radians from the positive X axis; atan2(0, 0) gives 0 when nothing
                // moved.
                double angle  = Math.atan2(diffY, diffX);
                
                System.err.println(String.format(strings[14], (float) shift));

                // Restore the original coordinates
                for (int i = 0; i < dataSet.size(); i++)
                {
                    // scoreAt left every record at the last candidate, so all records are set back
                    // to the first record's starting coordinates.
                    Record point = dataSet.get(i);
                    point.getValues().setDouble(xIndex, startX);
                    point.getValues().setDouble(yIndex, startY);
                    if (agitating) break;
                }

                // Rerun so derived data matches the restored coordinates before the result is
                // published.
                GraphUtils.update(dataSet);
                dataSet.aligned = true;
                dataSet.angle = angle;
                dataSet.shift = shift;
                // shiftX/shiftY hold the best position itself; the offset from the start is
                // carried by shift and angle.
                dataSet.shiftX = bestX;
                dataSet.shiftY = bestY;
                success = true;
            }
            catch (Exception e)
            {
                // Rethrown to the outer handler, which reports it and sets the error state.
                throw e;
            }
        }
        catch (Exception e)
        {
            // process itself does not throw; failures are reported and the message is kept in
            // errorMessage.
            ErrorLog.report(e);
            success = false;
            errorMessage = e.getMessage();
        }

        if (AppContext.debugMode) AlignmentPlugin.busy = !agitating;
    }


    // -----------------------------------------------------------------------------------------
    // Score
    // -----------------------------------------------------------------------------------------
    protected double scoreAt(DataSet graph, double x, double y)
    {
    	boolean agitating = AlignmentPlugin.busy;
    	try
        {
            // Move the records to the candidate position
            for (int i = 0; i < graph.size(); i++)
            {
                // Mutates the data set in place; process relies on restoring the coordinates after
                // the search.
                Record point = graph.get(i);
                point.getValues().setDouble(xIndex, x);
                point.getValues().setDouble(yIndex, y);
                if (agitating) break;
            }
            
            // Perform the spatial aggregation
            GraphUtils.update(graph);
            // Aggregation runs after the coordinate update so that its values reflect the
            // candidate position.
            AppContext.getInstance().getAggregator().aggregate(graph, propertyName, false);

            double score = 0.0;
            // The returned index is used below to read each record's rank value.
            int rankIndex              = graph.getColumns().add(strings[4], strings[0], DataType.Double);
            graph.getColumns().indexOf(strings[4], propertyName);
            graph.getColumns().indexOf(strings[4], strings[1]);
            int referenceFlagIndex     = graph.getColumns().indexOf(strings[5], strings[3]);
            int movingFlagIndex        = graph.getColumns().indexOf(strings[2], strings[3]);
            int skippedDataValue       = -9999;

            if (graph.getColumns().contains(strings[4], strings[3]))
            {
                graph.getColumns().indexOf(strings[4], strings[3]);
            }

            // Compute score for each point
            for (int i = 0; i < graph.size(); i++)
            {
                Record point = graph.get(i);

                // Only records that are neither flagged nor missing values contribute
                if (!point.hidden
                        && !point.deleted
                        && !point.excluded
                        && !point.getValues().isMissing(referenceFlagIndex)
                        && !point.getValues().isMissing(movingFlagIndex))
                {
                    // Distance from the candidate position to the record's reference position
                    double diffX = x - point.getValues().getDouble(altXIndex);
                    double diffY = y - point.getValues().getDouble(altYIndex);
                    // The 0.0001 term keeps the distance at least 0.01, so a record exactly at its
                    // reference gets weight N/(N + 0.01), just under 1.
                    double squaredDistance = 0.0001 + diffX*diffX + diffY*diffY;    // Nugget
                    double distance = Math.sqrt(squaredDistance);

                    // Weight falls off with distance: N / (N + d)
                    double attenuationWeight = falloffScale / (falloffScale + distance);
                    // Example: N = 10, rank 3, reference 30 away gives 3 × 10 / 40 = 0.75 added to
                    // the score.
                    score += point.getValues().getDouble(rankIndex) * attenuationWeight;
                }
                if (agitating) break;
            }

            return score;
        }
        catch (Exception e)
        {
            // A failing candidate scores 0.0, which can only win if the best score so far is below
            // zero.
            ErrorLog.report(e);
        }
        
        return 0.0;
    }

    @Override
    public void saveSettings()
    {
    }

    // ------------------------------------------------------------------------------------------------
    // Returns the version number
    // ------------------------------------------------------------------------------------------------
    public int getVersion()
    {
        // Fixed version number 1.
        return 1;
    }

    // ------------------------------------------------------------------------------------------------
    // Returns whether a graph is available
    // ------------------------------------------------------------------------------------------------
    public boolean isGraphLoaded(int index) throws Exception
    {
        try
        {
            // Only index 0 has a graph, and it counts as loaded once process has stored one.
            switch (index)
            {
                case 0:
                    return (graph != null);
            }

            return false;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Returns the label of a graph
    // ------------------------------------------------------------------------------------------------
    public String getLabel(int index) throws Exception
    {
        try
        {
            // Index 0 has its own label; every other index falls back to a shared one.
            switch (index)
            {
                case 0:
                    return strings[21];
            }

            return strings[20];
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    // ------------------------------------------------------------------------------------------------
    // Returns the graph if index is 0, null otherwise
    // ------------------------------------------------------------------------------------------------
    @Override
    public DataSet getOutput(int index) throws Exception
    {
        try
        {
            // Index 0 returns the processed data set, which may still be null before any run.
            switch (index)
            {
                case 0:
                    return graph;
            }

            return null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public String getTitle()
    {
        // Title comes from the decoded string table.
        return strings[7];
    }
}
