/**
 * Dense float matrix with public dimensions and row-major storage, offering element-wise add,
 * subtract and compare, product, transpose, and a linear solver. Each arithmetic method checks
 * dimensions, throws a RuntimeException carrying message 0 on a mismatch, and returns a new
 * matrix, so the receiver is left unchanged. solve works on private deep copies made through the
 * copy constructor, reduces them to upper-triangular form, then back-substitutes. The public
 * fields can be reassigned freely, so nothing keeps rows and cols in step with data.
 */
public class Matrix2 {
    public int rows;
    public int cols;
    public float[][] data;

    public Matrix2(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new float[rows][cols];
    }

    /**
     * Deep-copies the array; cols comes from the first row, so a zero-length array throws an index
     * exception and rows longer than the first are truncated.
     */
    public Matrix2(float[][] data) {
        this.rows = data.length;
        this.cols = data[0].length;
        this.data = new float[rows][cols];

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                this.data[i][j] = data[i][j];
    }

    private Matrix2(Matrix2 other) {
        this(other.data);
    }

    /**
     * Each entry is drawn from Math.random and so lies in [0, 1).
     */
    public static Matrix2 random(int rows, int cols) {
        Matrix2 m = new Matrix2(rows, cols);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                m.data[i][j] = (float) Math.random();
        return m;
    }

    public static Matrix2 identity(int n) {
        Matrix2 m = new Matrix2(n, n);
        for (int i = 0; i < n; i++)
            m.data[i][i] = 1;
        return m;
    }

    /**
     * Swaps row references rather than elements, so the cost does not grow with the row length.
     */
    private void swapRows(int i, int j) {
        float[] tmp = data[i];
        data[i] = data[j];
        data[j] = tmp;
    }

    public Matrix2 transpose() {
        Matrix2 result = new Matrix2(cols, rows);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                result.data[j][i] = data[i][j];
        return result;
    }

    public Matrix2 add(Matrix2 other) {
        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(m_messages[0]);

        Matrix2 result = new Matrix2(rows, cols);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                result.data[i][j] = data[i][j] + other.data[i][j];
        return result;
    }

    public Matrix2 subtract(Matrix2 other) {
        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(m_messages[0]);

        Matrix2 result = new Matrix2(rows, cols);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                result.data[i][j] = data[i][j] - other.data[i][j];
        return result;
    }

    /**
     * Unlike a plain equality test, a shape mismatch throws instead of returning false.
     */
    public boolean sameAs(Matrix2 other) {
        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(m_messages[0]);

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                if (data[i][j] != other.data[i][j])
                    return false;
        return true;
    }

    /**
     * Relies on new float arrays starting at zero for the += accumulation; a 2x3 times a 3x4 gives
     * a 2x4 result, each cell summing three products.
     */
    public Matrix2 multiply(Matrix2 other) {
        if (this.cols != other.rows)
            throw new RuntimeException(m_messages[0]);

        Matrix2 result = new Matrix2(this.rows, other.cols);
        for (int i = 0; i < result.rows; i++)
            for (int j = 0; j < result.cols; j++)
                for (int k = 0; k < this.cols; k++)
                    result.data[i][j] += this.data[i][k] * other.data[k][j];
        return result;
    }

    // Solves this * x = vec by Gaussian elimination with partial pivoting.
    public Matrix2 solve(Matrix2 vec) {
        if (this.rows != this.cols || vec.rows != this.cols || vec.cols != 1)
            throw new RuntimeException(m_messages[0]);

        // The copies let elimination overwrite rows without touching this matrix or the caller's
        // vector.
        Matrix2 A = new Matrix2(this);
        Matrix2 b = new Matrix2(vec);

        for (int i = 0; i < this.cols; i++) {
            int pivot = i;
            for (int j = i + 1; j < this.cols; j++)
                if (Math.abs(A.data[j][i]) > Math.abs(A.data[pivot][i]))
                    pivot = j;

            // The pivot is the row with the largest absolute value in column i; for
            // A=[[1,2],[3,4]], b=[5,6] rows swap to A=[[3,4],[1,2]], b=[6,5].
            A.swapRows(i, pivot);
            b.swapRows(i, pivot);

            // Only an exact zero pivot throws, with message 2.
            if (A.data[i][i] == 0)
                throw new RuntimeException(m_messages[2]);

            // b must be reduced before the loop below clears A[j][i], since it reads that entry;
            // in the example b[1] becomes 5 - 6*1/3 = 3.
            for (int j = i + 1; j < this.cols; j++)
                b.data[j][0] -= b.data[i][0] * A.data[j][i] / A.data[i][i];

            for (int j = i + 1; j < this.cols; j++) {
                // In the example f = 1/3, so A[1][1] becomes 2 - 4/3 = 2/3.
                float f = A.data[j][i] / A.data[i][i];
                for (int k = i + 1; k < this.cols; k++)
                    A.data[j][k] -= A.data[i][k] * f;
                A.data[j][i] = 0;
            }
        }

        Matrix2 x = new Matrix2(this.cols, 1);
        // Back-substitution from the last row: x1 = 3 / (2/3) = 4.5, then x0 = (6 - 4*4.5) / 3 =
        // -4.
        for (int i = this.cols - 1; i >= 0; i--) {
            float s = 0;
            for (int j = i + 1; j < this.cols; j++)
                s += A.data[i][j] * x.data[j][0];
            x.data[i][0] = (b.data[i][0] - s) / A.data[i][i];
        }

        return x;
    }

    public void print() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++)
                System.out.printf(m_messages[1], data[i][j]);
            System.out.println();
        }
    }

    // Strings are stored XOR-encoded with a rotating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position mod 5, so the sixth character
        // reuses the first key (127).
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] m_messages = { decode(""), decode(""), decode("") };
}
