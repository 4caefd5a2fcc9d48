/*
 * An empty JSON object whose only addition is a reference to a CircleGroupRankTable.
 */
package com.obrinor.gps.view.circlefriend;

import org.json.JSONObject;

@SuppressWarnings("serial")
class RankTableJsonObject extends JSONObject {
	
    final CircleGroupRankTable rankTable;

    RankTableJsonObject(CircleGroupRankTable table) {
        rankTable = table;
    }
}
