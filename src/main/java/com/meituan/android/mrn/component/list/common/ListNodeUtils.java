/*
 * Static helpers for list nodes. equalsSafe treats two nulls as equal. The other helpers build a
 * text description of a node tree, skipping raw-text nodes, and use its String hash as the node's
 * structure hash. They also issue decreasing ids from a shared counter, guarded by the class lock.
 */
package com.meituan.android.mrn.component.list.common;

import com.meituan.android.mrn.component.list.node.ListItemNode;
import com.meituan.android.mrn.component.list.node.ListNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ListNodeUtils {
    private static int idCounter = Integer.MAX_VALUE;

    public static boolean equalsSafe(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 != null && o2 != null) {
            return o1.equals(o2);
        }
        return false;
    }

    /**
     * Output looks like "[{moduleName:A, children:[]}]". A raw-text child adds nothing; if it
     * comes last, the trailing ", " of the previous entry is cut, so [A, RCTRawText] gives
     * "[{moduleName:A, children:[]}]".
     */
    private static String describeChildren(ArrayList<ListNode> children) {
        Iterator<ListNode> iterator = children.iterator();
        if (!iterator.hasNext()) {
            return "[]";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            while (true) {
                ListNode child = iterator.next();
                if (child.getModuleName().equals("RCTRawText")) {
                    if (iterator.hasNext()) {
                        continue;
                    }
                    // The length check keeps the opening bracket when every child was raw text,
                    // giving "[]".
                    if (sb.length() > 1) {
                        sb.setLength(sb.length() - 2);
                    }
                } else {
                    sb.append(describeNode(child));
                    if (iterator.hasNext()) {
                        sb.append(',').append(' ');
                        continue;
                    }
                }
                sb.append(']');
                return sb.toString();
            }

        }
    }

    private static String describeNode(ListNode node) {
        return new StringBuffer()
                .append("{")
                .append("moduleName:").append(node.getModuleName())
                .append(", children:").append(describeChildren(node.getChildren()))
                .append('}')
                .toString();
    }

    /**
     * Synchronized so it never reads the counter halfway through nextId().
     */
    public synchronized static int currentId() {
        return idCounter;
    }

    // Counts down in steps of two, skipping values ending in 1, and wraps around at zero
    public synchronized static int nextId() {
        // Starting from 2147483647 the sequence is 2147483645, 2147483643, then 2147483639,
        // because 2147483641 ends in 1.
        idCounter -= 2;
        if (idCounter % 10 == 1) {
            idCounter -= 2;
        }
        if (idCounter <= 0) {
            idCounter = Integer.MAX_VALUE;
        }
        return idCounter;
    }

    /**
     * Nodes whose non-raw-text module-name trees match get equal hashes; the value is stored on
     * the node and also returned.
     */
    public static int updateNodeHash(ListItemNode node) {
        int hash = ListNodeUtils.describeNode(node).hashCode();
        node.setStructureHash(hash);
        return hash;
    }
}
