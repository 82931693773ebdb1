public class Matrix {
	
public int rows;
public int cols;
public double data[][];
private static final String[] messages;
public Matrix(int rows, int cols)
{
	this.rows=rows;
	this.cols=cols;
	this.data=new double[rows][cols];
}
public Matrix(double data[][])
{
	this.rows= data.length;
    this.cols= data[0].length;
    this.data= new double[this.rows][this.cols];
    for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		this.data[i][j]=data[i][j];
    	}
    }

}

//this matrix is identical to this
private Matrix(Matrix matrixToCopy)
{
	this(matrixToCopy.data);
		
	
}

//this matrix override by random number
public static Matrix random(int rows, int cols){
    Matrix mat= new Matrix(rows,cols);
    for(int i=0;i<rows;i++){
    	for(int j=0;j<cols;j++){
    		mat.data[i][j]=Math.random();
    	}
    }
	return mat;
}

//this matrix is identity matrix
public static Matrix identity(int order){ 
    Matrix mat= new Matrix(order,order);
    for(int i=0;i<order;i++){
    	mat.data[i][i]= 1;
    }   
    return mat;
}

//swap the row i and j
private void swapRows(int i, int j){ 
    double[] temp= this.data[i];
    this.data[i]= this.data[j];
    this.data[j]=temp;
}

//transpose this matrix
public Matrix transpose(){ 
    Matrix mat= new Matrix(this.cols,this.rows);
    for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		mat.data[j][i]= this.data[i][j];
    	}
    }   
    return mat;
}

//add matrix this and matrix m
public Matrix add(Matrix m){
	if(m.rows!= this.rows || m.cols!= this.cols){
		throw new RuntimeException(messages[0]);
	}
	Matrix mat= new Matrix(this.rows,this.cols);
	for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		mat.data[i][j]= this.data[i][j]+ m.data[i][j];
    	}
    } 
	return mat;
}

//subtract matrix this and matrix m
public Matrix subtract(Matrix m){ 
	if(m.rows!= this.rows || m.cols!= this.cols){
		throw new RuntimeException(messages[0]);
	}
	Matrix mat= new Matrix(this.rows,this.cols);
	for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		mat.data[i][j]= this.data[i][j]- m.data[i][j];
    	}
    }     
	return mat;
}

//ask does matrix this is identical to m
public boolean isEqualTo(Matrix m){
	if(m.rows!= this.rows || m.cols!= this.cols){
		throw new RuntimeException(messages[0]);
	}
	for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		if(this.data[i][j]!= m.data[i][j]){
    			return false;
    		}
    	}
    }
	return true;
}

//Matrix multiplication leads to matrix this*m
public Matrix mpy(Matrix m){
	if(this.cols!= m.rows){
		throw new RuntimeException(messages[0]);
	}
	Matrix mat= new Matrix(this.rows,m.cols);
	for(int i=0;i<mat.rows;i++){
    	for(int j=0;j<mat.cols;j++){
    		for(int x=0;x<this.cols;x++){
    			mat.data[i][j]+= this.data[i][x]*m.data[x][j];
    		}
    	}
    }
	return mat;
	
}

//this*X= m
public Matrix solve(Matrix m){
	if(this.rows!= this.cols || m.rows!=this.cols || m.cols!=1){
		throw new RuntimeException(messages[0]);
	}
	Matrix a= new Matrix(this);
	Matrix b= new Matrix(m);
	//gaussian elimination with partial pivoting
	for(int i=0;i<a.cols;i++){
		int max= i;
		for(int j=i+1;j<a.cols;j++){
			if(Math.abs(a.data[j][i])>Math.abs(a.data[max][i])){
				max=j;
			}
		}
		a.swapRows(i,max);
		b.swapRows(i,max);
		if(a.data[i][i]==0){
			throw new RuntimeException(messages[2]);
		}
		for(int j=i+1;j<a.cols;j++){
			double alpha= a.data[j][i]/a.data[i][i];
			b.data[j][0]-=b.data[i][0]*a.data[j][i]/a.data[i][i];
			for(int k=i+1; k<a.cols;k++){
				a.data[j][k]-= a.data[i][k]*alpha;
			}
			a.data[j][i]=0;
		}
	}
	Matrix x= new Matrix(b.rows,b.cols);
	for(int i=x.rows-1;i>=0;i--){
		double sum=0;
		for(int k=i+1;k<x.rows;k++){
			sum+=a.data[i][k]*x.data[k][0];
		}
		x.data[i][0]=(b.data[i][0]-sum)/a.data[i][i];
	}
	return x;
	
	
}

public void print(){
	for(int i=0;i<this.rows;i++){
    	for(int j=0;j<this.cols;j++){
    		System.out.printf(messages[1],this.data[i][j]);
    	}
    	System.out.println();
    }
}

public static Matrix copy(Matrix m)
{
	int i=0,j=0;
	int r=m.rows;
	int c=m.cols;
	Matrix res=new Matrix(r,c);
	res.rows=r;res.cols=c;
	for(i=0;i<r;i++)
		for(j=0;j<c;j++)
			res.data[i][j]=m.data[i][j];
	return res;
}

// Members MatrixSolver works with: sizes, the values, and in-place results.
public int getRows() { return rows; }
public int getColumns() { return cols; }
public double[][] getReal() { return data; }

// this = a*b
public void multiply(Matrix a, Matrix b) { set(a.mpy(b)); }

// this = transpose of m
public void transpose(Matrix m) { set(m.transpose()); }

// this = a copy of m
public void set(Matrix m) {
	Matrix c = copy(m);
	rows = c.rows;
	cols = c.cols;
	data = c.data;
}

// sum of the squares of all elements
public double normSquared() {
	double sum = 0;
	for (int i = 0; i < rows; i++)
		for (int j = 0; j < cols; j++)
			sum += data[i][j] * data[i][j];
	return sum;
}

// this += m*factor
public void addScaled(Matrix m, double factor) {
	for (int i = 0; i < rows; i++)
		for (int j = 0; j < cols; j++)
			data[i][j] += m.data[i][j] * factor;
}

// this -= m*factor
public void subtractScaled(Matrix m, double factor) { addScaled(m, -factor); }

static {
	{
	String text;

		String []strings=new String[3];
		text=decode("\\?\u001b'\u007fe.5jht\u0002");strings[0]=text;
		text=decodePair("u\u001du~j\u001boc1\u001f","CmL\u0006\u001c");strings[1]=text;
		text=decode("&\u0016self.data is singular!");strings[2]=text;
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
		default:j=0x02;break;case 0:j=0x3d;break;case 1:j=0x2f;break;
		case 2:j=0x2a;break;case 3:j=0x35;break;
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
		switch(i%16){case 0:j=71;break;
			case 1:j=180;break;
			case 2:j=170;break;
			case 3:j=181;break;
			case 4:j=97;break;
			case 5:j=158;break;
			case 6:j=5;break;
			case 7:j=193;break;
			case 8:j=144;break;
			case 9:j=148;break;
			case 10:j=2;break;
			case 11:j=179;break;
			case 12:j=135;break;
			case 13:j=155;break;
			case 14:j=241;break;
			case 15:j=85;break;
		}
		char c=s2.charAt(i);
		c^=j;
		c^=k;
		sb.append(c);
	}
	return sb.toString();
}
}
