/*
 * Keeps entries in insertion order in a doubly linked list of Node entries, head being the eldest
 * and tail the newest. put appends only keys that findNode does not already find, and remove
 * unlinks a node after telling every registered iterator. Iterators are weak keys in iterators, so
 * unreachable ones drop out by themselves. Ascending and descending iterators are bounded by the
 * end nodes at creation, while ForwardIterator follows head and next links live.
 */
package app.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable<Map.Entry> {

    /**
     * First and eldest node, or null when empty; tail is null in exactly the same cases.
     */
    Node head;

    private Node tail;
    /**
     * Registered iterators as weak keys; the Boolean values carry no meaning.
     */
    private final WeakHashMap iterators = new WeakHashMap();

    private int count = 0;

    public Map.Entry eldest() {
        return head;
    }

    /**
     * Runs from the current tail back to the current head; nodes added later fall outside its
     * range.
     */
    public Iterator descendingIterator() {
        final DescendingIterator iterator = new DescendingIterator(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Entries are compared pairwise in iteration order, so the same pairs in a different order
     * make the maps unequal.
     */
    @Override
    public boolean equals(final Object value) {

        if (value == this) {
            return true;
        } else if (!(value instanceof LinkedMap)) {
            return false;
        }

        final LinkedMap that = (LinkedMap) value;

        if (this.size() != that.size()) {
            return false;
        }

        final Iterator i1 = this.iterator();
        final Iterator i2 = that.iterator();

        while (i1.hasNext() && i2.hasNext()) {

            final Object e1 = i1.next();
            final Object e2 = i2.next();

            // If entries are not equal, the maps are not equal

            if (((e1 == null) && (e2 != null)) ||
                    ((e1 != null) && (!e1.equals(e2)))) {
                return false;
            }
        }

        // Maps are equal if all entries are equal and both are exhausted

        return (!(i1.hasNext()) && !(i2.hasNext()));
    }

    /**
     * Sums entry hashes with int wraparound; addition ignores order, so maps that equals accepts
     * get the same value.
     */
    @Override
    public int hashCode() {

        int hashCode = 0;

        for (Map.Entry entry : this) {
            hashCode += entry.hashCode();
        }
        return hashCode;
    }

    /**
     * Linear scan from head using the stored key's equals; null when nothing matches or the list
     * is empty.
     */
    protected Node findNode(final Object key) {

        Node node = head;

        while ((node != null) && !node.key.equals(key)) {
            node = node.next;
        }

        return node;
    }

    /**
     * Range is fixed to head and tail at this moment, so nodes appended later are not visited; an
     * empty map gives hasNext false at once.
     */
    @Override
    public Iterator iterator() {
        final AscendingIterator iterator = new AscendingIterator(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Reads head and next links at each step, so unlike iterator() it also reaches nodes appended
     * after creation.
     */
    public ForwardIterator ascendingIterator() {
        final ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry newest() {
        return tail;
    }

    /**
     * Appends unconditionally and bumps count; callers check for an existing key first. Returns
     * the node so IndexedMap can index it.
     */
    Node addNode(final Object k, final Object v) {

        final Node node = new Node(k, v);

        // Increase collection count

        ++count;

        // Insert first element if tail node is null

        final Node last = tail;

        if (last == null) {

            head = node;
            tail = node;

            return node;
        }

        // Link the new node after the current tail

        last.next = node;

        node.prev = last;

        tail = node;

        return node;
    }

    /**
     * Never overwrites: a present key keeps its value, which is returned; otherwise the pair is
     * appended and null returned.
     */
    public Object put(final Object k, final Object v) {

        final Node node = findNode(k);

        if (node != null) {
            return node.value;
        }

        addNode(k, v);

        return null;
    }

    public Object remove(final Object k) {

        final Node node = findNode(k);

        if (node == null)
            return null;

        // Update collection count

        --count;

        // Iterator cleanup

        if (!iterators.isEmpty()) {

            // Listeners run before the unlink below because they step over the removed node
            // through its still-intact prev and next links.
            for (final NodeListener listener : (Set<NodeListener>) iterators.keySet()) {
                listener.onRemoved(node);
            }
        }

        // Disconnect node

        final Node prev = node.prev;

        if (prev != null) {
            prev.next = node.next;
        } else {
            head = node.next;
        }

        final Node next = node.next;

        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }

        node.next = null;
        node.prev = null;

        return node.value;
    }

    public int size() {
        return count;
    }

    public String toString() {

        final StringBuilder string = new StringBuilder();

        string.append("[");

        final Iterator iterator = iterator();

        while (iterator.hasNext()) {

            final Map.Entry entry = (Map.Entry) iterator.next();

            string.append(entry.toString());

            if (iterator.hasNext()) {
                string.append(", ");
            }
        }

        string.append("]");

        return string.toString();
    }

    public abstract static class NodeListener {
        abstract void onRemoved(Node entry);
    }

    /**
     * Read-only Map.Entry handed out by eldest, newest and the iterators; equality needs both key
     * and value equal, and hashCode is key hash XOR value hash.
     */
    static class Node implements Map.Entry {

        Node next;
        Node prev;

        final Object key;
        final Object value;

        Node(final Object k, final Object v) {
            key = k;
            value = v;
        }

        public boolean equals(final Object object) {

            if (object == this) {
                return true;
            }

            if (!(object instanceof Node)) {
                return false;
            }

            final Node node = (Node) object;

            return key.equals(node.key) && value.equals(node.value);
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        public Object setValue(final Object value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }
    }

    static class AscendingIterator extends BaseIterator {

        AscendingIterator(final Node start, final Node end) {
            super(start, end);
        }

        Node previous(final Node node) {
            return node.prev;
        }

        Node following(final Node node) {
            return node.next;
        }
    }

    /**
     * Swaps the two step directions, so the shared BaseIterator logic runs from tail to head.
     */
    private static class DescendingIterator extends BaseIterator {

        DescendingIterator(final Node start, final Node end) {
            super(start, end);
        }

        Node previous(final Node node) {
            return node.next;
        }

        Node following(final Node node) {
            return node.prev;
        }
    }

    /**
     * pending is the node the next call returns, and last is the final node to visit. following()
     * steps in the iteration's direction, and previous() steps back toward the start.
     */
    private abstract static class BaseIterator extends NodeListener
            implements Iterator {

        Node last;
        Node pending;

        BaseIterator(final Node pending, final Node last) {

            this.last = last;
            this.pending = pending;
        }

        abstract Node previous(Node node);
        abstract Node following(Node node);

        /**
         * Null once the node just taken is the last one, or when the range is empty.
         */
        private Node computeNext() {
            return (pending == last) || (last == null) ? null : following(pending);
        }

        /**
         * Over A, B, C ascending with pending B and last C, removing B moves pending to C;
         * removing C with pending A pulls last back to B.
         */
        public void onRemoved(final Node node) {

            if ((last == node) && (node == pending)) {
                pending = last = null;
                return;
            }

            if (last == node) {
                last = previous(last);
            }

            if (pending == node) {
                pending = computeNext();
            }
        }

        /**
         * Returns the pending node and advances; once exhausted it returns null.
         */
        public Map.Entry next() {

            final Node node = pending;

            pending = computeNext();

            return node;
        }

        public boolean hasNext() {
            return (pending != null);
        }
    }

    /**
     * current is the node last returned; beforeHead means the next call starts from whatever head
     * is then.
     */
    public class ForwardIterator extends NodeListener implements Iterator {

        private Node current;

        private boolean beforeHead = true;

        ForwardIterator() {
        }

        /**
         * Over A, B, C with current B, removing B leaves current at A, so next() returns C after
         * the unlink; with no predecessor the iterator restarts at the new head.
         */
        void onRemoved(final Node node) {

            final Node c = current;

            if (node == c) {

                current = c.prev;

                beforeHead = (current == null);
            }
        }

        public Map.Entry next() {

            if (beforeHead) {

                beforeHead = false;
                current = head;

            } else {

                current = (current != null) ? current.next : null;
            }

            return current;
        }

        public boolean hasNext() {

            if (beforeHead) {

                return (head != null);

            } else {

                return ((current != null) && (current.next != null));
            }
        }
    }
}
