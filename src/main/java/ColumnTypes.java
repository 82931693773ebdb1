// this class maps data column types to SQL type codes and name suffixes

public class ColumnTypes
{
    public static int nextCode;
    
    // given a format name, return a database connection
    // of that format, or null
    public static DatabaseConnection createFormat(String fmtName, boolean writable, String tableName) 
    { try
    { if (fmtName.equalsIgnoreCase(strings[11])) 
        return new JdbcConnector(writable, tableName);
        if (fmtName.equalsIgnoreCase(strings[11])) 
            return new AlternateFormatWriter(writable, tableName);
        // A name that matches neither strings[11] nor strings[10] returns null here instead of
        // throwing.
        if (!fmtName.equalsIgnoreCase(strings[10])) return null;
        // For the strings[10] format, writable only picks the class, BinaryFormatWriter or
        // DbConnector, and is not passed to either constructor; both get just the table name.
        if (writable) return new BinaryFormatWriter(tableName); 
        else return new DbConnector(tableName); 
        }
        catch (Exception ex) { ErrorLog.log(ex); return null; }
    }
    
    // return a database connection in the current database format
    public static DatabaseConnection createDefaultFormat(boolean writable, String table)
    { try
    {  return ColumnTypes.createFormat(AppContext.getInstance().getDatabaseFormat(), writable, table); }
        catch (Exception ex) { ErrorLog.log(ex); return null; } }
    
    // add suffix for a type to a column name
    public static String appendTypeSuffix(String name, DataType type)
    { try { int kind = ColumnTypes.typeCode(type); if (kind == java.sql.Types.BIGINT) return name + strings[7];
        // Each branch tests the SQL code that typeCode returned. A DataType that typeCode does not
        // map makes it throw, so the catch below returns strings[4] in place of a suffixed name.
        // For example, DataType.Float gives FLOAT and so name + strings[5].
        if (kind == java.sql.Types.BOOLEAN) return name + strings[6];
        if (kind == java.sql.Types.SMALLINT) return name + strings[3];
        if (kind == java.sql.Types.INTEGER) return name + strings[9];
        if (kind == java.sql.Types.VARCHAR) return name + strings[2];
        if (kind == java.sql.Types.DOUBLE) return name + strings[8];
        if (kind == java.sql.Types.FLOAT) return name + strings[5];
        else return name + strings[1]; }
        catch (Exception ex) { ErrorLog.log(ex); return strings[4]; }
    }
    
    // suffix for a SQL type code
    public static String typeSuffix(int kind)
    { try { if (kind == java.sql.Types.BIGINT) return strings[7];
        // Uses the same code-to-suffix table as appendTypeSuffix, so the two must change together.
        // Codes not listed, such as REAL, fall through to strings[1].
        if (kind == java.sql.Types.BOOLEAN) return strings[6];
        if (kind == java.sql.Types.SMALLINT) return strings[3];
        if (kind == java.sql.Types.INTEGER) return strings[9];
        if (kind == java.sql.Types.VARCHAR) return strings[2];
        if (kind == java.sql.Types.DOUBLE) return strings[8];
        if (kind == java.sql.Types.FLOAT) return strings[5];
        else return strings[1]; }
        catch (Exception ex) { ErrorLog.log(ex); return strings[4]; } }

    /**
     * Maps each of the six supported DataType values to its java.sql.Types constant. Any other
     * value, including null, fails every comparison and throws with message strings[0]; callers
     * here catch that.
     */
    public static int typeCode(DataType t) throws Exception
    { if (t == DataType.Bool) return java.sql.Types.BOOLEAN;
        if (t == DataType.Short) return java.sql.Types.SMALLINT;
        if (t == DataType.Int) return java.sql.Types.INTEGER;
        if (t == DataType.Float) return java.sql.Types.FLOAT;
        if (t == DataType.Double) return java.sql.Types.DOUBLE;
        if (t == DataType.Text) return java.sql.Types.VARCHAR;
        throw new Exception(strings[0]); }

    /**
     * The reverse mapping loses information: BIGINT and INTEGER both give Int, and FLOAT and REAL
     * both give Float. So typeCode(typeFromCode(BIGINT)) is INTEGER. Unknown codes fall back to
     * Text, so this method never actually throws.
     */
    public static DataType typeFromCode(int c) throws Exception
    { 
        if (c == java.sql.Types.BIGINT) return DataType.Int;
        if (c == java.sql.Types.BOOLEAN) return DataType.Bool;
        if (c == java.sql.Types.DOUBLE) return DataType.Double;
        if (c == java.sql.Types.FLOAT) return DataType.Float;
        if (c == java.sql.Types.REAL) return DataType.Float;
        if (c == java.sql.Types.INTEGER) return DataType.Int;
        if (c == java.sql.Types.SMALLINT) return DataType.Short;
        if (c == java.sql.Types.VARCHAR) return DataType.Text;
        return DataType.Text;
    }
    
    /**
     * Text constants indexed by the methods above; the static block fills them during class
     * initialization, before any method can use them.
     */
    private static final String[] strings;
    static {
    String[] s = { "", "", "", "", "", "", "", "", "", "", "", "" };
    // each entry is XOR-decoded with a repeating five-character key
    for (int i = 0; i < s.length; ++i)
    { char[] w = s[i].toCharArray(); int b = 0;
        // The loop body runs only for non-empty entries. Position b uses key char b mod 5, so the
        // sixth char (b = 5) is XORed with the same key char as the first.
        if (w.length > 0) do { char x = w[b]; char j;
            switch (b % 5) { case 0: j = '\u006f'; break;
            case 1: j = '\u006b'; break; case 2: j = '\u0038'; break; case 3: j = '\u0073'; break; default: j = '\u0036'; }
            w[b] = (char)(x ^ j); ++b; }
        while (b < w.length);
        // intern returns the pooled canonical instance of each decoded string.
        s[i] = new String(w).intern(); }
    strings = s;
    }
}
