/*
 * Stores graph points by integer position with a value and label, tracking the largest value seen;
 * get rebuilds a stored point as a GraphPoint, or a zero-valued one with no label for unknown
 * positions.
 */
package com.brimefen.shell.app.graph.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointMap {

    public int maxValue = 0;

    private List<String> listText = new ArrayList<>();

    private HashMap<Integer, Integer> pointMap = new HashMap<>();

    public void addPoint(int pos, int value, String text) {
        if(this.maxValue < value){
            this.maxValue = value;
        }
        pointMap.put(pos, value);
        listText.add(text);
    }

    public HashMap<Integer, Integer> getPointMap() {
        return pointMap;
    }

    public GraphPoint get(int pos) {
        if (pointMap.containsKey(pos)) {
            // Labels are kept in insertion order, so pos-1 finds the right one only when positions
            // were added as 1, 2, 3 and so on.
            return new GraphPoint(pos, pointMap.get(pos), listText.get(pos-1));
        } else {
            return new GraphPoint(pos, 0, null);
        }
    }
}
