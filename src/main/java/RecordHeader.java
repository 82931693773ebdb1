public class RecordHeader {
	public int number=0;
	public DataType type=DataType.Int;
	public NullPolicy mode=NullPolicy.None;
	public int size=0;
	public String name=messages[0];
	public String unit=messages[0];
	public DataType format=DataType.Int;
	public int precision=0;
	public DataType storage=DataType.Int;
	public boolean hidden=false;
	public boolean visible=true;
	public double scale;
	protected String prefix = "";
	protected String suffix = "";
	private static final String[] messages;

	// writes a 40 byte text line: name, unit, 1-based number and type label
	public void writeTo(byte [] buffer, int offset)
	{
		try
		{
			for(int i=0; i<40;i++)
				buffer[offset+i]=' ';
			String s=name;
			if(name.equalsIgnoreCase(messages[3]))
				s=messages[11];
			if(name.equalsIgnoreCase(messages[13]))
				s=messages[9];
			if(name.equalsIgnoreCase(messages[8]))
				s=messages[12];
			if(name.equalsIgnoreCase(messages[6]))
				s=messages[7];
			byte[] ss=s.getBytes();
			for(int i=0; i<ss.length; i++)
				buffer[offset+i]=ss[i];
			offset+=4;
			buffer[offset-1]=' ';
			ss=unit.getBytes();
			for(int i=0; i<ss.length; i++)
				buffer[offset+i]=ss[i];
			offset+=22;
			buffer[offset-1]=' ';
			s=Integer.toString(number+1);
			ss=s.getBytes();
			for(int i=0; i<ss.length; i++)
				buffer[offset+i]=ss[i];
			offset+=5;
			if(type==DataType.Int )
				s=messages[5];
			if(type==DataType.Float )
				s=messages[2];
			if(type==DataType.Short )
				s=messages[4];
			if(type==DataType.FloatIBM )
				s=messages[10];
			ss=s.getBytes();
			for(int i=0; i<ss.length; i++)
				buffer[offset+i]=ss[i];
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public String toString() {
		try {
			return String.format(
			messages[1], name, unit);
		}
		catch (Exception ex) {}
		return messages[0];
	}

	static {
	{
	String text;

		String []strings=new String[14];
		text=decode("-\u0011\f\n\nY\u0019");strings[0]=text;
		text=decode("7-/U\b!UP\u000f\r\u0018I\u001a");strings[1]=text;
		text=decode("\u0010Z\\\u0004DL\u0012A_\u0006\u001bOwzl^\u000bG\"lY\\\u0004DL\u0012A_\u0006\u001bOwzl^\u000bG\"");strings[2]=text;
		text=decode("(\u001a\u0016\u0019(\u0007,N:\u0000\u0016\u0019#%\u000e462w");strings[3]=text;
		text=decodePair("7,1.8:2","t@Q?Z[");strings[4]=text;
		text=decode("^;<&2");strings[5]=text;
		text=decode("\u00169");strings[6]=text;
		text=decodePair("Z\u001d\u001d","+r\u0019-\b\u001f\u0013");strings[7]=text;
		text=decode("\u00169");strings[8]=text;
		text=decode("/2@/59A(%\u00178\u001a,B:!5\u0004[yuy[\u000f\u007f/2@/09A(#");strings[9]=text;
		text=decode(")\u001c\u0019\u0018-N34(5\"2;:;A(");strings[10]=text;
		text=decodePair(":97786","=j");strings[11]=text;
		text=decodePair("w","\u000b\u000f'\u0004h\u000b\u0015\u000f\u0016\u00036\u00071fc");strings[12]=text;
		text=decode("j&\"[)\u0007\u0017");strings[13]=text;
	messages=strings;
	}
}
// strings are stored XOR-masked with a repeating five-value key
private static String decode(String s){
	char []ca;
	int ch,j;int ii=-1;
	ca=s.toCharArray();
	while(++ii<ca.length){
		ch=ca[ii];
		switch(ii%5){
		default:j=0x4b;break;case 0:j=0x45;break;case 1:j=0x59;break;
		case 2:j=0x5a;break;case 3:j=0x19;break;
		}
		ca[ii]=(char)(ch^j);
	}
	s=new String(ca);
	return s.intern();
}
private static String decodePair(String s1,String s2){
	char k=0;
	StringBuffer sb=new StringBuffer();
	int i=-1;
	int j;
	while(++i<s2.length()){
		j=0;
		k=s1.charAt(i%s1.length());
		switch(i%16){case 0:j=160;break;
			case 1:j=178;break;
			case 2:j=70;break;
			case 3:j=62;break;
			case 4:j=100;break;
			case 5:j=127;break;
			case 6:j=251;break;
			case 7:j=29;break;
			case 8:j=117;break;
			case 9:j=126;break;
			case 10:j=153;break;
			case 11:j=48;break;
			case 12:j=225;break;
			case 13:j=25;break;
			case 14:j=49;break;
			case 15:j=205;break;
		}
		char c=s2.charAt(i);
		c^=j;
		c^=k;
		sb.append(c);
	}
	return sb.toString();
}
}
