/*
 * Callback contract for a task that reports progress as an int and then completion.
 */
package unnamed;

public interface TaskListener {

	public void onProgress(int progress);

	public void onComplete();

}
