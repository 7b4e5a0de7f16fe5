/*
 * Presents a filtered subset of another cursor's rows as a cursor of its own. Each overridden move
 * method goes through moveToPosition, which translates a filtered position into an underlying row
 * through filteredPositions and keeps its own position and count.
 */
package net.zenvilia.mobile.providers;

import android.database.CursorWrapper;

/**
 * Wrapper class for cursor to filter the cursor data
 */
public class FilterCursorWrapper extends CursorWrapper {
    // selected cursor positions from the original cursor
    private int[] filteredPositions;
    // count of the positions that match the filter
    private int count;
    /**
     * Starts before the first row, as Cursor positions do.
     */
    private int position = -1;

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(count - 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        // The range check runs first, so filteredPositions is never indexed out of bounds: with
        // count 3, position 3 returns false.
        boolean moved = position < count && position >= 0 &&
                super.moveToPosition(filteredPositions[position]);
        // Clamps to [-1, count], so position 5 with count 3 stores 3; moveToPrevious then lands on
        // the last row.
        this.position = Math.max(-1, Math.min(position, count));
        return moved;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return position;
    }

    protected FilterCursorWrapper() {
        super(null);
    }
}
