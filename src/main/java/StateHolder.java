/**
 * Carries one DataSet per instance, plus an enabled flag that all instances share.
 */
public class StateHolder {
    public static boolean enabled = false;
    
    public DataSet data;
}
