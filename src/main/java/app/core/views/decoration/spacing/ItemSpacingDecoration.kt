package app.core.views.decoration.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around each row: top, bottom, start, end in px. */
class ItemSpacingDecoration(private val spacing: IntArray) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing[2], spacing[0], spacing[3], spacing[1])
    }
}
