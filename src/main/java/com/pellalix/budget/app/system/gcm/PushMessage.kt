/*
 * Reads five fields from a push payload map, using an empty string for any absent key.
 */
package com.pellalix.budget.app.system.gcm

class PushMessage(map: Map<String, String>) {

    val action = map["action"] ?: ""

    val category = map["category"] ?: ""

    val type = map["type"] ?: ""

    val data = map["data"] ?: ""

    val extras = map["extras"] ?: ""

}
