public class Trainer {

	DataSet SAMPLE=new DataSet();
	protected TableWriter config;


	public DataTable getPrimaryTd() {
		return PRIMARY_TD;
	}


	protected DataTable PRIMARY_TD;

	public Index getPrimaryXf() {
		return PRIMARY_XF;
	}


	protected Index PRIMARY_XF;

	public DataTable getSecondaryTd() {
		return SECONDARY_TD;
	}


	protected DataTable SECONDARY_TD;

	public Index getSecondaryXf() {
		return SECONDARY_XF;
	}


	protected Index SECONDARY_XF;

	protected int count=0;

	public Trainer(TableWriter config)
	{
		this.config=config;

	}
	// set up counts and discard any old tables
	public void reset() throws Exception{
		try {
			this.SAMPLE = new DataSet();
			this.SECONDARY_TD = AppContext2.getInstance().createSecondaryTable();
			this.SECONDARY_XF = AppContext2.getInstance().createSecondaryIndex();
			this.PRIMARY_TD = AppContext2.getInstance().createPrimaryTable();
			this.PRIMARY_XF = AppContext2.getInstance().createPrimaryIndex();
			this.count = 0;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	public double percentDone() throws Exception {
		return 100.0*this.count/(this.config.getTotalSamples()+1L);
	}


	// train with another sample of records
	// returns true if a sample was processed,
	// false if the requested number of samples has been reached
	public boolean step(boolean execute, boolean fill) throws Exception{
		try {


			if (this.count >= this.config.getTotalSamples()) return false;

			int maxSamples = this.config.getSampleSize();  // Size of amount to sample
			this.SAMPLE.setAutoCreate(false);           // don't auto create
			// get new sample
			this.config.readSample(this.SAMPLE, this.count, maxSamples);
			// train new sample
			AppContext2.getInstance().train(this.SAMPLE, execute, fill);  // train data set

			this.count += this.SAMPLE.getRecordCount(); // number of records in SAMPLE
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public DataSet getSample()
	{
		return this.SAMPLE;
	}

}
