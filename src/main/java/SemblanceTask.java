/**
 * Runs a semblance analysis over every point of a transect profile: each point's data is read,
 * processed and finalized through the app context, the velocity at its location is looked up and
 * added to the accumulator, and the calculator computes from it. Per point the results can be
 * stored on the profile's axis and written as one row of a point-by-sample grid; after the loop
 * the enabled results are published through the event bus. Progress goes to the callback, and on
 * failure the message becomes the item's comment and the item is marked dirty.
 */
public class SemblanceTask extends BaseItem{
	
	public MemoryStore accumulator = new MemoryStore();
	public ParameterSet semblanceCalc = new ParameterSet(accumulator);

	public boolean recordSemblance = true;
	public boolean computeGrid = false;
	protected float[][] semblanceGrid;
	public double[] offsets;

	public float[][] getSemblanceGrid(){
		return semblanceGrid;
	}

	public DataSource velocityField ;
	public TransectProfile gather;
	
	public SemblanceTask(){
		loaded = true;
		title = DEFAULT_TITLE;
		hidden = false;
		maxLength = 512;
	}
	
	@Override
	public boolean accepts(ProgressCallback ui){
		try{
			AppContext2 ctx = AppContext2.getInstance();
			DataSet semblance = new DataSet();
						
			// init must come first, because the grid row length is taken from the calculator's
			// sample count.
			semblanceCalc.init(gather.getPointCount(), gather.getAxis());				
			if(computeGrid) semblanceGrid = new float[gather.getPointCount()][semblanceCalc.getSampleCount()];
				
			for(int pass = 0; pass < gather.getPointCount(); pass++){
				// One DataSet is reused for every point, cleared before each read.
				semblance.clear(false);
				gather.readPoint(pass, semblance);
								
				ctx.process(semblance, true, true);
				ctx.finalizeData(semblance);
				
				DataSet velocity = velocityField.lookup(semblance.getLocation());
				
				accumulator.add(velocity, true);
				semblanceCalc.compute(80, 8);
																
				if(recordSemblance) semblanceCalc.store(pass,gather.getAxis());
				// When computeGrid is set, offsets must hold a value for each point, indexed by
				// pass.
				if(computeGrid )semblanceCalc.fill(offsets[pass], semblanceGrid[pass]);

				// progress indicator
				ui.setProgress( pass * 100d / gather.getPointCount() );
			}
					
			if(recordSemblance) gather.getAxis().update();
			if(recordSemblance) EventBus.post(EventType.ProfileSemblanceRecomputed,null,null);
			if(computeGrid){
				gather.grid = semblanceGrid;
				gather.offsetDistance= semblanceCalc.getOffsetDistance();
				gather.baseValue=semblanceCalc.getBaseValue();
				EventBus.post(EventType.HvaComputed,this,null);
			}
	
			return true;
		
		}catch(Exception ex){
			ErrorLog.report(ex);
			this.comment = ex.getMessage();
			dirty = true;
			return false;
		}
	}

	@Override
	protected void onChanged(){
	}

	public static int n;
	private static final String DEFAULT_TITLE;

	static{
		char[] buffer = "".toCharArray();
		int length = buffer.length;
		int index = 0;
		int limit = length;
		int mode;
		if(length == 1){
			mode = 0;
		}else{
			mode = 1;
		}
		while(true){
			if(mode == 0){
				int position = index;
				while(true){
					char ch = buffer[position];
					int key;
					switch(index % 5){
					case 0: key = 70; break;
					case 1: key = 52; break;
					case 2: key = 106; break;
					case 3: key = 51; break;
					default: key = 70; break;
					}
					buffer[position] = (char)(ch ^ key);
					index++;
					if(limit != 0) break;
					position = limit;
				}
				mode = 1;
				continue;
			}
			if(limit <= index){
				DEFAULT_TITLE = new String(buffer).intern();
				break;
			}
			mode = 0;
		}
	}

}
