/**
 * Callback that receives one ChildContainer result per onResult call.
 */
public interface ResultListener{
	public void onResult(ChildContainer result);
}
