/*
 * Holds one loop position for the iterating tags: the zero-based index, the one-based count, and
 * whether the item is the first or last. The tags fill these values and publish the object under
 * their varStatus name.
 */
package ixnolia.taglib.jstl;

public class Status {
    private int index = 0;
    private int count = 0;
    private boolean first = false;
    private boolean last = false;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

}
