/**
 * An object that holds an integer index.
 */
public interface Indexable 
{
  /**
   * Returns the index of this object.
   *
   * @return the index value
   */
  int getIndex();

  /**
   * Sets the index of this object.
   *
   * @param i The index to store for this object
   */
  void setIndex(int i);
}
