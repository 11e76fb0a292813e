/*
 * A holder for the listener interfaces of the map views; it has no state or behaviour of its own.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Callbacks for the gestures of the zoomable map views.
 */
public class MapGestures {

    public interface SingleTapListener {

        /**
         * Receives the touch event of the tap, in view coordinates.
         */
        void onSingleTap(MotionEvent e);
    }
}
