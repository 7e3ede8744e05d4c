/*
 * Connects RecyclerView's ItemTouchHelper gestures to an ItemTouchStatus. Vertical drags are
 * forwarded as onItemMove calls with the source and target adapter positions, and swipes as
 * onItemRemove calls. When a gesture ends, the holder's final position goes to an OnMoveListener.
 * Dragging can be switched on or off at runtime, and the last drag target position is kept so
 * callers can read it afterwards.
 */
package alterio.adapter.recyclerviewhelp;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchStatus mItemTouchStatus;
    private boolean isDrag = true;
    private OnMoveListener onMoveListener;

    public interface OnMoveListener{
        void onMoveOver(int position);
    };


    private int movePlace;

    /**
     * The listener is stored as given and called without a null check when a gesture ends, so it
     * must not be null.
     */
    public CustomItemTouchCallback(ItemTouchStatus itemTouchStatus,boolean isDrag,OnMoveListener onMoveListener){
        this.mItemTouchStatus=itemTouchStatus;
        this.isDrag=isDrag;
        this.onMoveListener=onMoveListener;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //在这个方法中，可以设置拖拽方法和滑动方法
        int dragFlags=0;
        // Only UP and DOWN are enabled for dragging, and the swipe flags passed below are always
        // 0, so no swipe direction is offered.
        if(isDrag){
            dragFlags=ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        Log.e("TAG", "getMovementFlags: "+viewHolder.getAdapterPosition());
        return makeMovementFlags(dragFlags,0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // This is recorded before the move is delegated, so getMovePlace holds the latest target
        // even when the status rejects the move.
        movePlace=target.getAdapterPosition();
        Log.e("TAG", "onMove: "+source.getAdapterPosition()+"::::::::::"+target.getAdapterPosition());
        // The returned boolean tells ItemTouchHelper whether the item actually moved; true lets it
        // call onMoved and keep dragging from the new position.
        return mItemTouchStatus.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        Log.e("TAG", "onMoved: "+viewHolder.getAdapterPosition()+","+fromPos+"::::::"+target.getAdapterPosition()+","+toPos+"::::x:"+x+":y:"+y );

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls this when the interaction ends; the superclass first resets the
        // dragged view.
        super.clearView(recyclerView, viewHolder);

        Log.e("TAG", "clearView: "+viewHolder.getAdapterPosition());
        // 移动结束    viewHolder.getAdapterPosition() 是移动到的新位置
        onMoveListener.onMoveOver(viewHolder.getAdapterPosition()) ;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mItemTouchStatus.onItemRemove(viewHolder.getAdapterPosition());
    }

    /**
     * Takes effect on the next getMovementFlags call, which ItemTouchHelper makes before it starts
     * a gesture.
     */
    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    /**
     * Returns 0 until the first onMove call.
     */
    public int getMovePlace() {
        return movePlace;
    }
}
