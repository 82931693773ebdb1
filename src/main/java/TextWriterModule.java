import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * Writes the values of a record field to a text file.
 */
public class TextWriterModule extends BasePlugin
{
    //
    // members
    //
    protected DataSet     source        = null;
    protected PrintWriter out;
    protected String      currentKey    = "";
    protected String      outputPath    = "";
    public static boolean singlePass;

    //
    // construction
    //

    /**
     * Constructs a text writer module
     */
    public TextWriterModule()
    {
    	try {
        name            = strings [ 7 ];
        description     = strings [ 6 ];
        category        = strings [ 8 ];
        hasInput        = true;
        hasOutput       = false;
        }
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    //
    // ui interface
    //

    /**
     * Gets a title for this module
     *
     * @return a title
     */
    @Override
    public String getTitle()
    {
        return strings [ 5 ];
    }

    /**
     * Sets the output file name
     *
     * @param filename the filename
     */
    public void setFileName(String filename)
    {
    	try {
        Prefs.put(strings [ 0 ], filename);
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    /**
     * Saves the settings; this module has none
     */
    @Override
    public void saveSettings()
    {
    }

    /**
     * Queries for an options ui
     *
     * @return false
     */
    @Override
    public boolean isReady()
    {
        return false;
    }

    /**
     * Queries for a options ui
     *
     * @return null
     */
    @Override
    public JComponent createPanel() throws Exception
    {
        return null;
    }

    //
    // processing
    //

    /**
     * Process the sample data
     *
     * @param input the sample data
     */
    protected void process(DataSet input) throws Exception
    {
    	boolean stop = singlePass;
        try
        {
            // initialize
            source = input;
            // get the output file name
            String filename = Prefs.get(strings [ 0 ], "");

            // return if the input lacks the field
            if (!(source.getSchema())
                  .contains(strings [ 2 ], filename))
            {
                return;
            }

            // if there is no output directory then return
            if (!(Registry.variables
                    .containsKey(strings [ 1 ])))
            {
                return;
            }

            // check we have the right file stream open
            String temporalDir = Registry.variables
                        .get(strings [ 1 ]);

            // check for matching destination directory
            if (!(temporalDir.equalsIgnoreCase(currentKey)))
            {
                // close any existing file
                if (out != null)
                {
                    out.close();
                }

                // construct the path
                outputPath = temporalDir + "" + filename;

                // check if the file exists
                if (FileUtil.exists(outputPath))
                {
                    // delete existing file
                    FileUtil.delete(outputPath);
                }

                // setup the file writer
                FileWriter writer = new FileWriter(outputPath);
                out = new PrintWriter(new BufferedWriter(writer));

                // store directory as current
                currentKey = temporalDir;
            }

            // get the index of the value field
            int valueIndex = (source.getSchema())
                       .indexOf(strings [ 2 ], filename);

            // get the value type
            DataType type = (source.getSchema())
                          .typeOf(strings [ 2 ], filename);

            // process each record in turn
            for (int index = 0; index < source.size(); index++)
            {
                Record record = source.get(index);

                if (type == DataType.Int || type == DataType.Short)
                {
                    int intValue = record.getValues()
                                        .getInt(valueIndex);
                    out.println(intValue);
                    if (!stop)
                    {
                        continue;
                    }
                    Toggles.state = !Toggles.state;
                }

                double doubleValue = record.getValues()
                                           .getDouble(valueIndex);
                out.println(doubleValue);

                if (stop)
                	break;
            }
            out.flush();
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
            success       = false;
            errorMessage  = ex.getMessage();
        }
    }

    //
    // process io
    //

    /**
     * Gets the number of output connections for this module. Only one
     * is supported
     *
     * @return the value one
     */
    public int getOutputCount()
    {
        return 1;
    }

    /**
     * Reports whether the specified output has any data. An output
     * has data if input data is present
     *
     * @param index the output index
     *
     * @return true if the specified output has data
     */
    public boolean hasSource(int index) throws Exception
	{
		if (index != 0) {
			return false;
		}

		return (source != null);
	}


    /**
     * Gets the name of the specified output
     *
     * @param index the output index
     *
     * @return the name of the specified output
     */
    public String getOutputName(int index) throws Exception
    {
		return (index == 0) ? strings [ 4 ] : strings [ 3 ];
    }

    /**
     * Gets the data set at the specified output
     *
     * @param index the output index
     *
     * @return the data set or <b>null</b>
     */
    @Override
    public DataSet getOutput(int index) throws Exception
    {
		return (index == 0) ? source : null;
    }


    private static final String []  strings;

    // decodes the string table
    static
    {
        String[] table = new String[9];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] work = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] dest = work;
                    int at = pos;
                    while (true) {
                        char ch = dest[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 1;
                                break;
                            case 1:
                                mask = 110;
                                break;
                            case 2:
                                mask = 10;
                                break;
                            case 3:
                                mask = 84;
                                break;
                            default:
                                mask = 77;
                                break;
                        }
                        dest[at] = (char) (ch ^ mask);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        dest = work;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(work).intern();
                    int mark = end;
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
}
