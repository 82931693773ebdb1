/**
 * Models a straight line of evenly spaced index positions through an origin at a given angle.
 * World points are projected onto the line direction, divided by the spacing and rounded to an
 * index, and indices map back to world x and y along the line. Each setter calls setClosed, which
 * refreshes the cached cosine and sine, clamps the spacing to at least 10 and empties the index
 * range. addPoint calls then widen a running min and max index, and setName and setLabel save and
 * restore the state through Metadata under the static keys.
 */
public class CoordinateGrid implements Curve{
	
	protected double 
		originX=0,
		originY=0,
		angle=0,
		sinAngle=0,
		cosAngle=1,
		scale=100;
	
	/**
	 * Starting inverted, max below min, lets the first addPoint set both bounds; until then the
	 * range is empty.
	 */
	protected int
		minIndex=Integer.MAX_VALUE,
		maxIndex=Integer.MIN_VALUE;
		
	public double getCenterX(){
		return centerX;
	}
	
	public double getCenterY(){
		return centerY;
	}
	
	protected double centerX = 0;
	protected double centerY = 0;

	/**
	 * Signed distance along the line from the origin, the dot product of the offset with (cos,
	 * sin); with angle 0 and origin (0, 0), point (150, 7) gives 150.
	 */
	public double projectX(double worldX, double worldY){
		try{
			
			double dx = worldX - originX;
			double dy = worldY - originY;
			
			return dx * cosAngle + dy * sinAngle;
					
		}catch(Exception ex){ErrorLog.report(ex);}
		
		return 0;
	}
	
	/**
	 * Projects the point onto the line, rebuilds that foot point in world coordinates and returns
	 * the perpendicular distance to it; with angle 0 and origin (0, 0), point (150, 7) has foot
	 * (150, 0) and distance 7.
	 */
	public double distanceToPoint(double worldX, double worldY){
		try{
			double dx = worldX - originX;
			double dy = worldY - originY;
			
			double px = dx * cosAngle + dy * sinAngle;
			
			double px0 = originX+ px * cosAngle;
			double py0 = originY + px * sinAngle;
			
			dx = worldX - px0;
			dy = worldY - py0 ;
			
			return Math.sqrt(dx*dx + dy*dy);
		}catch(Exception ex){ErrorLog.report(ex);
			return 0;
		}
	}
	
	@Override
	public Curve clone(){
		CoordinateGrid g = new CoordinateGrid();
		g.setScale(scale);
		g.setAngle(angle);
		g.setOrigin(originX, originY);
		return g;
	}
	
	/**
	 * setClosed raises values below 10 to 10 and empties the index range.
	 */
	public void setScale(double value){
		scale = value;
		setClosed(true);
	}
	
	public double getAngle(){
		return angle;
	}
	
	public void setAngle(double value){
		angle = value;
		setClosed(true);
	}
	
	public double getOriginX(){
		return originX;
	}

	public double getOriginY(){
		return originY;
	}

	public void setOrigin(double x, double y)
	{
		originX = x;
		originY = y;
		setClosed(true);
	}

	public static final String unusedKey;
	public static final String originXKey;
	public static final String originYKey;
	public static final String scaleKey;
	public static final String angleKey;

	static{
		String decodedUnused = null;
		String decodedOriginX = null;
		String decodedOriginY = null;
		String decodedScale = null;
		String decodedAngle = null;
		String text = "";
		int step = -1;
		decode: while(true){
			int current = step;
			char[] buffer = text.toCharArray();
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
						case 0: key = 102; break;
						case 1: key = 98; break;
						case 2: key = 30; break;
						case 3: key = 93; break;
						default: key = 47; break;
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
					String value = new String(buffer).intern();
					switch(current){
					case 0:
						decodedScale = value;
						text = "";
						step = 1;
						continue decode;
					case 1:
						decodedOriginX = value;
						text = "";
						step = 2;
						continue decode;
					case 2:
						decodedUnused = value;
						text = "";
						step = 3;
						continue decode;
					case 3:
						decodedOriginY = value;
						break decode;
					default:
						decodedAngle = value;
						text = "";
						step = 0;
						continue decode;
					}
				}
				mode = 0;
			}
		}
		unusedKey = decodedUnused;
		originXKey = decodedOriginX;
		originYKey = decodedOriginY;
		scaleKey = decodedScale;
		angleKey = decodedAngle;
	}
	
	@Override
	public void setName( String arg0){
		try
		{
			Metadata map = new Metadata();
			map.put(originXKey, originX);
			map.put(originYKey, originY);
			map.put(scaleKey, scale);
			map.put(angleKey, angle);
			map.save(arg0);
		}catch(Exception ex){ErrorLog.report(ex);}
		
	}

	@Override
	public void setLabel( String arg0){
		try{
			Metadata map = new Metadata();
			map.load(arg0);
			originX = map.getDouble(originXKey, 0d);;
			originY = map.getDouble(originYKey, 0d);
			scale = map.getDouble(scaleKey, 1000d);
			angle = map.getDouble(angleKey, 0d);
			setClosed(true);
		}catch(Exception ex){ErrorLog.report(ex);}
	}

	@Override
	public void reset(){
		minIndex=Integer.MAX_VALUE;
		maxIndex=Integer.MIN_VALUE;
	}
	
	@Override
	public void addPoint(double worldX, double worldY, double zoom){
		addPoint(worldX - zoom, worldY - zoom);
		addPoint(worldX - zoom, worldY + zoom);
		addPoint(worldX + zoom, worldY - zoom);
		addPoint(worldX + zoom, worldY + zoom);
	}

	public void addPoint(double worldX, double worldY){
		int index = findClosest(worldX, worldY);
		minIndex = Math.min(minIndex, index);
		maxIndex = Math.max(maxIndex, index);
	}
	
	@Override
	public void setClosed(boolean grid){
		try{
			cosAngle = Math.cos(angle);
			sinAngle = Math.sin(angle);
			scale = Math.max(10d, scale);
			if(grid)reset();
		}catch(Exception ex){ErrorLog.report(ex);}
	}


	@Override
	public double getValue(int index){
		try{
			return originX + cosAngle * (index * scale);
		}catch(Exception ex){ErrorLog.report(ex); return 0;}
	}

	@Override
	public double getDerivative(int index){
		try{
			return originY + sinAngle * (index * scale);
		}catch(Exception ex){ErrorLog.report(ex);return 0;}
	}

	@Override
	public int findClosest(double worldX, double worldY){
		try{
			return (int) Math.round(projectX( worldX,  worldY) / scale);
		}catch(Exception ex){ErrorLog.report(ex);return 0;}
	}

	@Override
	public double getLength()
	{
		return scale;
	}
	
}
