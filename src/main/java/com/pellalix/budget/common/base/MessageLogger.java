/*
 * Tagged logger that prefixes each message with its tag in brackets; tag Sync and message Run log
 * "[Sync] Run".
 */
package com.pellalix.budget.common.base;

public class MessageLogger {

    private final String tag;

    public static MessageLogger get(String tag){
        return new MessageLogger(tag);
    }

    private MessageLogger(String tag){
        this.tag = tag;
    }

    public void message(String message){
        Log.getInstance().message("["+tag+"] " + message);
    }

}
