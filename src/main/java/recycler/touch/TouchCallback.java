package recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <span class="zh-CN">触摸回调接口</span>
 */

public interface TouchCallback<T> {

    /**
     * <span class="zh-CN">选中回调</span>
     */
    void onSelected(RecyclerView.ViewHolder viewHolder, T data, int selectState);

    /**
     * <span class="zh-CN">绘制回调</span>
     */
    void onDraw(RecyclerView.ViewHolder viewHolder, float x, int selectState);

    /**
     * <span class="zh-CN">状态复位</span>
     */
    void reset();

}
