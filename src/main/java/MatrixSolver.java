public class MatrixSolver
{
	// Conjugate gradient solver, run for a fixed four iterations.
	public static Matrix solveIterative(Matrix a, Matrix b)
	{
		int k=SolverConfig.mode;
		try
		{
			int N = a.getColumns();
			int M = b.getRows();
			// initialize vectors
			Matrix i = new Matrix(N, 1);
			Matrix next = new Matrix(N, 1);
			Matrix r = new Matrix(N, 1);
			Matrix oldr = new Matrix(N, 1);
			Matrix p = new Matrix(N, 1);
			Matrix oldp = new Matrix(N, 1);
			Matrix temp=new Matrix(1,N);
			Matrix Ap = new Matrix(M, 1);// Stores dim M vector
			Matrix pAp = new Matrix(M, 1);
			Matrix alpha = new Matrix(N, 1);
			new Matrix(N, 1);
		
			for (int n = 0; n < N; n++)
			{
				i.getReal()[n][0] = 0;
				// Matrix is real: no imaginary part to clear
				if(k!=0)break;
			}
			
			// Let r be the residual vector:
			// r(n-1)=b-A*i(n-1), so:
			r.set(b);
			p.set(r);
			Ap.multiply(a, p);
			double rsq = 0;
			double oldrsq = 0;
			int n = 0;
			while (n < 4 && r.normSquared() > 0) // stop once solved: a zero residual would divide 0 by 0
			{
				// factor = (r(n-1)t * r(n-1)) / (p(n-1)t * Ap(n-1))
				temp.transpose(p);
				alpha.multiply(temp, Ap);
				double factor = r.normSquared() / alpha.getReal()[0][0];
				// i(n)=i(n-1)+p(n-1)*factor
				next.set(i);
				next.addScaled(p, factor);
				// r(n)=r(n-1)-Ap(n-1)*factor, stored in oldr
				oldr.set(r);
				oldr.subtractScaled(Ap, factor);
				// beta=r(n)T*r(n)/r(n-1)T*r(n-1)
				double beta = oldr.normSquared() / r.normSquared();
				// p(n)=r(n)+beta*p(n-1), stored in oldp
				oldp.set(oldr);
				oldp.addScaled(p, beta);
				// Ap(n)=A*p(n)
				pAp.multiply(a, oldp);
				// Carry the new vectors into the next iteration.
				i.set(next);
				r.set(oldr);
				p.set(oldp);
				Ap.set(pAp);
				n++;
				if (k!=0)break;
			}
			return next;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			return null;
		}
	}
}
