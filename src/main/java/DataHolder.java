/** Data a caller attaches to a ModelBinding (getData/setData); the binding itself does not read it. */
public class DataHolder {
}
