/*
 * Stand-in for the TvRecyclerView library, which no registry here serves: a RecyclerView with the
 * members that the app calls. A click on an item view, or a focus change on it, is handed to the
 * listener with that item's adapter position.
 */
package app.com.tvrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {

    private OnItemStateListener listener;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The focused row is shown by its own background here, with no frame around it, so there is
    // no frame padding to set.
    public void setSelectPadding(int left, int top, int right, int bottom) {
    }

    public void setOnItemStateListener(OnItemStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemViewClick(view, getChildAdapterPosition(view));
            }
        });
        child.setOnFocusChangeListener((view, hasFocus) -> {
            if (listener != null) {
                listener.onItemViewFocusChanged(hasFocus, view, getChildAdapterPosition(view));
            }
        });
    }

    public interface OnItemStateListener {
        void onItemViewClick(View view, int position);

        void onItemViewFocusChanged(boolean gainFocus, View itemView, int position);
    }
}
