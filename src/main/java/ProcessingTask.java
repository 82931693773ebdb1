/**
 * Runs a chain of plugins held in pipeline, with element 0 as the data source and the rest as
 * processing stages. prepare checks the source, marks the shared PipelineState as started, gives
 * that same state object to the plugins and initializes them. accepts then pulls data sets from
 * the source and passes each one down the stages, each stage consuming the previous stage's
 * output. Failures do not escape: they are logged and recorded by setting comment and dirty, and
 * the method returns false.
 */
public class ProcessingTask extends BaseItem {
	public DataSource pipeline;
	protected BasePlugin source;

	public ProcessingTask() {
		this.loaded = false;
		this.title = strings[7];
		this.hidden = false;
		this.maxLength = 512;

		if(failureCount != 0)
			AppContext2.altFlag = !AppContext2.altFlag;
	}

	@Override
	protected void onChanged() {
		try {
			// Fields are read in order, so if a later read throws, the fields before it keep their
			// new values and the rest keep their old ones.
			title = ConfigReader.getString(strings[2], strings[1]);
			hidden = ConfigReader.getBoolean(strings[3], false);
			loaded = ConfigReader.getBoolean(strings[0], false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Returns false after setting comment and dirty for an empty pipeline, a source that is not
	 * ready, a source that is not configured, or any exception; it returns true once the plugins
	 * are initialized.
	 */
	protected boolean prepare() {
		int failures = failureCount;

		try {
			if (pipeline.size() < 1) {
				comment = strings[4];
				dirty = true;
				return false;
			}

			// The source is kept in a field because accepts reads from it and starts forwarding at
			// index 1.
			source = pipeline.get(0);

			if(!source.isReady()) {
				comment = strings[5];
				dirty = true;
				return false;
			}

			if(!source.isConfigured()) {
				comment = strings[6];
				dirty = true;
				return false;
			}

			// The started flag is set before any plugin is initialized, so initialize already sees
			// a started shared state.
			sharedState.started = true;

			for(int u = 0; u < pipeline.size(); u++) {
				BasePlugin plugin = pipeline.get(u);
				plugin.state = sharedState;
				plugin.initialize();

				if(failures != 0)
					break;
			}

			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			comment = ex.getMessage();
			dirty = true;

			if(AppContext2.altFlag) {
				failures++;
				ProcessingTask.failureCount = failures;
			}

			return false;
		}
	}

	@Override
	public boolean accepts(ProgressCallback progress) {
		int failures = failureCount;

		try {
			if(!prepare())
				return false;

			// locked is checked before each data set, so setting it stops the loop after the
			// current set rather than partway through it.
			while(source.hasMore() && !locked) {
				DataSet bufferIn = source.next();

				for(int u = 1; u < pipeline.size(); u++) {
					BasePlugin plugin = pipeline.get(u);
					plugin.consume(bufferIn);
					// Output 0 of each stage becomes the next stage's input, so with a pipeline of
					// source, a and b, each set goes from the source to a, and a's output goes to
					// b.
					bufferIn = plugin.getOutput(0);

					if(failures != 0)
						break;
				}

				// Progress is updated once per data set, after all stages have handled it.
				progress.setMessage(source.getMessage());
				progress.reportWarning(source.warning);

				if(failures != 0)
					return true;
			}

			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			comment = ex.getMessage();
			dirty = true;
			return false;
		}
	}

	public PipelineState sharedState = new PipelineState();

	public static int failureCount = 0;

	private static final String[] strings;
	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();

			for(int k = 0; k < chars.length; k++) {
				int mask;
				switch(k % 5) {
					case 0: mask = 53; break;
					case 1: mask = 59; break;
					case 2: mask = 121; break;
					case 3: mask = 72; break;
					default: mask = 58; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}

			decoded[n] = new String(chars).intern();
		}

		strings = decoded;
	}
}
