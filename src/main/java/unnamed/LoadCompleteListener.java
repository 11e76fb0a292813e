/*
 * Callback that AttractionsRepository calls on the main thread when a load finishes.
 */
package unnamed;

public interface LoadCompleteListener {
    void onComplete();
}
