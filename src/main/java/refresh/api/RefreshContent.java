/*
 * Declares the content side of a refresh layout: its container ViewGroup, its current
 * RefreshState, and setters for refresh enabling and drag rate that return the same type for
 * chaining.
 */
package refresh.api;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshContent {

    @NonNull
    ViewGroup getLayout();

    @NonNull
    RefreshState getState();

    RefreshContent setEnableRefresh(boolean enableRefresh);

    RefreshContent setDragRate(@FloatRange(from = 1, to = 10) float rate);
}
