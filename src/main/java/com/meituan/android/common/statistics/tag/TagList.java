/*
 * Keeps an ordered list of page nodes and tracks the most recently added one as current; name
 * lookups match by equality and return the first match.
 */
package com.meituan.android.common.statistics.tag;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class TagList {
    private List<TagNode> nodeList;
    private TagNode current;

    public TagList(){
        nodeList = new ArrayList<>();
    }

    void add(String pageName) {
        // Duplicate names are allowed, and later lookups by that name still find the earliest
        // node.
        current = new TagNode(pageName);
        nodeList.add(current);
    }

    TagNode get(int index){
        return nodeList.get(index);
    }

    TagNode get(String pageName){
        if(pageName != null) {
            for (TagNode node : nodeList) {
                if (pageName.equals(node.getPageName())) {
                    return node;
                }
            }
        }
        return null;
    }

    TagNode getCurrent(){
        return current;
    }

    boolean contains(String pageName){
        if(pageName != null) {
            for (TagNode node : nodeList) {
                if (pageName.equals(node.getPageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops the first node with this name and every node after it. An unknown or null name sets
     * the start index to the list size, so nothing is removed. The current node is left unchanged.
     */
    void removeToLast(String pageName){
        TagNode node = get(pageName);
        int index = nodeList.size();
        if(node != null){
            index = nodeList.indexOf(node);
        }
        LinkedList<TagNode> temp = new LinkedList<>();
        for(int i=index;i<nodeList.size();i++){
            temp.add(nodeList.get(i));
        }
        nodeList.removeAll(temp);
    }

    int size(){
        return nodeList.size();
    }
}
