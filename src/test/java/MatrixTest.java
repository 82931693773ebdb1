/*
 * Checks that Matrix (double) and Matrix2 (float) solve the same 3 by 3 system to (1, 2, 3),
 * including a first pivot of zero, and that a singular 2 by 2 system throws.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class MatrixTest {

	@Test
	public void solvesThreeByThreeSystem() {
		// needs a row swap: the first pivot is 0
		Matrix a = new Matrix(new double[][] { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, 3 } });
		// Check: 0 + 2*2 + 3 = 7, 1 + 2 + 3 = 6, 2 + 2 + 3*3 = 13.
		Matrix x = a.solve(new Matrix(new double[][] { { 7 }, { 6 }, { 13 } }));
		assertArrayEquals(new double[] { 1, 2, 3 }, new double[] { x.data[0][0], x.data[1][0], x.data[2][0] }, 1e-9);
	}

	@Test
	public void singularSystemIsRefused() {
		// The second row is twice the first, so the matrix has no inverse.
		Matrix a = new Matrix(new double[][] { { 1, 2 }, { 2, 4 } });
		assertThrows(RuntimeException.class, () -> a.solve(new Matrix(new double[][] { { 1 }, { 2 } })));
	}

	@Test
	public void floatMatrixSolvesSameSystem() {
		Matrix2 a = new Matrix2(new float[][] { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, 3 } });
		Matrix2 x = a.solve(new Matrix2(new float[][] { { 7 }, { 6 }, { 13 } }));
		// The float version is checked to 1e-4 instead of 1e-9.
		assertEquals(1f, x.data[0][0], 1e-4);
		assertEquals(2f, x.data[1][0], 1e-4);
		assertEquals(3f, x.data[2][0], 1e-4);
	}
}
