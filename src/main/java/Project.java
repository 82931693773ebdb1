import java.util.ArrayList;

/**
 * What the steps of an import wizard enter; ProjectLauncher copies it into the import job
 * (SegyParams / MarineParams) once the wizard is accepted.
 */
public class Project {
	/** flag holders: nothing sets them */
	public static boolean singlePass;
	public static boolean verbose;
	public static boolean skipLoops;

	/** HeaderStep: the new project's name, the input files' type and sample type */
	public String projectName = "";
	public String fileType = "";
	public String dataType = DataType.Float.getLabel();
	/** access mode of the input; SampleStep allows prefetching only for one mode */
	public String mode = "";

	/** SelectionValidationPanel: the input files */
	public ArrayList<String> files = new ArrayList<String>();

	/** the record-header definitions (the standard ones to start with; SettingsPanel3 adds to them) */
	public ColumnDefinitions columns = new ColumnDefinitions();
	/** the same definitions as the header words to read (TraceHeaderStep edits, ResultsPanel scans with them) */
	public HeaderFormat headerFormat = new HeaderFormat(columns);

	/** ChannelStep: the range of traces (1-based, inclusive; 0 = no limit) and the sample layout */
	public int inlineStart;
	public int inlineEnd;
	public boolean reverse;
	public float sampleInterval;
	public int sampleCount;

	/** RangeStep pages, one group each: whether the range is used, its first and last value */
	public boolean xEnd;
	/**
	 * The names do not match the roles. RangeStep group 0 uses xEnd as its used flag, zEnd as
	 * first and xStart as last. Group 1 uses yStart, yEnd, zStart, and group 2 uses zEnd2, yEnd2,
	 * dz.
	 */
	public float zEnd;
	public float xStart;
	public boolean yStart;
	/**
	 * Group 1 starts at first 100, last 100; group 2 starts at 1111, 1111.
	 */
	public float yEnd = 100.0F;
	public float zStart = 100.0F;
	public boolean zEnd2;
	public float yEnd2 = 1111.0F;
	public float dz = 1111.0F;
	/** number of RangeStep pages made for this project (the next one edits that group) */
	public int rangeSteps;

	/** ChannelStep: coordinate scale and offset */
	public float scaleX = 1.0F;
	public float scaleY = 1.0F;
	public float offsetX;
	public float offsetY;

	/** SampleStep: read cache, prefetch window and tuning */
	public boolean enabled;
	public boolean limitEnabled;
	public int limit;
	public float initialSize;
	public float growthFactor;
	public boolean compress;
	public float minSize;
	public float maxSize;
	public boolean prefetch;
	public float windowOverlap;
	public float windowSize;
	public boolean tuning;
	public float tuningSize;
	public float tuningPercent;

	public Project() {
		// Field initializers run before this body, so headerFormat is built from columns before
		// initDefaults fills them.
		columns.initDefaults();
	}
}
