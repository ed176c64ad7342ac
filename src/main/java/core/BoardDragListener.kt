/*
 * Accepts only the start and the end of a drag for the view it is set on.
 */
package core

import android.view.DragEvent
import android.view.View

/**
 * The pieces list's side of a drag: it takes part in the drag, so that it hears the drag end, and
 * places nothing.
 */
class BoardDragListener : View.OnDragListener {
    /**
     * Returning true at the start is what subscribes the view to the rest of the drag; a drop on
     * this view returns false.
     */
    override fun onDrag(view: View, event: DragEvent): Boolean =
        event.action == DragEvent.ACTION_DRAG_STARTED || event.action == DragEvent.ACTION_DRAG_ENDED
}
