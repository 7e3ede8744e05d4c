/*
 * Receives drag-move and swipe-remove events, expressed as adapter positions, from
 * CustomItemTouchCallback.
 */
package alterio.adapter.recyclerviewhelp;

public interface ItemTouchStatus {
    boolean onItemMove(int formPos, int toPos);
    boolean onItemRemove(int pos);

}
