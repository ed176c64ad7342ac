/*
 * Keeps a HashMap from key to node beside the LinkedMap list, so findNode, contains and entryFor
 * skip the list walk, while put and remove update both together.
 */
package app.linkedmap;

import java.util.HashMap;
import java.util.Map;

public class IndexedMap extends LinkedMap {

    private final HashMap index = new HashMap();

    public boolean contains(final Object key) {
        return index.containsKey(key);
    }

    @Override
    protected Node findNode(final Object key) {
        return (Node) index.get(key);
    }

    @Override
    public Object put(final Object k, final Object v) {

        final Node node = findNode(k);

        if (node != null) {
            return node.value;
        }

        index.put(k, addNode(k, v));

        return null;
    }

    @Override
    public Object remove(final Object key) {

        final Object value = super.remove(key);

        // Must follow super.remove, which finds the node through the overridden findNode and so
        // still needs this index entry.
        index.remove(key);

        return value;
    }

    public Map.Entry entryFor(final Object key) {

        if (contains(key)) {

            final Node node = (Node) index.get(key);

            return node;
        }

        return null;
    }

}
